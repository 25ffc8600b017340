/*
 * Sends a GET or POST through Apache HttpClient and reads the reply. RHttpRequestExecute turns a
 * DocRHttpRequest into a DocRHttpResponse, or returns null on an I/O failure. The
 * Get...FromResponseInfo readers then return the body as a stream, string or int, or return chosen
 * headers, in each case only for status 200. SetCookieFromResponseInfo chains the cookie and
 * header readers to store the first Set-Cookie value for the WebView.
 */
package fenlelin.RLib.RHttp;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;

/**
 * HttpClientでのブラウザ通信を簡単にする。
 */
public class RHttpRequest {

	public static final int RHTTPREQUEST_REQUEST_TYPE_POST = 0;
	public static final int RHTTPREQUEST_REQUEST_TYPE_GET = 1;

	/*
	 *
	 * HttpClientを使って、通信を行う。
	 * Postの場合は、URLを指定して、そのURLにPostする。
	 * それ以外の場合は、URLを指定してGetする。
	 * 通信に失敗した場合はnullを返す。
	 */
	public DocRHttpResponse RHttpRequestExecute(DocRHttpRequest document, int nRequestType) {

		// A fresh client per call keeps no connections or cookies between calls, so a cookie
		// reaches the server only through mstrCookie.
		DocRHttpResponse DocRHttpResponse = new DocRHttpResponse(document.mcsContext, document.mstrRequestURL);
		//HttpClient
		DefaultHttpClient cliHttpClient = new DefaultHttpClient();

		//タイムアウトの実装
		HttpParams httpParams = new BasicHttpParams();
	    // Both limits are 15000 ms: 15 s to connect and 15 s without data while reading. Exceeding
	    // either throws an IOException, so the method returns null.
	    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
	    HttpConnectionParams.setSoTimeout(httpParams, 15000);

		try {

			// Any type other than the POST constant, not only the GET one, takes the GET branch,
			// which sends no form body.
			if(nRequestType == RHTTPREQUEST_REQUEST_TYPE_POST) {

				//HttpPost
				HttpPost cliHttpPost = new HttpPost(document.mstrRequestURL);
				if(document.mstrCookie.length() > 0) {
					//もしCookieが設定されていたユーザー切り替えや認証に使えるので使う。
					cliHttpPost.addHeader("Cookie", document.mstrCookie);
				}
				//POSTパラメータが設定されていればセットする。
				if(document.maryNameValue != null) {
					// This encoding step is what can throw UnsupportedEncodingException; the
					// parameters go out URL-encoded as UTF-8.
					cliHttpPost.setEntity(new UrlEncodedFormEntity(document.maryNameValue, "UTF-8"));
				}
				//タイムアウトの設定
				cliHttpPost.setParams(httpParams);
				//HttpPostのリクエストをhttpClientから実行する。
				DocRHttpResponse.mhttpResponse = cliHttpClient.execute(cliHttpPost);

			} else {

				HttpGet cliHttpGet = new HttpGet(document.mstrRequestURL);
				if(document.mstrCookie.length() > 0) {
					//もしCookieが設定されていたユーザー切り替えや認証に使えるので使う。
					cliHttpGet.addHeader("Cookie", document.mstrCookie);
				}
				//タイムアウトの設定
				cliHttpGet.setParams(httpParams);
				//HttpGetのリクエストをhttpClientから実行する。
				DocRHttpResponse.mhttpResponse = cliHttpClient.execute(cliHttpGet);
			}

			return DocRHttpResponse;

		} catch (UnsupportedEncodingException e) {
			// This catch must come before the one for IOException, its superclass, for the code to
			// compile.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 *
	 * レスポンスの内容をInputStreamとして取得する。
	 */
	public InputStream GetInputStremFromResponseInfo(DocRHttpResponse document) {

		// Callers must pass a response from a successful execute, since mhttpResponse is used
		// without a null check. HttpClient entities are usually one-shot streams, so a second
		// reader on the same response may find the body already consumed.
		if(document.mhttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				ByteArrayOutputStream csByuteArrayOutputStream = new ByteArrayOutputStream();
				document.mhttpResponse.getEntity().writeTo(csByuteArrayOutputStream);
				String strResponse = csByuteArrayOutputStream.toString();

				ByteArrayInputStream csByteArrayInputStream = null;
				// The default-charset string only tests for emptiness. An empty body returns null,
				// as do a non-200 status and a read failure.
				if(strResponse != null && strResponse.length() > 0) {
					//設定
					// The bytes as received, so a binary body such as an image stays whole.
					csByteArrayInputStream = new ByteArrayInputStream(csByuteArrayOutputStream.toByteArray());
					//リターン
					return csByteArrayInputStream;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String GetStringFromResponseInfo(DocRHttpResponse document) {

		if(document.mhttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				ByteArrayOutputStream csByuteArrayOutputStream = new ByteArrayOutputStream();
				document.mhttpResponse.getEntity().writeTo(csByuteArrayOutputStream);
				// The body is decoded with the platform default charset. A non-200 status or a
				// read failure gives "", the same result as an empty body.
				String strResponse = csByuteArrayOutputStream.toString();
				if(strResponse != null) {
					return strResponse;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public int GetIntFromResponseInfo(DocRHttpResponse document) {

		if(document.mhttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				ByteArrayOutputStream csByuteArrayOutputStream = new ByteArrayOutputStream();
				document.mhttpResponse.getEntity().writeTo(csByuteArrayOutputStream);
				String strResponse = csByuteArrayOutputStream.toString();
				if(strResponse != null) {
					int nIntNumber = -1;
					try {
						// parseInt does not trim, so a body of "42\n" fails and gives -1. That
						// value also stands for a non-200 status or a read failure, so a body of
						// "-1" cannot be told apart from them.
						nIntNumber = Integer.parseInt(strResponse);
					} catch(NumberFormatException e) {
						return -1;
					}
					return nIntNumber;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public Header GetCookieFromResponseInfo(DocRHttpResponse document) {

		Header csHeader = null;
		//名前を設定して取得してみる。
		Header[] HeaderAry = GetHeaderFromResponseInfo(document, new String[]{"Set-Cookie"});
		//========================================
		// 取得した値の先頭を取り出す。
		//========================================
		if(HeaderAry != null) {
			// Slot 0 is null when no Set-Cookie header matched, so null comes back in that case
			// too. When there are several Set-Cookie headers, only the first is kept.
			if(HeaderAry.length > 0) {
				//1個目がクッキー
				csHeader = HeaderAry[0];
			}
		}
		//値を返す。
		return csHeader;
	}

	public void SetCookieFromResponseInfo(DocRHttpResponse document) {

		//Set-Cookieヘッダーを取得する
		Header csHeader = GetCookieFromResponseInfo(document);
		//インスタンス生成
		CookieSyncManager.createInstance(document.mcsContext);
		//クッキーを取得できた場合はCookieManagerに設定する。
		if(csHeader != null) {
			//Cookie設定
			CookieManager.getInstance().setCookie(document.mstrRequestURL, csHeader.getValue());
			// createInstance must run before getInstance, which otherwise throws. sync then asks
			// for the cookie, stored under the request URL, to be flushed to storage.
			CookieSyncManager.getInstance().sync();
		}
	}

	public Header[] GetHeaderFromResponseInfo(DocRHttpResponse document, String[] strHeaderNames) {

		Header[] HeaderAry = null;
		//ステータスコードによる成否判定
		if(document.mhttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			// Returns null for any non-200 status. Otherwise there is one slot per requested name,
			// filled in response order by case-sensitive match, with leftover slots null. For
			// example, names {"Set-Cookie"} with two Set-Cookie headers keep only the first,
			// because the bound check drops the second.
			HeaderAry = new Header[strHeaderNames.length];
			//すべてのヘッダーを取得する。
			Header[] csAllHeader = document.mhttpResponse.getAllHeaders();
			int nHeaderCnt = 0;

			//========================================
			// 各ヘッダーの中から引数で指定したヘッダーをさがす。
			//========================================
			for(Header httpHeader : csAllHeader) {

				//ヘッダーの名前を取得
				String strName	= httpHeader.getName();
				for(String strHeader : strHeaderNames) {
					if(strHeader.equals(strName) && nHeaderCnt < HeaderAry.length) {
						HeaderAry[nHeaderCnt] = httpHeader;
						++nHeaderCnt;
					}
				}
			}
		}
		return HeaderAry;
	}
}
