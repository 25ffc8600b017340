/*
 * Sends one GET or POST over HTTPS on an AsyncTask and hands the raw response body, as a byte
 * array, to a ByteDataResponse callback. request builds a fresh task. Its doInBackground goes
 * through postRequest to sendGet or sendPost, and both end in getHttpConnectionResult, which
 * records the status code and reads the body with readStream. The status code and URL path are
 * written on the worker thread and read back in onPostExecute, which picks onSuccess or onFailure
 * and then clears the connecting flag. setResponse must be called before request; otherwise the
 * task sends nothing and reports no result.
 */
package apply2.demo04.lib.connection.network.binary;

import android.os.AsyncTask;

import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseRequest;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.lib.connection.network.http.StHttpHeader;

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
 * 特にレスポンスとして返されたデータをByteArray型として取得用
 */
public class ByteDataClient extends BaseClient {
    private static final String TAG = "ByteDataClient";

    /**
     * Applied in setParam before the POST body is written, and again in getHttpConnectionResult
     * before the status is read.
     */
    private static final int TIMEOUT_READ = 10 * 1000; /* milliseconds */
    private static final int TIMEOUT_CONNECTION = 15 * 1000; /* milliseconds */

    /**
     * Set true by request and set false only at the end of onPostExecute, so it stays true for the
     * whole background run. Being volatile lets other threads that poll isConnecting see the
     * UI-thread write.
     */
    private volatile boolean m_bIsConnecting = false;   //マルチスレッド用

    /**
     * Compared with the status code divided by 100: 200 and 204 give 2 and count as success, 304
     * gives 3, and 0 (set after an IOException) gives 0.
     */
    private static final int RES_SUCCESS_CATEGORY = 2; // 相応するレスポンスが2**リクエストである時、正常レスポンスとみなす
    /**
     * Size of the read buffer in readStream, so each read call takes at most this many bytes; the
     * loop keeps reading, so this does not cap the total body size.
     */
    private final int STREAM_LIMIT_SIZE;
    private ByteDataResponse m_callbackResponse;
    /**
     * Replaced on every request call, so it refers only to the most recently started task.
     */
    AsyncTask<HttpRequest, Integer, byte[]> m_connectionTask;

    // レスポンス(接続処理後)
    private int m_sResponseCode;

    /**
     * Path part of the URL of the request in progress. It is set when the connection is created,
     * passed to both callbacks, and shared by every task of this client.
     */
    private String m_strPath;

    private ByteDataClient(int nStreamLimitSize){
        STREAM_LIMIT_SIZE = nStreamLimitSize;
    }
    public static ByteDataClient create(){
        // Uses a default read buffer of 2048 bytes.
        return new ByteDataClient(2048);
    }
    public static ByteDataClient create(int nStreamLimitSize){
        return new ByteDataClient(nStreamLimitSize);
    }
    /**
     * The callback must be a ByteDataResponse; any other BaseResponse fails this cast with a
     * ClassCastException.
     */
    @Override
    public void setResponse(BaseResponse callback){
        m_callbackResponse = (ByteDataResponse) callback;
    }

    @Override
    public void request(BaseRequest request){
        // A new AsyncTask is created per call because a task instance can be executed only once.
        // The argument must be an HttpRequest, or the cast below fails.
        m_bIsConnecting = true;
        m_connectionTask = createTask();

        //実行時に引数を渡すことで非同期処理時に値を引き渡してくれる
        m_connectionTask.execute((HttpRequest) request);
    }

    @Override
    public boolean isConnecting(){
        return m_bIsConnecting;
    }

