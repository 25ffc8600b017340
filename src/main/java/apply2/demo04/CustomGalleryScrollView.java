/*
 * Horizontal paging gallery that builds one CustomImageView per image, moves between pages on
 * swipes, and passes touches to the current image when it is zoomed. A Handler loop that reruns
 * every 100 ms turns scroll changes into start and end callbacks. onScrollChanged marks IDLING,
 * run demotes IDLING to STOP, and a STOP that lasts a full tick with the finger up fires
 * onScrollEnd. Touches near the initial scale, with other than two pointers, drive paging on
 * ACTION_UP; other touches go to the image. SetImage must run before setPage, SetImageView or
 * SetInitialImageView, since they read the view list it builds.
 */
package apply2.demo04;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import timber.log.Timber;

@SuppressLint("ClickableViewAccessibility")
public class CustomGalleryScrollView extends HorizontalScrollView implements View.OnTouchListener, Runnable {

    public CustomGalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // m_Context must be assigned before Initialize, which builds the GestureDetector from it.
        m_Context = context;
        Initialize();
     }
    
    
    public CustomGalleryScrollView(Context context) {
        super(context);
        m_Context = context;
        Initialize();
     }

    public interface OnScrollEvent {
    	//スクロールを開始したときに呼ばれるメソッド
    	void onScrollStart();
    	//スクロールを終了したときに呼ばれるメソッド
    	void onScrollEnd();
    	//ページを切り替えたときに呼ばれるメソッド
    	void onChangePage(int pages);
    }
    
    //スクロールイベント発生時の状態を保持
    private enum EnScrollState {
    	//スクロールしていない状態
    	NONE,
    	//スクロール中
    	IDLING,
    	//スクロールが停止した状態
    	STOP
    }

    //スクロールイベント監視間隔(ms)
    private static final int EVENT_WATCHTIME = 100;
    
    //最大ページ数
    private int m_sMaxPage = 0;
    
    //画像のリスト
    private ArrayList<DocImageInfo> m_ImageList;

    /**
     * Parallel to m_ImageList and to the layout's children; page n uses index n - 1.
     */
    private ArrayList<CustomImageView> m_CustomImageViewList;
    //現在表示中の画像
    private CustomImageView m_CurrentImageView;
    
    //スクロールイベントの状態を保持
    private EnScrollState m_enState = EnScrollState.NONE;
    
    //現在表示中のページ
    //初期値 1ページ目
    private int m_sCurrentPage = 1;
    
    //スクロールイベント発生時に呼び出すコールバック用メソッド
    private OnScrollEvent m_OnScrollEvent = null;
    
    private Context m_Context;
    
    private Handler m_Timer;
    
    /**
     * Set on the first MOVE and cleared on UP, so onScrollStart fires once per drag.
     */
    private boolean bIsFirstMove = false;
    
    /**
     * run reports scroll end only while this is true, so a drag that pauses with the finger down
     * does not end the scroll.
     */
    private boolean bIsTouchUp = true;
    
    protected boolean isEdit = false;
    
    private boolean isfirst = true;
    
    /**
     * True after a touch was passed to the image; onTouchEvent then skips base scrolling, and the
     * paging branch clears it on UP.
     */
    private boolean isScaling = false;
    
    /**
     * Latest two MOVE x positions; on UP the finger's x is compared with m_PrevX to judge flick
     * direction.
     */
    private float m_NowX;
    private float m_PrevX;
    
    /**
     * Scale at which the current image counts as unzoomed; touches within 0.1 of it page the
     * gallery.
     */
    private float m_initScale; //縮尺率の初期値を入れる変数
    //ダブルタップを検知するためのオブジェクト
    private GestureDetector m_Detector;
    
    private boolean isEditing;
    
    /*-----------------------------------------------------
	* [SetOnScrollEvent] コールバックメソッドの設定
	* params
	*		onScrollEvent(IN) : スクロールイベントでコールするコールバックメソッド
	-------------------------------------------------------*/
    public void SetOnScrollEvent(OnScrollEvent onScrollEvent) {
    	m_OnScrollEvent = onScrollEvent;
    }

    /*-----------------------------------------------------
	* [onScrollChanged] 基底クラスのメソッド
	-------------------------------------------------------*/
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	// Any scroll movement, including the smoothScrollTo in setPage, marks IDLING so run can
    	// later detect that it stopped.
    	m_enState = EnScrollState.IDLING;
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Removing first drops the callback posted by Initialize, so reattaching never runs two
    	// loops at once.
    	m_Timer.removeCallbacks(this);
    	m_Timer.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Stops the loop while detached so the Handler does not keep rescheduling this view.
    	m_Timer.removeCallbacks(this);
    	super.onDetachedFromWindow();
    }
    
    /*-----------------------------------------------------
	* [Initialize] 初期化
	-------------------------------------------------------*/
    private void Initialize() {
    	//オンタッチイベントを監視する
    	setOnTouchListener(this);
    	//イベント発生時のタイマーを作成
    	m_Timer = new Handler();
    	//イベント監視用タイマーを起動
    	m_Timer.post(this);
    	isEditing = false;
    	
    	// Double tap toggles the edit flag, zooms the current image to its maximum at the tap
    	// point, and calls cutting on it.
    	m_Detector = new GestureDetector(m_Context, new GestureDetector.SimpleOnGestureListener() {
    		/*-----------------------------------------------------
    		* [onDoubleTap] ダブルタップ検出
    		* params
    		*		e(IN) : タッチイベントの構造体
    		-------------------------------------------------------*/
    		@Override
    		public boolean onDoubleTap(MotionEvent e) {
    			//表示中の画像がない場合はfalseを返す
    			if (m_CurrentImageView == null) {
    				return false;
    			}
    			
    			//ACTION_DOWNを取得した場合
    			if (e.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				isEditing = !isEditing;
    				m_CurrentImageView.maxZoomTo((int)e.getX(), (int)e.getY());
    				m_CurrentImageView.cutting();
    			} else {
    				//ACTION_DOWN以外のアクションは処理しない
    				Timber.i("Action Other.");
    				// Other actions are reported as handled without zooming.
    				return true;
    			}
    			
    			// The base listener returns false, so the listener itself does not report this
    			// double tap as consumed.
    			return super.onDoubleTap(e);
    		}
    	});
    }
    
    /*-----------------------------------------------------
	* [run] 時間監視イベント
	-------------------------------------------------------*/
    public void run() {
    	//定期的にイベントを呼び出す
    	m_Timer.postDelayed(this, EVENT_WATCHTIME);
    	// With 100 ms ticks, a scroll change makes the next tick set STOP, and the tick after that
    	// fires onScrollEnd if no change came in between and the finger is up.
    	if(m_enState == EnScrollState.STOP && true == bIsTouchUp) {
    		
    		//スクロールの終了を通知
    		if(m_OnScrollEvent != null) {
    			m_OnScrollEvent.onScrollEnd();
    		}
    		
    		m_enState = EnScrollState.NONE;
    	}
    	
    	// A new onScrollChanged between ticks resets the state to IDLING, postponing the end
    	// notice by another tick.
    	if(m_enState != EnScrollState.NONE) {
    		m_enState = EnScrollState.STOP;
    	}
    }

    /*----------------------------------------------------
	* [onTouchEvent] タッチ処理
	* params
	*		ev(IN) : タッチイベントの構造体
	-----------------------------------------------------*/
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// While the image is handling a pinch or pan, base scrolling is suppressed so only the
		// image moves; the event is always consumed.
		if ( !isScaling ){
			super.onTouchEvent(ev);
		}
		return true;
	}
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// Captures the image's initial scale lazily, since it may still read 1.0 before layout.
		isFirstOnTouch();
    			
		// A gesture the detector consumed, such as a double tap, is not used for paging.
		if (m_Detector.onTouchEvent(event) == true) {
			return true;
		}
    			
		//タッチポイント数取得
		int mPoint = event.getPointerCount();

		//現在のスケールがm_initScaleに戻った場合
		//（初期位置にいるときも含む）
		if (m_CurrentImageView == null) {
			// Without a current image no paging is done and the event goes to the scroll view's
			// own handling.
			return false;
		}
		// Truncates to one decimal, so 1.37 becomes 1.3; with m_initScale 1.0, a scale of 1.05
		// gives 1.0 and pages, while 1.12 gives 1.1 and goes to the image.
		float _tempScale = (float) Math.floor(m_CurrentImageView.getScale() * 10.0) / 10.0F;
		
		//※誤差が生まれるため四捨五入では誤差によるエラーが起きる
		if (
				((double)m_initScale - 0.1 < (double)_tempScale
				&&
				(double)_tempScale < (double)m_initScale + 0.1)
		//2点タッチは除外する
		&& 2 != mPoint ) {

			//ACTION_DOWNを取得した場合
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				
				// Both positions start equal, so a tap with no MOVE yields a range of zero.
				m_NowX = event.getX();
				m_PrevX = m_NowX;
				bIsTouchUp = false;
			}

			//ACTION_MOVEを取得した場合
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				bIsTouchUp = false;
				//初回のMOVEでスクロールの開始を通知する
				if (false == bIsFirstMove) {
					if(m_OnScrollEvent != null) {
						m_OnScrollEvent.onScrollStart();
					}
					bIsFirstMove = true;
				}
				m_PrevX = m_NowX;
				m_NowX = event.getX();
			}

			//ACTION_UPを取得した場合
			if(event.getAction() == MotionEvent.ACTION_UP) {
				bIsTouchUp = true;
				// Difference between the UP x and the x before the last MOVE; moving 200 then 180
				// and lifting at 170 gives -10, which is not below -10 and so falls to the
				// nearest-page rule.
				float fSmoothRange = event.getX() - m_PrevX;

				if (false == isScaling) {
					//-10より小さいとき・・・ 次のページへ
					if (-10.0f > fSmoothRange) {
						// Clamped so flicking past the last image stays on page m_sMaxPage.
						m_sCurrentPage = Math.min(m_sCurrentPage + 1, m_sMaxPage);

						//10より大きいとき・・・ 前のページへ
					} else if (10.0f < fSmoothRange && false == isScaling){
						// Clamped so flicking back from page 1 stays on page 1.
						m_sCurrentPage = Math.max(m_sCurrentPage - 1, 1);

						//それ以外はスクロール位置から近いページを求める
					} else {
						int width = getWidth();
						// Nearest page from the scroll offset: width 500 and scrollX 1300 give
						// 1300/500+1 = 3, and the remainder 300 exceeds 250, so page 4.
						m_sCurrentPage = getScrollX() / width + 1;
						if (getScrollX() % width > width / 2) {
							m_sCurrentPage++;
						}
					}
				}
				// Without images the page number changes but no scroll or current-view update
				// happens.
				if (m_CurrentImageView != null && m_CustomImageViewList != null) {
					setPage(m_sCurrentPage, true);
				}
				// Gesture state is reset on each paging UP so the next drag starts fresh.
				bIsFirstMove = false;
				isScaling = false;
				return true;
			}
			// Returning false lets the scroll view's own onTouchEvent move the content with the
			// finger during DOWN and MOVE.
			return(false);
		} else {
			
			// Zoomed or two-finger touches go to the image, and isScaling keeps the gallery from
			// scrolling until a paging-branch UP clears it.
			m_CurrentImageView.onCustomTouchEvent(event);
			isScaling = true;
			return (true);
		}
	}
    
    private void isFirstOnTouch(){
		// Re-reads the scale only while m_initScale is exactly 1.0; once a different value is
		// read, isfirst turns false and the value stays fixed.
		if (isfirst && m_CurrentImageView != null && 1.0 == m_initScale) {
			m_initScale = m_CurrentImageView.getScale();
			System.out.println("ontouch isfirst: " + m_CurrentImageView.getScale());

			if (1.0 != m_initScale) {
				isfirst = false;
			}
		}
    }
    
    /*-----------------------------------------------------
	* [SetMaxPage] 最大ページ数を設定
	* params
	*		pages(IN) : 最大ページ数
	-------------------------------------------------------*/
    public void SetMaxPage(int pages) {
    	m_sMaxPage = pages;
    }
    
    /*-----------------------------------------------------
	* [setPage] 現在のページ設定
	* params
	*		pages(IN) : 設定するページ
	*		tween(IN) : trueの場合滑らかにスクロール
	-------------------------------------------------------*/
    public void setPage(int pages,boolean tween) {
    	//現在のページをスクロールする
    	if(true==tween) {
    		// Page n scrolls to x = width × (n - 1); with width 500, page 3 goes to 1000.
    		smoothScrollTo((getWidth() * (pages - 1)),
    				   (getHeight() * (pages - 1)));
    	} else {
    		scrollTo((getWidth() * (pages - 1)),
 				   (getHeight() * (pages - 1)));
    	}
    	
    	//ページングが変更されたときに呼ばれるメソッド
    	if(m_OnScrollEvent != null) {
    		// Called even when the page number did not change.
    		m_OnScrollEvent.onChangePage(pages);
    	}
    	    	
    	m_sCurrentPage = pages;
    	
    	// NONE means no scroll is in progress, so a start is announced here; the scroll begun
    	// above then sets IDLING through onScrollChanged.
    	if(m_enState == EnScrollState.NONE) {
    		//スクロールの開始を通知
    		if(m_OnScrollEvent != null) {
    			m_OnScrollEvent.onScrollStart();
    		}
    	}

    	//現在表示中のイメージを設定
    	SetImageView();
    	
    }
    
    //現在表示中のページを取得
    public int getCurrentPage() {
    	return m_sCurrentPage;
    }
    
    //イメージ表示用のImageViewを作成し返却する。
    private CustomImageView CreateCustomImageView(Bitmap image) {
    	//画像を表示させるImageViewを作成
    	CustomImageView cImageView = new CustomImageView(m_Context);

    	//画像をImageViewに設定
    	cImageView.setImageBitmap(image);
    	
    	//レイアウトパラメータを設定
    	cImageView.setHeight(getHeight());
    	// Each page is sized to the gallery's current size, which is 0 before layout.
    	cImageView.setLayoutParams(new FrameLayout.LayoutParams(getWidth(), getHeight()));
    
    	System.out.println("CGSV getwidht():" + getWidth() + "  getheight():" + getHeight());
    	
    	//生成したImageViewを返却
    	return cImageView;
    }
    
    
    /*-----------------------------------------------------
	* [SetImage] 画像リストを設定
	* params
	*		rimages(IN) : 設定する画像のリスト
	-------------------------------------------------------*/
    public void SetImage(ArrayList<DocImageInfo> rimages) {
		// A fresh list is built while the layout's old children are removed, keeping list order
		// equal to child order.
		m_CustomImageViewList = new ArrayList<>();

    	//ImageViewを格納するためのLayoutを取得
    	LinearLayout cLayout = (LinearLayout)findViewById(R.id.Layout_ScrollView);

		//ImageViewのリストをクリア
		cLayout.removeAllViews();

    	//画像のリストを初期化
    	m_ImageList = rimages;

		//表示する画像の枚数を取得する対応

		if(m_ImageList != null){
			int ImageListSize = m_ImageList.size();
		}

    	//取得した画像の枚数だけ処理を行う
    	for(DocImageInfo img:m_ImageList) {
    		//ImageViewを作成
    		CustomImageView cImageView = CreateCustomImageView(img.m_bmpTmp);

			// Position in this list matches the child index and page - 1.
			m_CustomImageViewList.add(cImageView);
    		//作成したImageViewをLayoutに追加
    		cLayout.addView(cImageView);
    	}
    	
    	//最大ページ数を設定
    	SetMaxPage(m_ImageList.size());
    }

	/**
	 * Requires a non-empty list; takes page 1's view as current and its scale as the unzoomed
	 * reference.
	 */
	public void SetInitialImageView() {
		m_CurrentImageView = m_CustomImageViewList.get(0);
		m_initScale = m_CurrentImageView.getScale();
		System.out.println("m_initScale : " + m_initScale);
	}
    
    public void SetImageView() {

		// With no views the current image and its scale are left unchanged.
		if (m_CustomImageViewList.isEmpty()) return;
		//現在表示しているImageViewを設定
		try {
			// Page n maps to index n - 1; an out-of-range page falls back to the first image.
			m_CurrentImageView =  m_CustomImageViewList.get((getCurrentPage() - 1));
		} catch (IndexOutOfBoundsException e) {
			m_CurrentImageView = m_CustomImageViewList.get(0);
			e.printStackTrace();
		}

    	// The unzoomed reference follows each newly shown image, so the paging threshold in
    	// onTouch is judged against that image.
    	m_initScale = m_CurrentImageView.getScale();
		System.out.println("CGSV m_initScale X:Y = " + m_CurrentImageView.getTranslateX() + ":" + m_CurrentImageView.getTranslateY());
	}

	public void ImageViewListClear() {
		// After clearing, onTouch finds no current image and returns false until SetImage and a
		// page are set again.
		m_ImageList = null;
		m_CurrentImageView = null;
		m_CustomImageViewList = null;
	}
}
