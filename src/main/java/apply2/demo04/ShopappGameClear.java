/*
 * Shows a game-clear screen: onCreate loads the layout, reads the application ID and preferences,
 * wires the Enter button and starts AsnycGetGameInfo. When the selected menu's update flag is on
 * and the network is connected, that task downloads game info XML, replaces the game table in the
 * local database and clears the flag; otherwise it reads the game list from the database.
 * onPostExecute then shows the stored clear time and the first game's closing text. Enter asks for
 * confirmation, resets the clear flag in preferences to 0, restarts the game module and finishes;
 * Back cancels a running task.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

/**
 * m_aryGameInfo is written by the task's background step and read in onPostExecute, which runs
 * afterwards on the UI thread.
 */
public class ShopappGameClear extends Activity implements View.OnClickListener {

	// Activity
	private Activity m_csActivity = null;

	// preferences
	private RPreferences m_csRPre = null; // 設定保存クラスオブジェクト

	// アプリケーションID
	private int  m_nAppID = 0;

	// ゲーム情報
	private ArrayList<DocGameInfo>  m_aryGameInfo = null;
	// ゲーム情報取得非同期処理
	private AsnycGetGameInfo    m_asyncGet = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// スクリーン上にゲームに関するメッセージを表示する
		setContentView(R.layout.game_clear);

		// 自分自身を保存
		m_csActivity = this;

		// preferences
		m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE );

		// アプリケーションIDの取得
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

		// エンターボタンイベントの登録
		this.findViewById(R.id.Button_Enter).setOnClickListener(this);

		// ゲーム情報の取得
		m_asyncGet = new AsnycGetGameInfo();
		// Started last, once m_csActivity and m_nAppID are set, because the background step reads
		// both.
		m_asyncGet.execute();
	}


	/***
	 * 
	 * キーダウンイベント
	 * 
	 * @param keyCode  キーコード
	 * @param event    イベントオブジェクト
	 * @return         処理結果( TRUE:実行済み, FALSE:未実行)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// cancel(false) does not interrupt the worker thread; doInBackground polls isCancelled
			// between steps and returns -2, and onCancelled then runs instead of onPostExecute.
			if(null != m_asyncGet)
				m_asyncGet.cancel(false);
			// Breaking here still reaches the default key handling below, so Back also gets the
			// platform's normal behaviour.
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		// ボタンが押された
		return  super.onKeyDown(keyCode, event);
	}


	/**
	 *
	 * ボタンクリック時の処理
	 */
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(m_csActivity)
		.setTitle("店員確認")
		.setCancelable(false)
		.setMessage("クリアがリセットされます。\nよろしいでしょうか？")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The flag is stored as 0 and read straight back, so the game module receives the
				// value just written.
				m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0);

				RIntentManager.StartIntentModuleGame(
						m_csActivity,
						m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0),
						ShopappMainMenu.m_dSelMenu);
				
				// Finishing after the start call removes this screen, so Back from the game does
				// not return here.
				finish();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.show();
	}


	/***
	 * 
	 * ゲーム情報取得を扱う非同期処理クラス。
	 * 
	 */
	public class AsnycGetGameInfo extends AsyncTask<Integer, Integer, Integer> {

		// スレッドダイアログ
		private ProgressDialog progressDialog = null;

		/***
		 * 
		 * 非同期処理実行前。
		 * 
		 * 更新フラグが ON の場合のみ読み込み中ダイアログを表示する。
		 * 
		 */
		@Override
		protected void onPreExecute() {

			// The dialog is created only when the update flag is on, even if no network is
			// available; otherwise progressDialog stays null, which onPostExecute and onCancelled
			// check before dismissing.
			if(true == ShopappMainMenu.m_dSelMenu.m_bUpdate) {

				// 読み込み中ダイアログを表示する。
				progressDialog = new ProgressDialog(m_csActivity);

				// スレッドダイアログの設定
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**
		 * Returns 0 on success, -1 when no stream or no parsed list comes back or the database
		 * cannot be opened for reading, and -2 when cancelled. If the parse succeeds but the
		 * database cannot be opened for the update, it still returns 0 with the list kept only in
		 * memory and the update flag left on.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			
			// 処理の中断を判定
			if (isCancelled() == true)
				return new Integer(-2);

			// 更新フラグが ON の場合
			if(true == ShopappMainMenu.m_dSelMenu.m_bUpdate &&
					true == RDeviceManager.isNetWorkConnected(m_csActivity)) {

				// ゲーム情報XMLの取得
				InputStream is = HttpRequest.PostGetGameInfo(m_nAppID);

				// 処理の中断を判定
				if (isCancelled() == true)
					return new Integer(-2);

				if(null != is && isCancelled() == false) {
					// ＸＭＬをドキュメント形式で取得する
					RXmlParser csXmlParser = new RXmlParser();
					m_aryGameInfo = csXmlParser.GetGameXmlData(is);
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 処理の中断を判定
					if(isCancelled() == true)
						return new Integer(-2);

					if(null != m_aryGameInfo) {
						// ゲーム情報のDB更新
						RDBShopapp dbStation = new RDBShopapp();
						// The table is emptied before the inserts so rows from an earlier download
						// do not remain beside the new ones.
						if(true == dbStation.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
							// ゲーム情報を全削除
							dbStation.DeleteAllGameTable();

							// レコード挿入
							for(int row = 0; row < m_aryGameInfo.size(); row++) {
								dbStation.UpdateGameInfoTable(m_aryGameInfo.get(row));
							}

							// 処理の中断を判定
							if(true == isCancelled()) {
								// Closed before the early return so a cancel does not leave the
								// database open.
								dbStation.CloseDB();
								
								return new Integer(-2);
							}

							// メニューの最終更新日時を更新
							dbStation.UpdateMenuInfoLastModified(ShopappMainMenu.m_dSelMenu);
							
							// The update flag is cleared only after a complete write, so the next
							// run reads from the database instead of downloading again.
							dbStation.CloseDB();
							
							// 更新フラグを OFF
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;

						}
					} else {
						return new Integer(-1);
					}
				} else {
					return new Integer(-1);
				}
			} else {
				// ゲーム情報を取得
				RDBShopapp dbStation = new RDBShopapp();
				if(true == dbStation.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
					m_aryGameInfo = dbStation.GetGameInfoTable(null, null);
					dbStation.CloseDB();
				} else {
					return new Integer(-1);
				}
			}

			return new Integer(0);
		}

		/**
		 * The clear time is shown whatever the result, falling back to empty text; only index 0 of
		 * the game list supplies the coupon text, and on -1 the coupon view keeps its layout text.
		 */
		@Override
		protected void onPostExecute(Integer result) {

			// 読み込み中ダイアログを閉じる。
			if(null != progressDialog) {
				progressDialog.dismiss();
			}

			// 保存データより情報を取得する。
			RPreferences csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);

			// タイム
			((TextView)m_csActivity.findViewById(R.id.tvClearTime))
			.setText(csRPre.GetPreferencesStr(m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_TIME), ""));

			// 文言
			if(result.intValue() == 0 && 0 < m_aryGameInfo.size()) {
				// クーポン内容
				((TextView)m_csActivity.findViewById(R.id.tvCoupon))
				.setText(m_aryGameInfo.get(0).m_strGameClosing);
			}
		}

		@Override
		protected void onCancelled() {
			if(null != progressDialog)
				progressDialog.dismiss();

			// A cancelled load closes the screen instead of showing partial data.
			m_csActivity.finish();
		}
	}

}
