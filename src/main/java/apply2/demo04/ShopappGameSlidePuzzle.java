/*
 * Runs a 3x3 sliding-tile puzzle on a SurfaceView: eight picture pieces fill cells 1 to 8,
 * numbered row by row, and cell 9 starts empty. The start button shuffles the pieces and starts a
 * 10 ms timer. A touch picks a piece beside the empty cell, a drag slides it along one axis, and
 * release swaps it into the empty cell if it was dragged far enough. A solved board stops the
 * timer, stores the clear flag and time, and shows a dialog. A background task loads game info
 * from the network or the local database for the pre-clear message.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

/**
 * スライドパズルゲームクラス
 */
public class ShopappGameSlidePuzzle extends Activity implements View.OnTouchListener {

	private Activity m_csActivity = null;
	private RPreferences m_csRPre = null;
	private int m_nTemplateNo = 0;

	private SurfaceView m_SvMain = null;
	private DrawSurfaceView m_MainDrawArea = null;
	private Paint m_paint = null;

	private float m_lastTouchX = 0;
	private float m_lastTouchY = 0;

	/**
	 * m_bThreadStop makes the next timer tick cancel the timer instead of counting; m_bStart gates
	 * touch input so pieces only move between pressing start and solving the board.
	 */
	private boolean m_bThreadStop = false;
	private boolean m_bStart = false;
	/**
	 * Elapsed time in hundredths of a second, one per 10 ms tick; a count of 1234 is displayed as
	 * "12.34".
	 */
	private int m_nTimeCount = 0;
	private Timer mTimer = null;
	private final Handler mHandler = new Handler();
	private TextView m_tvTime = null;
	private RelativeLayout m_RlTime = null;

	/**
	 * Direction the touched piece would travel toward the empty cell, chosen on touch down and
	 * read by SlidePuzzle; -1 means no drag is in progress.
	 */
	private static final int MOVE_ACTION_DOWN = 0;
	private static final int MOVE_ACTION_UP = 1;
	private static final int MOVE_ACTION_LEFT = 2;
	private static final int MOVE_ACTION_RIGHT = 3;
	private int m_nAction = -1;

	/**
	 * m_dMovePuzzle is the piece being dragged (null when none) and m_csMoveIndex is its index in
	 * m_aryPuzzle. m_csTranceRect and m_nTrancePosition describe the empty cell, and m_csMoveRect
	 * holds the top-left where the dragged piece was last drawn.
	 */
	private PuzzlePiece m_dMovePuzzle = null;
	private Rect m_csMovePossibleRect = null;
	private Rect m_csTranceRect = null;
	private Rect m_csMoveRect = null;
	private int m_nTrancePosition = 0;

	private DocMenuInfo m_dMenu = null;
	private ArrayList<DocGameInfo> m_aryGameInfo = null;
	private int m_nAppID = 0;
	private AsnycGetGameInfo m_asyncGet = null;

