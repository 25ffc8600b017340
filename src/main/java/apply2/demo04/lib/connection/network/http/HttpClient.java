/*
 * Sends one HTTPS GET or POST on an AsyncTask and delivers the response body as a String to an
 * HttpResponse callback. request starts a new task whose doInBackground goes through postRequest
 * to sendGet or sendPost. Both end in getHttpConnectionResult, which stores the status code and
 * reads and decodes the body. onPostExecute then calls onSuccess for 2xx codes and onFailure
 * otherwise, passing the body, the code and the URL path kept in fields, and clears the connecting
 * flag. A failed POST body write or a failed body read becomes an IOException, which is reported
 * as code 0 with an empty string.
 */
package apply2.demo04.lib.connection.network.http;

import android.os.AsyncTask;

import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseRequest;
import apply2.demo04.lib.connection.BaseResponse;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

/**
 * Httpリクエスト用クラス
 */
public class HttpClient extends BaseClient {
    private static final String TAG = "HttpClient";

    /**
     * Read timeout of ten seconds and connect timeout of fifteen seconds; sendPost applies them
     * before writing the body.
     */
    private static final int TIMEOUT_READ = 10 * 1000; /* milliseconds */
    private static final int TIMEOUT_CONNECTION = 15 * 1000; /* milliseconds */

    /**
     * True from request until the end of onPostExecute. Being volatile lets other threads polling
     * isConnecting see the change made on the UI thread.
     */
    private volatile boolean m_bIsConnecting = false;   //マルチスレッド用

    /**
     * Status divided by 100 must equal this: 200 to 299 succeed, while 0 after an IOException and
     * codes such as 404 fail.
     */
    private static final int RES_SUCCESS_CATEGORY = 2; // 相応するレスポンスが2**リクエストである時、正常レスポンスとみなす
    /**
     * Bytes taken per read call in readStream; the whole body is still read.
     */
    private final int STREAM_LIMIT_SIZE;

    private HttpResponse m_callbackResponse;
    /**
     * Replaced on each request call; it holds only the latest task.
     */
    AsyncTask<HttpRequest, Integer, String> m_connectionTask;

    // レスポンス(接続処理後)
    private int m_sResponseCode;

    /**
     * Path of the URL of the request in progress, passed to the callbacks. It is shared by all
     * tasks of this client.
     */
    private String m_strPath;

    // constructor
    private HttpClient(int nStreamLimitSize){
        STREAM_LIMIT_SIZE = nStreamLimitSize;
    }
    public static HttpClient create(){
        return new HttpClient(2048);
    }
    public static HttpClient create(int nStreamLimitSize){
        return new HttpClient(nStreamLimitSize);
    }

    /**
     * 接続処理のコールバック関数設定
     */
    @Override
    public void setResponse(BaseResponse callback){
        // The callback must be an HttpResponse, or the cast throws a ClassCastException.
        m_callbackResponse = (HttpResponse) callback;
    }

    /**
     * Http用リクエスト
     *
     * @param request httpリクエストデータ
     */
    @Override
    public void request(BaseRequest request){
        m_bIsConnecting = true;
        // A new task is needed per call because an AsyncTask instance can be executed only once.
        m_connectionTask = createTask();

        //実行時に引数を渡すことで非同期処理時に値を引き渡してくれる
        m_connectionTask.execute((HttpRequest) request);
    }

    /**
     * 通信中か否か
     *
     * @return 通信中か否か
     */
    @Override
    public boolean isConnecting(){
        return m_bIsConnecting;
    }

    /**
     * AsyncTaskでの通信処理を実施（コールバック関数などを決定する）
     *
     * @return AsyncTaskインスタンス
     */
    private AsyncTask<HttpRequest, Integer, String> createTask(){
        return new AsyncTask<HttpRequest, Integer, String>() {
            @Override
            protected String doInBackground(HttpRequest... paramList) {
                // Starts as the empty string, so an IOException or a missing callback yields ""
                // rather than null.
                String bResult = "";

                try {
                    // Without a callback no request is sent, and onPostExecute skips both
                    // callbacks.
                    if(m_callbackResponse == null){
                        Timber.e("コールバック関数が設定されていない");
                        return "";
                    }

                    bResult = postRequest(paramList[0]);
                } catch (IOException e){
                    // On IOException m_sResponseCode is reset to 0, so onFailure receives "".
                    m_sResponseCode = 0;
                    Timber.e( e.getMessage());
                }

                return bResult;
            }

            @Override
            protected void onPostExecute(String result) {

                if(m_callbackResponse != null) {
                    // For example, 200/100 = 2 calls onSuccess, while 503/100 = 5 calls onFailure
                    // with the error body.
                    if( RES_SUCCESS_CATEGORY == m_sResponseCode/100){
                        m_callbackResponse.onSuccess(result, m_sResponseCode, m_strPath);
                    } else {
                        m_callbackResponse.onFailure(result, m_sResponseCode, m_strPath);
                    }
                }
                m_bIsConnecting = false;
            }
        };
    }

