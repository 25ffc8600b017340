package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

/**
 * Pages through the saved photos from the intent, starting at the tapped one, with one dot per
 * page and the title and date of the current photo. The photos are local files, so nothing is
 * downloaded: each is decoded at about screen size and handed to the paged scroll view.
 */
public class Activity_MyPhotoGallery extends Activity implements CustomGalleryScrollView.OnScrollEvent
{

	/***************************************************
	* メンバ変数
	* 
	***************************************************/

	private Activity m_Activity;
	// テンプレート番号
	private int m_nTemplateNum = 0;
	// Preference
	private RPreferences m_RPref = null;
	// 現在のページ (1から)
	private int m_sCurrentPage = 1;
	private CustomGalleryScrollView m_CustomGalleryScrollView = null;
	private LinearLayout m_Layout;
	private LinearLayout m_bochiLayout;
	private RelativeLayout m_LayoutTitle;
	private TextView m_textScrollView;
	// 表示する写真
	private ArrayList<DocMyPhoto> m_aryMyPhoto = null;
	// スクロールビューに渡す画像 (写真と同じ順)
	private ArrayList<DocImageInfo> m_aryImage = null;
	// Set once the pages have been added to the scroll view.
	private boolean m_bIsImageSet = false;

	/***************************************************
	* メソッド
	* 
	***************************************************/

	/** 起動 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_scrollview_main);
		setFindView();
		m_Activity = this;

		// 写真の一覧と選択された位置を取得
		Intent intent = getIntent();
		m_aryMyPhoto = (ArrayList<DocMyPhoto>) intent
			.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
		// SelectIndex is the 0-based list position; pages count from 1.
		m_sCurrentPage = intent.getIntExtra("SelectIndex", 0) + 1;

		// テンプレート番号取得
		m_RPref = new RPreferences(m_Activity, m_Activity
			.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
		m_nTemplateNum = m_RPref.GetPreferencesInt(m_Activity
			.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		m_Layout.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity,m_nTemplateNum));
		m_bochiLayout.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity,m_nTemplateNum));
		m_LayoutTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity,m_nTemplateNum));
		m_CustomGalleryScrollView.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity,m_nTemplateNum));

		// 写真を読み込む
		m_aryImage = new ArrayList<DocImageInfo>();
		for (DocMyPhoto photo : m_aryMyPhoto) {
			DocImageInfo img = new DocImageInfo();
			// A missing or undecodable file leaves an empty page.
			img.m_bmpTmp = DecodePhoto(photo.m_strURL);
			m_aryImage.add(img);
		}

		// The scroll view sizes each page from its own size, so the pages are added after the
		// first layout, and the selected page is scrolled to after the layout that places them.
		m_CustomGalleryScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (m_CustomGalleryScrollView == null || m_CustomGalleryScrollView.getWidth() == 0) {
					return;
				}
				if (!m_bIsImageSet) {
					m_CustomGalleryScrollView.SetImage(m_aryImage);
					m_bIsImageSet = true;
				} else {
					m_CustomGalleryScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					m_CustomGalleryScrollView.setPage(m_sCurrentPage, false);
				}
			}
		});
		m_CustomGalleryScrollView.SetOnScrollEvent(this);
		ResetBochi();
	}

	public void setFindView(){
		m_CustomGalleryScrollView = (CustomGalleryScrollView) findViewById(R.id.CustomGalleryScrollView);
		m_Layout = (LinearLayout) findViewById(R.id.Layout_ScrollView);
		m_LayoutTitle = (RelativeLayout) findViewById(R.id.scrollviewgalleryTitle);
		m_bochiLayout = (LinearLayout) findViewById(R.id.Layout_bochi);
		m_textScrollView = (TextView) findViewById(R.id.textscrollview);
	}

	/**
	 * Decodes a photo file, halving its size until it fits the screen, so that up to the 20 photos
	 * of the list can be held at once. Returns null when the file cannot be read as an image.
	 */
	private Bitmap DecodePhoto(String strPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 画像サイズのみ取得
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);

		int nDispWidth = RDeviceManager.GetDeviceDisplayWidth(m_Activity);
		int nDispHeight = RDeviceManager.GetDeviceDisplayHight(m_Activity);
		int nSampleSize = 1;
		while (options.outWidth / nSampleSize > nDispWidth
				|| options.outHeight / nSampleSize > nDispHeight) {
			nSampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = nSampleSize;
		return BitmapFactory.decodeFile(strPath, options);
	}

	//bochi初期化
	private void ResetBochi(){
		// Dots are shown only for more than one photo. The dot of the current page is white and
		// the others are gray.
		if (1<m_aryMyPhoto.size()) {
			m_bochiLayout.setVisibility(View.VISIBLE);
			m_bochiLayout.removeAllViews();
			for (int i = 0; i <m_aryMyPhoto.size(); i++) {
				TextView textBochi = new TextView(this);
				textBochi.setText("●");
				textBochi.setTextSize(10);
				if (i == m_sCurrentPage-1) {
					textBochi.setTextColor(Color.parseColor("white"));
				} else {
					textBochi.setTextColor(Color.parseColor("gray"));
				}

				FrameLayout.LayoutParams bochiParams = new FrameLayout.LayoutParams(Utility.DP2Pixel(m_Activity, 14), Utility.DP2Pixel(m_Activity, 14));
				textBochi.setLayoutParams(bochiParams);
				textBochi.setPadding(Utility.DP2Pixel(m_Activity, 2), Utility.DP2Pixel(m_Activity, 2), Utility.DP2Pixel(m_Activity, 2), 0);
				m_bochiLayout.addView(textBochi);
			}
		}else{
			m_bochiLayout.setVisibility(View.GONE);
		}
		// タイトルと撮影日時
		DocMyPhoto photo = m_aryMyPhoto.get(m_sCurrentPage-1);
		m_textScrollView.setText(photo.m_strTitle + "\n" + photo.m_strCtiem);
	}

	@Override
	public void onChangePage(int sPage) {
	}

	@Override
	public void onScrollStart()
	{
	}

	@Override
	public void onScrollEnd() 
	{
		// The page is read from the scroll view only after scrolling ends, then the dots and
		// caption are redrawn.
		m_sCurrentPage = m_CustomGalleryScrollView.getCurrentPage();
		ResetBochi();
	}

	@Override
	public void onDestroy(){
		// Clears the scroll view's images and recycles every decoded photo.
		m_CustomGalleryScrollView.ImageViewListClear();
		m_CustomGalleryScrollView.SetOnScrollEvent(null);
		m_CustomGalleryScrollView = null;
		for(DocImageInfo imageInfo: m_aryImage){
			if(imageInfo.m_bmpTmp!=null){
				imageInfo.m_bmpTmp.recycle();
				imageInfo.m_bmpTmp = null;
			}
		}
		super.onDestroy();
	}
}
