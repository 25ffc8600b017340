/*
 * Requests the app's ticket list and converts the JSON reply into St_PointTicket records.
 * Connection registers this object as its own response callback and sends only the app id, so each
 * reply passes through onSuccess. onSuccess checks the JSON "status" field and forwards either
 * onSuccess or onFailed to the caller's callback. Transport failures are forwarded unchanged.
 * Callers then pass a successful body to convertJson2TicketCouponList to build the list.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.structure.St_PointTicket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/*
 * チケット一覧を取得
 * */

public class API_GetTicketList extends HTTPConection implements HTTPConection.ResponseCallback{

    private static final String TAG = "API_GetTicketList";
    /**
     * This is the pattern expected for expiration_date from the server. The output pattern below
     * drops the time and swaps dashes for slashes, turning yyyy-MM-dd HH:mm:ss text into
     * yyyy/MM/dd.
     */
    private static final String IN_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String OUT_DATE_FORMAT = "yyyy/MM/dd";


    /*
     * メンバー変数
     * */
    private HTTPConection.ResponseCallback m_CallBack;
    private Context m_Context;

    /*
     * コンストラクタ
     * */
    public API_GetTicketList( Context context, HTTPConection.ResponseCallback callback ){
        super();
        m_CallBack = callback;
        m_Context = context;
    }

    public void Connection(){

        // This must precede RequestExecute so the reply is screened by checkResult before the
        // caller sees it.
        setOnResponseCallBack( this );

        StRequestData reqData = new StRequestData();

        reqData.AddRequestParams( "appid", m_Context.getString( R.string.app_id ) );

        RequestExecute( Define.URL_GET_TICKET, reqData);

    }

    /**
     * Json文字列をListにパースして返す
     * */
    public static List<St_PointTicket> convertJson2TicketCouponList( String jsonString ){
        // Reads the "point_tickets" array and copies six string fields from each element, keeping
        // array order; an empty array yields an empty list.
        List<St_PointTicket>    result = new ArrayList<St_PointTicket> ();

        CustomJsonArray array = null;
        CustomJsonObject	object = new CustomJsonObject(jsonString);
        array =  object.getJSONArray("point_tickets");

        CustomJsonObject    obj;
        St_PointTicket datum;

        for( int i = 0; i < array.length(); i++){

            obj = array.getJSONObject(i);
            datum = new St_PointTicket();

            datum.ticket_id = obj.getString("ticket_id");
            datum.title = obj.getString("title");
            datum.image_url = obj.getString("image_url");
            datum.necessary_point = obj.getString("necessary_point");
            datum.description = obj.getString("description");
            datum.expiration_date = obj.getString("expiration_date");

            // A new pair of formatters is built for each element. Both use the default locale and
            // time zone, so the day printed is the same day as in the input text.
            SimpleDateFormat parseDateFormat = new SimpleDateFormat(IN_DATE_FORMAT);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(OUT_DATE_FORMAT);

            // If expiration_date does not match the input pattern, the raw server string is kept
            // and only the error message is logged.
            try {
                Date expire = parseDateFormat.parse(datum.expiration_date);
                datum.expiration_date = outputDateFormat.format(expire);

            } catch (ParseException e) {
                Timber.e(e.getMessage());
            }

            // This field is copied verbatim and is unaffected by the reformatting above.
            datum.expiration_date_display = obj.getString("expiration_date_display");

            result.add(datum);
        }

        return result;
    }


    /*
     * 通信結果リスナの実装
     * */
    @Override
    public void onSuccess(StResponseData resData, HTTPConection connection) {

        // 共通の処理
        resData.m_enResult = checkResult( resData.m_strResult );

        // A reply that arrived but lacks status "200" reaches the caller through onFailed, with
        // m_enResult left at enError.
        if(resData.m_enResult == EnResult.enSuccess){
            m_CallBack.onSuccess(resData, connection);
            Timber.d("onSuccess : " + resData.m_strURL );
        }else{
            m_CallBack.onFailed( resData, connection );
            Timber.d("onFailed : " + resData.m_strURL );

        }

    }

    @Override
    public void onConnectionEnd(StResponseData resData, HTTPConection connection) {

    }

    @Override
    public void onFailed(StResponseData resData, HTTPConection connection) {

        m_CallBack.onFailed(resData, connection);
        Timber.d("onFailed : " + resData.m_strURL );

    }

    /*
     * 共通の処理を実行
     * */
    private EnResult checkResult( String string ){

        // Null or empty bodies, a missing status and any status other than the text "200" all
        // yield enError; only {"status":"200"} style replies give enSuccess.
        EnResult res = EnResult.enError;
        String	status;

        // レスポンスの文字列が invalledの場合はエラーとする
        if( string == null || string.length() == 0 ){
            return res;
        }

        CustomJsonObject    json = new CustomJsonObject(string);
        status = json.getString("status");

        if( isExist( status ) && status.equals("200") ){
            res = EnResult.enSuccess;
        }

        return res;
    }

    /**
     * 文字列が空なら false 空じゃなければ true
     * */
    private boolean isExist( String str ){

        // Returns false for null or zero-length text, so an empty status is treated like a missing
        // one.
        if( str == null){
            return false;
        }
        return 0 != str.length();
    }

}