	/**
	 * Pieces are kept in ID order, so the piece with ID n sits at index n-1, which GetPuzzleBitmap
	 * relies on; shuffling and swapping change only each piece's position, never the list order.
	 */
	ArrayList<PuzzlePiece> m_aryPuzzle = null;
	private int m_csMoveIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_puzzle);

		m_csActivity = this;
		m_csRPre = new RPreferences(m_csActivity,
				m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
		m_aryGameInfo = new ArrayList<DocGameInfo>();
		// The app id string must parse as an int, or parseInt throws and onCreate stops here.
		m_nAppID = Integer
				.parseInt(getApplicationContext().getString(R.string.app_id));
		m_nTemplateNo = m_csRPre.GetPreferencesInt(
				m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// 経過時間表示用
		m_tvTime = (TextView) findViewById(R.id.tvTime);
		m_RlTime = (RelativeLayout) findViewById(R.id.relativeLayout_time);

		m_tvTime.setVisibility(View.GONE);
		m_RlTime.setVisibility(View.GONE);

		// メニュー情報の取得
		Intent intent = getIntent();
		m_dMenu = (DocMenuInfo) intent
				.getSerializableExtra(m_csActivity
						.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// The layout's SurfaceView takes the touches, while DrawSurfaceView is never added to the
		// layout and only draws through this view's holder.
		m_SvMain = (SurfaceView) findViewById(R.id.svPuzzle);
		m_SvMain.requestFocus();
		m_SvMain.setOnTouchListener(this);

		m_MainDrawArea = new DrawSurfaceView(this, m_SvMain);

		View btnStart = findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting m_bStart is what lets onTouch start accepting input.
				m_bStart = true;

				m_csActivity.findViewById(R.id.btnStart).setVisibility(View.GONE);

				// 開始時にシャッフルする
				m_MainDrawArea.ShufflePuzzle();

				m_tvTime.setVisibility(View.VISIBLE);
				m_RlTime.setVisibility(View.VISIBLE);

				// The TimerTask runs on the timer's own thread, so each tick is posted to
				// mHandler, which runs on the main thread, where the count and the TextView are
				// updated.
				mTimer = new Timer(false);
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!m_bThreadStop) {
									// カウントを1追加
									m_nTimeCount++;

									// 画面に表示
									m_tvTime.setText(String.format("%02d.%02d",
											m_nTimeCount / 100,
											m_nTimeCount % 100));
								} else {
									// The timer cancels itself on the first tick after
									// m_bThreadStop is set by finishing the puzzle; onPause
									// cancels it directly.
									mTimer.cancel();
								}
							}
						});
					}
				}, 10, 10); // 10msごと
			}
		});

		m_asyncGet = new AsnycGetGameInfo();
		m_asyncGet.execute();
	}

	/**
	 * ランダムにソートされた整数値を取得する。
	 */
	public static Iterator<Integer> GetDistinctRandamIntelater(int max, int min) {
		// Returns min..max (note the max-first parameter order) in a random order whose inversion
		// count, taken over all but the last element, is even. ShufflePuzzle gives the first
		// values to pieces and the last one to the empty cell, which is why the last is left out
		// of the count. For example 2,1,3,4,5,6,7,8,9 has one inversion, (2,1), so it is odd and
		// the method shuffles again by recursing.
		List<Integer> l = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			l.add(i);
		}
		Collections.shuffle(l);
		// 逆順数の取得
		int cnt = 0;
		int size = l.size() - 1;
		// Counts pairs i<j where the earlier value is larger; both loops stop before the last
		// element.
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				if (l.get(i) > l.get(j)) {
					cnt++;
				}
			}
		}
		// 逆順数が奇数の場合はパズルが解けないのでもう一度実行する
		if (1 == cnt % 2) {
			return GetDistinctRandamIntelater(max, min);
		}

		return l.iterator();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Before start or after solving, returns false so the touch is not consumed.
		if (!m_bStart) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_lastTouchX = event.getX();
			m_lastTouchY = event.getY();
			// GetMoveItem also stores the touched piece's index in m_csMoveIndex, which
			// SlidePuzzle and the release step use.
			m_dMovePuzzle = m_MainDrawArea.GetMoveItem(m_lastTouchX,
					m_lastTouchY);

			if (null != m_dMovePuzzle) {
				boolean bContinue = false;

				// A piece may move only when the empty cell is one row above (position - 3),
				// beside it (position ± 1) or one row below (position + 3). For example, a piece
				// at 5 with the empty cell at 2 gets MOVE_ACTION_UP.
				if (m_nTrancePosition == (m_dMovePuzzle.m_nPosition - 3)) {
					// 上の領域への移動が可能な場合
					bContinue = true;
					m_nAction = MOVE_ACTION_UP;
				} else if (m_nTrancePosition == (m_dMovePuzzle.m_nPosition + 1)) {
					// 右の領域への移動が可能な場合
					bContinue = true;
					m_nAction = MOVE_ACTION_RIGHT;
				} else if (m_nTrancePosition == (m_dMovePuzzle.m_nPosition - 1)) {
					// 左の領域への移動が可能な場合
					bContinue = true;
					m_nAction = MOVE_ACTION_LEFT;
				} else if (m_nTrancePosition == (m_dMovePuzzle.m_nPosition + 3)) {
					// 下の領域への移動が可能な場合
					bContinue = true;
					m_nAction = MOVE_ACTION_DOWN;
				}

				// A piece not next to the empty cell is dropped, so the following MOVE and UP
				// events are ignored.
				if (!bContinue) {
					m_dMovePuzzle = null;
				} else {
					// m_csMoveRect starts as a copy of the piece's cell, so later drag updates do
					// not alter the piece's own rect.
					m_csMovePossibleRect = new Rect(0, 0, 0, 0);
					m_csMoveRect = new Rect(m_dMovePuzzle.m_csCurrentRect);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (null != m_dMovePuzzle) {
				// Offsets are measured from the touch-down point, not from the previous move
				// event, so SlidePuzzle clamps the total travel.
				m_MainDrawArea.SlidePuzzle(event.getX() - m_lastTouchX,
						event.getY() - m_lastTouchY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (null != m_dMovePuzzle) {
				// nTempUpDownDelta is how far the piece was drawn from its own cell, and
				// nTempTranceUpDownDelta is how far that drawn position still is from the empty
				// cell; the left-right pair measures the same along x.
				int nTempUpDownDelta = Math.abs(m_csMoveRect.top
						- m_dMovePuzzle.m_csCurrentRect.top);
				int nTempTranceUpDownDelta = Math.abs(m_csMoveRect.top
						- m_csTranceRect.top);

				int nTempLeftRightDelta = Math.abs(m_csMoveRect.left
						- m_dMovePuzzle.m_csCurrentRect.left);
				int nTempTranceLeftRightDelta = Math.abs(m_csMoveRect.left
						- m_csTranceRect.left);

				// Zero horizontal offsets for both mean the piece and the empty cell share a
				// column, so the move is vertical. The swap happens when the piece reached the
				// empty cell, or when the dragged distance is at least the remaining distance
				// minus 60 px. With 200 px cells, dragging 80 leaves 120, and 80 >= 60 commits;
				// dragging 60 leaves 140, and 60 >= 80 fails, so the redraw puts the piece back. A
				// plain tap drags 0 and never commits.
				if ((0 == nTempLeftRightDelta)
						&& (0 == nTempTranceLeftRightDelta)) {
					// 上下移動の場合
					if (((0 == nTempTranceUpDownDelta)
							|| (nTempUpDownDelta >= (nTempTranceUpDownDelta - 60)))) {
						// Swap: the piece takes the empty cell's number and rect, and the empty
						// cell takes the piece's old number and rect.
						int nTemp = m_nTrancePosition;
						PuzzlePiece dTemp = m_aryPuzzle.get(m_csMoveIndex);

						m_nTrancePosition = dTemp.m_nPosition;
						dTemp.m_nPosition = nTemp;
						dTemp.m_csCurrentRect = m_MainDrawArea
								.GetPositoinRect(dTemp.m_nPosition);
						m_aryPuzzle.set(m_csMoveIndex, dTemp);
						m_csTranceRect = m_MainDrawArea
								.GetPositoinRect(m_nTrancePosition);
					}
				} else if ((0 == nTempUpDownDelta)
						&& (0 == nTempTranceUpDownDelta)) {
					// 左右移動の場合
					if (((0 == nTempTranceLeftRightDelta)
							|| (nTempLeftRightDelta >= (nTempTranceLeftRightDelta - 60)))) {
						// Same swap for the horizontal case: zero vertical offsets mean the piece
						// and the empty cell share a row, and the 60 px rule applies along x.
						int nTemp = m_nTrancePosition;
						PuzzlePiece dTemp = m_aryPuzzle.get(m_csMoveIndex);

						m_nTrancePosition = dTemp.m_nPosition;
						dTemp.m_nPosition = nTemp;
						dTemp.m_csCurrentRect = m_MainDrawArea
								.GetPositoinRect(dTemp.m_nPosition);
						m_aryPuzzle.set(m_csMoveIndex, dTemp);
						m_csTranceRect = m_MainDrawArea
								.GetPositoinRect(m_nTrancePosition);
					}
				}

				// パズルの更新
				m_MainDrawArea.PuzzleInvalidate();

				// パズル完成判定(全ピースが正しい位置に並んでいるかをチェックする)
				if (m_MainDrawArea.IsPuzzleFinish()) {
					// The next timer tick sees m_bThreadStop and cancels the timer; clearing
					// m_bStart blocks further moves while the dialog is up.
					m_bThreadStop = true;
					m_bStart = false;

					m_csRPre.SetPreferencesInt(m_csActivity
							.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 1);

					// The dialog is built in hPuzzleFinishMsg's handleMessage, which runs after
					// this touch event returns.
					Message msg = new Message();
					hPuzzleFinishMsg.sendMessage(msg);
				}

				// Drag state is cleared on every release, whether or not the piece moved.
				m_nAction = -1;
				m_dMovePuzzle = null;
				m_csMovePossibleRect = null;
				m_csMoveRect = null;
			}
			break;
		}

		return true;
	}

	/**
	 * Formats the final count the same way as the live display and saves it as the clear time. It
	 * then shows a dialog that cannot be cancelled, whose OK button opens the next game module
	 * screen with the same menu info and closes this activity.
	 */
	private final Handler hPuzzleFinishMsg = new Handler() {
		public void handleMessage(Message msg) {
			String strClearTime = String.format("%02d.%02d",
					m_nTimeCount / 100, m_nTimeCount % 100);

			// クリア時間の保存
			m_csRPre.SetPreferencesStr(
					m_csActivity
							.getString(R.string.PRE_KEY_GAME_CLEAR_TIME),
					strClearTime);

			new AlertDialog.Builder(m_csActivity)
					.setTitle("パズル完成 ！")
					.setCancelable(false)
					.setMessage(
							String.format("クリアタイム %s秒", strClearTime))
					.setPositiveButton("ＯＫ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									if (arg1 == DialogInterface.BUTTON_POSITIVE) {
										// 終了処理
										RIntentManager.StartIntentModuleGame(
												m_csActivity,
												1,
												m_dMenu);
										m_csActivity.finish();
									}
								}
							}).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Returning to the activity resets to an unstarted board. The board is rebuilt in solved
		// order now only if the surface already exists; otherwise surfaceCreated builds it.
		m_bThreadStop = false;
		m_bStart = false;

		if (m_MainDrawArea != null) {
			// パズルピースの再定義
			if (true == m_MainDrawArea.m_bIsCreated) {
				// SurfaceViewが生成されている場合は、パズルの初期化
				m_MainDrawArea.InitPuzzle();
			}

			m_csActivity.findViewById(R.id.btnStart).setVisibility(View.VISIBLE);

			m_tvTime.setVisibility(View.GONE);
			m_RlTime.setVisibility(View.GONE);

			// Resetting the count makes the next start count from zero.
			m_nTimeCount = 0;
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// The timer is cancelled directly here; pressing start creates a new one.
		m_bThreadStop = true;
		m_bStart = false;
		if (null != mTimer) {
			mTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// cancel(false) does not interrupt doInBackground, which checks isCancelled at several
			// points. After a cancel, onCancelled runs instead of onPostExecute and finishes the
			// activity. The key is still passed on to super.
			if (null != m_asyncGet) {
				m_asyncGet.cancel(false);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws the board through the holder of the layout's SurfaceView, having registered itself as
	 * that holder's callback. It keeps the cell size, a third of the surface in each direction,
	 * and repaints the whole board on every change.
	 */
	class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		private SurfaceHolder m_holder;

		private int m_nSVWitdh = 0;
		private int m_nSVHeight = 0;

		private int m_nItemWitdh = 0;
		private int m_nItemHeight = 0;

		/**
		 * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether it
		 * can draw now.
		 */
		private boolean m_bIsCreated = false;

		public DrawSurfaceView(Context context, SurfaceView sv) {
			super(context);

			m_holder = sv.getHolder();
			m_holder.addCallback(this);

			// Sets up the activity's shared m_paint, which every draw call here uses.
			m_paint = new Paint();
			m_paint.setColor(Color.BLACK);
			m_paint.setAntiAlias(true);
		}

		/**
		 * 画像をリサイズする。
		 * 
		 * @param pxls int 変換後のサイズ(width)
		 * @param srcBmp Bitmap 変換前のBitmap
		 * 
		 * @return Bitmap リサイズ後のBitmap
		 */
		public Bitmap ResizeBitmap(int pxls, Bitmap srcBmp) {
			// Both axes are scaled by the width ratio, so the aspect ratio is kept: a 600x450
			// source at pxls 240 gives a factor of 0.4 and a 240x180 piece. The height therefore
			// follows the image, not the cell height.
			int nWidth = srcBmp.getWidth();
			int nHeight = srcBmp.getHeight();

			// new width / width
			float scaleWidth = ((float) pxls) / nWidth;
			// new height / height
			float scaleHeight = scaleWidth;

			// Matrix オブジェクトを作成する
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			return Bitmap.createBitmap(srcBmp, 0, 0, nWidth, nHeight, matrix,
					true);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {}

		public void PuzzleInvalidate() {

			// Full repaint: background first, then every piece at its current cell. lockCanvas
			// returns null when the surface is not available, and then nothing is drawn.
			Canvas canvas = m_holder.lockCanvas();
			if (canvas != null) {

				// パズルの背景を描画
				DrawBG(canvas);

				for (int i = 0; i < m_aryPuzzle.size(); i++) {
					PuzzlePiece p = m_aryPuzzle.get(i);
					// パズルの描画
					canvas.drawBitmap(GetPuzzleBitmap(p.m_nID),
							p.m_csCurrentRect.left, p.m_csCurrentRect.top,
							m_paint);

				}

				m_holder.unlockCanvasAndPost(canvas);
			}

		}

		public void ShufflePuzzle() {

			Canvas canvas = m_holder.lockCanvas();
			if (canvas != null) {
				// パズルの背景を描画
				DrawBG(canvas);

				// Nine values are drawn for eight pieces; each piece takes the next value as its
				// cell, and the one value left after the loop becomes the empty cell.
				Iterator<Integer> itr = GetDistinctRandamIntelater(
						m_aryPuzzle.size() + 1, 1);
				int nValue = 0;

				for (int i = 0; i < m_aryPuzzle.size(); i++) {
					PuzzlePiece p = m_aryPuzzle.get(i);
					if (itr.hasNext()) {
						nValue = itr.next();
					} else {
						nValue = 0;
					}

					p.m_nPosition = nValue;
					p.m_csCurrentRect = GetPositoinRect(p.m_nPosition);

					m_aryPuzzle.set(i, p);

					canvas.drawBitmap(GetPuzzleBitmap(p.m_nID),
							p.m_csCurrentRect.left, p.m_csCurrentRect.top,
							m_paint);

				}

				// Exactly one value remains, because the iterator holds one more value than there
				// are pieces.
				nValue = itr.next();
				m_csTranceRect = GetPositoinRect(nValue);
				m_nTrancePosition = nValue;

				m_holder.unlockCanvasAndPost(canvas);
			}

		}

		/**
		 * 指定されたIDの領域枠を取得する。
		 * 
		 * @param value 領域枠のID
		 * @return Rect 領域枠の座標
		 */
		public Rect GetPositoinRect(int value) {

			// Cells are numbered row by row from the top-left. With 240x300 cells, value 6 (row 2,
			// column 3) gives left 480, top 300, right 720, bottom 600. A value outside 1 to 9
			// returns an empty rect at 0,0.
			Rect r = new Rect();
			switch (value) {
			case 1:
				r.set(0, 0, m_nItemWitdh, m_nItemHeight);
				break;
			case 2:
				r.set(m_nItemWitdh, 0, m_nItemWitdh * 2, m_nItemHeight);
				break;
			case 3:
				r.set(m_nItemWitdh * 2, 0, m_nItemWitdh * 3, m_nItemHeight);
				break;
			case 4:
				r.set(0, m_nItemHeight, m_nItemWitdh, m_nItemHeight * 2);
				break;
			case 5:
				r.set(m_nItemWitdh, m_nItemHeight, m_nItemWitdh * 2,
						m_nItemHeight * 2);
				break;
			case 6:
				r.set(m_nItemWitdh * 2, m_nItemHeight, m_nItemWitdh * 3,
						m_nItemHeight * 2);
				break;
			case 7:
				r.set(0, m_nItemHeight * 2, m_nItemWitdh, m_nItemHeight * 3);
				break;
			case 8:
				r.set(m_nItemWitdh, m_nItemHeight * 2, m_nItemWitdh * 2,
						m_nItemHeight * 3);
				break;
			case 9:
				r.set(m_nItemWitdh * 2, m_nItemHeight * 2, m_nItemWitdh * 3,
						m_nItemHeight * 3);
				break;
			}

			return r;
		}

		/**
		 * 指定されたIDのパズルピースを取得する。
		 * 
		 * @param value パズルピースのID
		 * @return Bitmap パズルピース
		 */
		public Bitmap GetPuzzleBitmap(int value) {
			PuzzlePiece p = null;

			// Looks the piece up at index value-1, relying on the ID order of m_aryPuzzle; an ID
			// above the list size gives null.
			if (value <= m_aryPuzzle.size()) {
				p = m_aryPuzzle.get(value - 1);
				return p.m_bmpPuzzlePiece;
			}

			return null;
		}

		/**
		 * パズルピースを移動する。
		 * 
		 * @param deltaX float タッチ開始位置からの横方向の移動量
		 * @param deltaY float タッチ開始位置からの縦方向の移動量
		 */
		public void SlidePuzzle(float deltaX, float deltaY) {
			float fMovePosX = 0;
			float fMovePosY = 0;

			// dTemp is the dragged piece, found through the index set by GetMoveItem.
			PuzzlePiece dTemp = m_aryPuzzle.get(m_csMoveIndex);

			// m_csMovePossibleRect becomes the bounding box of the piece's cell and the empty
			// cell.
			if (dTemp.m_csCurrentRect.top > m_csTranceRect.top) {
				m_csMovePossibleRect.top = m_csTranceRect.top;
			} else {
				m_csMovePossibleRect.top = dTemp.m_csCurrentRect.top;
			}

			if (dTemp.m_csCurrentRect.bottom < m_csTranceRect.bottom) {
				m_csMovePossibleRect.bottom = m_csTranceRect.bottom;
			} else {
				m_csMovePossibleRect.bottom = dTemp.m_csCurrentRect.bottom;
			}

			if (dTemp.m_csCurrentRect.left > m_csTranceRect.left) {
				m_csMovePossibleRect.left = m_csTranceRect.left;
			} else {
				m_csMovePossibleRect.left = dTemp.m_csCurrentRect.left;
			}

			if (dTemp.m_csCurrentRect.right < m_csTranceRect.right) {
				m_csMovePossibleRect.right = m_csTranceRect.right;
			} else {
				m_csMovePossibleRect.right = dTemp.m_csCurrentRect.right;
			}

			// 上への領域移動の場合
			if (MOVE_ACTION_UP == m_nAction) {
				if (deltaY < -m_nItemHeight) {
					fMovePosY = -m_nItemHeight;
				} else if (deltaY > 0) {
					fMovePosY = 0;
				} else {
					fMovePosY = deltaY;
				}

				// 横軸は移動させない
				fMovePosX = 0;

			} else

			// 下への領域移動の場合
			if (MOVE_ACTION_DOWN == m_nAction) {

				if (deltaY >= m_nItemHeight) {
					fMovePosY = m_nItemHeight;
				} else if (deltaY < 0) {
					fMovePosY = 0;
				} else {
					fMovePosY = deltaY;
				}

				// 横軸は移動させない
				fMovePosX = 0;

			} else // 右への領域移動の場合
			if (MOVE_ACTION_RIGHT == m_nAction) {

				if (deltaX > m_nItemWitdh) {
					fMovePosX = m_nItemWitdh;
				} else if (deltaX < 0) {
					fMovePosX = 0;
				} else {
					fMovePosX = deltaX;
				}

				// 縦軸は移動させない
				fMovePosY = 0;

			} else // 左への領域移動の場合
			if (MOVE_ACTION_LEFT == m_nAction) {

				if (deltaX < -m_nItemWitdh) {
					fMovePosX = -m_nItemWitdh;
				} else if (deltaX > 0) {
					fMovePosX = 0;
				} else {
					fMovePosX = deltaX;
				}

				// 縦軸は移動させない
				fMovePosY = 0;
			}

			Canvas canvas = m_holder.lockCanvas();
			if (canvas != null) {
				// パズルの背景を描画
				DrawBG(canvas);

				for (int i = 0; i < m_aryPuzzle.size(); i++) {
					PuzzlePiece p = m_aryPuzzle.get(i);

					// The dragged piece is drawn at its cell plus the clamped offset, and that
					// drawn top-left is saved in m_csMoveRect for the release test in onTouch.
					if (m_csMoveIndex == i) {
						// 選択されたパズルを移動
						canvas.drawBitmap(
								GetPuzzleBitmap(p.m_nID),
								m_dMovePuzzle.m_csCurrentRect.left + fMovePosX,
								m_dMovePuzzle.m_csCurrentRect.top + fMovePosY,
								m_paint);

						// The int cast truncates toward zero, so an offset of 79.6 is stored as
						// 79.
						m_csMoveRect.top = m_dMovePuzzle.m_csCurrentRect.top
								+ (int) fMovePosY;
						m_csMoveRect.left = m_dMovePuzzle.m_csCurrentRect.left
								+ (int) fMovePosX;

					} else {
						// パズルの描画
						canvas.drawBitmap(GetPuzzleBitmap(p.m_nID),
								p.m_csCurrentRect.left, p.m_csCurrentRect.top,
								m_paint);
					}
				}

				m_holder.unlockCanvasAndPost(canvas);
			}
		}

		/**
		 * 座標が含まれるパズルを取得する。
		 * 
		 * @param x float 現在のX座標
		 * @param y float 現在のY座標
		 * @return PuzzlePiece 座標が含まれるパズルオブジェクト
		 */
		public PuzzlePiece GetMoveItem(float x, float y) {

			// The hit test uses inclusive edges, so a point on a shared border matches the earlier
			// piece in list order. A touch on the empty cell matches no piece and returns null.
			PuzzlePiece dMovePuzzle = null;

			// The loop also writes the activity's m_dMovePuzzle field, but onTouch overwrites it
			// with the return value.
			m_dMovePuzzle = null;

			for (int i = 0; i < m_aryPuzzle.size(); i++) {
				m_dMovePuzzle = m_aryPuzzle.get(i);

				if ((m_dMovePuzzle.m_csCurrentRect.left <= x && x <= m_dMovePuzzle.m_csCurrentRect.right)
						&& (m_dMovePuzzle.m_csCurrentRect.top <= y && y <= m_dMovePuzzle.m_csCurrentRect.bottom)) {
					m_csMoveIndex = i;
					return m_dMovePuzzle;
				}
			}

			return dMovePuzzle;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// The first board is built here, once the surface exists and lockCanvas can return a
			// canvas.
			m_bIsCreated = true;

			InitPuzzle();
		}

		/**
		 * パズルを初期化(表示)する。
		 */
		public void InitPuzzle() {
			// Each cell is a third of the surface, rounded down: a 721 px wide surface gives 240
			// px cells and one unused pixel column.
			m_nSVWitdh = m_SvMain.getWidth();
			m_nSVHeight = m_SvMain.getHeight();

			m_nItemWitdh = m_nSVWitdh / 3;
			m_nItemHeight = m_nSVHeight / 3;

			// Rebuilds all eight pieces in solved order, with each piece's ID and position equal
			// to its home cell, so this also resets a shuffled or partly solved board.
			m_aryPuzzle = new ArrayList<PuzzlePiece>();

			PuzzlePiece p = null;

			p = new PuzzlePiece(
					1,
					1,
					GetPositoinRect(1),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_01)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					2,
					2,
					GetPositoinRect(2),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_02)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					3,
					3,
					GetPositoinRect(3),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_03)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					4,
					4,
					GetPositoinRect(4),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_04)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					5,
					5,
					GetPositoinRect(5),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_05)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					6,
					6,
					GetPositoinRect(6),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_06)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					7,
					7,
					GetPositoinRect(7),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_07)));
			m_aryPuzzle.add(p);

			p = new PuzzlePiece(
					8,
					8,
					GetPositoinRect(8),
					ResizeBitmap(
							m_nItemWitdh,
							BitmapFactory.decodeResource(getResources(),
													R.drawable.pic_08)));
			m_aryPuzzle.add(p);

			Canvas canvas = m_holder.lockCanvas();
			DrawBG(canvas);

			for (int i = 0; i < m_aryPuzzle.size(); i++) {
				PuzzlePiece tempP = m_aryPuzzle.get(i);
				canvas.drawBitmap(
						GetPuzzleBitmap(tempP.m_nID),
						m_aryPuzzle.get(i).m_csCurrentRect.left,
						m_aryPuzzle.get(i).m_csCurrentRect.top,
						m_paint);

			}

			// 空きスペースの設定(9番を空きとする)
			m_csTranceRect = GetPositoinRect(9);
			m_nTrancePosition = 9;

			m_holder.unlockCanvasAndPost(canvas);

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			m_bIsCreated = false;
		}

		private void DrawBG(Canvas canvas) {
			Bitmap cBitmap;

			// The frame image is decoded again on every repaint and stretched to the full surface.
			cBitmap = BitmapFactory.decodeResource(getResources(),
										R.drawable.puzzle_frame_in);

			canvas.drawBitmap(
					cBitmap,
					new Rect(0, 0, cBitmap.getWidth(), cBitmap.getHeight()),
					new Rect(0, 0, m_nSVWitdh, m_nSVHeight),
					m_paint);
		}

		public boolean IsPuzzleFinish() {
			boolean bFinish = false;

			// The board is solved when every piece's ID equals its position; with all eight in
			// place, the empty cell can only be cell 9. The loop returns false at the first
			// mismatch.
			for (int i = 0; i < m_aryPuzzle.size(); i++) {
				PuzzlePiece p = m_aryPuzzle.get(i);
				if (p.m_nID != p.m_nPosition) {
					// 不一致番号ありなので未完成
					return bFinish;
				}
			}

			bFinish = true;
			return bFinish;
		}
	}

	public class PuzzlePiece {
		/**
		 * m_nID is the fixed identity that picks the bitmap and the home cell, m_nPosition is the
		 * cell 1 to 9 the piece now occupies, and m_csCurrentRect is that cell's rect.
		 */
		int m_nID = 0;
		int m_nPosition = 0;
		Rect m_csCurrentRect = null;
		Bitmap m_bmpPuzzlePiece = null;

		public PuzzlePiece(int id, int pos, Rect rect, Bitmap piece) {
			this.m_nID = id;
			this.m_nPosition = pos;
			this.m_csCurrentRect = rect;
			this.m_bmpPuzzlePiece = piece;
		}
	}

	public class AsnycGetGameInfo extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Shown only when the menu asks for an update; dismissed in both onPostExecute and
		 * onCancelled.
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			if (m_dMenu.m_bUpdate == true) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity
						.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Result codes: 0 for success, -1 for a failed fetch, parse or database open, -2 for
			// cancelled.
			Integer ret = 0;

			if (this.isCancelled() == true) {
				return new Integer(-2);
			}

			// With the update flag set and a network connection, the server data is written
			// through DeleteAllGameTable followed by UpdateGameInfoTable for each entry. Then the
			// menu's last-modified is updated and the update flag on ShopappMainMenu.m_dSelMenu is
			// cleared. In every other case the game info is read from the local database.
			if (m_dMenu.m_bUpdate == true
					&& RDeviceManager.isNetWorkConnected(m_csActivity) == true) {
				InputStream responce = HttpRequest.PostGetGameInfo(m_nAppID);

				if (this.isCancelled() == true) {
					return new Integer(-2);
				}

				if (responce != null && !this.isCancelled()) {
					RXmlParser csRXmlParser = new RXmlParser();
					m_aryGameInfo = csRXmlParser
							.GetGameXmlData(responce);
					try {
						responce.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (this.isCancelled() == true) {
						return new Integer(-2);
					}

					if (m_aryGameInfo != null) {
						// マスタの更新
						RDBShopapp c_DBShopapp = new RDBShopapp();
						if (c_DBShopapp
								.OpenDB(
										m_csActivity
												.getApplicationContext(),
										"shopapp2.db", 8) == true) {

							c_DBShopapp.DeleteAllGameTable();

							for (int i = 0; i < m_aryGameInfo.size(); i++) {
								c_DBShopapp
										.UpdateGameInfoTable(m_aryGameInfo
												.get(i));
							}

							// A cancel at this point closes the database but leaves the
							// last-modified and the update flag unchanged.
							if (this.isCancelled() == true) {
								c_DBShopapp.CloseDB();
								return new Integer(-2);
							}

							c_DBShopapp.UpdateMenuInfoLastModified(
									m_dMenu);
							c_DBShopapp.CloseDB();
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					} else {
						ret = -1;
					}
				} else {
					ret = -1;
				}
			} else {
				RDBShopapp c_DBShopapp = new RDBShopapp();
				if (c_DBShopapp.OpenDB(
						m_csActivity.getApplicationContext(),
						"shopapp2.db", 8) == true) {

					m_aryGameInfo = c_DBShopapp.GetGameInfoTable(
							null, null);
					c_DBShopapp.CloseDB();

				} else {
					ret = -1;
				}
			}

			return new Integer(ret);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Success with at least one entry shows the first entry's opening text; any other
			// result hides the message view. Testing result first keeps size() from being called
			// on the null list left by a failed parse.
			if (result == 0
					&& m_aryGameInfo.size() > 0) {

				TextView cTextView = (TextView) m_csActivity
						.findViewById(R.id.tvPreCrearMsg);

				cTextView.setText(m_aryGameInfo.get(0).m_strGameOpening);

			} else
			{
				View cTextView = m_csActivity
						.findViewById(R.id.tvPreCrearMsg);
				cTextView.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onCancelled() {
			// Runs after the back key cancels the task; closes the spinner and finishes the
			// activity.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			m_csActivity.finish();
		}

	}
}
