/*
 * Runs a full-screen camera preview, takes a photo when the shutter is tapped, and saves it under
 * a user-entered title. The camera is opened and configured in surfaceCreated, its preview is
 * started in surfaceChanged, and it is released in surfaceDestroyed, so all camera use depends on
 * the preview surface existing. A capture goes from onPictureTaken, which rotates and re-encodes
 * the JPEG into m_sImageDataArray, to a save prompt, then WriteData's title dialog, then RegistDB,
 * which writes the file, the gallery entry and a database row before finishing the activity.
 * m_bClicking is the shared flag that blocks focus, shutter and camera switching while a capture
 * is pending.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class Activity_Camera extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, View.OnClickListener {

	/***************************************************
	 * 定数
	 ***************************************************/

	/** "orientation"引数の値 */
	private static final String CAMERA_PARAM_PORTRAIT = "portrait";

	/** "orientation"引数のキー */
	private static final String CAMERA_PARAM_ORIENTATION = "orientation";

	/** カメラの最大サイズ */
	private static final int CAMERA_MAX_PIXEL_NUMBER = 2048 * 2048;

	/** タイトルの最大文字数 */
	public static final int TITLE_MAXLENGTH = 12;

	/***************************************************
	 * メンバ変数
	 ***************************************************/

	/** 自分自身のインスタンス */
	private Activity m_Activity;

	/** 撮影データ */
	private byte[] m_sImageDataArray;

	/** カメラ */
	private Camera m_Camera;

	/** 表、裏カメラ切換スイッチ */
	private int m_CurrentCamera;

	/** アラートのインスタンス */
	private AlertDialog m_AlertDialog;

	/**
	 * Set true when the shutter is pressed and cleared only when the user answers the save prompt;
	 * while it is true, tap-to-focus, the shutter and the camera switch all do nothing.
	 */
	private boolean m_bClicking = false;

	/**
	 * Stays true for two seconds after a preview tap, whether or not autofocus has finished, so
	 * repeated taps within that window are dropped.
	 */
	private boolean isFocusing = false;

	/***************************************************
	 * メソッド
	 ***************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		m_Activity = this;
		SurfaceView prevueView = (SurfaceView) findViewById(R.id.preview_view);
		prevueView.setOnClickListener(this);
		
		// Registering this activity as the holder callback means the camera is opened only once
		// the surface exists, not in onCreate.
		SurfaceHolder holder = prevueView.getHolder();
		holder.addCallback(this);
		// This buffer type is set for camera preview on older platform versions; newer versions
		// ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // deprecated
		ImageView imageView = (ImageView) findViewById(R.id.CameraSwitch);
		imageView.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.CameraShutter);
		imageView.setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 裏カメラをオープン
			// فتح الكاميرا الخلفية
			m_CurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
			// The back camera is tried first, and the front camera is used when it cannot be
			// opened. Any other exception here is printed and leaves the preview without a camera.
			try {
				m_Camera = Camera.open(m_CurrentCamera);
			} catch (RuntimeException e) {
				// Resetting to null lets the check below fall back to the front camera.
				m_Camera = null;
			}

			if (m_Camera == null) {
				/* 裏カメラオープン不成功の場合 表カメラ */
				/* بما انه فتح الكاميرا الخلفية لم ينجح يتم فتح الكاميرا الأمامية */
				m_CurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
				m_Camera = Camera.open(m_CurrentCamera);
			}

			/* カメラオープン成功 */
			/* فتح الكاميرا نجح */
			if (m_Camera != null) {

				// カメラにSurfaceViewを映すように設定
				// تحديد عرض الأعدادت على شاشة Surface View
				m_Camera.setPreviewDisplay(holder);

				// カメラの設定を画面の向きに合わせる
				configureCameraParameters();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// プレビューをスタート
		// بدأ عرض الأعدادات
		if (m_Camera != null) {
			// surfaceChanged always follows surfaceCreated, so this is where the preview first
			// starts; stopping first lets it restart cleanly when the surface size changes later.
			m_Camera.stopPreview();
			m_Camera.startPreview();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// カメラを閉じる
		// اغلاق الكاميرا
		if (m_Camera != null) {
			m_Camera.release();
		}
		// Nulling the field makes the null checks in onClick and surfaceChanged skip the camera
		// until surfaceCreated opens it again.
		m_Camera = null;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		if (data != null) {

			// bitmap作成
			Bitmap bmp = BitmapFactory
					.decodeByteArray(data, 0, data.length);

			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();

			Matrix matrix = new Matrix();

			// 端末名取り出し
			String sModel = Build.MODEL;
			Timber.d(sModel);
			// The rotation table below is flipped only when the model string matches exactly.
			boolean bIsRotate = sModel.equals("SC-03E"); // SC-03E のみ特別処理

			// カメラによって写真を所定の傾けに回転
			switch (m_CurrentCamera) {
			case Camera.CameraInfo.CAMERA_FACING_BACK: // 背面カメラの場合
				if (bIsRotate == true) {
					matrix.postRotate(0f);
				} else {
					matrix.postRotate(90f);
				}
				break;
			case Camera.CameraInfo.CAMERA_FACING_FRONT: // 前面カメラの場合
				/* 前面カメラはミラーステック */
				if (bIsRotate == true) {
					matrix.postRotate(180f);
				} else {
					matrix.postRotate(-90f);
				}
				break;
			default:
				/* こんなことは起こり得ない */
				matrix.postRotate(90f);
				break;
			}

			// 上で設定した透視変換を写真に反映
			// يعكس الاعدادت التي تم ضبطها بإعلاه على الصورة
			Bitmap rotaedBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth,
					bmpHeight, matrix, true);

			// byte配列生成
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// The saved data is this re-encoded JPEG at quality 80, not the bytes the camera
			// delivered.
			rotaedBmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

			// メンバ変数へ
			m_sImageDataArray = outputStream.toByteArray();

			// Bitmap破棄
			// تدمير البت ماب
			bmp.recycle();
			rotaedBmp.recycle();

			// 保存確認
			AlertDialog.Builder builder;
			AlertDialog alertDialog;
			builder = new AlertDialog.Builder(this);
			// The prompt cannot be dismissed without a choice; the preview stays stopped after
			// takePicture until the "いいえ" branch restarts it or a failed save does.
			builder.setTitle("写真を保存しますか？").setCancelable(false)
					.setPositiveButton("はい", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// WriteData only shows the title dialog, so m_bClicking is cleared
							// before the title is entered.
							WriteData();
							dialog.cancel();
							m_bClicking = false;
						}
					}).setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							m_Camera.startPreview();
							System.gc();
							dialog.cancel();
							m_bClicking = false;
						}
					});
			alertDialog = builder.create();
			// The window exists only after create(), so the position is set between create() and
			// show(): bottom of the screen, 50 pixels up.
			android.view.WindowManager.LayoutParams lp = alertDialog
					.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.y = 50;
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.show();

		}

	}

	/**
	 * Asks for a title of at most TITLE_MAXLENGTH characters. An empty title shows an error whose
	 * OK reopens the same dialog, kept in m_AlertDialog for that purpose. A non-empty title is
	 * saved by RegistDB; on failure a toast is shown and the preview restarts so the user can try
	 * again, and on success the activity finishes.
	 */
	private void WriteData() {
		if (m_sImageDataArray != null) {

			// アラートを作ります
			android.widget.EditText editText = new android.widget.EditText(
					this);
			editText.setSingleLine(true);
			// The fixed id lets the OK handler look the field up; findViewById called on the field
			// itself returns the field.
			editText.setId(10);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					TITLE_MAXLENGTH) });
			m_AlertDialog = new AlertDialog.Builder(m_Activity)
					.setTitle(
							"タイトルを入力して下さい。" + "\n" + "("
									+ TITLE_MAXLENGTH + "文字まで" + ")")
					.setCancelable(false).setView(editText)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							EditText edit = (EditText) editText
									.findViewById(10);
							String title = edit.getText().toString();
							if (title.length() == 0) {
								dialog.cancel();
								new AlertDialog.Builder(m_Activity)
										.setCancelable(false)
										.setTitle("エラー")
										.setMessage("タイトルを入力して下さい。")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
														m_AlertDialog
																.show();
													}
												}).show();
							} else {
								try {
									RegistDB(title);
								} catch (RuntimeException e) {
									Toast.makeText(m_Activity, "写真を保存できませんでした",
											Toast.LENGTH_SHORT).show();
									// takePicture leaves the preview stopped, so it is restarted
									// here to let the user stay on this screen after a failed
									// save.
									m_Camera.startPreview();
									return;
								}
								Toast.makeText(m_Activity, "写真を保存しました",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}).create();
			// フォーカスした時に キーボードを出す
			View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Keyboard visibility is forced only when the title field gains focus.
						m_AlertDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			};
			editText.setOnFocusChangeListener(listener);
			m_AlertDialog.show();
		}

	}

	/**
	 * カメラの設定を合わせます
	 */
	protected void configureCameraParameters() {
		// Requires m_Camera to be open; it is called after setPreviewDisplay from both
		// surfaceCreated and the camera switch. All changes are collected in one Parameters object
		// and applied together at the end.
		Camera.Parameters parameters = m_Camera.getParameters();

		// 「向き情報」上下左右無視設定
		// اضبط "وضعية المعلومات" أعلى، أسفل، يمين، يسار بإهمال
		if (Build.VERSION.SDK_INT < 8) {
			parameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			int degree = display.getRotation();
			// The mapping is (90 - rotation degrees) mod 360: rotation 0 gives 90, 90 gives 0, 180
			// gives 270, and 270 gives 180.
			switch (degree) {
			case Surface.ROTATION_0:
				degree = 90;
				break;
			case Surface.ROTATION_90:
				degree = 0;
				break;
			case Surface.ROTATION_180:
				degree = 270;
				break;
			case Surface.ROTATION_270:
				degree = 180;
				break;
			default:
				degree = 90;
				break;
			}

			m_Camera.setDisplayOrientation(degree);
		}
		// 撮影時画質
			Camera.Size maxSize = parameters.getPictureSize();

			// Scales the current picture size to an area of about 2048*2048 pixels while keeping
			// its aspect ratio. For example, 4160x3120 gives a ratio of about 3.09, a square root
			// of about 1.76 and a rate of about 0.568, so the target is about 2364x1773. A smaller
			// current size is scaled up to the same area, and the compound assignments truncate
			// the results to int.
			float rate = (float) Math.sqrt((maxSize.width * maxSize.height)
					/ (float) CAMERA_MAX_PIXEL_NUMBER);
			rate = 1f / rate;
			maxSize.width *= rate;
			maxSize.height *= rate;

			List<Camera.Size> SizeCandidates = parameters
					.getSupportedPictureSizes();

			// ソート
			int size = SizeCandidates.size();
			for (int i = 0; i < size; i++) {
				for (int j = size - 1; j > i; j--) {
					Camera.Size target = SizeCandidates.get(j);
					Camera.Size sort = SizeCandidates.get(j - 1);
					if (target.width >= sort.width
							&& target.height >= sort.height) {
						Collections.swap(SizeCandidates, j, j - 1);
					}
				}
			}

			// Picks the first (largest) candidate that fits within the target in both dimensions.
			// For example, with a target of 2364x1773 and candidates 4160x3120, 3264x2448 and
			// 2048x1536, it picks 2048x1536. If no candidate fits, the scaled size itself is
			// passed on.
			for (Camera.Size tmpSize : SizeCandidates) {
				if (tmpSize.width <= maxSize.width
						&& tmpSize.height <= maxSize.height) {
					maxSize.width = tmpSize.width;
					maxSize.height = tmpSize.height;
					break;
				}
			}
			parameters.setPictureSize(maxSize.width, maxSize.height);
			// オートフォーカス設定
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_AUTO)) {
				// Auto focus is set for either facing when the camera supports it; any other
				// camera value keeps its default mode.
				switch (m_CurrentCamera) {
				case Camera.CameraInfo.CAMERA_FACING_FRONT:
				case Camera.CameraInfo.CAMERA_FACING_BACK:
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					break;
				default:
					break;
				}
			}
		
		m_Camera.setParameters(parameters);
	}

	/**
	 * ファイルを保存
	 * 
	 * @param fileTitle
	 */
	private void RegistDB(String fileTitle) {

		// The file copy and gallery entry come first, then the table row, which records the path
		// app_name/title.jpg under external storage. A failed copy or any exception is printed
		// and passed on to the caller as a RuntimeException.
		String filepath = null;
		try {

			if (TextureUtility.CopyFileSDCard(this, fileTitle, m_sImageDataArray)
					!= TextureUtility.EnResult.SUCCESS) {
				throw new IOException("CopyFileSDCard");
			}
			TextureUtility.SaveGalleryImage(m_Activity, fileTitle);

			// 写真テーブル構造体を作成
			filepath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getString(R.string.app_name) + "/" + fileTitle
					+ ".jpg";
			DocMyPhoto myPhoto = new DocMyPhoto();

			// kk gives the hour as 1 to 24, and the item id is the current time in milliseconds as
			// a decimal string.
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy'年'MM'月'dd'日' kk'時'mm'分'");
			myPhoto.m_strCtiem = df.format(date);
			myPhoto.m_strURL = filepath;
			myPhoto.m_bDelFlg = false;
			myPhoto.m_sOrder = 1;
			myPhoto.m_strTitle = fileTitle;
			myPhoto.m_strItemID = Long.toString(System.currentTimeMillis());

			RDBShopapp RDBShopapp = new RDBShopapp();
			RDBShopapp.OpenDB(getApplicationContext(), "shopapp2.db", 8);
			RDBShopapp.InsertMyPhototable(myPhoto);
			RDBShopapp.CloseDB();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// The three checks are independent ifs, each matching one view id.
		final int viewId = v.getId();

		// حاول ان تركز
				if (viewId == R.id.preview_view)
				{
					if(isFocusing) return;
					isFocusing = true;
							// The Handler posts to the main thread, so the flag is cleared on the
							// same thread that reads it. The lock starts even if autofocus is
							// skipped below.
							new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isFocusing = false;
							}
						},2000);

					if (m_Camera != null && !m_bClicking)
					{
						// The focus result is ignored; the call only moves the lens.
						m_Camera.autoFocus(new Camera.AutoFocusCallback() {
							// フォーカス状態が変化したら呼び出される
							public void onAutoFocus(boolean success,
									Camera camera) {
								
							}
						});
					}
				}
		if (viewId == R.id.CameraShutter) {
			if (m_Camera != null) {
				if (!m_bClicking) {
					m_bClicking = true;
					// The callbacks are passed as shutter, raw and JPEG, so onPictureTaken
					// receives only the JPEG bytes.
					m_Camera.takePicture(mShutterListener, null, this);
				}
			}
		}

		// 表、裏カメラスイッチ
		if (viewId == R.id.CameraSwitch) {
			// This calls the int overload, which takes the id already read from the view.
			MotionEventProc(viewId);

		}
	}

	/**
	 * Runs the same switching steps as the int overload, reading the id from the given view.
	 */
	private void MotionEventProc(View v) {

		final int viewId = v.getId();

		// カメラの数を求めます
		int numberofCameras = Camera.getNumberOfCameras();
		SurfaceView preView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = preView.getHolder();

		// タッチイベント発生
		if(viewId == R.id.CameraSwitch){
			if (!m_bClicking) {
				// カメラが1つしかない場合は処理しない
				if (numberofCameras == 1) {
					Toast.makeText(m_Activity, "利用可能なカメラが見つかりません",
							Toast.LENGTH_SHORT).show();
				} else {
					
					// カメラを開き直す
					if(m_Camera!=null){
						m_Camera.stopPreview();
						m_Camera.release();
						m_Camera = null;
					}
					
					// カメラ切換スイッチを入れ替える
					m_CurrentCamera = (Camera.CameraInfo.CAMERA_FACING_FRONT != m_CurrentCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT
							: Camera.CameraInfo.CAMERA_FACING_BACK;

					// 表、裏カメラオープン
					m_Camera = Camera.open(m_CurrentCamera);

						// カメラにSurfaceViewを映すように設定
						try {
							m_Camera.setPreviewDisplay(holder);
								// カメラの設定を画面の向きに合わせる
							configureCameraParameters();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// プレビューをスタート
						m_Camera.startPreview();
				}
			}
		}
	}

	// 何もしないシャッターコールバック
	private Camera.ShutterCallback mShutterListener = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};
	/**
	 * Switches between the front and back cameras unless a capture is pending. The current camera
	 * is stopped and released before the other one is opened, then the new camera is attached to
	 * the existing surface, configured and started.
	 */
	private void MotionEventProc(int viewId) {

		// カメラの数を求めます
		int numberofCameras = Camera.getNumberOfCameras();
		SurfaceView preView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = preView.getHolder();

		// タッチイベント発生
		if(viewId == R.id.CameraSwitch){
			if (!m_bClicking) {
				// カメラが1つしかない場合は処理しない
				if (numberofCameras == 1) {
					Toast.makeText(m_Activity, "利用可能なカメラが見つかりません",
							Toast.LENGTH_SHORT).show();
				} else {

					// カメラを開き直す
					if(m_Camera!=null){
						m_Camera.stopPreview();
						m_Camera.release();
						m_Camera = null;
					}

					// カメラ切換スイッチを入れ替える
					m_CurrentCamera = (Camera.CameraInfo.CAMERA_FACING_FRONT != m_CurrentCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT
							: Camera.CameraInfo.CAMERA_FACING_BACK;

					// 表、裏カメラオープン
					m_Camera = Camera.open(m_CurrentCamera);

					// カメラにSurfaceViewを映すように設定
					try {
						// Only IOException from attaching the surface is caught here; the preview
						// is started either way.
						m_Camera.setPreviewDisplay(holder);
						// カメラの設定を画面の向きに合わせる
						configureCameraParameters();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// プレビューをスタート
					m_Camera.startPreview();
				}
			}
		}
	}

}
