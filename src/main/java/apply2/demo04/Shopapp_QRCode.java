package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * QR code scanner. Every preview frame of the camera is decoded, and the first QR code found is
 * shown by Activity_QRCode_Result, which receives its text in the "Text" extra. This screen then
 * closes.
 */
public class Shopapp_QRCode extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/***************************************************
	 * メンバ変数
	 ***************************************************/

	private Activity m_Activity;

	/** カメラ */
	private Camera m_Camera;

	/** QRコードの読み取り */
	private QRCodeReader m_QRCodeReader = new QRCodeReader();

	/**
	 * Set once a code has been read, so frames still queued after that start no second result
	 * screen.
	 */
	private boolean m_bDecoded = false;

	/***************************************************
	 * メソッド
	 ***************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_main);
		m_Activity = this;

		SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = previewView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // deprecated
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 裏カメラをオープン
			// Camera.open gives null on a device without a back camera; the preview then stays
			// black.
			m_Camera = Camera.open();
			if (m_Camera != null) {
				m_Camera.setPreviewDisplay(holder);
				configureCameraParameters();
				// プレビューの各フレームを受け取る
				m_Camera.setPreviewCallback(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// プレビューをスタート
		if (m_Camera != null) {
			m_Camera.stopPreview();
			m_Camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// カメラを閉じる
		if (m_Camera != null) {
			// The callback is removed first, so no frame arrives for a released camera.
			m_Camera.setPreviewCallback(null);
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}

	/**
	 * Decodes the luminance plane of one preview frame (the Y plane that the NV21 preview format
	 * puts first). A frame without a readable QR code is skipped and the next one is tried.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (m_bDecoded || data == null) {
			return;
		}

		// プレビューサイズはカメラの設定から取得
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

		Result result;
		try {
			result = m_QRCodeReader.decode(bitmap);
		} catch (ReaderException e) {
			// QRコードが見つからない、または読めない
			return;
		} finally {
			m_QRCodeReader.reset();
		}

		m_bDecoded = true;
		camera.setPreviewCallback(null);

		// 読み取り結果を表示
		Intent intent = new Intent();
		intent.setClass(m_Activity, Activity_QRCode_Result.class);
		intent.putExtra("Text", result.getText());
		m_Activity.startActivity(intent);
		// Back from the result goes to the screen that opened the scanner; the result's button
		// opens a new scanner.
		m_Activity.finish();
	}

	/**
	 * Turns the preview to match the screen and focuses continuously where the camera allows it.
	 */
	protected void configureCameraParameters() {
		Camera.Parameters parameters = m_Camera.getParameters();

		int degree;
		// Maps the display rotation to the preview rotation: 0 to 90, 90 to 0, 180 to 270 and
		// 270 to 180.
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		case Surface.ROTATION_0:
		default:
			degree = 90;
			break;
		}
		m_Camera.setDisplayOrientation(degree);

		// オートフォーカス設定
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		m_Camera.setParameters(parameters);
	}
}
