/*
 * Runs one HTTPS GET request and reports the outcome through a ResponseCallback. RequestExecute
 * runs it on an AsyncTask background thread; RequestExecute_Sync runs it on the calling thread.
 * Request parameters are URL-encoded into the query string, and headers from the request data are
 * added. A 200 response body is read into a single string, with bare JSON null literals turned
 * into empty strings. ConnectionURL calls onConnectionEnd on whatever thread it runs on. The async
 * path then calls onSuccess or onFailed from onPostExecute or onCancelled, while the sync path
 * calls them directly.
 */
package apply2.demo04.api;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

import timber.log.Timber;

public class HTTPConection extends AsyncTask<String, Integer, Boolean>
{
    private static final String CONTENTTYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";    // クエリストリングを指定

    /**
     * 30000 ms, used for both the connect timeout and the read timeout.
     */
    public static final int TIMEOUTCOUNT = 1000 * 30;
    /**
     * With 0, a timeout or I/O error becomes a failure at once, without reconnecting.
     */
    public static final int REQUESTRETRYCOUNT = 0;

    // 結果種別
    public enum EnResult
    {
        enSuccess, enCancel,  enError, enErrorTimeOut, enErrorHTTP,
        enVersion, enErrorParseJson, enNoData,
        enResponseFlgError, enHvacStatusNotChanged,
        enErrorAuth,
    }

    // HTTPレスポンス用の構造体
    public static class StResponseData
    {
        public int m_sStatusCode;       // HTTPステータスコード
        public String m_strResult;        // レスポンス結果
        public String m_strURL;            // レスポンス先

        public EnResult m_enResult;        // 結果種別

        public String m_strMemo;        // メモ用メンバ

        public StResponseData()
        {
            // The defaults describe a failure (status 400 and enError), with empty strings. A
            // response object that is never filled in therefore still reads as an error, and its
            // strings are not null.
            m_sStatusCode = 400;
            m_strResult = "";
            m_strURL = "";

            m_enResult = EnResult.enError;
            m_strMemo = "";
        }
    }

    // HTTPリクエスト用の構造体
    public static class StRequestData
    {
        /**
         * Header entries are added as request properties, and request parameters become the query
         * string.
         */
        public Map<String, String> m_HeaderArray;        // ヘッダ情報はKey-Valueペアなので、MAPにする
        public Map<String, String> m_PostEntities;
        public Map<String, String> m_RequestParams;

        public void AddHeader(String strKey, String strValue)
        {
            m_HeaderArray.put(strKey, strValue);
        }


        public void AddPostEntiry(String strKey, String strValue)
        {
            m_PostEntities.put(strKey, strValue);
        }

        public void AddRequestParams(String strKey, String strValue)
        {
            m_RequestParams.put(strKey, strValue);
        }

        /**
         * Stores an int as its decimal text, so 5 becomes "5".
         */
        public void AddRequestParams(String strKey, int iValue) {
            m_RequestParams.put(strKey, Integer.toString(iValue));
        }

        public StRequestData()
        {
            m_HeaderArray = new HashMap<>();
            m_PostEntities = new HashMap<>();
            m_RequestParams = new HashMap<>();
        }
    }


    // リクエスト結果を受け取るコールバック関数群はこのインタフェースクラスに記述する
    public interface ResponseCallback
    {
        void onSuccess(StResponseData data, HTTPConection connection);
        void onFailed(StResponseData data, HTTPConection connection);
        void onConnectionEnd(StResponseData data, HTTPConection connection);
    }

    // 内部メンバ
    private int m_sRetryCount;        // リトライ回数
    /**
     * Replaced on every RequestExecute call. The constructor's default object has empty maps.
     */
    private StRequestData m_stRequestData;    // リクエストデータのセット
    /**
     * Replaced with a fresh object only once the connection is established. A failure before that
     * point reports the previous object, which starts with the constructor's error defaults.
     */
    private StResponseData m_stResponseData;    // リクエストレスポンスの取得用変数

    /**
     * Null until setOnResponseCallBack is called. ConnectionURL and the async callbacks check for
     * null, but RequestExecute_Sync does not, so a callback must be set before a synchronous call.
     */
    private ResponseCallback m_CallBackFunction;        // 結果コールバック関数ポインタ

    // コンストラクタ
    public HTTPConection()
    {
        m_sRetryCount = 0;
        m_stRequestData = new StRequestData();
        m_stResponseData = new StResponseData();
        m_CallBackFunction = null;
    }

    // コールバック関数のセット
    public void setOnResponseCallBack(ResponseCallback callback)
    {
        m_CallBackFunction = callback;
    }

    public void setRequestParams(final StRequestData data)
    {
        m_stRequestData = data;
    }

    // 非同期通信を開始するための実行関数
    public EnResult RequestExecute(final String strUrl)
    {
        // Sends an empty request data object, so the URL gets no query string and no extra
        // headers.
        return this.RequestExecute(strUrl, new StRequestData());
    }

