/*
 * Shows one coupon passed in the intent, with its text, expiry date and description, under the
 * menu's module name. Colours come from the template number saved in preferences.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import fenlelin.RLib.RPreferences;
import fenlelin.RLib.RTime;

public class ShopappCoupon extends Activity {

	private Activity m_csActivity = null;
	private DocMenuInfo m_dMenu = null;
	
	private int m_nTemplateNo = 0;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.coupon_main );
        this.m_csActivity = this;
        
        
        /**
         * インテントから情報を受け取る
         */
        Intent intent = getIntent();
        // The coupon and menu extras must both be present, because they are dereferenced below
        // without a null check.
        DocCouponInfo dCoupon = (DocCouponInfo)intent.getSerializableExtra( this.getString( R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO ) );
        this.m_dMenu = (DocMenuInfo)intent.getSerializableExtra( this.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );
        
        RPreferences pref = new RPreferences( this.m_csActivity, this.m_csActivity.getString( R.string.PRE_NAME ), 0 );

    	//テンプレート番号を設定
    	this.m_nTemplateNo = pref.GetPreferencesInt( this.m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

        
        
        findViewById( R.id.llCouponList ).setBackgroundColor( DefShopapp.GetStringColorThinBackground( this.m_csActivity, this.m_nTemplateNo ) );
        
        TextView tvTitle = (TextView)findViewById( R.id.tvTitle );
        tvTitle.setText( this.m_dMenu.m_strModuleName );
        
        TextView tvCoupon = (TextView)findViewById( R.id.TextView01 );
        TextView tvCheckCoupon = (TextView)findViewById( R.id.TextView02 );
        // White-background templates switch the title and the two labels to black text so they
        // stay readable.
        if ( Utility.IsBackGroundWhite( this.m_nTemplateNo ) )
        {
        	tvTitle.setTextColor( Color.BLACK );
        	tvCoupon.setTextColor( Color.BLACK );
        	tvCheckCoupon.setTextColor( Color.BLACK );
        }
        
        //タイトル
        TextView tvCouponContent = (TextView)findViewById( R.id.tvCouponContent );
        // Literal backslash-n pairs in the title are turned into real line breaks, so "A\\nB" is
        // shown on two lines.
        tvCouponContent.setText( dCoupon.m_strTitle.replace( "\\n", "\n" ) );
        
        tvCouponContent.setTextColor( DefShopapp.GetStringColorDarkBackground( this.m_csActivity, this.m_nTemplateNo ) );
        
        //有効期限
        TextView tvCouponYukoukigen = (TextView)findViewById( R.id.tvYukoukigen );
        tvCouponYukoukigen.setTextColor( DefShopapp.GetStringColorDarkBackground( this.m_csActivity, this.m_nTemplateNo ) );
        // The term date is parsed with the yyyy-MM-dd pattern and shown in the yyyy年MM月dd日 form.
        // An empty value or any parse exception leaves the field blank.
        if ( dCoupon.m_strTermDate.length() > 0 )
        {
        	try
        	{
        		long llDate = RTime.GetMillisecond( dCoupon.m_strTermDate, "yyyy-MM-dd" );
        		tvCouponYukoukigen.setText( RTime.GetStrDate( llDate, "yyyy年MM月dd日" ) );
        	}
        	catch ( Exception e )
        	{
        		tvCouponYukoukigen.setText( "" );
        	}
        }
        else
        {
        	tvCouponYukoukigen.setText( "" );
        }
        
        //内容
        TextView tvCouponNaiyou = (TextView)findViewById( R.id.tvCouponNaiyou );
        tvCouponNaiyou.setText( dCoupon.m_strNaiyou );
        tvCouponNaiyou.setTextColor( DefShopapp.GetStringColorDarkBackground( this.m_csActivity, this.m_nTemplateNo ) );
	}
}
