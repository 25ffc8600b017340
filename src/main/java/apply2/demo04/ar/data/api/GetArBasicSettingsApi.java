/*
 * Fetches the explanation text for an app id with an HTTP GET and keeps the outcome in public
 * fields. postRequest builds the request from the ArApiInfoHolder passed in. The response helper
 * returned by requireResponse then fills strExplanation from the first array element, or sets
 * strErrMsg. clearCache resets both fields to empty strings.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetArBasicSettingsApi extends BaseApi
{
    private static final String TAG = "GetArBasicSettingsApi";

    // サーバーから返却されるJSONデータのKeyを定義
    private static final String STRING_EXPLANATION = "explanation";

    // サーバーから返却された基本設定を保持
    public String strExplanation = "";
    public String strErrMsg = "";

    @Override
    public void clearCache()
    {
        strExplanation = "";
        strErrMsg = "";
    }


    // +-----------------------------------------------+
    // | Override メソッド - BaseApi           |
    // +-----------------------------------------------+

    @Override
    protected BaseResponse requireResponse() { return m_responseHelper; }

    @Override
    protected void postRequest(BaseClient client, BaseApiInfo apiInfo)
    {
        // The info must be an ArApiInfoHolder; any other type throws ClassCastException here.
        ArApiInfoHolder arApiInfoHolder = (ArApiInfoHolder) apiInfo;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        // The URL comes from a static accessor, so only the app id depends on the passed info.
        request.setUrl(ArApiInfoHolder.getUrlToBasicSettingApi());
        // 以下、送信するパラメータを記述
        request.appendParam("appid", arApiInfoHolder.getAppId());

        client.request(request);
    }

    public GetArBasicSettingsApi()
    {
        super(HttpClient.create());
    }

    // +-----------------------------------------------+
    // | インナークラス - HttpResponseHelper の Override |
    // +-----------------------------------------------+

    private HttpResponseHelper m_responseHelper = new HttpResponseHelper(this) {
        @Override
        public boolean parse(String response, int statusCode)
        {
            try {
                JSONArray jsonArray = new JSONArray(response);

                int num = jsonArray.length();
                // An empty array is not a parse failure: it sets a message and still returns true,
                // leaving strExplanation as it was.
                if (num <= 0) {
                    strErrMsg = "説明が設定されていません";
                } else {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Only the first element is read; getString throws JSONException when the key
                    // is missing, which makes this method return false below.
                    strExplanation = jsonObject.getString(STRING_EXPLANATION);
                }

            } catch (JSONException e)
            {
                Timber.e(e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        public boolean parseError(String errorResponse, int statusCode)
        {
            // Error responses set a fixed message and return true.
            strErrMsg = "コンテンツの取得に失敗";
            return true;
        }
    };

}
