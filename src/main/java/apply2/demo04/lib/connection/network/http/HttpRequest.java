/*
 * Holds the method, URL, parameter string and header list of one request, which the clients read
 * through getMethod, getUrl, getParam and getHeader. Parameters accumulate in one buffer as
 * key=value pairs joined by '&', with values URL-encoded as UTF-8. The clients send that same
 * string either as the GET query or as the POST body.
 */
package apply2.demo04.lib.connection.network.http;

import apply2.demo04.lib.connection.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;

import timber.log.Timber;

/**
 * Httpリクエスト
 */
public class HttpRequest implements BaseRequest {
    private static final String TAG = "HttpRequest";

    /**
     * emPost and emGet map to "POST" and "GET", the exact strings the clients compare against.
     */
    public enum EmMethod{
        emPost,
        emGet
    }

    private String m_strMethod;
    private StringBuffer m_strUrl;
    private StringBuffer m_strParams;
    private List<StHttpHeader> m_listHeader;

    public HttpRequest(){
        // The method starts empty, which the clients match to neither GET nor POST, so setMethod
        // must be called before sending.
        m_strMethod = "";
        m_strUrl = new StringBuffer("");
        m_strParams = new StringBuffer("");
        m_listHeader = new ArrayList<StHttpHeader>();
    }

    /**
     * メソッド設定
     *
     * @param inMethod メソッド種類を指定
     */
    public void setMethod(EmMethod inMethod){
        // A null argument leaves the method unchanged.
        if(EmMethod.emPost == inMethod){
            m_strMethod = "POST";
        } else if(EmMethod.emGet == inMethod){
            m_strMethod = "GET";
        }
    }

    /**
     * メソッド取得
     *
     * @return メソッド取得("", GET, POST)
     */
    public String getMethod(){
        return m_strMethod;
    }

    /**
     * URL設定
     *
     * @param inUrl 設定Url
     */
    public void setUrl(String inUrl){
        m_strUrl = new StringBuffer(inUrl);
    }

    /**
     * URL取得
     *
     * @return 取得URL
     */
    public String getUrl(){
        // Builds a new String from the buffer, so later appends do not change a value already
        // handed out.
        return new String(m_strUrl);
    }

    /**
     * URLに追記
     *
     * @param inAppendSource 付け加える文字列
     */
    public void appendPathToUrl(String inAppendSource) {
        m_strUrl.append(inAppendSource);
    }

    /**
     * パラメータ取得
     *
     * @return パラメータ
     */
    public String getParam(){
        return new String(m_strParams);
    }

    /**
     * パラメータ設定
     *
     * @param inParam パラメータ
     */
    public void setParam(String inParam){
        // Replaces every parameter added so far.
        m_strParams = new StringBuffer(inParam);
    }

    /**
     * パラメータ追加
     *
     * @param inKey パラメータkey
     * @param inValue パラメータValue
     */
    public void appendParam(String inKey, String inValue){
        // '&' is inserted only between pairs: on an empty buffer, appendParam("q","a b") then
        // appendParam("n","3") give q=a+b&n=3. The key is written unencoded.
        if(m_strParams.length() > 0){
            m_strParams.append("&");
        }

        try {
            m_strParams.append(inKey).append("=").append(URLEncoder.encode(inValue, "UTF-8"));
        } catch (UnsupportedEncodingException e){
            Timber.e( e.getMessage());
        }
    }

    /**
     * パラメータ追加
     *
     * @param inAddParam 追加したいパラメータ文字列(k=vという文字列をしていすること)
     */
    public void appendRawParam(String inAddParam){
        // Appended with no '&' and no encoding, so the caller must supply any separator.
        m_strParams.append(inAddParam);
    }

    /**
     * パラメータ追加 (数値版)
     *
     * @param inKey パラメータkey
     * @param inValue パラメータValue
     */
    public void appendParam(String inKey, int inValue) {
        try {
            // Converts the int with String.valueOf and reuses the String version, so 42 becomes
            // n=42.
            appendParam(inKey, String.valueOf(inValue));
        } catch (IllegalFormatConversionException e) {
            Timber.e( e.getMessage());
        }
    }

    /**
     * パラメータ追加 (リスト版)
     *
     * @param inKey パラメータkey
     * @param inParamList パラメータValue List
     * @param inStartStep ステップ開始番号
     */
    public void appendArrayParam(String inKey, List<String> inParamList, int inStartStep){
        // Each element becomes key[index]=value, with the index counting up from inStartStep. Key
        // id, list [x, y] and start 1 append id[1]=x&id[2]=y. The index advances even if encoding
        // one value fails.
        int nStep = inStartStep;
        for(String iter: inParamList){
            try {
                String strValue = URLEncoder.encode(iter, "UTF-8");

                if(m_strParams.length() > 0){
                    m_strParams.append("&");
                }

                m_strParams.append(inKey).append(String.format("[%d]=", nStep)).append(strValue);
            } catch (UnsupportedEncodingException e){
                Timber.e( e.getMessage());
            }
            ++nStep;
        }
    }

    /**
     * パラメータ追加　(リスト版)
     *
     * @param inKey パラメータkey
     * @param inParamList パラメータValue List
     */
    public void appendArrayParam(String inKey, List<String> inParamList){
        appendArrayParam(inKey, inParamList, 0);
    }

    /**
     * HTTPヘッダ追記
     *
     * @param inKey 追記したいkey
     * @param inValue 追記したいvalue
     */
    public void appendHeader(String inKey, String inValue){
        m_listHeader.add(new StHttpHeader(inKey, inValue));
    }

    /**
     * HTTPヘッダ情報の取得
     *
     * @return Httpヘッダ情報
     */
    public List<StHttpHeader> getHeader() {
        // Returns the list itself, not a copy, so changes made through it alter this request's
        // headers.
        return m_listHeader;
    }


}