    /**
     * httpリクエスト
     *
     * @param inHttpRequest
     * @return レスポンスした文字列
     * @throws IOException
     */
    private String postRequest(HttpRequest inHttpRequest) throws IOException {
        String strResult = "";

        // Methods are matched exactly; any other value returns "" without a network call.
        if (inHttpRequest.getMethod().equals("GET")) {
            strResult = sendGet(inHttpRequest);
        } else if (inHttpRequest.getMethod().equals("POST")) {
            strResult = sendPost(inHttpRequest);
        }

        return strResult;
    }

    /**
     * Getリクエスト
     *
     * @param inHttpRequest
     * @return レスポンスした文字列
     * @throws IOException
     */
    private String sendGet(HttpRequest inHttpRequest) throws IOException {

        // 接続確立
        URL url = new URL(inHttpRequest.getUrl() + "?" + inHttpRequest.getParam());
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        //ヘッダに情報をセット
        for (StHttpHeader iter : inHttpRequest.getHeader()) {
            // Headers must be set before the connection opens, and setRequestProperty replaces any
            // earlier value for the same key.
            httpsUrlConnection.setRequestProperty(iter.strKey, iter.strValue);
        }
        return getHttpConnectionResult(httpsUrlConnection);
    }

    /**
     * Postリクエスト
     *
     * @param inHttpRequest
     * @return レスポンス文字列
     * @throws IOException
     */
    private String sendPost(HttpRequest inHttpRequest) throws IOException{

        // 接続確立
        URL url = new URL(inHttpRequest.getUrl());
        final HttpsURLConnection httpsUrlConnetion = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        //出力側にデータを書き込めるようにする場合はtrueを設定
        httpsUrlConnetion.setDoOutput(true);
        // Set before setParam, because getOutputStream opens the connection.
        httpsUrlConnetion.setReadTimeout(TIMEOUT_READ);
        httpsUrlConnetion.setConnectTimeout(TIMEOUT_CONNECTION);

        //ヘッダに情報をセット
        for(StHttpHeader iter : inHttpRequest.getHeader()){
            httpsUrlConnetion.setRequestProperty(iter.strKey, iter.strValue);
        }

        //Streamに書き込みを行う
        if(setParam(httpsUrlConnetion,inHttpRequest) == false){
            // A failed body write ends the request; the response is not read.
            Timber.e("パラメータ設定失敗");
            httpsUrlConnetion.disconnect();
            throw new IOException("パラメータ設定失敗");
        }

        return getHttpConnectionResult(httpsUrlConnetion);
    }

    /**
     * Writes the parameter string as the UTF-8 request body; closing the writer closes the output
     * stream and ends the body. It returns false instead of throwing.
     */
    private static boolean setParam(HttpsURLConnection inHttpsUrlConnection, HttpRequest inHttpRequest){
        try {
            OutputStream os = inHttpsUrlConnection.getOutputStream();//OutputStreamまで取得
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(inHttpRequest.getParam());
            writer.flush();
            writer.close();
        } catch (IOException e){
            Timber.e( e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Stream→文字列読み込み
     *
     * @param inHttpsCon
     * @return 読み込んだ文字列
     * @throws IOException
     */
    private String getHttpConnectionResult(HttpsURLConnection inHttpsCon) throws IOException {
        // Records the status code, then reads the normal stream for 2xx codes or the error stream
        // otherwise, and decodes it into a String.
        String strResult = "";
        InputStream is = null;

        // リードタイムアウトとコネクションの接続タイムアウトをセット
        inHttpsCon.setReadTimeout(TIMEOUT_READ);
        inHttpsCon.setConnectTimeout(TIMEOUT_CONNECTION);

        try {
            // レスポンスコード
            m_sResponseCode = inHttpsCon.getResponseCode();

            // connect
            inHttpsCon.connect();

            // HttpsURLConnectionからInputStreamを取得して読み、文字列に変換
            if( RES_SUCCESS_CATEGORY == m_sResponseCode/100) {
                is = inHttpsCon.getInputStream();
                strResult = readStream(is, STREAM_LIMIT_SIZE);
            } else {
                is = inHttpsCon.getErrorStream();
                strResult = readStream(is, STREAM_LIMIT_SIZE);
            }
            // readStream returns null only on a read error. Turning that into an IOException makes
            // doInBackground report code 0.
            if (strResult == null) {
                throw new IOException("レスポンス読み込み失敗");
            }
        } finally {
            // Releases the connection on success and on exceptions alike.
            inHttpsCon.disconnect();
        }
        return strResult;
    }

    /**
     * stream→string変換
     *
     * @param inputStream
     * @param strInMaxSize 一度に読み込む最大値
     * @return 読み込んだ文字列
     */
    private static String readStream(InputStream inputStream, int strInMaxSize) {
        // Gathers all bytes in chunks of up to strInMaxSize, then decodes them once at the end.
        String strResult = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // エラーストリームはボディが無い場合nullになる
        if (inputStream == null) {
            // A missing error stream gives the empty string.
            return strResult;
        }
        try {
            byte[] bytes = new byte[strInMaxSize];
            int readSize = 0;

            while( 0 < (readSize = inputStream.read(bytes)) ){
                baos.write(bytes, 0, readSize);
            }
        } catch (IOException e){
            Timber.e( e.getMessage());
            return null;
        }
        // Decoding once, after all chunks are collected, keeps multi-byte characters that straddle
        // two reads intact. new String without a charset uses the platform default charset.
        strResult = new String(baos.toByteArray());

        return strResult;
    }
}
