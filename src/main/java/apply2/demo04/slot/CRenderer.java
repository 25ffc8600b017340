/*
 * Draws bitmaps onto a SurfaceHolder canvas. Begin locks the canvas, each Draw paints onto it, and
 * End posts it and clears it. Draw and End do nothing while no canvas is held, for example when
 * lockCanvas returned null.
 */
package apply2.demo04.slot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

// 描画クラス
// レンダリング系
class CRenderer {
	// 描画
	private Canvas      m_FrontDrawer;
	// ペイント
	private Paint       m_Paint   = new Paint();
	// 座標
	private Rect        m_Scale  = new Rect();

	/**
	 * Both arguments are ignored.
	 */
	CRenderer(int i, int j)
	{
	}

	// 破棄
	public void Release() {
		m_FrontDrawer = null;
		m_Paint 	= null;
	}
	// 画像の描画(画像, 座標x, 座標y, paint)
	public void Draw(Bitmap img, int x, int y, Paint paint) {

		if (m_FrontDrawer != null) m_FrontDrawer.drawBitmap(img, x, y, paint);

	}
	// 画像の描画(画像, 描画先矩形, paint)
	public void Draw(Bitmap img, Rect r, Paint paint) {
		if (m_FrontDrawer != null) m_FrontDrawer.drawBitmap(img, null, r, paint);
	}
	// 開始
	public void Begin(SurfaceHolder sudHolder) {
		m_FrontDrawer = sudHolder.lockCanvas();
	}
	// 終了
	public void End(SurfaceHolder sudHolder) {
		if (m_FrontDrawer != null) sudHolder.unlockCanvasAndPost(m_FrontDrawer);
		m_FrontDrawer = null;
	}
}
