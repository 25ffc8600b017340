/*
 * Shows stored notification messages, each as a news view. Colors come from the stored template
 * number (default 1). Each message's URLs are wrapped in bold, colored HTML links before being
 * handed to its view.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconNewsView;
import apply2.demo04.structure.St_GeoFenceMessage;

import java.util.List;
import java.util.regex.Pattern;

import fenlelin.RLib.RPreferences;

public class ShopappiBeaconNews extends Activity
{
	private final static String TAG = "ShopappiBeaconNews";
	private Activity m_This = this;
	private DocMenuInfo m_docMenu = null;

	/**
	 * These white defaults are replaced in onCreate before any view uses them.
	 */
	int m_nBGColor = Color.WHITE;
	int m_nDirectTextColor = Color.WHITE;
	int m_nItemTextColor = Color.WHITE;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopapp_ibeacon_news);
 
		 //BeaconメニューData
		m_docMenu = (DocMenuInfo) this.getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

	    //テンプレNoをPrefから取得
	    RPreferences pref = new RPreferences( this, this.getString(R.string.PRE_NAME), Context.MODE_PRIVATE );
	    int nTemplateNo = pref.GetPreferencesInt( getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

	    m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);
	    m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTemplateNo);
	    m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);
		
		// レイアウトの色設定
		View background = findViewById(R.id.background);
		background.setBackgroundColor(m_nBGColor);
		TextView titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setTextColor(m_nDirectTextColor);

		//通知リスト取得
		BeaconDataBaseOpenHelper dbHelper = new BeaconDataBaseOpenHelper(m_This);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<St_GeoFenceMessage> list = dbHelper.select_100_notificaiton(db);
		// The handle is closed right after the query, since the list is already in memory.
		db.close();
		setupMessageListView((ViewGroup)m_This.findViewById(R.id.container_news), list, DefShopapp.GetStringColorThinBackground(this, nTemplateNo));
	}

	private void setupMessageListView(ViewGroup container, final List<St_GeoFenceMessage> list, final int colorHyperLink)
	{
		// URLをリンク表示用のHTMLに置き換える
		Pattern pattern = Pattern.compile("(https?)://[-a-zA-Z0-9+&@#/%?=~_|$!:,.;]*[a-zA-Z0-9+&@#/%?=~_|$]");
		// $0 puts the whole matched URL into both the href and the link text. The int color is
		// joined as its decimal value, so white gives "-1".
		String patternString = "<b><font color=\"" + colorHyperLink + "\"><a href=\"$0\">$0</a></font></b>";
		
		for (St_GeoFenceMessage item : list)
		{
			BeaconNewsView view = new BeaconNewsView(m_This);
			// Only the replacement's $0 is expanded; the message text itself is not escaped before
			// being used as HTML.
			String result = pattern.matcher(item.description).replaceAll(patternString);
			view.setContentParam(result, item.timestamp, m_nItemTextColor);
			container.addView(view);
		}
	}

	@Override
    protected void onDestroy()
	{
		super.onDestroy();
	}
}
