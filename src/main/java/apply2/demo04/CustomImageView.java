/*
 * Shows an image through one transformation matrix that fits it to the view, then lets the user
 * pan with one finger and pinch-zoom with two. Setting an image resets the matrix and, once the
 * view has a size, reruns setFrame, which fits the image, records the fitted scale as the zoom
 * floor and positions it. Touches arrive only through onCustomTouchEvent, which an owner must
 * call; each pan or pinch step edits m_Matrix, and cutting() then pulls the image back inside the
 * view and reapplies the matrix.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import timber.log.Timber;

public class CustomImageView extends ImageView{
	private Matrix m_Matrix = new Matrix();

	private float m_fMinScale; // Fitされている時の拡大率を保持
	/**
	 * Scratch buffer for getValue; each read overwrites it instead of allocating a new array.
	 */
	private final float[] m_fMatrixValues = new float[9];

	/**
	 * Read by setFrame, zoomTo and cutting but assigned only by setHeight, so the owner must set
	 * it before layout.
	 */
	private int m_iHeight;
    private int m_iWidth;
    private boolean isEditing = false;
    String TAG = "CustomImageView";

	private Context m_Context;

	public CustomImageView(Context p_Context) {
		super(p_Context);
		m_Context = p_Context;
	}

	public CustomImageView(Context p_Context, AttributeSet p_AttributeSet) {
		super(p_Context, p_AttributeSet);
		m_Context = p_Context;
	}
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		initialize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initialize();
	}

	/**
	 * m_Matrix is created anew here; until a bitmap is set it is the identity matrix.
	 */
	private void initialize() {
		setScaleType(ScaleType.MATRIX);
		m_Matrix = new Matrix();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			m_IntrinsicWidth = drawable.getIntrinsicWidth();
			m_IntrinsicHeight = drawable.getIntrinsicHeight();
		}
		m_fstScale = getScale();
		// Before the first layout the width is 0 and fitting waits for the framework's own
		// setFrame call; after that a new image is fitted at once with the current bounds.
		if (getWidth() > 0) {
			setFrame(getLeft(), getTop(), getRight(), getBottom());
		}
		System.out.println("CIV m_intrinstWdith : " + m_IntrinsicWidth + "   m_intrinstHeight : " + m_IntrinsicHeight);
		System.out.println("m_fstScale : " + m_fstScale);
	}
	public void setWidth(int p_Width){
		m_iWidth = p_Width;
	}
	public void setHeight(int p_Height){
		m_iHeight = p_Height;
	}

	public int getImageWidth(){
		return m_IntrinsicWidth;
	}
	public int getImageHeight(){
		return m_IntrinsicHeight;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// 現在表示しようとしているイメージの横幅を乗せる
		m_iWidth = r - l;
		Timber.d("r :" + r + "   l :" + l);
		m_Matrix.reset();
		// Fit to width first: a 1080-wide view and a 540x900 image give 2.0; if the scaled height
		// of 1800 exceeds m_iHeight, say 1200, the branch below refits to 1200/900, about 1.33.
		m_fScale = (float) m_iWidth / (float) m_IntrinsicWidth;
		int test_widthTranslate = 0;
		int test_heightTranslate = 0;

		if ((float) m_IntrinsicHeight * m_fScale > m_iHeight) {
			// 表示しようとしている画像は縦の長さを超えてしまう場合
			m_fScale = (float) m_iHeight / (float) m_IntrinsicHeight;
			m_Matrix.postScale(m_fScale, m_fScale);

			test_widthTranslate = (r - m_iWidth) / 2;
			test_heightTranslate = 0;

		} else {
			// 表示する画像の縦の長さがView内に収まる場合
			m_Matrix.postScale(m_fScale, m_fScale);

			test_widthTranslate = 0;
			test_heightTranslate = (b - m_iHeight) / 2;

		}

		m_Matrix.postTranslate(test_widthTranslate, test_heightTranslate);
		setImageMatrix(m_Matrix);

		// 初期の拡大率を記録
		m_fMinScale = m_fScale;

		// With factor 1 and the centre point, zoomTo leaves the matrix as it is, so the placement
		// comes from cutting().
		zoomTo(MIN_SCALE, m_iWidth / 2, m_iHeight / 2); // 初回等倍描画

        cutting();


		return super.setFrame(l, t, r, b);
	}

	/**
	 * Matrixからi番目の値を取り出す
	 *
	 * @param matrix
	 * @param i
	 * @return
	 */
	protected float getValue(Matrix matrix, int i) {
		matrix.getValues(m_fMatrixValues);
		return m_fMatrixValues[i];
	}

	/**
	 * 現在描画されているImageの大きさを返す
	 *
	 * @return
	 */
	protected float getScale() {
		return getValue(m_Matrix, Matrix.MSCALE_X);
	}

	/**
	 * 現在描画されているImageの位置を返す
	 *
	 * @return
	 */
	public float getTranslateX() {
		return getValue(m_Matrix, Matrix.MTRANS_X);
	}
	protected float getTranslateY() {
		return getValue(m_Matrix, Matrix.MTRANS_Y);
	}

	/**
	 * 現在の拡大率が初期の拡大率より0.1以上大きければ初期の拡大率に戻し,
	 * そうでなければ初期の拡大率の2倍で描画する.
	 *
	 * @param x
	 *          スクロールX位置
	 * @param y
	 *          スクロールY位置
	 */
	protected void maxZoomTo(int x, int y) {
		// With a fitted scale of 0.5, a current 1.0 is more than 0.1 above it, so factor 0.5/1.0
		// returns to 0.5; at 0.5 the factor 1.0/0.5 doubles it to 1.0, exactly the largest scale
		// zoomTo accepts.
		if(m_fMinScale != getScale() && getScale() - m_fMinScale > 0.1f){
			zoomTo(m_fMinScale / getScale(), x, y);
			return;
		}else{
			zoomTo(m_fMinScale * 2 / getScale(), x, y);
			return;
		}

	}
    private float m_fPrevDistance;
    private boolean isScaling;

	/**
	 * 実際の拡大率をセットし描画する. 初期の拡大率を下回る場合と,
	 * 初期の拡大率の2倍を超える場合は何もしない
	 *
	 * @param scale_p
	 *          描画倍率
	 * @param x
	 *          スクロールX位置
	 * @param y
	 *          スクロールY位置
	 */
	public void zoomTo(float scale_p, int x, int y) {
		// Limits are tested on the resulting scale before anything changes, so a rejected step
		// leaves the matrix untouched; the upper limit applies only to factors of 1 or more.
		if (getScale() * scale_p < m_fMinScale)
			return; // 小さくなりすぎ
		if (scale_p >= 1.0f && getScale() * scale_p > m_fMinScale * 2)
			return; // 大きくなりすぎ

		// Scaling is about the origin; the next shift restores the view centre, and the last two
		// bring (x, y) to the centre. For width 1000, factor 2, x 700: 700 becomes 1400, the shift
		// of -500 gives 900, then -(700-500)*2 = -400 lands it at 500.
		m_Matrix.postScale(scale_p, scale_p);
		m_Matrix.postTranslate(-(m_iWidth * scale_p - m_iWidth) / 2, -(m_iHeight * scale_p - m_iHeight) / 2);

		m_Matrix.postTranslate(-(x - (m_iWidth / 2)) * scale_p, 0);
		m_Matrix.postTranslate(0, -(y - (m_iHeight / 2)) * scale_p);
		// No clamping happens here; the pinch path follows with cutting().
		setImageMatrix(m_Matrix);

	}
	private int m_IntrinsicWidth,m_IntrinsicHeight;
	private float m_fScale,m_fstScale,m_nonFstScale;
	/**
	 * H/Wを合わせる 画像がViewの枠外に出ないよう位置を補正する
	 */
	public void cutting() {

		int width = (int) (m_IntrinsicWidth * getScale());
		int height = (int) (m_IntrinsicHeight * getScale());
		// Each test rereads the translation after the previous shift, so order matters: an
		// 800-wide image in a 1000 view first has tx raised to 200, then cut back to 0, and the
		// centring step below adds 100.
		if (getTranslateX() < -(width - m_iWidth)) {
			//画像の右端がViewの右端を超えた場合
			m_Matrix.postTranslate(-(getTranslateX() + width - m_iWidth), 0);
		}
		if (getTranslateX() > 0) {
			//画像の左端がViewの左端を超えた場合
			m_Matrix.postTranslate(-getTranslateX(), 0);
		}
		if (getTranslateY() < -(height - m_iHeight)) {
			//画像の下端がViewの下端を超えた場合
			m_Matrix.postTranslate(0, -(getTranslateY() + height - m_iHeight));
		}
		if (getTranslateY() > 0) {
			//画像の上端がViewの上端を超えた場合
			m_Matrix.postTranslate(0, -getTranslateY());
		}
		if (width < m_iWidth) {
			//画像の幅がViewの幅を下回った場合
			m_Matrix.postTranslate((m_iWidth - width) / 2, 0);
		}
		if (height < m_iHeight) {
			//画像の高さがViewの高さを下回った場合
			m_Matrix.postTranslate(0, (m_iHeight - height) / 2);
		}
		setImageMatrix(m_Matrix);
	}


	private float MAX_SCALE = 2.0f;
	private float MIN_SCALE = 1.0f;

	private float distance(float x0, float x1, float y0, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	private float dispDistance() {
		// The view diagonal; pinch distance changes are measured as a fraction of it.
		return (float) Math.sqrt(m_iWidth * m_iWidth + m_iHeight * m_iHeight);
	}
    private int m_iPrevMoveX, m_iPrevMoveY;
	public boolean onCustomTouchEvent(MotionEvent ev){
		final int pointerCount = ev.getPointerCount();
		// The action is not masked, so the pointer index stays in it and a second finger with
		// index 1 arrives as ACTION_POINTER_2_DOWN.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				m_iPrevMoveX = (int) ev.getX();
				m_iPrevMoveY = (int) ev.getY();
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// 基準になる値を保存
				m_iPrevMoveX = (int) ev.getX();
				m_iPrevMoveY = (int) ev.getY();
				break;
			}
			case MotionEvent.ACTION_POINTER_2_DOWN: {
				// 2本目の指が触れた場合
				if (pointerCount >= 2) {
					m_fPrevDistance = distance(ev.getX(0), ev.getX(1), ev.getY(0),
							ev.getY(1));
					isScaling = true;
					break;
				}

				// 基準になる値を保存
				m_iPrevMoveX = (int) ev.getX();
				m_iPrevMoveY = (int) ev.getY();
				break;
			}

			case MotionEvent.ACTION_MOVE:
				// 2点を使ってタッチをしている場合
				if (pointerCount >= 2 && isScaling) {

					float distance = distance(ev.getX(0), ev.getX(1), ev.getY(0),
							ev.getY(1));
					float dp = distance - m_fPrevDistance;
					float disp_d = dp / dispDistance();

					// 対象の大きさを変更
					m_fPrevDistance = distance;
					float scale = 1 + disp_d;

					// A 1000-pixel diagonal and fingers 50 pixels further apart give 0.05, so the
					// factor is 1.05 squared, about 1.10; the stored distance is updated each
					// move, so every step is relative to the last event.
					zoomTo(scale * scale, m_iWidth / 2, m_iHeight / 2);
					cutting();
					break;
				}
				// タッチしている指が1本の場合は対象を移動する
				if (!isScaling) {
					// The image follows the finger: a move 30 pixels right gives iXMove of -30 and
					// a shift of +30.
					int iXMove = m_iPrevMoveX - (int) ev.getX();
					int iYMove = m_iPrevMoveY - (int) ev.getY();

					// 移動後の位置を保存
					m_iPrevMoveX = (int) ev.getX();
					m_iPrevMoveY = (int) ev.getY();
					m_Matrix.postTranslate(-iXMove, -iYMove);
					cutting();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				isScaling = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_UP:
				System.out.println("nowscale is " + getScale() );

				// getPointerCount() still counts the finger being lifted, so lifting one of two
				// fingers keeps isScaling true, and the remaining finger neither pans nor zooms
				// until ACTION_UP.
				if (ev.getPointerCount() <= 1) isScaling = false;
				break;
		}
		return true;
	}

}
