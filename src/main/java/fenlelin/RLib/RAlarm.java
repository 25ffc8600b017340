/*
 * Plays a looping sound and a repeating vibration while the CPU is kept awake and the keyguard is
 * off, and ends all of it on StopAlarm or after 300 seconds. CallAlarm and StopAlarm lock the same
 * instance and share the player, vibrator and timer fields, so starting an alarm first stops any
 * running one. The auto-stop task checks that it still owns the current timer, so it cannot stop a
 * newer alarm.
 */
package fenlelin.RLib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

//アラーム管理クラス
public class RAlarm {

    private Vibrator m_csVib = null; 		//バイブレータークラス
    private Context m_csContext = null;		//コンテキスト
    /**
     * With repeat index 0, vibrate reads this as off/on pairs in milliseconds: wait 1 s, vibrate 2
     * s, three times, then starts over from the first entry until cancelled.
     */
    private long[] aryVibPattern = {1000, 2000, 1000, 2000, 1000, 2000};//バイブレーターパターン
    private MediaPlayer m_mpSound = null;	//メディアプレイヤークラス
    private Timer m_csTimer = null;			//タイマー

    //コンストラクタ　context:呼び出し元Activityのコンテキスト
    public RAlarm(Context context) {
        m_csContext = context;
    }

    //タイトル	:　Alarm来た時の動作
    //概要		:呼び出しただけ通知が出る
    //引数		:soundPlayer=音を鳴らす時使うMediaPlayer / bSound=音を鳴らすかどうか
    //			:bVibration=バイブレーションするかどうか
    //戻り値		:0=成功
    public synchronized int CallAlarm(MediaPlayer soundPlayer, boolean bSound, boolean bVibration) {

        // アラートが鳴っている時は一旦停止します。
        if (m_mpSound != null || m_csVib != null || m_csTimer != null) {
            StopAlarm();
        }

        // The player is stored even when bSound is false, so StopAlarm will still stop and release
        // it; after this call the alarm owns the player.
        m_mpSound = soundPlayer;

        //画面のロックを解除してCpuを起動させる
        RDeviceManager.WakeUpCpuWakeLock(m_csContext);
        RDeviceManager.DisableKeyGuard(m_csContext);

        //音を出すか
        if (bSound) {
            //音を出す
            if (m_mpSound != null) {
                //ループ
                m_mpSound.setLooping(true);
                m_mpSound.start();
            }
        }

        //バイブレーションするか
        if (bVibration) {
            //バイブレーション
            m_csVib = (Vibrator) m_csContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (m_csVib != null) {
                m_csVib.vibrate(aryVibPattern, 0);
            }
        }

        //Timerで指定時間後に音・バイブレーションを自動的に止める
        m_csTimer = new Timer(false);
        // The task keeps this local copy so it can tell later whether m_csTimer is still the timer
        // that scheduled it.
        final Timer csTimer = m_csTimer;
        m_csTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (RAlarm.this) {
                    // StopAlarm clears m_csTimer and a newer CallAlarm replaces it; in either case
                    // this stale task returns without touching the current alarm.
                    if (m_csTimer != csTimer) {
                        return;
                    }
                    StopAlarm();
                    if (null != m_csTimer) {
                        m_csTimer.cancel();
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(300));

        return 0;
    }

    //タイトル	:　バイブレーション、音を停止させる
    //概要		:
    //引数		:なし
    //戻り値		:0=成功
    public synchronized int StopAlarm() {

        // トライマーの停止
        if (null != m_csTimer) {
            // Cancelling the timer first keeps a pending auto-stop task from running after a
            // manual stop.
            m_csTimer.cancel();
            m_csTimer = null;
        }

        if (m_mpSound != null) {
            m_mpSound.stop();
            m_mpSound.release();
            m_mpSound = null;
        }

        if (m_csVib != null) {
            m_csVib.cancel();
            m_csVib = null;
        }

        // The wake lock and keyguard are released on every stop, whether or not a sound or
        // vibration was started.
        ReleaseCpuLock();
        RDeviceManager.ReEnableKeyGuard(m_csContext);

        return 0;
    }

    /**
     * Cpuロックのフラグを切る
     */
    private void ReleaseCpuLock() {
        RDeviceManager.ReleaseCpuLock();
    }
}
