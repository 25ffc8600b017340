/*
 * Fetches the member's segment push-notification history with an HTTP GET and parses the JSON
 * reply into public fields. Callers read those fields after the request completes. postRequest
 * builds the request from the appid and memberid in the ApiInfoHolder, requireResponse gives the
 * base class responseHelper, and that helper fills status, message and listEnquete. Both parse and
 * parseError begin by resetting those fields through clearCache, so each response replaces the
 * previous one instead of adding to it.
 */
package apply2.demo04.push_notification.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetSegmentPushNotificationApi extends BaseApi {
    private static final String TAG = GetSegmentPushNotificationApi.class.getSimpleName();

    /**
     * JSON keys: the top-level object must hold status, message and an enquete array, and each
     * element of that array must hold body and ctime.
     */
    private static final String ARRAY_ENQUETE       = "enquete";
    private static final String INT_STATUS          = "status";
    private static final String STRING_MESSAGE      = "message";
    //enquete部分の名称
    private static final String STRING_BODY = "body";
    private static final String STRING_CTIME = "ctime";

    /////////////////////////////////////////////////////////////////////////////////////
    // 以下レスポンスパラメータ
    public int status;
    public String message;
    public final ArrayList<Enquete> listEnquete = new ArrayList<Enquete>();
    public class Enquete {
        public String body;
        public String ctime;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // 実処理
    private final HttpResponseHelper responseHelper = new HttpResponseHelper(this) {
        @Override
        public boolean parse(String response, int statusCode) {
            // Resetting first means a failed parse never leaves entries from an earlier response
            // behind.
            GetSegmentPushNotificationApi.this.clearCache();

            try{
                //jsonから値の取得
                JSONObject jsonResponse = new JSONObject(response);
                //レスポンスの返答状況の確認
                GetSegmentPushNotificationApi.this.status =
                        jsonResponse.getInt(GetSegmentPushNotificationApi.INT_STATUS);
                //ステータスのエラーの確認
                GetSegmentPushNotificationApi.this.message =
                        jsonResponse.getString(GetSegmentPushNotificationApi.STRING_MESSAGE);

                //プッシュ通知情報が複数あるか1つかの受け取り
                JSONArray jsonEnquetes = jsonResponse.getJSONArray(ARRAY_ENQUETE);
                // An empty array returns true with listEnquete left empty, which is the normal
                // case when there are no notifications.
                int enquetesLen = jsonEnquetes.length();
                //長さの確認
                if(enquetesLen <= 0){
                    //プッシュ通知一覧が空の場合、ここで処理を終了する。
                    return true;
                }

                //プッシュ通知一覧があるので設定する。
                for(int i = 0; i < enquetesLen; i++){
                    JSONObject jsonEnquete = jsonEnquetes.getJSONObject(i);

                    GetSegmentPushNotificationApi.Enquete enquete = new GetSegmentPushNotificationApi.Enquete();

                    //各データクラスにデータを入力
                    enquete.body = jsonEnquete.getString(GetSegmentPushNotificationApi.STRING_BODY);
                    // A missing key or a wrong type throws JSONException, which is logged and
                    // turns into a false result. For example, if the third element lacks ctime,
                    // the method returns false with the first two entries already in listEnquete.
                    enquete.ctime = jsonEnquete.getString(GetSegmentPushNotificationApi.STRING_CTIME);

                    //プッシュ通知一覧リストにデータを追加
                    listEnquete.add(enquete);
                }

            } catch (JSONException e) {
                Timber.e(e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        public boolean parseError(String response, int statusCode) {
            GetSegmentPushNotificationApi.this.clearCache();
            // An error response still reports true, with status 0, an empty message and an empty
            // list.
            return true;
        }
    };

    public GetSegmentPushNotificationApi() {
        super(HttpClient.create());
    }

    @Override
    public void clearCache() {
        status = 0;
        message = "";
        listEnquete.clear();
    }

    @Override
    protected void postRequest(BaseClient client, BaseApiInfo apiInfo) {
        // The cast throws ClassCastException if any other BaseApiInfo type is passed in.
        ApiInfoHolder apiInfoHolder = (ApiInfoHolder)apiInfo;

        HttpRequest request = new HttpRequest();

        // The path is appended straight to the server path, with no separator added.
        request.setUrl(ServerInfo.getServerPath() + "api/enquete-history.php");
        request.setMethod(HttpRequest.EmMethod.emGet);

        request.appendParam("appid", apiInfoHolder.appid);
        request.appendParam("memberid", apiInfoHolder.memberid);

        client.request(request);
    }

    @Override
    protected BaseResponse requireResponse() {
        return responseHelper;
    }
}
