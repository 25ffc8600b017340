/*
 * A service that keeps a Bluetooth LE scan running for as long as it lives and turns matching
 * iBeacon advertisements into dialogs. onCreate checks for BLE support, builds the scan callback
 * and starts an unfiltered scan. It then creates the helper that supplies the registered point and
 * geofence beacons, and the delegate that uploads visit records. Each advertisement is decoded to
 * UUID, major and minor. Major 1 is checked against the point list and major 2 against the
 * geofence list. A matching entry with strong enough RSSI is handled only if its stored timestamp
 * sorts before now, and its timestamp is then saved back through the helper.
 */
package apply2.demo04.ibeacon;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import apply2.demo04.Utility;
import apply2.demo04.dialog.BeaconGeofenceNotificationDialogActivity;
import apply2.demo04.dialog.GetShopPointDialogActivity;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.util.List;

import timber.log.Timber;

public class BeaconScanService extends Service {
    private static final int    RSSI_THRESHOLD = -40;
    /**
     * These major values pick which registered list an advertisement is checked against. Any other
     * major is only logged.
     */
    private static final int    MAJOR_SHOP_POINT = 1;
    private static final int    MAJOR_GEOFENCE = 2;

    private BluetoothAdapter m_BtAdapter = null;
    private BluetoothAdapter.LeScanCallback m_LeScanCallback = null;
    private Service m_this = this;
    private long testTimer = 0L;

    BeaconHelper        m_beaconHelper = null;
    BeaconVisitInfoDelegate m_visitInfoDelegate;

    /**
     * Result of the Bluetooth setup. onCreate stops the service for anything other than SUCCEEDED.
     */
    enum RESULT {
        SUCCEEDED,
        NOT_FOUND,
        NOT_IMPLEMENTED,
        FAILED
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // BLEが有効化チェック
        final boolean bBleMode = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if(! bBleMode) {
            Timber.e("Bluetooth LE に対応していない");
            // Returns right after stopSelf, so neither the helper nor the delegate is created.
            this.stopSelf();
            return;
        }

        Timber.d("New Version Bluetooth API");
        RESULT result = setNewerVersionBluetooth();

        if(RESULT.SUCCEEDED != result) {
            Timber.e("ビーコンの初期化に失敗");
            this.stopSelf();
            return;
        }

        Timber.d("ビーコンの初期化に成功");

        m_beaconHelper = new BeaconHelper(getApplicationContext());
        m_visitInfoDelegate = BeaconVisitInfoDelegate.create(getApplicationContext());
        // The delegate's onCreate builds its upload request. Without a user or device id, visits
        // are still stored but are not sent.
        m_visitInfoDelegate.onCreate();

        Timber.d("onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if(m_BtAdapter != null) {
            // m_BtAdapter stays null when no BluetoothManager was found, so there is then no scan
            // to stop.
            m_BtAdapter.stopLeScan(m_LeScanCallback);
        }

        if (m_visitInfoDelegate != null) {
            m_visitInfoDelegate.onDestroy();
            m_visitInfoDelegate = null;
        }

        super.onDestroy();
        Timber.d("onDestroy");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    RESULT setNewerVersionBluetooth() {
        RESULT              result = RESULT.SUCCEEDED;
        BluetoothManager    bm = null;

        bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if(bm == null) {
            return RESULT.NOT_FOUND;
        }

        try {
            m_BtAdapter = bm.getAdapter();

            // Scan用コールバックを作成
            if(! CreateScanCallback()) {
                return RESULT.FAILED;
            }

            // start bluetooth scan
            boolean bRet = m_BtAdapter.startLeScan(m_LeScanCallback);
            if(! bRet) {
                Timber.d("Bluetoothが起動していない");
                result = RESULT.FAILED;
            }
        } catch(Exception err) {
            Timber.e(err.getMessage());
            result = RESULT.FAILED;
        }

        return result;
    }

    private boolean CreateScanCallback() {
        m_LeScanCallback = (bluetoothDevice, rssi, bytes) -> {
            // An advertisement can come as soon as the scan starts, before onCreate has made the
            // helper. It is dropped then, as it is while the helper has no list yet.
            if (m_beaconHelper == null) {
                return;
            }

            // iBeaconの解析
            int nMajor = Integer.valueOf(BeaconDecoder.translateMajor(bytes));
            int nMinor = Integer.valueOf(BeaconDecoder.translateMinor(bytes));
            String uuidStr = BeaconDecoder.translateUUID(bytes);

            // iBeacon（ポイント）を検知した！
            if (nMajor == MAJOR_SHOP_POINT) {

                // A null or empty list means no point beacons are registered, so the advertisement
                // is ignored.
                List<St_iBeaconPoint> list = m_beaconHelper.GetPointBeacon();
                if (list == null) {
                    return;
                }

                if (list.isEmpty()) {
                    return;
                }

                // Only the first entry with a matching minor and UUID is handled; later duplicates
                // are ignored.
                for (St_iBeaconPoint store : list) {
                    if (nMinor != store.minor || !store.uuid.equals(uuidStr)) {
                        continue;
                    }

                    // RSSI must be strictly above the entry's proximity. With proximity -70, -65
                    // passes and -70 is rejected.
                    if (rssi <= store.proximity) {
                        Timber.d("電波強度範囲外 : " + rssi);
                        return;
                    }

                    procPointBeacon(store);
                    break;
                }
                // iBeacon（ジオフェンス）を検知した！
            } else if (nMajor == MAJOR_GEOFENCE) {

                List<St_iBeaconGeoFence> list = m_beaconHelper.GetGeofenceBeacon();
                if (list == null) {
                    return;
                }

                if (list.isEmpty()) {
                    return;
                }

                if (list.isEmpty()) {
                    return;
                }

                for (St_iBeaconGeoFence store : list) {
                    if (nMinor != store.minor || !store.uuid.equals(uuidStr)) {
                        continue;
                    }

                    // Same strictly-above rule as the point branch, but using the geofence entry's
                    // own threshold field.
                    if (rssi <= store.RSSIThreshould) {
                        Timber.d("電波強度範囲外 : " + rssi);
                        return;
                    }

                    procGeofenceBeacon(store);
                    break;
                }
            }

            // Logged only when no earlier return happened, which includes unmatched beacons and
            // other major values.
            Timber.d(uuidStr + " " + nMajor + " " + nMinor);
        };

        return true;
    }

