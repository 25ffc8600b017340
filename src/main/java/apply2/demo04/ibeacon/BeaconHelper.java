package apply2.demo04.ibeacon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeacon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.util.List;

import timber.log.Timber;

/**
 * Beacon data for the scan service. The point (major 1) and geofence (major 2) lists are fetched
 * from the server when the helper is created and kept in memory, because the tables hold neither
 * their RSSI thresholds, their dates nor the message loop flags. The date of the last display of
 * each beacon is kept in the displayed table, so the once-a-day rule holds across restarts, and
 * every geofence message shown goes to the notification history.
 */
public class BeaconHelper {
    private static final String TAG = "BeaconHelper";

    private final Context m_context;
    private final BeaconDataBaseOpenHelper m_dbHelper;

    /**
     * null until the server list has arrived. Replaced as a whole, so the scan thread never sees
     * a half built list.
     */
    private volatile List<St_iBeaconPoint> m_listPoint = null;
    private volatile List<St_iBeaconGeoFence> m_listGeofence = null;

    public BeaconHelper(Context context) {
        m_context = context;
        m_dbHelper = new BeaconDataBaseOpenHelper(context);

        // サーバーからビーコン一覧を取得
        requestPointBeacon();
        requestGeofenceBeacon();
    }

    /**
     * Returns null while the list has not been received (or could not be).
     */
    public List<St_iBeaconPoint> GetPointBeacon() {
        return m_listPoint;
    }

    /**
     * Returns null while the list has not been received (or could not be).
     */
    public List<St_iBeaconGeoFence> GetGeofenceBeacon() {
        return m_listGeofence;
    }

    /**
     * True when the beacon (same uuid, major and minor) has a row in the displayed table.
     */
    public boolean IsAlreadyDisplayed(St_iBeacon beacon) {
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        for (St_iBeacon displayed : m_dbHelper.select_all_displayed(db)) {
            if (beacon.equals(displayed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the display of the beacon: updates its row if it was displayed before, otherwise
     * adds one.
     */
    public void SaveBeacon(boolean bIsAlreadyDisplayed, St_iBeacon beacon) {
        SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        if (bIsAlreadyDisplayed) {
            m_dbHelper.updateDisplayed(db, beacon);
        } else {
            m_dbHelper.insert_displayed(db, beacon);
        }
    }

    /**
     * Adds a shown geofence message to the notification history (ShopappiBeaconNews).
     */
    public void AddNotificationHistory(St_GeoFenceMessage message) {
        if (m_dbHelper.insert_notification(m_dbHelper.getWritableDatabase(), message) == -1) {
            Timber.e("通知履歴の保存失敗");
        }
    }

    private void requestPointBeacon() {
        new API_Get_iBeaconList(m_context, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(HTTPConection.StResponseData data, HTTPConection http) {
                // 変換時にテーブルへ挿入されるため、重複しないよう先に空にする
                m_dbHelper.removeAll_point(m_dbHelper.getWritableDatabase());
                List<St_iBeaconPoint> list = API_Get_iBeaconList.convertJson2PointList(data.m_strResult);
                for (St_iBeaconPoint beacon : list) {
                    mergeDisplayedDatetime(beacon);
                }
                m_listPoint = list;
                Timber.d("ポイントビーコン取得 : " + list.size());
            }

            @Override
            public void onFailed(HTTPConection.StResponseData data, HTTPConection http) {
                Timber.e("ポイントビーコン取得失敗");
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection http) {
            }
        }).Connection(API_Get_iBeaconList.POINT);
    }

    private void requestGeofenceBeacon() {
        new API_Get_iBeaconList(m_context, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(HTTPConection.StResponseData data, HTTPConection http) {
                // 変換時にテーブルへ挿入されるため、重複しないよう先に空にする（メッセージも含む）
                m_dbHelper.removeAll_geofence(m_dbHelper.getWritableDatabase());
                List<St_iBeaconGeoFence> list = API_Get_iBeaconList.convertJson2GeoFenceList(data.m_strResult);
                for (St_iBeaconGeoFence beacon : list) {
                    mergeDisplayedDatetime(beacon);
                }
                m_listGeofence = list;
                Timber.d("ジオフェンスビーコン取得 : " + list.size());
            }

            @Override
            public void onFailed(HTTPConection.StResponseData data, HTTPConection http) {
                Timber.e("ジオフェンスビーコン取得失敗");
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection http) {
            }
        }).Connection(API_Get_iBeaconList.GEO_FENCE);
    }

    /**
     * Takes the date of the last display from the displayed table when it is later than the
     * date the beacon came with. Both are "yyyy/MM/dd", so they compare as strings.
     */
    private void mergeDisplayedDatetime(St_iBeacon beacon) {
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        for (St_iBeacon displayed : m_dbHelper.select_all_displayed(db)) {
            if (!beacon.equals(displayed)) {
                continue;
            }
            if (beacon.datetime == null || displayed.datetime.compareTo(beacon.datetime) > 0) {
                beacon.datetime = displayed.datetime;
            }
            break;
        }
    }
}
