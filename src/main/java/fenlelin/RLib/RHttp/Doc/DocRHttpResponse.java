/*
 * Result holder filled by RHttpRequestExecute. The context and URL are copied from the request so
 * a cookie can later be stored for that same URL.
 */
package fenlelin.RLib.RHttp.Doc;

import android.content.Context;

import org.apache.http.HttpResponse;

public class DocRHttpResponse {
	
	public Context mcsContext = null;	
	public HttpResponse mhttpResponse = null;
	public String mstrRequestURL = "";
	
	public DocRHttpResponse(Context csContext, String strRequestURL) {
		this.mcsContext = csContext;
		this.mstrRequestURL = strRequestURL;
	}
	
}