    /**
     * For a matched point beacon whose stored time sorts before now, opens the point dialog with
     * the entry's point value, then stamps the entry with the current time and saves it.
     */
    private void procPointBeacon(St_iBeaconPoint currentBeacon) {

        // 前回一度表示したかどうか
        boolean bIsAlreadyDisplayed = m_beaconHelper.IsAlreadyDisplayed(currentBeacon);

        // 受信時間が24時間経過したかどうかを判定
        if(!passedOverOneDay(currentBeacon.datetime)) {
            return;
        }

        // ポイント使用ダイアログ表示
        {
            Intent displayIntent = new Intent(m_this.getApplicationContext(), GetShopPointDialogActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            displayIntent.putExtra("KEY_POINT", currentBeacon.point);

            startActivity(displayIntent);
        }

        // データベースに保存(更新)
        {
            currentBeacon.datetime = Utility.getDateTime();     // 新しいデータを保存
            m_beaconHelper.SaveBeacon(bIsAlreadyDisplayed, currentBeacon);
        }
    }

    private void procGeofenceBeacon(St_iBeaconGeoFence currentBeacon) {

        // 前回一度表示したかどうか
        boolean bIsAlreadyDisplayed = m_beaconHelper.IsAlreadyDisplayed(currentBeacon);

        // 受信時間が24時間経過したかどうかを判定
        if(!passedOverOneDay(currentBeacon.datetime)) {
            return;
        }

        {
            // 現在の来店回数を取得
            ResourceManager2 resource = ResourceManager2.GetInstance();
            // The current visit is counted and committed before a message is chosen, so the choice
            // uses the count that includes this visit.
            resource.GetPreferenceData().my_visit_count++;
            resource.CommitPreferenceData();
            int nCount = resource.GetPreferenceData().my_visit_count;

            final int listSize = currentBeacon.list.size();
            int i = 0;

            // ジオフェンスの表示判別
            Intent displayIntent = null;
            // Walks the messages in list order, skipping those whose visit_count is above the
            // count. An exact match is shown. When the count is past a message and that message is
            // the last one, or the next message's visit_count is above the count, the message is
            // shown only if visit_loop is set, and the search stops either way. For example, with
            // counts 1, 3, 5 and a count of 4, message 3 is past and 5 is above, so message 3
            // shows only if it loops. A count of 7 ends at message 5 and depends on its
            // visit_loop.
            for (i = 0; i < listSize; i++) {
                St_GeoFenceMessage currentMessage = currentBeacon.list.get(i);
                St_GeoFenceMessage nextMessage = null;
                if (i < listSize - 1) {
                    nextMessage = currentBeacon.list.get(i + 1);
                }

                if (nCount == currentMessage.visit_count) {
                    displayIntent = createGeofenceDialogIntent(currentMessage);
                    m_beaconHelper.AddNotificationHistory(currentMessage);        // 通知した履歴を保存
                    break;
                } else if (nCount > currentMessage.visit_count) {
                    if (nextMessage == null) {
                        if(!currentMessage.visit_loop) {
                            // リストの最後
                            // ループ無し
                            // この回数には該当しない
                            break;
                        }

                        // 最後のループは繰り返す
                        displayIntent = createGeofenceDialogIntent(currentMessage);
                        m_beaconHelper.AddNotificationHistory(currentMessage);        // 通知した履歴を保存
                        break;
                    } else if (nCount < nextMessage.visit_count) {
                        if(!currentMessage.visit_loop) {
                            // ループ無し
                            // この回数には該当しない
                            break;
                        }

                        // ループ有りなら繰り返す
                        displayIntent = createGeofenceDialogIntent(currentMessage);
                        m_beaconHelper.AddNotificationHistory(currentMessage);        // 通知した履歴を保存
                        break;
                    }
                }
            }

            // At most one geofence dialog is started per detection.
            if (displayIntent != null) {
                startActivity(displayIntent);
            }
        }

        // データベースに保存(更新)
        {
            // The timestamp is saved even when no message matched this visit count.
            currentBeacon.datetime = Utility.getDateTime();     // 新しいデータを保存
            m_beaconHelper.SaveBeacon(bIsAlreadyDisplayed, currentBeacon);
        }

        if (m_visitInfoDelegate != null) {
            // Each handled geofence detection records one visit and tries an upload.
            m_visitInfoDelegate.saveVisitInfo();
        }
    }

    private Intent createGeofenceDialogIntent(St_GeoFenceMessage message) {
        Intent displayIntent = new Intent(m_this.getApplicationContext(), BeaconGeofenceNotificationDialogActivity.class);
        displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        displayIntent.putExtra("KEY_TITLE", message.title);
        displayIntent.putExtra("KEY_MESSAGE", message.description);

        return  displayIntent;
    }

    /**
     * Compares the two date strings by their character order. It returns true only when now sorts
     * strictly after the stored value. Equal strings give 0, so the beacon is skipped.
     */
    private boolean passedOverOneDay(String pastDate) {
        String nowDate = Utility.getDateTime();
        int nRet = nowDate.compareTo(pastDate);
        if(nRet < 1) {
            return false;
        }

        return true;
    }
}
