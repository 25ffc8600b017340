/*
 * Loads a bitmap from app resources and draws it centred on a point through one renderer that all
 * instances share. SetRenderer has to run before any Draw call, since both Draw overloads go
 * through that static renderer. Resize replaces the bitmap with a scaled copy and frees the old
 * one. After Release the bitmap is null, so the instance must not be used again.
 */
package apply2.demo04.slot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

// 画像クラス
// 読み込んだビットマップを共通のレンダラで描画する
class CImage {
	// 全画像で共有するレンダラ
	private static CRenderer s_Renderer = null;

	private Bitmap	m_Bitmap = null;
	// 拡大・アルファ付き描画用
	private Paint	m_Paint = new Paint();
	/**
	 * Reused destination rectangle for the scaled draw, so each call fills it in place rather than
	 * allocating a new one.
	 */
	private Rect	m_Rect = new Rect();

	CImage(Resources res, int nDrawableID) {
		m_Bitmap = BitmapFactory.decodeResource(res, nDrawableID);
	}
	// レンダラの設定
	static void SetRenderer(CRenderer renderer) {
		s_Renderer = renderer;
	}
	int GetWidth() {
		return m_Bitmap.getWidth();
	}
	int GetHeight() {
		return m_Bitmap.getHeight();
	}
	// 指定サイズに拡大縮小した画像に差し替える
	void Resize(int nWidth, int nHeight) {
		Bitmap scaled = Bitmap.createScaledBitmap(m_Bitmap, nWidth, nHeight, true);
		// createScaledBitmap gives back the same bitmap when the size is unchanged.
		if (scaled != m_Bitmap)
			m_Bitmap.recycle();
		m_Bitmap = scaled;
	}
	// 破棄
	public void Release() {
		m_Bitmap.recycle();
		m_Bitmap = null;
	}
	// 描画(x, y は画像の中心座標)
	void Draw(float x, float y) {
		// Subtracting half the size moves from the centre to the top-left corner: a 100x60 bitmap
		// at (200, 100) is drawn from (150, 70).
		s_Renderer.Draw(m_Bitmap,
				(int)(x - m_Bitmap.getWidth() * 0.5f),
				(int)(y - m_Bitmap.getHeight() * 0.5f),
				null);
	}
	// 拡大率、アルファ(0.0～1.0)付きの描画(x, y は画像の中心座標)
	void Draw(float x, float y, float fScale, float fAlpha) {
		float fHalfWidth = m_Bitmap.getWidth() * fScale * 0.5f;
		float fHalfHeight = m_Bitmap.getHeight() * fScale * 0.5f;
		// For a 100x60 bitmap at scale 2.0 centred on (200, 100), the half sizes are 100 and 60,
		// giving a rectangle from (100, 40) to (300, 160).
		m_Rect.set((int)(x - fHalfWidth), (int)(y - fHalfHeight),
				(int)(x + fHalfWidth), (int)(y + fHalfHeight));
		// The cast truncates, so an alpha of 0.5 becomes 127, not 128.
		m_Paint.setAlpha((int)(fAlpha * 255.0f));
		s_Renderer.Draw(m_Bitmap, m_Rect, m_Paint);
	}
}
