/*
 * Holds one HTTP header as a public key and value pair, which the clients pass to
 * setRequestProperty; both default to the empty string.
 */
package apply2.demo04.lib.connection.network.http;

/**
 * HTTPヘッダ情報の構造体
 */
public class StHttpHeader {
    final static private String TAG = "StHttpHeader";

    // key
    public String strKey = "";
    public String strValue = "";

    // コンストラクタ
    public StHttpHeader(){
        strKey = "";
        strValue = "";
    }

    public StHttpHeader(String inKey, String inValue){
        this.strKey = inKey;
        this.strValue = inValue;
    }
}