    // 非同期通信を開始するための実行関数
    public EnResult RequestExecute(final String strUrl, final StRequestData data)
    {
        // A null or empty URL is rejected without starting the task, and no callback is called.
        if (strUrl == null || strUrl.length() == 0)
        {
            return EnResult.enError;
        }

        m_stRequestData = data;

        // リトライカウントの初期化
        m_sRetryCount = 0;

        // AsyncTask allows execute only once per instance, so each object sends one asynchronous
        // request and a second call throws. The enSuccess returned here only means that the task
        // was started.
        super.execute(strUrl);

        return EnResult.enSuccess;
    }

    // 同期通信を開始するための実行関数
    public EnResult RequestExecute_Sync(final String strUrl)
    {
        return this.RequestExecute_Sync(strUrl, new StRequestData());
    }

    // 同期通信を開始するための実行関数
    public EnResult RequestExecute_Sync(final String strUrl, final StRequestData data)
    {
        if (strUrl == null || strUrl.length() == 0)
        {
            return EnResult.enError;
        }

        EnResult enResult = EnResult.enError;
        m_stRequestData = data;
        m_sRetryCount = 0;

        // onConnectionEnd fires inside ConnectionURL, before onSuccess or onFailed here, all on
        // the calling thread. This path must therefore not run on the Android main thread, where
        // network access is forbidden.
        enResult = ConnectionURL(strUrl);
        if (EnResult.enSuccess == enResult)
        {
            m_CallBackFunction.onSuccess(m_stResponseData, this);
        }
        else
        {
            m_CallBackFunction.onFailed(m_stResponseData, this);
        }

        return enResult;
    }