    private AsyncTask<HttpRequest, Integer, byte[]> createTask(){
        // The anonymous task reads m_callbackResponse, m_sResponseCode and m_strPath from the
        // enclosing client, so the code and path reach onPostExecute through those fields, not
        // through the return value.
        return new AsyncTask<HttpRequest, Integer, byte[]>() {
            @Override
            protected byte[] doInBackground(HttpRequest... paramList) {
                byte[] bResult = null;

                try {
                    // Without a callback nothing is sent. An empty array is returned, and
                    // onPostExecute skips both callbacks but still clears the connecting flag.
                    if(m_callbackResponse == null){
                        Timber.e("コールバック関数が設定されていない");
                        return new byte[0];
                    }

                    // Only the first request passed to execute is used.
                    bResult = postRequest(paramList[0]);
                } catch (IOException e){
                    // On IOException the result stays null and m_sResponseCode is reset to 0,
                    // so onFailure receives null.
                    m_sResponseCode = 0;
                    Timber.e( e.getMessage());
                }

                return bResult;
            }

            @Override
            protected void onPostExecute(byte[] result) {

                if(m_callbackResponse != null) {
                    // Integer division groups the codes by hundreds: 201/100 = 2 goes to
                    // onSuccess, while 404/100 = 4 goes to onFailure together with the error body.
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
     * @return レスポンスデータ
     * @throws IOException
     */
    private byte[] postRequest(HttpRequest inHttpRequest) throws IOException {
        byte[] bResult = null;

        // Method strings are matched exactly. An empty or any other method makes no network call
        // and returns null.
        if (inHttpRequest.getMethod().equals("GET")) {
            bResult = sendGet(inHttpRequest);
        } else if (inHttpRequest.getMethod().equals("POST")) {
            bResult = sendPost(inHttpRequest);
        }

        return bResult;
    }

    /**
     * Getリクエスト
     *
     * @param inHttpRequest
     * @return レスポンスデータ
     * @throws IOException
     */
    private byte[] sendGet(HttpRequest inHttpRequest) throws IOException {

        // 接続確立
        URL url = new URL(inHttpRequest.getUrl() + "?" + inHttpRequest.getParam());
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        //ヘッダに情報をセット
        for (StHttpHeader iter : inHttpRequest.getHeader()) {
            // Headers must be set before the connection opens. setRequestProperty replaces any
            // earlier value stored under the same key.
            httpsUrlConnection.setRequestProperty(iter.strKey, iter.strValue);
        }
        return getHttpConnectionResult(httpsUrlConnection);
    }

    /**
     * Postリクエスト
     *
     * @param inHttpRequest
     * @return レスポンスデータ
     * @throws IOException
     */
    private byte[] sendPost(HttpRequest inHttpRequest) throws IOException{

        // 接続確立
        URL url = new URL(inHttpRequest.getUrl());
        final HttpsURLConnection httpsUrlConnetion = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        //出力側にデータを書き込めるようにする場合はtrueを設定
        httpsUrlConnetion.setDoOutput(true);

        //ヘッダに情報をセット
        for(StHttpHeader iter : inHttpRequest.getHeader()){
            httpsUrlConnetion.setRequestProperty(iter.strKey, iter.strValue);
        }

        //Streamに書き込みを行う
        if(setParam(httpsUrlConnetion,inHttpRequest) == false){
            // A failed body write is only logged here; the status and body are still read through
            // the same connection.
            Timber.e("パラメータ設定失敗");
        }

        return getHttpConnectionResult(httpsUrlConnetion);
    }

    /**
     * Writes the parameter string as the UTF-8 request body. On an IOException it returns false
     * instead of throwing.
     */
    private static boolean setParam(HttpsURLConnection inHttpsUrlConnection, HttpRequest inHttpRequest){
        try {
            // getOutputStream connects, so the timeouts are set before it
            inHttpsUrlConnection.setReadTimeout(TIMEOUT_READ);
            inHttpsUrlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
            OutputStream os = inHttpsUrlConnection.getOutputStream();//OutputStreamまで取得
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(inHttpRequest.getParam());
            writer.flush();
            // Closing the writer also closes the connection's output stream, which finishes the
            // body before the response is requested.
            writer.close();
        } catch (IOException e){
            Timber.e( e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Stream→データ読み込み
     *
     * @param inHttpsCon
     * @return 読み込んだデータ
     * @throws IOException
     */
    private byte[] getHttpConnectionResult(HttpsURLConnection inHttpsCon) throws IOException {
        // Stores the status in m_sResponseCode, then reads the body from the input stream for 2xx
        // codes or from the error stream otherwise. A null from readStream becomes an IOException,
        // so doInBackground reports code 0.
        byte[] dwResult = null;

        // リードタイムアウトとコネクションの接続タイムアウトをセット
        inHttpsCon.setReadTimeout(TIMEOUT_READ);
        inHttpsCon.setConnectTimeout(TIMEOUT_CONNECTION);

        try {
            // レスポンスコード
            m_sResponseCode = inHttpsCon.getResponseCode();

            // connect
            inHttpsCon.connect();

            // HttpsURLConnectionからInputStreamを取得して読み込む
            if( RES_SUCCESS_CATEGORY == m_sResponseCode/100) {
                dwResult = readStream(inHttpsCon.getInputStream(), STREAM_LIMIT_SIZE);
            } else {
                dwResult = readStream(inHttpsCon.getErrorStream(), STREAM_LIMIT_SIZE);
            }
            if (dwResult == null) {
                throw new IOException("response body read failed");
            }
        } finally {
            // Runs on both success and exception, releasing the connection after the body has been
            // copied into memory.
            inHttpsCon.disconnect();
        }
        return dwResult;
    }

    /**
     * stream→byte配列変換
     *
     * @param inputStream
     * @param strInMaxSize 一度に読み込む最大値
     * @return 読み込んだデータ
     */
    private static byte[] readStream(InputStream inputStream, int strInMaxSize) {

        // Collects the whole stream in memory by looping read calls of up to strInMaxSize bytes.
        // For example, a 5000-byte body with a 2048-byte buffer needs at least three reads: 2048,
        // 2048 and 904 when each read fills the buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // エラーストリームはボディが無い場合nullになる
        if (inputStream == null) {
            // A missing stream yields an empty array, not null, so only a read error produces
            // null.
            return baos.toByteArray();
        }
        try {
            byte[] buffer = new byte[strInMaxSize];
            int readSize;
            // read returns -1 at end of stream; on a read error null is returned.
            while( 0 < (readSize = inputStream.read(buffer)) ){
                baos.write(buffer, 0, readSize);
            }
        } catch (IOException e){
            Timber.e( e.getMessage());
            return null;
        }
        return baos.toByteArray();
    }
}
