/*
 * Shows an incoming push message in a dialog and alerts the user. onCreate reads the message from
 * the intent, then chooses the dialog by App.GetInstance().isForeground(). When the app is not in
 * the foreground the user can launch it through the splash screen or close the dialog; otherwise
 * the dialog can only be dismissed. Every dialog button finishes this activity. The device then
 * vibrates unless the ringer is silent, and playSound is called, which stays quiet in silent and
 * vibrate modes.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import java.util.List;

import timber.log.Timber;

public class ShopappDispNotification extends Activity {

	private Activity			m_csActivity				= null;
	private Vibrator			m_vib						= null;
	private AudioManager 		m_manager					= null;
	
	public MediaPlayer			m_MediaPlayer				= null;
	
	/**
	 * Captured once in onCreate and used only to decide whether to vibrate.
	 */
	private int					m_nRingerMode				= 0;
	
	/***********************************************************************************************************************************************
	  * 関数名／機能名　　： public void onCreate( Bundle savedInstanceState )
	  * 機能概要　　　　　： 画面生成処理メイン関数
	  **********************************************************************************************************************************************/
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		// アクティビティ設定
		m_csActivity = this;
		
		// メッセージの取得
		Intent callerIntent = getIntent();
		String strMsg = callerIntent.getStringExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG));
		
		// バイブレータの取得
		m_vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		m_manager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// バイブモード対応
		m_nRingerMode = m_manager.getRingerMode();
		
		Timber.d("Push通知", "起動");
		
		// タスク実行中判定
		if( App.GetInstance().isForeground() == false )
		{
			// アプリが閉じている時は起動するか閉じるか選択可能とする
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))
			.setCancelable(false)
			.setMessage(strMsg)
			.setPositiveButton("起動", new DialogInterface.OnClickListener() {
		           // Launching goes through the splash screen, then this dialog activity closes
		           // itself.
		           public void onClick(DialogInterface arg0, int arg1){

		        	   // 起動
		        	   RIntentManager.StartIntentSplash(m_csActivity);

		        	   // アプリ終了
		        	   m_csActivity.finish();
		           }
		     })
		    .setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface arg0, int arg1){

		            	 // アプリ終了
		            	 m_csActivity.finish();
		            }
		     })
			.show();
			
		}else{
			
			// アプリが起動時は閉じるのみ
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))
			.setCancelable(false)
			.setMessage(strMsg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface arg0, int arg1){

		        	   // アプリ終了
		        	   m_csActivity.finish();
		           }
		     })
		    .show();
		}

		
		// バイブレータを引数のミリ秒だけ動作させる
		if(m_nRingerMode != AudioManager.RINGER_MODE_SILENT)
		{
			// The ringer mode gives three cases. Normal mode gets vibration and sound, vibrate
			// mode gets vibration only because playSound skips that mode, and silent mode gets
			// neither.
			m_vib.vibrate( 300L );
		}
		
		// サウンドの再生
		playSound(this);
	}
	
	/***********************************************************************************************************************************************
	  * 関数名／機能名　　： public boolean isServiceRunning(Context context)
	  * 機能概要　　　　　： サービスとして起動しているか
	  * 戻り値　　　　　　： Boolean [true/false]
	  **********************************************************************************************************************************************/
	public boolean isServiceRunning(Context context)
	{
		// タスクマネージャーオブジェクト取得
		ActivityManager csActivity = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

		// 実行中のタスク情報を取得
		List<ActivityManager.RunningTaskInfo> tasks = csActivity.getRunningTasks(30);
		// A null task list is treated as running, the same result as finding no match.
		if(tasks == null)
		{
			return true;		//タスク情報が取得できない時はtrueを返す
		}

		for(ActivityManager.RunningTaskInfo current: tasks)
		{
			ComponentName base = current.baseActivity;
			ComponentName top = current.topActivity;

			if(base != null && top != null)
			{
				//同じパッケージ名
				if((this.getPackageName().compareTo(base.getPackageName()) == 0))
				{
					//同じクラス名
					if(top.getClassName().compareTo(base.getClassName()) == 0)
					{
						// Returns false only when some task's base activity is from this package
						// and its top activity class equals its base activity class. Every other
						// case returns true.
						return false;
					}
				}
			}
		}

		return true;

	}
	
	/***********************************************************************************************************************************************
	  * 関数名／機能名　　：public void onPause( )
	  * 機能概要　　　　　： ポーズ時処理
	  **********************************************************************************************************************************************/
	@Override
	public void onPause( ){
		super.onPause( );
	}

	/***********************************************************************************************************************************************
	  * 関数名／機能名　　：public void onDestroy( )
	  * 機能概要　　　　　：終了処理
	  **********************************************************************************************************************************************/
	@Override
	public void onDestroy( ){
		super.onDestroy( );

	}
	
	/***********************************************************************************************************************************************
	  * 関数名／機能名　　：public static void playSound(Context context)
	  * 機能概要　　　　　：サウンドを鳴らすメソッド
	  **********************************************************************************************************************************************/
	public static void playSound(Context context) {
		
		// サウンドの追加
		MediaPlayer mp = MediaPlayer.create(context, R.raw.pushsound);
		
		// サウンドマネージャ
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// 端末モードの状態
		int nRingerMode = am.getRingerMode();
		
		// 現在の音量を取得
		int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		// Both volumes are read before anything changes, so the system stream can be set back
		// afterwards.
		int systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);

		// サイレント・バイブ時は再生しない
		if (nRingerMode == AudioManager.RINGER_MODE_SILENT || AudioManager.RINGER_MODE_VIBRATE == nRingerMode) {
			// Released at once, since this player will never be started.
			mp.release();

		} else {
			// 着信音量で再生し、システム音量を元に戻す
			am.setStreamVolume(AudioManager.STREAM_SYSTEM, ringVolume, 0);
			// The player is released in the completion callback, after playback ends, instead of
			// right after start().
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			// The system stream was raised to the ring volume just before start() and is set back
			// to its earlier level as soon as start() returns.
			am.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
		}
	}
}
