/*
 * Runs a time-limited Bluetooth LE scan for iBeacon advertisements with one UUID and passes each
 * match's RSSI, major and minor to a caller's callback. startScan posts a timeout runnable and
 * starts the adapter scan. The scan ends when the timeout fires (after onTimeout), when the
 * callback returns true, or when stopScan is called. The scan lambda, the timeout runnable and the
 * synchronized start and stop methods all lock this same object, so delivering a result and
 * stopping never overlap.
 */
package apply2.demo04.ibeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Handler;

import timber.log.Timber;

public class BeaconReader {
    private static final String TAG = "BeaconReader";

    private BluetoothAdapter m_BtAdapter = null;
    private BluetoothAdapter.LeScanCallback m_LeScanCallback = null;
    private ScanCallback m_ScanCallback = null;
    private boolean m_bIsBeaconScanning = false;
    /**
     * Timeout in milliseconds. A scan that the callback does not stop ends after 10 seconds.
     */
    private int m_nTimeoutLength = 10000;
    /**
     * A no-argument Handler uses the looper of the thread that builds the reader, so the timeout
     * runs on that thread.
     */
    private Handler m_hBeaconScanUI = new Handler();
    private Runnable m_updateUI;
    private String m_strBeaconUUID;
    /**
     * Locking this object matches the lock of the synchronized methods, so the lambdas and
     * startScan/stopScan exclude each other.
     */
    private final Object m_Mutex = this;

    public interface ScanCallback{
        void onTimeout();
        /**
         * Returning true stops the scan right after this result. Returning false keeps scanning
         * until the timeout or stopScan.
         */
        boolean onScan(String uuid, int rssi, int major, int minor);
    }

    /**
     * Returns null when no adapter is given, so callers must check the result.
     */
    public static BeaconReader create(BluetoothAdapter btAdapter, String beaconUUID) {
        BluetoothAdapter adapter = btAdapter;
        if(adapter == null) {
            Timber.e("Bluetoothアダプターがnull");
            return null;
        }

        return new BeaconReader(adapter, beaconUUID);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BeaconReader(BluetoothAdapter adapter, String beaconUUID) {
        m_BtAdapter = adapter;
        m_strBeaconUUID = beaconUUID;

        m_updateUI = () -> {
            synchronized (m_Mutex) {
                // A timeout that runs after stopScan finds the callback cleared and does nothing.
                if(m_ScanCallback == null) {
                    return;
                }
                m_ScanCallback.onTimeout();
                stopScan();
            }
        };

        // タイムアウト前にビーコンが見つかれば呼ばれる。
        m_LeScanCallback = (bluetoothDevice, rssi, bytes) -> {
            String uuidStr = BeaconDecoder.translateUUID(bytes);
            // Advertisements with another UUID are dropped before the lock is taken.
            if (m_strBeaconUUID.compareTo(uuidStr) != 0) {
                return;
            }

            synchronized (m_Mutex) {
                if (m_ScanCallback == null) {
                    Timber.e("ビーコンスキャンコールバックがnull");
                    return;
                }

                String major = BeaconDecoder.translateMajor(bytes);
                String minor = BeaconDecoder.translateMinor(bytes);
                Timber.d("major:%s minor:%s rssi:%d", major, minor, rssi);

                boolean ret = m_ScanCallback.onScan(uuidStr, rssi, Integer.valueOf(major), Integer.valueOf(minor));
                if (ret) {
                    // ビーコン探索が切り所を要求したらスキャンを停止
                    m_hBeaconScanUI.removeCallbacks(m_updateUI);
                    stopScan();
                }
            }
        };
    }

    public synchronized void startScan(ScanCallback callback) {
        if(m_bIsBeaconScanning) {
            // 既にビーコンスキャン中
            Timber.w("既にスキャン中");
            return;
        }

        if(m_LeScanCallback == null) {
            Timber.e("Bluetoothスキャンコールバックがnull");
            return;
        }

        // タイムアウトを設定
        if(m_hBeaconScanUI != null) {
            // The timeout is posted before the adapter scan starts and is removed again in
            // stopScan.
            m_hBeaconScanUI.postDelayed(m_updateUI, m_nTimeoutLength);
        }
        m_ScanCallback = callback;

        boolean bRet = m_BtAdapter.startLeScan(m_LeScanCallback);
        if(! bRet) {
            // スキャン失敗
            Timber.e("スキャン失敗");
        }

        // The flag is set even when startLeScan returns false. Until stopScan or the timeout
        // clears it, further startScan calls are refused.
        m_bIsBeaconScanning = true;
    }

    public synchronized void stopScan() {
        if(! m_bIsBeaconScanning) {
            // 既にビーコンスキャン停止中
            Timber.w("既にスキャン停止中");
            return;
        }

        if(m_LeScanCallback == null) {
            Timber.e("Bluetoothスキャンコールバックがnull");
            return;
        }

        m_BtAdapter.stopLeScan(m_LeScanCallback);
        if(m_hBeaconScanUI != null) {
            m_hBeaconScanUI.removeCallbacks(m_updateUI);
        }
        // Clearing the callback makes any late advertisement or timeout that is already queued
        // return without calling out.
        m_ScanCallback = null;
        m_bIsBeaconScanning = false;
    }
}
