/*
 * Lists the point tickets recorded as used. It picks colors from the stored template number
 * (default 1), reads the used tickets from the beacon database and adds one history view per
 * ticket with its required points. A ticket whose necessary_point does not parse as an integer is
 * logged and skipped, and the rest are still shown.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconPointUsedHistoryView;
import apply2.demo04.structure.St_PointTicket;

import java.util.List;

import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class ShopappiBeaconCouponUsedHistory extends Activity
{
	private final static String TAG = "ShopappiBeaconCouponUsedHistory";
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
        setContentView(R.layout.activity_shopapp_point_used_history);
 
		 //BeaconメニューData
		m_docMenu = (DocMenuInfo) this.getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

	    //テンプレNoをPrefから取得
	    RPreferences pref = new RPreferences( this, this.getString(R.string.PRE_NAME), Context.MODE_PRIVATE );
	    int nTemplateNo = pref.GetPreferencesInt( getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

	    m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);
	    m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTemplateNo);
	    // Item text uses the same dark-background color as the page background.
	    m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);

		// レイアウトの色設定
		ScrollView scrollview = (ScrollView)findViewById(R.id.background);
		scrollview.setBackgroundColor(m_nBGColor);
		TextView description = (TextView)findViewById(R.id.description);
		description.setTextColor(m_nDirectTextColor);

		BeaconDataBaseOpenHelper dbHelper = new BeaconDataBaseOpenHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The tickets are read into memory before the helper is closed, so building the views
		// needs no open database.
		List<St_PointTicket> list = dbHelper.select_used_point_ticket(db);
		dbHelper.close();
		ViewGroup group = (ViewGroup)findViewById(R.id.container_coupon_history);
		for (St_PointTicket ticket : list)
		{
			try
			{
				// Integer.valueOf throws NumberFormatException for text such as "10pt" or an empty
				// string, which sends the ticket to the catch block.
				int necessary_point = Integer.valueOf(ticket.necessary_point);

				BeaconPointUsedHistoryView view = new BeaconPointUsedHistoryView(this);
				view.setContentParam(ticket.title, necessary_point, m_nItemTextColor);

				group.addView(view);
			}
			catch (NumberFormatException e)
			{
				// Only this ticket is skipped; the loop goes on with the next one.
				Timber.e("\u4e0d\u6b63\u306a\u6574\u6570\u30d5\u30a9\u30fc\u30de\u30c3\u30c8 : " + ticket.necessary_point);
				Timber.e(e.getMessage());
			}
		}
	}
	
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
	}
}
