/*
 * Runs a full-screen image viewer over a list of DocImageInfo entries passed in the launching
 * Intent. It offers a thumbnail Gallery strip, left and right arrows, zoom buttons, pinch zoom,
 * double-tap zoom and drag panning. The selected index m_nDispPosition drives ChangeMainImage,
 * which either shows a progress area or puts a PanelView at child 0 of the image container.
 * PanelView decodes the bitmap and draws it into m_csbmpRect, the rectangle shared with every zoom
 * and scroll method; each of those resizes or moves the rectangle, clamps it with ImageAfterAdjust
 * and then redraws. A Timer that runs between onResume and onPause hides the zoom controls through
 * a Handler after the user stops touching the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RFileOperater;
import fenlelin.RLib.RPointF;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class Activity_HGalleryImage extends Activity
							   implements GestureDetector.OnGestureListener
										, GestureDetector.OnDoubleTapListener {
	/* 絶対値指定 */
	private static final double ZOOM_SCALE_PLUS_MINUS	= (double)20;
	/* 掛け算指定 */
	private static final double ZOOM_SCALE_KAKE			= (double)4;
	/* 割り算指定 */
	private static final double ZOOM_SCALE_WARI			= (double)38;
	/* ズームボタンを表示するタイミング(ミリ秒) */
	private static final int	ZOOM_CTRL_DISP_MILLTIME	= 300;
	
	/**
	 * Receives every touch event from onTouchEvent and calls back into onScroll, onDoubleTap and
	 * onDoubleTapEvent below.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Set by onDoubleTap and cleared by onDoubleTapEvent, so that a double tap zooms only once
	 * even though onDoubleTapEvent fires for each event of the second tap.
	 */
	private boolean mDoubleTap = false;
	
	/**
	 * The one PanelView that is reused across images; it is created lazily by ChangeMainImage and
	 * then reloaded in place.
	 */
	private PanelView m_vImage = null;
	/** 元画像のサイズ(H) */
	private int m_nBmpOriHeight	= 0;
	/** 元画像のサイズ(W) */
	private int m_nBmpOriWidth	= 0;
	/** 拡大の上下(左右)制限値(H) */
	private int m_nBmpLimitHeight = 0;
	/** 拡大の上下(左右)制限値(W) */
	private int m_nBmpLimitWidth  = 0;
	/** 縮小時の最小の高さ */
	private int m_nBmpMiniHeight = 0;

	/**
	 * The destination rectangle, in view coordinates, for the whole bitmap. Its width and height
	 * are the current displayed size, and its left or top goes negative when the zoomed image is
	 * larger than the view.
	 */
	private Rect m_csbmpRect = null;
	/** ImageViewのサイズ(W) */
	private int m_nViewWidth	= 0;
	/** ImageViewのサイズ(H) */
	private int m_nViewHeight	= 0;

	/** 選択したメニュー */
	private int m_nDispPosition = 0;
	/** 共有Preferences */
	private RPreferences m_csRPre = null;
	/** テンプレート番号 */
	private int m_nTemplateNo = 0;
	/** ズームボタンを表示し続けるカウント */
	private int	m_nZoomDispCount = 0;
	/** スクロール/ドロップを無視する画面領域を定義 */
	private Rect m_csNoScroolRect = null;
	
	private AdapterMenuGallery mapAdapter = null;
	private Gallery m_galleryMenu = null;
	/** アクティビティ */
	private Activity m_csActivity = null;
	/** ファイル操作クラス */
	private RFileOperater m_csRFile = null;
	/** コンテキスト */
	private Context m_csContext = null;
	/** ロックオブジェクト */
	private	Object m_csObjLock = new Object();
	/** 画像一覧 */
	private ArrayList<DocImageInfo> m_aryImage = null;
	
	/** プログレスエリア */
	private LinearLayout m_llProgress = null;
	/** タッチした位置を保持（複数ポイントの同時タッチをサポート） */
	private RPointF  m_csTouchPoint = null;
	/** タッチした位置を保持(前回タッチした開始位置をずっと保持) */
	private PointF  m_csPrePoint = null;
	/** ズームボタンを数秒で消す為のタイマー */
	private Timer m_csTimer = null;
	/** ズームボタンを表示を維持するフラグ */
	private boolean m_bDispZoomBtn = true;
	
	/**
	 * These controls are made visible on any touch-down and hidden by ZoomctrlTimer once the
	 * screen has gone untouched for a while.
	 */
	private ZoomControls m_zcZoomCtrls = null;

	/** 左矢印 */
	private ImageView m_ivLeftArrow = null;
	/** 右矢印 */
	private ImageView m_ivRightArrow = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * ChangeMainImage runs there whatever thread sends the message.
	 */
	private final Handler m_hChangeMainImage = new Handler() {
	    /**
	     * @param	msg 受け取ったメッセージ内容
	     */
	    @Override
	    public void handleMessage(Message msg) {
				// This reloads whatever position is current when the message arrives, which need
				// not be the entry whose download triggered it.
				ChangeMainImage(m_nDispPosition);
	    }
	};

	private final Handler m_hShowZoomCtrl = new Handler() {
	    /**
	     * @param	msg 受け取ったメッセージ内容
	     */
	    @Override
	    public void handleMessage(Message msg) {
	    	m_zcZoomCtrls.setVisibility(View.VISIBLE);
	    }
	};

	/**
	 * ZoomctrlTimer runs on a Timer thread, so it hides the controls by messaging this handler
	 * instead of touching the view itself.
	 */
	private final Handler m_hHideZoomCtrl = new Handler() {
	    /**
	     * @param	msg 受け取ったメッセージ内容
	     */
	    @Override
	    public void handleMessage(Message msg) {
	    	m_zcZoomCtrls.setVisibility(View.GONE);
	    }
	};
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery_main);
		
		m_csActivity = this;
		m_csRFile = new RFileOperater(this.getApplicationContext());
		m_csContext = m_csActivity;

		Intent csIntent = getIntent();
		// This extra is required, because the download-check loop below and the adapter both
		// dereference the list.
		m_aryImage      = (ArrayList<DocImageInfo>)csIntent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));

		m_csActivity = this;
		
		m_csbmpRect		= new Rect(0, 0, 0, 0);
		m_csNoScroolRect= new Rect(0, 0, 0, 0);
		
		m_llProgress = (LinearLayout) findViewById(R.id.llProgress);
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), 0);
		m_ivLeftArrow = (ImageView)findViewById(R.id.ivLeftArrow);
		m_ivRightArrow = (ImageView)findViewById(R.id.ivRightArrow);
		
		// The template number, which defaults to 1, picks the colour set for the backgrounds and
		// caption text below.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		/** 背景を暗くする */
		findViewById(R.id.gMain).setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
		/** キャプション表示部の背景色を決定 */
		findViewById(R.id.tvCaption).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		/** 背景色を薄くする */
		findViewById(R.id.rlGallery).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		((TextView)findViewById(R.id.tvCaption)).setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
		
		m_csTouchPoint = new RPointF();
		/** 初期位置 */
		m_csPrePoint = new PointF(0.0f, 0.0f);
		// The image area is the display width by the display height minus 140 dip; ResetDispImage
		// centres within it and ImageAfterAdjust clamps to it.
		m_nViewWidth  = RDeviceManager.GetDeviceDisplayWidth(m_csActivity);
		m_nViewHeight = RDeviceManager.GetDeviceDisplayHight(m_csActivity) - RDeviceManager.ChangeDip(m_csActivity, 140);
		// スクロールを無視する領域を設定
		m_csNoScroolRect.top	= m_nViewHeight;
		// The ignored strip runs from the bottom of the image area to the bottom of the screen;
		// onScroll does not pan the image for drags whose current raw Y lies inside it.
		m_csNoScroolRect.bottom	= RDeviceManager.GetDeviceDisplayHight(m_csActivity);
		m_csNoScroolRect.left	= 0;
		m_csNoScroolRect.right	= m_nViewWidth;
		
		gestureDetector = new GestureDetector(this, this);
		
		m_zcZoomCtrls = (ZoomControls)findViewById(R.id.zoomControls);
		m_zcZoomCtrls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resetting the idle count keeps the controls on screen while the buttons are
				// being pressed.
				m_nZoomDispCount = 0;
				// Multiplies the displayed size by 4, capped at 4 times the bitmap's original size
				// on each axis.
				ZoomIn(ZOOM_SCALE_KAKE, true);
			}
		});
		m_zcZoomCtrls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_nZoomDispCount = 0;
				// ZoomOut turns 38 into the factor 10/38, about 0.263, so each press shrinks the
				// image to roughly a quarter.
				ZoomOut(ZOOM_SCALE_WARI, true);
			}
		});

		gestureDetector = new GestureDetector(this, this);
		
		// 画像が存在するかをチェックし、無い場合にはダウンロード状態とする
		for(int i=0;i < m_aryImage.size();i++){
			// ChangeMainImage and getView treat a true m_bIsDownload the same as a missing file
			// and show a progress view instead of the image.
			DocImageInfo csDocImageInfo = m_aryImage.get(i);
			// 画像があるかチェック
			csDocImageInfo.m_bIsDownload = AsyncDonwloadImg.IsImageDownload(m_csActivity, csDocImageInfo);
		}
		
		m_ivLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int		nTarget = m_nDispPosition - 1;
				// The bounds check makes a tap on an arrow at either end of the list do nothing.
				if(nTarget >= 0 && nTarget < m_aryImage.size()) {
					m_nDispPosition = nTarget;
					ChangeMainImage(m_nDispPosition);
					m_galleryMenu.setSelection(m_nDispPosition);
				}
			}
		});
		
		m_ivRightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int		nTarget = m_nDispPosition + 1;
				if(nTarget >= 0 && nTarget < m_aryImage.size()) {
					m_nDispPosition = nTarget;
					ChangeMainImage(m_nDispPosition);
					m_galleryMenu.setSelection(m_nDispPosition);
				}
			}
		});

		m_galleryMenu = (Gallery) m_csActivity.findViewById(R.id.galleryMenu);
		mapAdapter = new AdapterMenuGallery(m_csActivity, m_aryImage);
		
		m_galleryMenu.setAdapter(mapAdapter);
		m_galleryMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// Selecting an item is the main path for changing the image. With 3 images,
            	// position 0 hides the left arrow, position 2 hides the right arrow and position 1
            	// shows both; a single image hides both.
            	m_nDispPosition = position;
            	ChangeMainImage(m_nDispPosition);
            	
            	if(m_aryImage.size() <= 1) {
            		m_ivLeftArrow.setVisibility(View.GONE);
            		m_ivRightArrow.setVisibility(View.GONE);
            	}else {
	            	if(m_nDispPosition == 0) {
	            		m_ivLeftArrow.setVisibility(View.GONE);
	            		m_ivRightArrow.setVisibility(View.VISIBLE);
	            	}else if(m_nDispPosition == m_aryImage.size() - 1) {
	            		m_ivLeftArrow.setVisibility(View.VISIBLE);
	            		m_ivRightArrow.setVisibility(View.GONE);
	            	}else {
	            		m_ivLeftArrow.setVisibility(View.VISIBLE);
	            		m_ivRightArrow.setVisibility(View.VISIBLE);
	            	}
            	}
            }

			public void onNothingSelected(AdapterView<?> parent) {
            }
       });
	}
	
	/**
	 * PanelView loads the entry at m_nDispPosition, not at nPos, so callers set that field first;
	 * every caller here passes m_nDispPosition itself.
	 */
	public void ChangeMainImage(int nPos) {
		DocImageInfo docImage = this.m_aryImage.get(nPos);
		File fileBcImg = new File(RShopappFile.GetFilePathImage(m_csContext, docImage.m_strImageFileName));
		if( fileBcImg.exists() == false || docImage.m_bIsDownload == true ){
			// ダウンロード中はプログレスを表示
			m_llProgress.setVisibility(View.VISIBLE);
			findViewById(R.id.rlImageView).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tvCaption)).setText("");
		}else{
			// On the first shown image the panel is created, and its constructor loads the bitmap.
			// After that the panel already sitting at child 0 is removed and reloaded, then
			// inserted again at index 0.
			if (m_vImage == null && m_csContext != null) {
				m_vImage = new PanelView(m_csContext);
			}else{
				((RelativeLayout) findViewById(R.id.rlImageView)).removeViewAt(0);
				m_vImage.ResetDispImage();
			}
			m_llProgress.setVisibility(View.GONE);
			findViewById(R.id.rlImageView).setVisibility(View.VISIBLE);

			((RelativeLayout) findViewById(R.id.rlImageView)).addView(m_vImage, 0);
		}
	}
	
	public void ChangeImage() {
		// Passing true animates the strip to the current position before a fresh PanelView
		// replaces the one at child 0.
		m_galleryMenu.setSelection(m_nDispPosition, true);

		m_vImage = new PanelView(this);
		
		((RelativeLayout) findViewById(R.id.rlImageView)).removeViewAt(0);
		((RelativeLayout) findViewById(R.id.rlImageView)).addView(m_vImage, 0);
	}
	
	/**
	 * ズーム後調整処理
	 */
	public void ZoomAfterAdjust() {
		int nCurrentWidth = m_csbmpRect.width();
		int nCurrentHeight = m_csbmpRect.height();
		if (m_nBmpLimitWidth < nCurrentWidth) {
			
		}
	}	
	
	/**
	 * Clamps m_csbmpRect without changing its size. Along each axis, an image larger than the view
	 * keeps its origin between view minus size and 0, so no gap shows. A smaller image stays
	 * wholly inside the view. Example: view width 480 and width 1920 give a left range of -1440 to
	 * 0, so left -1500 becomes -1440 with right 480.
	 */
	public void ImageAfterAdjust() {
		// スクリーン表示用のRECT
		int nCurrentWidth  = m_csbmpRect.width();
		int nCurrentHeight = m_csbmpRect.height();
		
		if (m_nViewWidth	< nCurrentWidth) {
			// 画像の幅がViewの幅以上
			if (m_csbmpRect.left < ((nCurrentWidth * (-1)) + m_nViewWidth)) {
				// INSICEチェック
				m_csbmpRect.left = ((nCurrentWidth * (-1)) + m_nViewWidth);
				m_csbmpRect.right = m_csbmpRect.left + nCurrentWidth;
			} else if (0 < m_csbmpRect.left) {
				// LEFT制限
				m_csbmpRect.left = 0;
				m_csbmpRect.right = m_csbmpRect.left + nCurrentWidth;
			}
		} else {
			// 画像の幅がViewの幅以下
			if (m_csbmpRect.left < 0) {
				// 画像の表示位置の矩形が画面外の左にいた場合の補正
				m_csbmpRect.left  = 0;
				m_csbmpRect.right = m_csbmpRect.left + nCurrentWidth;
			} else {
				// Here the narrow image lies past the right edge, so it is pulled back until its
				// right side meets the view edge; width 300 with right 500 ends at left 180, right
				// 480.
				if ((m_csbmpRect.right) > (m_nViewWidth) ) {
					m_csbmpRect.right		= m_nViewWidth;
					m_csbmpRect.left		= m_csbmpRect.right - nCurrentWidth;
				}
			}
		}
		if (m_nViewHeight	< nCurrentHeight) {
			// 画像の高さがViewの高さ以上
			if (m_csbmpRect.top < ((nCurrentHeight * (-1)) + m_nViewHeight)) {
				// INSICEチェック
				m_csbmpRect.top		= (nCurrentHeight * (-1)) + m_nViewHeight;
				m_csbmpRect.bottom 	= m_csbmpRect.top + nCurrentHeight;
			} else if (0 < m_csbmpRect.top) {
				// TOP制限
			    m_csbmpRect.top			= 0;
			    // Bottom can be set to the height directly because top has just become 0.
			    m_csbmpRect.bottom		= nCurrentHeight;
			}
		} else {
			// 画像の高さがViewの高さ以下
			if (m_csbmpRect.top < 0) {
				// 画像の表示位置の矩形が画面外の上にいた場合の補正
				m_csbmpRect.top = 0;
				m_csbmpRect.bottom = nCurrentHeight;
			} else {
				if (m_csbmpRect.bottom > (m_nViewHeight)) {
					m_csbmpRect.bottom	= m_nViewHeight;
					m_csbmpRect.top		= m_csbmpRect.bottom - nCurrentHeight;
				}
			}
		}
	}
	
	/**
	 * In multiply mode fDiff is a scale factor; otherwise it is added in pixels to both sides.
	 * Each axis is capped separately at m_nBmpLimitWidth or m_nBmpLimitHeight, so the aspect ratio
	 * can change once one axis reaches its cap.
	 */
	public void ZoomIn(double fDiff, boolean isKake) {
		double fWidth = (double)-1;
		double fHeight = (double)-1;
		
		int nWidth = m_csbmpRect.width();
		int nHeight = m_csbmpRect.height();

		if (isKake == true) {
			fWidth  = (double)m_csbmpRect.width()  * fDiff;
			fHeight = (double)m_csbmpRect.height() * fDiff;
		} else {
			fWidth  = (double)m_csbmpRect.width() + fDiff;
			fHeight = (double)m_csbmpRect.height() + fDiff;
		}

		if(fWidth > (double)m_nBmpLimitWidth){
			fWidth = (double)m_nBmpLimitWidth;
		}

		if(fHeight > (double)m_nBmpLimitHeight){
			fHeight = (double)m_nBmpLimitHeight;
		}
		
		// The origin moves back by half the growth so the image grows around its centre. Example:
		// width 480 times 4 gives 1920, so left drops by 720 before ImageAfterAdjust clamps it.
		m_csbmpRect.left -= (int)( (fWidth - (double)nWidth) / (double)2 );	/* left */
		m_csbmpRect.right = m_csbmpRect.left + (int)fWidth;
		m_csbmpRect.top -= (int)( (fHeight - (double)nHeight) / (double)2 );	/* top */
		m_csbmpRect.bottom = m_csbmpRect.top + (int)fHeight;

		ImageAfterAdjust();
		
		if(m_vImage != null) {
			m_vImage.invalidate();
		}
	}

	/* 画像を縮小した際の処理 */
	public void ZoomOut(double fDiff, boolean isKake) {
		// In multiply mode the factor becomes 10 divided by fDiff. The width is floored at the
		// display width and the height at m_nBmpMiniHeight, the initial fitted height, so zooming
		// out never goes below the fit-to-width size.
		double fWidth = (double)-1;
		double fHeight = (double)-1;
		int nWidth		= m_csbmpRect.width();
		int nHeight	= m_csbmpRect.height();

		if (isKake == true) {
			// Example: 1920 by 1440 with fDiff 38 gives about 505 by 378. The pinch path passes 11
			// instead, which gives a factor of about 0.909 for each move event.
			fDiff = (double)10 / fDiff; 
			fWidth  = (double)m_csbmpRect.width()  * fDiff;
			fHeight = (double)m_csbmpRect.height() * fDiff;
		} else {
			fWidth  = (double)m_csbmpRect.width()  - fDiff;
			fHeight = (double)m_csbmpRect.height() - fDiff;
		}
		
		// 縮小の最小値のチェック。(画面の幅は下回らない。)
		if(fWidth < (double)RDeviceManager.GetDeviceDisplayWidth(m_csActivity)){
			fWidth = (double)RDeviceManager.GetDeviceDisplayWidth(m_csActivity);
		}

		if(fHeight < (double)m_nBmpMiniHeight){
			fHeight = (double)m_nBmpMiniHeight;
		}
		
		// The origin moves forward by half the shrink, so the image stays centred before clamping.
		m_csbmpRect.left += (int)( ((double)nWidth - fWidth) / (double)2 );	/* left */
		m_csbmpRect.right = m_csbmpRect.left + (int)fWidth;
		m_csbmpRect.top += (int)( ((double)nHeight - fHeight) / (double)2 );	/* top */
		m_csbmpRect.bottom = m_csbmpRect.top + (int)fHeight;
		
		ImageAfterAdjust();

		if(m_vImage != null) {
			m_vImage.invalidate();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// m_csTouchPoint tracks each pointer by id from its down event until its up event, and
		// ZoomctrlTimer reads its size to tell whether a finger is still down.
		int nAction = event.getAction();
		int nPointCount = event.getPointerCount();
		int nActionIndex = event.getActionIndex();
		int nActionCode = ( nAction & MotionEvent.ACTION_MASK );
		switch (nActionCode) {
		/* 上記以外 */
		default:
			break;
		/* 初回タッチ */
		case MotionEvent.ACTION_DOWN:
		/* 2つ目以降のタッチ */
		case MotionEvent.ACTION_POINTER_DOWN:
			m_bDispZoomBtn = true;
			m_nZoomDispCount = 0;
			Message msgDisp = new Message();
			m_hShowZoomCtrl.sendMessage(msgDisp);
			m_csTouchPoint.addPoint(event.getPointerId(nActionIndex), new PointF(event.getX(), event.getY()));
			break;
		/* ディスプレイは片方の指が画面から離れた */
		case MotionEvent.ACTION_POINTER_UP:
			m_csTouchPoint.removePoint(event.getPointerId(nActionIndex));
			break;
		/* 指を離した */
		case MotionEvent.ACTION_UP:
			m_csTouchPoint.removePoint(event.getPointerId(nActionIndex));
			break;
		/* 指を移動させた */
		case MotionEvent.ACTION_MOVE:
			PointF pfStart;
			PointF pfEnd;
			float fDiffX = 0.0f;
			float fDiffY = 0.0f;
			float fDiffMove = 0.0f;
			if (nPointCount >= 2) {
				
				// m_csPrePoint is recomputed on every move from the stored positions before they
				// are updated, so the comparison is between this move and the previous one, not
				// the start of the gesture.
				m_csPrePoint = m_csTouchPoint.getBetween(event.getPointerId(0), event.getPointerId(1));
				for(int i = 0; i < nPointCount; i++) {
					m_csTouchPoint.setPoint(event.getPointerId(i), new PointF(event.getX(i), event.getY(i)));
				}
				pfStart		= m_csTouchPoint.getBetween(event.getPointerId(0), event.getPointerId(1));	/* リアルタイム */
				pfEnd		= m_csPrePoint;	/* 前回値(開始位置) */
				// 縦横の移動値を取得し、大きい値の方に同期して処理する。
				fDiffX = pfEnd.x - pfStart.x;
				fDiffY = pfEnd.y - pfStart.y;
				fDiffMove = fDiffX;
				if (Math.abs(fDiffX) > Math.abs(fDiffY)) {
					fDiffMove = fDiffX;
				} else {
					fDiffMove = fDiffY;
				}
				if (fDiffMove > 0 && Math.abs(fDiffMove) > 10) {
					ZoomOut((double)11, true);
				} else if (Math.abs(fDiffMove) > 10) {
					ZoomIn((double)1.1, true);
				}
			}
			break;
		}
		// Every event, pinch moves included, is also fed to the gesture detector for scroll and
		// double-tap handling.
		if(gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// The check uses the raw Y of the current event, so a drag that starts in the image area
		// stops panning once it moves into the ignored strip.
		if (m_csNoScroolRect.top <= (int)arg1.getRawY() && (int)arg1.getRawY() <= m_csNoScroolRect.bottom) {
			return false;
		}
		int imageWidth = m_csbmpRect.width();
		int imageHeight = m_csbmpRect.height();
		// 移動
		m_csbmpRect.top	-= (int)arg3;
		m_csbmpRect.left	-= (int)arg2;
		m_csbmpRect.right = m_csbmpRect.left + imageWidth;
		m_csbmpRect.bottom	= m_csbmpRect.top + imageHeight;
		
		ImageAfterAdjust();
		
		if(m_vImage != null) {
			m_vImage.invalidate();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		mDoubleTap = true;
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		// onDoubleTapEvent is called for the down, moves and up of the second tap; the flag lets
		// only the first of those zoom by 4.
		if(mDoubleTap == true) {
			mDoubleTap = false;
			ZoomIn(ZOOM_SCALE_KAKE, true);
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		return false;
	}

	/**
	 * 画像表示用CustomView
	 */
	class PanelView extends View
	{
		/** アニメーション。 なにもしない */
		 final int ANIM_CTL_NONE  = 0;
		/** アニメーション。 画像を引きのばす */
		 final int ANIM_CTL_OPEN  = 1;
		/** アニメーション。 縮小する */
		 final int ANIM_CTL_CLOSE = 2;
		/** アニメ移動値 */
		 final int ANIM_STEP_OPEN = 8;

		/**
		 * This holds the bitmap decoded for the current entry; it stays null if the file is
		 * missing or cannot be decoded.
		 */
		Bitmap m_bmpImage = null;

		@Override
		protected void onDetachedFromWindow() {
		}

		public PanelView(Context context) {
			super(context);
			// The image is loaded at construction time, so the panel has its bitmap and rectangle
			// before it is first added to the layout.
			ResetDispImage();
		}
		
		/**
		 * Sets the original size, limits of 4 times that size, and a rectangle that fits the
		 * display width and is centred vertically in the image area. Example: 800 by 600 on a
		 * 480-wide display with a view height of 700 gives a ratio of 0.6, a height of 360, top
		 * 170 and bottom 530. That height becomes the minimum for ZoomOut.
		 */
		public void ResetDispImage() {

			if( new File(RShopappFile.GetFilePathImage(m_csContext, m_aryImage.get(m_nDispPosition).m_strImageFileName)).exists() ){
				RFileOperater csOpe = new RFileOperater(m_csActivity.getApplicationContext());
				m_bmpImage = null;
				m_bmpImage = BitmapFactory.decodeStream(csOpe.GetInputStream(RShopappFile.GetFilePathImage(m_csActivity, m_aryImage.get(m_nDispPosition).m_strImageFileName)));
				// If decoding fails the rectangle and caption keep their previous values and
				// onDraw draws nothing.
				if(m_bmpImage != null){
					m_nBmpOriWidth	= m_bmpImage.getWidth();
					m_nBmpOriHeight = m_bmpImage.getHeight();
					m_nBmpLimitWidth	= m_nBmpOriWidth * 4;	// 拡大上限
					m_nBmpLimitHeight	= m_nBmpOriHeight * 4;	// 拡大上限
					// 比率計算(画面の横サイズと等しくする)
					float fRatio = (float)RDeviceManager.GetDeviceDisplayWidth(m_csActivity) / (float)m_nBmpOriWidth;
					// 画像の表示位置を算出(比率から算出したサイズを画面の中心に表示させたい)
					int nHeightResult = (int) ((float)m_nBmpOriHeight * fRatio);
					// Rectを設定
					m_csbmpRect.top 	= m_nViewHeight/2 - ( nHeightResult/2 );
					m_csbmpRect.left 	= 0;
					m_csbmpRect.bottom 	= m_nViewHeight/2 + ( nHeightResult/2 );
					m_csbmpRect.right	= RDeviceManager.GetDeviceDisplayWidth(m_csActivity);
					m_nBmpMiniHeight = m_csbmpRect.height();
					Timber.d(String.format("Height:%d Width:%d", m_csbmpRect.bottom, m_csbmpRect.right));
					((TextView)m_csActivity.findViewById(R.id.tvCaption)).setText(m_aryImage.get(m_nDispPosition).m_strImageCaption);
				}
			}
			invalidate();
		}
		
		protected void onDraw(Canvas canvas) {
			if (m_bmpImage != null) {
				// BitmpMap用Rect
				Rect rectBc = new Rect(0,0,m_nBmpOriWidth,m_nBmpOriHeight);
				canvas.drawBitmap(m_bmpImage, rectBc, m_csbmpRect, null);
			}
		}

	}

	/**
	 * The adapter reads and changes the activity's m_aryImage directly, so adding, deleting or
	 * clearing through it changes the list that the main view indexes by m_nDispPosition.
	 */
	public class AdapterMenuGallery extends BaseAdapter {
		private LayoutInflater m_inflater = null;
		
		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param sndList 画像一覧
		 */
		public AdapterMenuGallery(Context context, ArrayList<DocImageInfo> sndList) {
			m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * 画像を一覧に追加する
		 * @param csDocImageInfo 追加する画像情報
		 */
		public void addGallery(DocImageInfo csDocImageInfo) {
			m_aryImage.add(csDocImageInfo);
		}
		
		public void deleteGallery(int position){
			m_aryImage.remove(position);
		}

		public Object getItem(int position) {
			// Any position at or past the count yields null instead of an entry.
			if (getCount() > position) {
				return m_aryImage.get(position);
			}else{
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}
		
		public void clear() {
			m_aryImage.clear();
		}

		public int getCount() {
			return m_aryImage.size();
		}

		/**
		 * Uses a ViewHolder stored in the row's tag so that recycled rows skip inflating and view
		 * lookups.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = (View) m_inflater.inflate(R.layout.gallery_img_row, null);
				
				holder = new ViewHolder();
				holder.ivGallery = (ImageView) convertView.findViewById(R.id.ivMenuImage);
				holder.pbProgres = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DocImageInfo docImage = m_aryImage.get(position);
			
			if(holder.ivGallery != null){
				// Clearing the drawable first stops a recycled row from showing the previous
				// entry's thumbnail while a download runs.
				holder.ivGallery.setImageDrawable(null);

				// データが存在しない場合はダウンロードを行う
				File fileGImg = new File( RShopappFile.GetFilePathImage(m_csContext, docImage.m_strImageFileName) );
				if( fileGImg.exists() == false || docImage.m_bIsDownload == true ){
					holder.pbProgres.setVisibility(View.VISIBLE);
					// スレッドロック解除&ダウンロード開始
					new AsyncDonwloadImg(m_csActivity, docImage, holder.ivGallery, m_csObjLock, m_hChangeMainImage, holder.pbProgres, null).execute();
				} else {
					holder.pbProgres.setVisibility(View.GONE);
					holder.ivGallery.setVisibility(View.VISIBLE);
					// The thumbnail is decoded from the full image file at its original size and
					// left to the ImageView to scale.
					holder.ivGallery.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeStream(m_csRFile.GetInputStream(RShopappFile.GetFilePathImage(m_csContext, docImage.m_strImageFileName)))));
				}
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView ivGallery = null;
			ProgressBar pbProgres = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps a single timer. It first fires after 300 ms and then every 300 ms,
		// and onPause cancels it and clears the field so the next resume creates a new one.
		if (m_csTimer == null) {
			m_csTimer = new Timer(false);
			m_csTimer.schedule(new ZoomctrlTimer(), ZOOM_CTRL_DISP_MILLTIME, ZOOM_CTRL_DISP_MILLTIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (m_csTimer != null) {
			m_csTimer.cancel();
			m_csTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * タッチが無い状態が一定回数続いたらズームボタンを非表示にするタイマー
	 */
	private class ZoomctrlTimer extends TimerTask {
		@Override
		public void run() {
			// Idle ticks are counted only while the controls are marked shown and no pointer is
			// down. The sixth such tick, about 1.8 seconds at 300 ms, clears the flag and hides
			// the controls, and a touch-down or zoom press starts the count again.
			if (m_bDispZoomBtn == true && m_csTouchPoint.getSize() == 0) {
				m_nZoomDispCount++;
				if (m_nZoomDispCount > 5) {
					m_bDispZoomBtn = false;
					Message msg = new Message();
					m_hHideZoomCtrl.sendMessage(msg);
				}
			}
		}
	}
}
