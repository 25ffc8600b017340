/*
 * Shows the images passed in the intent as a paged gallery, colours the screen from the stored
 * template number, and keeps a row of page dots and a caption in step with the current page. The
 * image list comes from the intent, and an async loader fills the custom scroll view. After each
 * scroll ends, the page is read back from the view and ResetBochi redraws the dots and the
 * caption. onDestroy clears the view's images and recycles the cached bitmaps in the list.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenlelin.RLib.RFileOperater;
import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class Activity_GalleryScrollView extends Activity implements 
		CustomGalleryScrollView.OnScrollEvent, AdapterView.OnItemClickListener
{

	/***************************************************
	* メンバ変数
	* 
	***************************************************/

	private Activity m_Activity;
	private RFileOperater m_RFile = null;
	// テンプレート番号
	private int m_nTemplateNum = 0;

	// Preference
	private RPreferences m_RPref = null;
	private Object m_object = new Object();
	private Handler m_handler = new Handler();
	/**
	 * The page is 1-based; ResetBochi subtracts one to index the image list.
	 */
	private int m_sCurrentPage = 1;
	private boolean m_bIsScrollEnable = true;
	private CustomGalleryScrollView m_CustomGalleryScrollView = null;
	private LinearLayout m_Layout;
	private LinearLayout m_bochiLayout;
	private ProgressBar m_progressBar;
	private ArrayList<DocImageInfo> m_aryImage = null;
	private RelativeLayout m_LayoutTitle;
	private TextView m_textScrollView;
	private Context m_context;

	/***************************************************
	* メソッド
	* 
	***************************************************/

	/** 起動 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_scrollview_main);
		// setFindView and Initialize must run first: the views are coloured below, and m_context
		// is passed to the loader.
		setFindView();


		Initialize();

		// ArrayListを取得
		Intent intent = getIntent();
		// The extra must be present, because ResetBochi and onDestroy read this list without a
		// null check.
		m_aryImage = (ArrayList<DocImageInfo>) intent
			.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));


		m_Activity = this;
		// テンプレート番号取得
		m_RPref = new RPreferences(m_Activity, m_Activity
			.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
		// Falls back to template 1 when no template number is stored.
		m_nTemplateNum = m_RPref.GetPreferencesInt(m_Activity
			.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		m_Layout.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity,m_nTemplateNum));
		m_bochiLayout.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity,m_nTemplateNum));
		m_LayoutTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity,m_nTemplateNum));
		m_CustomGalleryScrollView.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity,m_nTemplateNum));

		// イメージをダウンロードし設定する
		new DownLoadImageSettingScrollView(m_context, m_aryImage, m_CustomGalleryScrollView).execute();
		m_CustomGalleryScrollView.SetOnScrollEvent(this);
		// The first draw uses page 1.
		ResetBochi();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Timber.d(m_CustomGalleryScrollView.getWidth() + ":" + m_CustomGalleryScrollView.getHeight());
	}
	
	public void setFindView(){
		m_CustomGalleryScrollView = (CustomGalleryScrollView) findViewById(R.id.CustomGalleryScrollView);
		m_Layout = (LinearLayout) findViewById(R.id.Layout_ScrollView);
		m_LayoutTitle = (RelativeLayout) findViewById(R.id.scrollviewgalleryTitle);
		m_bochiLayout = (LinearLayout) findViewById(R.id.Layout_bochi);
		m_textScrollView = (TextView) findViewById(R.id.textscrollview);
	}
	
	public void Initialize() {
		m_Activity = this;
		m_context = this;
		m_RFile = new RFileOperater(getApplicationContext());	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	//bochi初期化
	private void ResetBochi(){
		final LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_bochi);
		// Dots are shown only for two or more images; a single image hides the row.
		if (1<m_aryImage.size()) {
			layout.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			for (int i = 0; i <m_aryImage.size(); i++) {
				TextView textBochi = new TextView(this);
				// For page 3 the third dot (index 2) is white; page 0 maps to index 0.
				if(i==( m_sCurrentPage-1>=0 ? m_sCurrentPage-1 : m_sCurrentPage )){
					textBochi.setText("●");
					textBochi.setTextColor(Color.parseColor("white"));
					textBochi.setTextSize(10);
				}else {
					textBochi.setText("●");
					textBochi.setTextColor(Color.parseColor("gray"));
					textBochi.setTextSize(10);
				}
				
				// Each dot is 14dp square with 2dp padding on every side except the bottom.
				FrameLayout.LayoutParams bochiParams = new FrameLayout.LayoutParams(Utility.DP2Pixel(m_context, 14), Utility.DP2Pixel(m_context, 14));
				textBochi.setLayoutParams(bochiParams);
				textBochi.setPadding(Utility.DP2Pixel(m_context, 2), Utility.DP2Pixel(m_context, 2), Utility.DP2Pixel(m_context, 2), 0);
				layout.addView(textBochi);

			}
		}else{
			layout.setVisibility(View.GONE);
		}
		// テキストセット
			if (m_aryImage.isEmpty()) return;
			// An out-of-range page, including 0, makes get throw; the catch shows the first
			// caption, resets to page 1 and redraws the dots.
			try{
				(( TextView ) findViewById( R.id.textscrollview )).setText( m_aryImage.get( m_sCurrentPage-1 ).m_strImageCaption );
			}catch(IndexOutOfBoundsException e){
				(( TextView ) findViewById( R.id.textscrollview )).setText( m_aryImage.get( 0 ).m_strImageCaption );
				m_sCurrentPage = 1;
				ResetBochi();
			}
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
		// The page is taken from the view only once scrolling stops, so the dots update after each
		// swipe rather than during it.
		m_sCurrentPage = m_CustomGalleryScrollView.getCurrentPage();
		 ResetBochi();
	}

	@Override
	public void onDestroy(){
		m_CustomGalleryScrollView.ImageViewListClear();
		m_CustomGalleryScrollView = null;
		// Cached bitmaps are recycled only when present.
		for(DocImageInfo imageInfo: m_aryImage){
			if(imageInfo.m_bmpTmp!=null){
				imageInfo.m_bmpTmp.recycle();
			}
		}
		m_Layout = null;
		m_bochiLayout = null;
		finish();
		System.gc();
		System.out.println("GarreryScrollView is called onDestory and doing listClear!!");
		super.onDestroy();
	}
}