    // URLに接続して、HTTP通信を行う
    private EnResult ConnectionURL(final String strUrl)
    {
        // A null request data object is also rejected. The method returns before m_stResponseData
        // is updated and before onConnectionEnd is reached.
        if (strUrl == null || strUrl.length() == 0 || m_stRequestData == null)
        {
            return EnResult.enError;
        }

        HttpsURLConnection connection = null;
        EnResult enResult = EnResult.enError;

        try
        {
            String strRequestParams;

            if (m_stRequestData.m_RequestParams == null || m_stRequestData.m_RequestParams.size() == 0)
            {
                strRequestParams = strUrl;
            }
            else
            {
                strRequestParams = strUrl + "?";

                // bExistFlg is true only before the first pair, so "&" goes between pairs and
                // never before the first one. Pairs follow HashMap iteration order, which is
                // unspecified: {appid=x, major=1} may produce base?major=1&appid=x.
                boolean bExistFlg = true;

                Iterator<String> it = m_stRequestData.m_RequestParams.keySet().iterator();
                while (it.hasNext())
                {
                    if(bExistFlg == false)
                    {
                        strRequestParams = strRequestParams + "&";
                    }
                    bExistFlg = false;

                    String strKey = it.next();
                    String strValue = m_stRequestData.m_RequestParams.get(strKey);

                    try
                    {
                        // URLEncoder writes a space as "+" (form encoding). The replacement below
                        // turns that into %20, so "a b" becomes "a+b" and then "a%20b". A literal
                        // plus was already encoded as %2B, so the replacement leaves it alone.
                        strValue = URLEncoder.encode(strValue, "utf-8");

                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    // '+' を %20 に置換する
                    strValue = strValue.replaceAll("\\+", "%20");

                    String strTmp = strKey + "=" + strValue;

                    strRequestParams = strRequestParams + strTmp;
                }
            }

            Timber.d("%s", strRequestParams);

            URL url = new URL(strRequestParams);

            // The cast requires the URL to use the https scheme.
            connection = (HttpsURLConnection) url.openConnection();

            connection.setRequestMethod("GET"); // Request Methodを設定
            connection.setRequestProperty("Content-Type", CONTENTTYPE_FORM_URLENCODED);
            connection.setRequestProperty("Charset", "UTF-8");

            // タイムアウトの設定
            connection.setConnectTimeout(TIMEOUTCOUNT);
            // Input streamのタイムアウト設定
            connection.setReadTimeout(TIMEOUTCOUNT);

            // リダイレクトを許可する。
            connection.setInstanceFollowRedirects(true);

            // These headers are added after the fixed Content-Type and Charset. A header with the
            // same key is therefore appended to those values rather than replacing them.
            for (String key : m_stRequestData.m_HeaderArray.keySet())
            {
                connection.addRequestProperty(key, m_stRequestData.m_HeaderArray.get(key));
            }

            connection.connect();
            // Each established connection gets a fresh response object, so the loop below appends
            // only to this response's empty m_strResult.
            m_stResponseData = new StResponseData();
            m_stResponseData.m_sStatusCode = connection.getResponseCode();

            // Only 200 counts as success. Any other code, including other 2xx codes, gives
            // enErrorHTTP with an empty body.
            if (HttpsURLConnection.HTTP_OK == m_stResponseData.m_sStatusCode)
            {
                m_stResponseData.m_strURL = connection.getURL().toString();

                // 取得したテキストデータを応答文字列に連結する
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String tmp = reader.readLine();
                while (tmp != null)
                {
                    // readLine drops line breaks, so a multi-line body is joined into one line.
                    m_stResponseData.m_strResult += tmp;

                    tmp = reader.readLine();
                }
                reader.close();

                // nullを""に変換します
                m_stResponseData.m_strResult = replaceJsonNull(m_stResponseData.m_strResult);

                enResult = EnResult.enSuccess;
            }
            else
            {
                m_stResponseData.m_strURL = connection.getURL().toString();

                enResult = EnResult.enErrorHTTP;
            }
        }
        catch (org.apache.http.conn.ConnectTimeoutException e)
        {
            // 接続タイムアウトで返ってきたのでリトライか確認
            if (this.isRetry())
            {
                // リトライする場合は再接続
                this.ConnectionURL(strUrl);
            }
            else
            {
                enResult = EnResult.enErrorTimeOut;
            }

        }
        catch (SocketTimeoutException e)
        {
            // タイムアウトで返ってきたのでリトライか確認
            if (this.isRetry())
            {
                // リトライする場合は再接続
                this.ConnectionURL(strUrl);
            }
            else
            {
                enResult = EnResult.enErrorTimeOut;
            }
        }
        catch (IOException e)
        {
            // おそらく切断されたと判断
            if (this.isRetry())
            {
                // リトライする場合は再接続
                this.ConnectionURL(strUrl);
            }
            else
            {
                // SocketTimeoutException and the Apache ConnectTimeoutException are both
                // IOExceptions, so Java requires them to be caught above this broader catch. Any
                // other I/O failure, including a malformed URL, lands here as enErrorHTTP.
                enResult = EnResult.enErrorHTTP;
            }
        }
        finally
        {
            // Disconnect runs on every path, including after an exception.
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        // 結果をコールバック関数で返す
        m_stResponseData.m_enResult = enResult;

        // For an async request this runs on the background thread. onPostExecute reports success
        // or failure later, on the main thread.
        if (m_CallBackFunction != null)
        {
            m_CallBackFunction.onConnectionEnd(m_stResponseData, this);
        }

        return enResult;
    }

    // 文字列の外にあるnullだけを""に変換します
    private static String replaceJsonNull(String strJson)
    {
        // Each match is either a complete quoted string (allowing backslash escapes) or the whole
        // word null outside quotes. Strings are copied back unchanged and bare nulls become "", so
        // {"a":null,"b":"null"} becomes {"a":"","b":"null"}. Matching strings as whole units keeps
        // a null inside a string from being replaced.
        Matcher m = Pattern.compile("(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\")|\\bnull\\b").matcher(strJson);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String strRep = (m.group(1) != null) ? m.group(1) : "\"\"";
            // quoteReplacement keeps backslashes and dollar signs in a copied string from being
            // read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(strRep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private boolean isRetry()
    {
        // Counts every call. With REQUESTRETRYCOUNT at 0, the first failure raises the count to 1,
        // and since 1 <= 0 is false, no retry happens.
        m_sRetryCount++;

        if (m_sRetryCount <= REQUESTRETRYCOUNT)
        {
            return true;
        }

        return false;
    }

    public void ConnectionCancel() {
        // cancel(true) may interrupt the background thread. AsyncTask then calls onCancelled
        // instead of onPostExecute.
        this.cancel(true);
    }

    // *********
    // 非同期通信を行うコールバック
    // *********
    // 非同期通信開始
    @Override
    protected Boolean doInBackground(String... params)
    {
        if (m_stResponseData == null)
        {
            m_stResponseData = new StResponseData();
        }

        boolean bResult = false;

        // A task cancelled before it starts connecting returns false with enCancel and sends no
        // request.
        if (isCancelled() == true)
        {
            m_stResponseData.m_enResult = EnResult.enCancel;

            return bResult;
        }

        EnResult enResult;

        enResult = this.ConnectionURL(params[0]);

        // Sets the result even when ConnectionURL returned early without updating the response
        // object.
        m_stResponseData.m_enResult = enResult;

        if (EnResult.enSuccess == enResult)
        {
            bResult = true;

            return bResult;
        }

        return bResult;
    }

    // 通信処理の終了
    @Override
    protected void onPostExecute(Boolean result)
    {
        // result is true only for enSuccess. Every other result, including HTTP and timeout
        // errors, goes to onFailed.
        if (true == result.booleanValue())
        {
            if (m_CallBackFunction != null)
            {
                m_CallBackFunction.onSuccess(m_stResponseData, this);
            }
        }
        else
        {
            if (m_CallBackFunction != null)
            {
                m_CallBackFunction.onFailed(m_stResponseData, this);
            }
        }
    }

    // 非同期通信のキャンセル時
    @Override
    protected void onCancelled()
    {
        // AsyncTask calls this instead of onPostExecute once cancel has been requested, so for a
        // cancelled request this onFailed is the caller's only report.
        super.onCancelled();

        if (m_CallBackFunction != null)
        {
            m_CallBackFunction.onFailed(m_stResponseData, this);
        }
    }
}
