/*
 * Performs the same HTTPS GET or POST as the asynchronous byte client, but on the calling thread,
 * and returns the raw response body as a byte array. request marks the client busy and calls
 * execute, which goes through postRequest to sendGet or sendPost. Both end in
 * getHttpConnectionResult, which records the status code and copies the body with readStream. The
 * call blocks until the response is read or an IOException such as a timeout ends it. A null
 * result means an IOException, a method other than GET or POST, or a failed body read; error
 * responses return their body just as successes do.
 */
package apply2.demo04.lib.connection.network.binary;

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
 * 特にレスポンスとして返されたデータをByteArray型として同期的に取得用
 */
public class ByteDataImmediateClient {
    private static final String TAG = "ByteDataImmediateClient";

    /**
     * Read timeout of ten seconds and connect timeout of fifteen seconds, applied to every
     * connection.
     */
    private static final int TIMEOUT_READ = 10 * 1000; /* milliseconds */
    private static final int TIMEOUT_CONNECTION = 15 * 1000; /* milliseconds */

    /**
     * Set true on entry to request and set false in execute once the exchange has ended, either
     * normally or with an IOException.
     */
    private volatile boolean m_bIsConnecting = false;   //マルチスレッド用

    private static final int RES_SUCCESS_CATEGORY = 2; // 相応するレスポンスが2**リクエストである時、正常レスポンスとみなす
    /**
     * Read buffer size for readStream; it limits bytes per read call, not the body length.
     */
    private final int STREAM_LIMIT_SIZE;

    // レスポンス(接続処理後)
    private int m_sResponseCode;

    private String m_strPath;

    // constructor
    private ByteDataImmediateClient(int nStreamLimitSize){
        // Fixes the buffer size for the life of the client; the no-argument create passes 2048.
        STREAM_LIMIT_SIZE = nStreamLimitSize;
    }
    public static ByteDataImmediateClient create(){
        return new ByteDataImmediateClient(2048);
    }
    public static ByteDataImmediateClient create(int nStreamLimitSize){
        return new ByteDataImmediateClient(nStreamLimitSize);
    }

    /**
     * Http用リクエスト
     *
     * @param request httpリクエストデータ
     */
    public byte[] request(HttpRequest request){
        // Runs the whole exchange synchronously on the caller's thread, so this must be called off
        // the Android UI thread.
        m_bIsConnecting = true;

        byte[] bResult = null;
        bResult = execute(request);

        return bResult;
    }

    /**
     * 通信中か否か
     *
     * @return 通信中か否か
     */
    public boolean isConnecting(){
        return m_bIsConnecting;
    }

    /**
     * Logs any IOException and turns it into a null result, then clears the connecting flag before
     * returning.
     */
    private byte[] execute(HttpRequest paramList) {
        byte[] bResult = null;

        try {
            bResult = postRequest(paramList);
        } catch (IOException e){
            Timber.e( e.getMessage());
        }

        m_bIsConnecting = false;
        return bResult;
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

        // Only the exact strings "GET" and "POST" send anything; any other method returns null
        // without a network call.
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
        // The parameters are appended as the query string after '?', and the cast to
        // HttpsURLConnection succeeds only for https URLs.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        //ヘッダに情報をセット
        for (StHttpHeader iter : inHttpRequest.getHeader()) {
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
        // The timeouts are set here because getOutputStream in setParam opens the connection
        // before getHttpConnectionResult sets them again.
        httpsUrlConnetion.setReadTimeout(TIMEOUT_READ);
        httpsUrlConnetion.setConnectTimeout(TIMEOUT_CONNECTION);

        //ヘッダに情報をセット
        for(StHttpHeader iter : inHttpRequest.getHeader()){
            httpsUrlConnetion.setRequestProperty(iter.strKey, iter.strValue);
        }

        //Streamに書き込みを行う
        if(setParam(httpsUrlConnetion,inHttpRequest) == false){
            // A failed write is only logged; the response is still read and returned.
            Timber.e("パラメータ設定失敗");
        }

        return getHttpConnectionResult(httpsUrlConnetion);
    }

    /**
     * Writes the parameter string as the UTF-8 body. It reports failure as false rather than
     * throwing.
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
     * Stream→データ読み込み
     *
     * @param inHttpsCon
     * @return 読み込んだデータ
     * @throws IOException
     */
    private byte[] getHttpConnectionResult(HttpsURLConnection inHttpsCon) throws IOException {
        // A null from readStream is returned as it is, so a failed body read reaches the caller as
        // null.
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
        } finally {
            // Releases the connection whether the read succeeded or threw.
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

        // Copies the stream into memory in chunks of up to strInMaxSize bytes, until read returns
        // -1.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // エラーストリームはボディが無い場合nullになる
        if (inputStream == null) {
            // A missing error stream yields an empty array rather than null.
            return baos.toByteArray();
        }
        try {
            byte[] buffer = new byte[strInMaxSize];
            int readSize;
            while( 0 < (readSize = inputStream.read(buffer)) ){
                baos.write(buffer, 0, readSize);
            }
        } catch (IOException e){
            // A read error gives null, so a partial body is not returned.
            Timber.e( e.getMessage());
            return null;
        }

        return baos.toByteArray();
    }
}
