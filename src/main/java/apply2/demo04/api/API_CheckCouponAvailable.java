/*
 * Sends a coupon-availability request carrying the app id and a coupon id, then screens the
 * server's reply before handing it to the caller's callback. Connection registers this object as
 * the HTTPConection response callback, so each reply first reaches onSuccess. There the JSON
 * "status" field decides whether the caller receives onSuccess or onFailed. Transport failures go
 * straight to the caller's onFailed, and the static convertJson2isAvailable turns a successful
 * body into a boolean.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonObject;

import timber.log.Timber;

/*
 * クーポンが利用可能か確認
 * */

public class API_CheckCouponAvailable extends HTTPConection implements HTTPConection.ResponseCallback{

    /*
     * メンバー変数
     * */
    private HTTPConection.ResponseCallback m_CallBack;
    private Context m_Context;

    /*
     * コンストラクタ
     * */
    public API_CheckCouponAvailable( Context context ,HTTPConection.ResponseCallback callback ){
        super();
        m_CallBack = callback;
        m_Context = context;
    }
    
    public void Connection(String coupon_id){

        // This must run before RequestExecute so that this object, not the caller, receives the
        // raw reply and can apply checkResult first.
        setOnResponseCallBack( this );

        StRequestData reqData = new StRequestData();

        reqData.AddRequestParams( "appid", m_Context.getString(R.string.app_id));
        reqData.AddRequestParams( "id", coupon_id);

        RequestExecute( Define.URL_CHECK_COUPON_AVAILABLE, reqData );

    }

    /**
     * Json文字列の"result"が"1"なら利用可能として true を返す
     * */
    public static boolean convertJson2isAvailable( String string ){

        CustomJsonObject	object = new CustomJsonObject(string);
        String result =  object.getString("result");

        // Only the exact text "1" counts as available; values such as "0" or "true" yield false.
        return result.equals("1");
    }


    /*
     * 通信結果リスナの実装
     * */
    @Override
    public void onSuccess(StResponseData resData, HTTPConection connection) {

        // 共通の処理
        resData.m_enResult = checkResult( resData.m_strResult );

        // A reply that arrived but lacks status "200" reaches the caller as a failure, with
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

        // Starting as enError makes null, empty and non-200 bodies all fall back to error. For
        // example, {"status":"200"} gives enSuccess, while {"status":"404"} or a missing status
        // stays enError.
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

        if( str == null){
            return false;
        }
        return 0 != str.length();
    }

}
