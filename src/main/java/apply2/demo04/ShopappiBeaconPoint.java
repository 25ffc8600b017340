/*
 * Shows the user's remaining and lifetime beacon points and a coupon view for each unexpired point
 * ticket fetched from the server, with a button that opens the used-history screen. onCreate reads
 * both point totals from ResourceManager2's preference data and applies the template colors. It
 * then starts the ticket request, so m_nItemTextColor is already set when the success callback
 * builds coupon views. Each coupon view reports use back through onPointUsed, which rereads the
 * remaining points and records the ticket through m_dbHelper. The helper is created in onCreate
 * and closed in onDestroy.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.api.API_GetTicketList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.ibeacon.BeaconCouponView;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_PointTicket;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fenlelin.RLib.RPreferences;

import timber.log.Timber;

/*
ＢＥＡＣＯＮポイント画面（ポイント利用履歴へのボタン付き）クラス
*/
public class ShopappiBeaconPoint extends Activity implements BeaconCouponView.OnPointUsed
{
    /**
     * Lets the anonymous callback and lambdas refer to the activity; because the class implements
     * OnPointUsed, it can also be cast to that listener.
     */
    Activity m_This = this;

    private ExecutorService loadImageService = Executors.newSingleThreadExecutor();
    //  DBヘルパー
    BeaconDataBaseOpenHelper m_dbHelper;

    // 表示引数関連
    TextView m_tvReservedPoint = null;  //  利用可能ポイント数
    TextView m_tvFullTotalPoint = null; //  累計獲得ポイント数
    ViewGroup m_vgUsedHistory = null;   //  利用履歴へのボタン
    LinearLayout m_llCoupon = null;     //  クーポン一覧

    // 背景色
    int m_nBGColor = Color.WHITE;
    // テキスト色：地背景文字色
    int m_nDirectTextColor = Color.WHITE;
    // テキスト色：濃色背景文字色
    int m_nItemTextColor = Color.WHITE;


    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_shopapp_point );

        // DBヘルパーの取得
        m_dbHelper = new BeaconDataBaseOpenHelper(this);

        //  ルートが取得できるまで待つ
        ViewGroup root = null;
        // Repeats the lookup with no pause between tries, so the loop ends only once the inflated
        // layout contains R.id.root.
        while(root==null)
        {
            root = (ViewGroup)findViewById(R.id.root);
        }

        //  残ポイント
        m_tvReservedPoint = (TextView)root.findViewById(R.id.reserved_point);
        //  累計獲得ポイント
        m_tvFullTotalPoint = (TextView)root.findViewById(R.id.full_total_point);

        // Both totals are read once here; later only onPointUsed refreshes the remaining-point
        // text, and the lifetime total keeps this value.
        int reservedPoint = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint();
        int fullTotalPoint = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPointAllTime();
        // A value of 120 is shown as "120 pt".
        m_tvReservedPoint.setText( reservedPoint + " pt");
        m_tvFullTotalPoint.setText( fullTotalPoint + " pt");

        // マークとボタン（背景スタイル）
        m_vgUsedHistory = (ViewGroup)root.findViewById(R.id.used_history);

        // クーポン一覧
        m_llCoupon = (LinearLayout)root.findViewById(R.id.list_coupon);


        //  色をセット
        setupViewColor();


        //  ポイントチケット取得通信
        API_GetTicketList apiGetTicketList = new API_GetTicketList(this, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(HTTPConection.StResponseData _responseData, HTTPConection _http) {
                // Parses the response body into tickets; the loop below adds views in list order.
                List<St_PointTicket> list = API_GetTicketList.convertJson2TicketCouponList(_responseData.m_strResult);
                // Today in "yyyy/MM/dd" form, produced by Utility.getDateTime with the default
                // locale.
                String today = Utility.getDateTime();

                for(St_PointTicket st_pointTicket : list)
                {
                    // Expiry is tested by plain string comparison, so a ticket shows only when its
                    // expiration_date sorts strictly after today's string; one whose value equals
                    // today's string compares 0 and stays hidden.
                    boolean bView = false;

                    //  有効日時内かを判定
                    if( st_pointTicket.expiration_date.compareTo(today) > 0 )
                        bView = true;

                    //  表示OKなら
                    if( bView )
                    {
                        // Each view gets this activity as its OnPointUsed listener, so using a
                        // coupon calls onPointUsed below.
                        BeaconCouponView couponView = new BeaconCouponView(m_This, (BeaconCouponView.OnPointUsed) m_This);
                        // Coupon text uses the same item color as the point figures set in
                        // setupViewColor.
                        couponView.setContentParam(st_pointTicket, m_nItemTextColor);
                        //  LinearLayoutに追加
                        m_llCoupon.addView(couponView);
                    }
                }

                Timber.d("ポイント取得成功");
            }

            @Override
            public void onFailed(HTTPConection.StResponseData _responseData, HTTPConection _http) {
                // A failed request is only logged, and the coupon list stays empty.
                Timber.e("ポイント取得失敗");
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData _responseData, HTTPConection _http) {

            }
        });
        // Sends the request; views are added later from onSuccess above.
        apiGetTicketList.Connection();

        // 利用履歴へのボタン
        SetupUsedHistoryButton();
    }

    @Override
    protected void onDestroy() {
        // The executor and the database helper are released here because both were created with
        // the activity.
        loadImageService.shutdown();
        m_dbHelper.close();
        super.onDestroy();
    }

    //  利用履歴へのボタンを有効化
    void SetupUsedHistoryButton()
    {
        // Each tap opens a new used-history activity; this screen stays on the back stack.
        m_vgUsedHistory.setOnClickListener((v)->{
            startActivity(new Intent(m_This, ShopappiBeaconCouponUsedHistory.class));
        });
    }

    /*
        フレームに色をセット
    */
    void setupViewColor()
    {

        // The template number defaults to 1 when the preference has no value.
        final RPreferences preferences = new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        final int nTemplateNo = preferences.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // 背景色
        m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);
        // テキスト色：地背景文字色
        m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTemplateNo);
        // テキスト色：濃色背景文字色
        m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTemplateNo);

        // Colors are applied by looking up each view by id, so every id listed must exist in
        // activity_shopapp_point.
        findViewById(R.id.background).setBackgroundColor(m_nBGColor);
        ((TextView)findViewById(R.id.reserved_point_title)).setTextColor(m_nDirectTextColor);
        ((TextView)findViewById(R.id.reserved_point)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.user_description)).setTextColor(m_nDirectTextColor);
        ((TextView)findViewById(R.id.full_total)).setTextColor(m_nDirectTextColor);
        ((TextView)findViewById(R.id.full_total_point_pre)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.full_total_point)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.full_total_point_end)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.view_used_history)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.view_used_history_mark)).setTextColor(m_nItemTextColor);
        ((TextView)findViewById(R.id.all_coupons)).setTextColor(m_nDirectTextColor);
    }

    /**
     * Called by a coupon view after a ticket is used. The total is read back from preference data
     * rather than computed here, so the display shows whatever value the preference holds at the
     * moment of the call.
     */
    @Override
    public void onPointUsed(St_PointTicket _st_pointTicket) {
        //  減算後の新ポイント総数
        int nowPoint = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint();
        //  ポイントをセット
        m_tvReservedPoint.setText( nowPoint + " pt");

        //  PointUsedHistoryを追加
        if(m_dbHelper.insert_used_point_ticket(m_dbHelper.getWritableDatabase(), _st_pointTicket) == -1)
        {
            // A failed insert is only logged; the displayed points have already been updated
            // above.
            Timber.e("使用履歴への追加失敗");
        }
    }
}
