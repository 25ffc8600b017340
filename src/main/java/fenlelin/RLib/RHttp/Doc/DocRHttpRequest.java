/*
 * Input for RHttpRequest.RHttpRequestExecute: the target URL, optional form parameters that are
 * sent only on POST, and an optional cookie header value.
 */
package fenlelin.RLib.RHttp.Doc;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public class DocRHttpRequest {
	
	//コンテキスト変数
	public Context mcsContext = null;
	//URL
	public String mstrRequestURL = "";
	//Posetする場合のPOSTパラメータ
	public List<NameValuePair> maryNameValue = null;
	//クッキー
	public String mstrCookie = "";
	
	//Constructor
	public DocRHttpRequest(Context csContext, String strRequestURL, List<NameValuePair> aryNameValue, String strCookie) {
		
		//コンストラクタからセット
		this.mcsContext 	= csContext;
		this.mstrRequestURL	= strRequestURL;
		this.maryNameValue 	= aryNameValue;
		
		//クッキーに関しては、設定してあれば設定する。
		if(strCookie != null) {
			// A null or empty cookie keeps the field's default, so the executor can call length()
			// on it without a null check.
			if(strCookie.length() > 0) {
				this.mstrCookie = strCookie;
			}
		}
	}
}
