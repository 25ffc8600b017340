/*
 * Shows one pamphlet entry passed in through the launching intent: its title, its text with
 * clickable links, an optional directions button and its first image, all in colors taken from the
 * saved template number. onCreate reads the intent extras and preferences before it fills any
 * view, so the pamphlet extra must be present. The first image is decoded from a local file when
 * one exists and is not flagged for download. Otherwise an AsyncDonwloadImg task fetches it and
 * updates the progress bar. onKeyDown cancels that task on Back, and m_asyncImage stays null when
 * no download starts.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import fenlelin.RLib.RFileOperater;
import fenlelin.RLib.RPreferences;

public class ShopappPamphletImage extends Activity {

	private DocPamphletInfo m_dPamphlet = null;
	private Activity m_csActivity = null;
	private int m_nAppID = 0;
	private DocMenuInfo m_dMenu = null;
	private RPreferences m_csRPre = null;
	private int m_nTemplateNo = 0;
	private RFileOperater m_csRFile = null;
	private AsyncDonwloadImg m_asyncImage = null;

	@Override
	public void onCreate(Bundle csSavedInstanceState) {
		super.onCreate(csSavedInstanceState);
		setContentView(R.layout.pamphlet_img);

		m_csActivity = ShopappPamphletImage.this;
		// The app_id string resource must hold a decimal integer, or parseInt throws
		// NumberFormatException and the activity fails to start.
		m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));

		m_csRPre = new RPreferences(m_csActivity,
				m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

		m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(
				m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_dPamphlet = (DocPamphletInfo) getIntent().getSerializableExtra(
				m_csActivity.getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO));

		// Falls back to template 1 when no template number has been saved.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO),
						1);
		m_csRFile = new RFileOperater(getApplicationContext());

		findViewById(R.id.scMain).setBackgroundColor(DefShopapp
				.GetStringColorThinBackground(ShopappPamphletImage.this,
						m_nTemplateNo));
		((TextView) findViewById(R.id.tvText)).setTextColor(DefShopapp
				.GetStringColorThinMainText(ShopappPamphletImage.this,
						m_nTemplateNo));
		((TextView) findViewById(R.id.tvTitle)).setTextColor(DefShopapp
				.GetStringColorThinMainText(ShopappPamphletImage.this,
						m_nTemplateNo));
		findViewById(R.id.rlImageView)
				.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(
						ShopappPamphletImage.this, m_nTemplateNo));

		((TextView) findViewById(R.id.tvText))
				.setText(m_dPamphlet.m_strText);

		((TextView) findViewById(R.id.tvTitle))
				.setText(m_dPamphlet.m_strTitle);

		((TextView) findViewById(R.id.tvText))
				.setText(m_dPamphlet.m_strText);

		// The mask 15 combines Linkify's web URL, email, phone number and map address flags (1, 2,
		// 4 and 8).
		Linkify.addLinks((TextView) findViewById(R.id.tvText), 15);
		((TextView) findViewById(R.id.tvText)).setLinkTextColor(DefShopapp
				.GetStringColorThinMainText(ShopappPamphletImage.this,
						m_nTemplateNo));
		
		// 緯度・経度のどちらかが未設定なら地図欄を非表示にする
		if((m_dPamphlet.m_fLatitude == 0 ) || (m_dPamphlet.m_fLongitude == 0)){
			
			findViewById(R.id.llMap).setVisibility(View.GONE);
			
		}else{
			
			findViewById(R.id.btnMap)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent csIntent;
					csIntent = new Intent(Intent.ACTION_VIEW);
					// Targets the Maps app explicitly, so startActivity throws
					// ActivityNotFoundException on a device without it.
					csIntent.setClassName( "com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity" );
					// Locale.US keeps a dot as the decimal separator, so a latitude of 35.5
					// formats as 35.500000 rather than 35,500000 under comma locales.
					csIntent.setData(Uri.parse(String.format(Locale.US, ServerInfo.getMapsApiPath()
							+ "?myl=saddr&daddr=%f,%f&dirflg=w", Double.valueOf(m_dPamphlet.m_fLatitude), Double.valueOf(m_dPamphlet.m_fLongitude))));
					startActivity(csIntent);
				}

			});
			
		}

		ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
		ProgressBar pbLoadingCircle1 = (ProgressBar)findViewById(R.id.progressBar1);
		// Only the first image is shown, and an empty image list leaves the image area and
		// progress bar as the layout defines them.
		if(ivImage != null && m_dPamphlet.m_aryImage.size() > 0)
		{
			DocImageInfo oImg = m_dPamphlet.m_aryImage.get( 0 );

			ivImage.setImageDrawable(null);
			// A true m_bIsDownload forces a fresh download even when the file already exists
			// locally.
			if ((new File(RShopappFile.GetFilePathImage(m_csActivity,
					oImg.m_strImageFileName)).exists()) && (oImg.m_bIsDownload == false)) {
				// -------------------------------------------------------------------
				// 既にダウンロード済み
				// -------------------------------------------------------------------
				pbLoadingCircle1.setVisibility(View.GONE);
				ivImage.setVisibility(View.VISIBLE);
				InputStream csIn = m_csRFile.GetInputStream(RShopappFile.GetFilePathImage(
						m_csActivity, oImg.m_strImageFileName));
				// The finally block closes the stream even if decoding throws. decodeStream
				// returns null for undecodable data, which leaves the view without a bitmap.
				try {
					ivImage.setImageDrawable(new BitmapDrawable(BitmapFactory
							.decodeStream(csIn)));
				} finally {
					if (csIn != null) {
						try {
							csIn.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				// -------------------------------------------------------------------
				// 画像ダウンロード
				// -------------------------------------------------------------------
				pbLoadingCircle1.setVisibility(View.VISIBLE);
				RelativeLayout rlImageView = (RelativeLayout)findViewById(R.id.rlImageView);
				// The task gets the image view, progress bar and container so that it can fill
				// them when the download ends.
				m_asyncImage = new AsyncDonwloadImg(m_csActivity, oImg,ivImage ,new Object(),null,pbLoadingCircle1,rlImageView);
				m_asyncImage.execute();
			}
		}
	}

	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		switch( nKeyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				if( m_asyncImage != null )
				{
					// cancel(false) does not interrupt a running download, and the Back key is
					// still passed on to super afterwards.
					m_asyncImage.cancel(false);
				}
				break;
		}
		return super.onKeyDown(nKeyCode, event);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}


}
