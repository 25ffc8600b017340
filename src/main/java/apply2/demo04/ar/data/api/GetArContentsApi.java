/*
 * Fetches the list of AR contents for an app id with an HTTP GET and turns the JSON array reply
 * into StArContent entries in listArContent. postRequest sends the app id from the
 * ArApiInfoHolder. The helper returned by requireResponse parses the body into the list, or sets
 * strErrMsg on an error response. The list is shared state: clearCache empties it, and each
 * non-empty successful parse replaces its contents.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetArContentsApi extends BaseApi
{
    private static final String TAG = "GetArContentsApi";


    // サーバーから返却されるJSONデータのKeyを定義
    private static final String STRING_ID = "id";
    private static final String STRING_UPDATE_TIME = "utime";
    private static final String STRING_CONTENT_TYPE = "content_type";
    private static final String STRING_CONTENT_URL = "content";
    private static final String STRING_SCAN_IMAGE_URL = "scanimage";

    // サーバーから返却されたコンテンツリストを保持
    public ArrayList<StArContent> listArContent = new ArrayList<>();

    public String strErrMsg = "";

    @Override
    public void clearCache()
    {
        listArContent.clear();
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
        // Throws ClassCastException unless the info is an ArApiInfoHolder.
        ArApiInfoHolder arApiInfoHolder = (ArApiInfoHolder) apiInfo;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(ArApiInfoHolder.getUrlToContentApi());
        // 以下、送信するパラメータを記述
        request.appendParam("appid", arApiInfoHolder.getAppId());

        client.request(request);
    }

    public GetArContentsApi()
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
                if (num <= 0) {
                    // An empty array returns before the clear below, so entries from an earlier
                    // parse stay in the list until clearCache.
                    return true;
                }

                // Cleared only at this point, so a non-empty reply replaces the previous list
                // rather than appending to it.
                listArContent.clear();

                for (int i = 0; i < num; i++) {

                    // Entries keep the array order; for example, a two-object array yields two
                    // entries, with index 0 first.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    StArContent stArContent = new StArContent();
                    // Every key must be present: getString throws JSONException on a missing key,
                    // and the list then keeps only the entries added before that element.
                    stArContent.strId = jsonObject.getString(STRING_ID);
                    stArContent.strUtime = jsonObject.getString(STRING_UPDATE_TIME);
                    stArContent.strContentType = jsonObject.getString(STRING_CONTENT_TYPE);
                    stArContent.strContentUrl = jsonObject.getString(STRING_CONTENT_URL);
                    stArContent.strScanImageUrl = jsonObject.getString(STRING_SCAN_IMAGE_URL);

                    listArContent.add(stArContent);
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
            // Error responses only set a fixed message; the list is left untouched and true is
            // returned.
            strErrMsg = "コンテンツの取得に失敗";
            return true;
        }
    };



    // +----------------------------------------+
    // |  public 構造体                          |
    // +----------------------------------------+

    /**
     * ARコンテンツを構成する1つ分の情報
     */
    public static class StArContent
    {
        /**
         * Each field defaults to an empty string rather than null; parse overwrites all five from
         * the JSON object.
         */
        public String strId         = "";

        public String strUtime      = "";

        public String strContentType = "";

        public String strContentUrl  = "";

        public String strScanImageUrl = "";

    }
}
