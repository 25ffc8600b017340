/*
 * Sends the visit-info GET request, with the user's visit dates as an array parameter, and reads
 * the JSON reply into sStatus and strMessage. The BaseApi base calls postRequest to build the
 * request and uses c_helper from requireResponse to parse the reply. clearCache resets both fields
 * to 0 and an empty string.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.app.Define;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSaveVisitInfoApi extends BaseApi
{

    public BeaconSaveVisitInfoApi()
    {
        super( HttpClient.create() );
    }

    /**
     * These fields are written by c_helper's parse and parseError methods.
     */
    public int      sStatus = 0;
    public String   strMessage = "";

    @Override
    public void clearCache()
    {
        sStatus = 0;
        strMessage = "";
    }

    @Override
    protected void postRequest( BaseClient client, BaseApiInfo apiInfo )
    {
        // The cast requires a BeaconVisitInfoApiInfo; any other info type throws
        // ClassCastException.
        final BeaconVisitInfoApiInfo info = (BeaconVisitInfoApiInfo)apiInfo;

        final HttpRequest request = new HttpRequest();
        request.setUrl( Define.URL_TO_VISIT_INFO_API );
        request.setMethod( HttpRequest.EmMethod.emGet );
        request.appendParam( "appid", info.appid );
        request.appendParam( "user_id", info.userId );
        request.appendParam( "token", info.token );
        // listVisitShopDate has no default value, so the caller must set it before the request is
        // made.
        request.appendArrayParam( "doukou_date", info.listVisitShopDate );

        client.request( request );
    }

    @Override
    protected BaseResponse requireResponse()
    {
        return c_helper;
    }

    private final static String STRING_MESSAGE      = "message";
    private final static String INT_STATUS          = "status";

    private final HttpResponseHelper c_helper =
            new HttpResponseHelper(this)
            {
                @Override
                public boolean parse( String resultJson, int requestId )
                {
                    try
                    {
                        // A missing "message" key after a good "status" leaves sStatus updated and
                        // makes parse return false.
                        final JSONObject json = new JSONObject( resultJson );

                        //リクエストステータス 200で正常
                        sStatus = json.getInt( INT_STATUS );

                        //リクエストメッセージ
                        strMessage = json.getString( STRING_MESSAGE );
                    }
                    catch ( JSONException e )
                    {
                        e.printStackTrace();
                        return false;
                    }
                    // Only a status of 200 counts as success, even though every parsed status is
                    // kept.
                    return sStatus == 200;
                }

                @Override
                public boolean parseError( String responce, int requestId )
                {
                    // On error, the request id is stored in sStatus in place of a server status.
                    sStatus = requestId;
                    strMessage = "Error";
                    return true;
                }

            };
}
