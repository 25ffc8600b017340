/*
 * Downloads one content file as raw bytes from the URL held in an ArByteDataApiInfoHolder.
 * postRequest issues a GET for that URL through a ByteDataClient built from the constructor's id.
 * The helper returned by requireResponse stores the body in byContentData, or stores the error
 * body as text in strErrMsg.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.ByteDataResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.binary.ByteDataClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

public class GetArContentsFileApi extends BaseApi
{
    // サーバーから返却されたコンテンツデータを保持
    public byte[] byContentData = null;

    public String strErrMsg = "";


    // +-----------------------------------------------+
    // | Override メソッド - BaseApi           |
    // +-----------------------------------------------+

    @Override
    public void clearCache()
    {
        byContentData = null;
        strErrMsg = "";
    }

    @Override
    protected BaseResponse requireResponse() { return m_responseHelper; }


    @Override
    protected void postRequest(BaseClient client, BaseApiInfo apiInfo)
    {
        // Any info type other than ArByteDataApiInfoHolder throws ClassCastException.
        ArByteDataApiInfoHolder dataApiInfoHolder = (ArByteDataApiInfoHolder) apiInfo;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(dataApiInfoHolder.getContentFileUrl());

        client.request(request);
    }


    public GetArContentsFileApi(int delegateClientId)
    {
        // The id is handed unchanged to ByteDataClient.create.
        super(ByteDataClient.create(delegateClientId));
    }

    // +---------------------------------------------------+
    // | インナークラス - ByteDataResponseHelper の Override |
    // +---------------------------------------------------+

    private ByteDataResponseHelper m_responseHelper = new ByteDataResponseHelper(this)
    {
        @Override
        public boolean parse(byte[] byResponse, int statusCode)
        {
            // The response array is stored by reference, not copied.
            byContentData = byResponse;
            return true;
        }

        @Override
        public boolean parseError(byte[] byErrorResponse, int statusCode)
        {
            // A null error body leaves strErrMsg unchanged; otherwise the bytes are decoded with
            // the platform default charset.
            if (byErrorResponse != null) {
                strErrMsg = new String(byErrorResponse);
            }
            return true;
        }
    };

}
