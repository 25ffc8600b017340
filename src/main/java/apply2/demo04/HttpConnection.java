/*
 * Fetches one URL through HttpsConnection.getString and reports the result through
 * ResponseCallback. RequestExecute runs the fetch on an AsyncTask worker thread, and
 * SyncRequestExecute runs it on the calling thread. ConnectionURL fills a fresh StResponseData and
 * returns true when getString completes without IOException; the callback then gets onSuccess or
 * onFailed with that object. An optional ProgressDialog is shown before an async request and
 * dismissed when it finishes or is cancelled.
 */
package apply2.demo04;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

public class HttpConnection extends AsyncTask<String, Integer, Boolean>
{
	/**
	 * Text responses fill m_strResult and all other content types fill m_isData, so one of the two
	 * stays null.
	 */
	public static class StResponseData{
		public String m_strURL;
		public InputStream m_isData;
		public String m_strResult;
		public int m_sStatusCode;
	}
	
	
	public interface ResponseCallback {
		public void onSuccess(StResponseData stResponseData);
		public void onFailed(StResponseData stResponseData);
	}

	private static final int MAX_RETRY_COUNT = 2;
	
	
	private StResponseData m_stResponseData;
	private ProgressDialog m_ProgressDialog = null;
	private int m_RetryCount = 0;
	private ResponseCallback m_CallBackFunction;
	
	public HttpConnection()
	{
		
	}
	public HttpConnection(ResponseCallback cb)
	{
		m_CallBackFunction = cb;
	}
	public HttpConnection(ResponseCallback cb, ProgressDialog pDialog)
	{
		m_ProgressDialog = pDialog;
		m_CallBackFunction = cb;
	}
	
	
	public void setOnResposeCallBack(ResponseCallback cb)
	{
		m_CallBackFunction = cb;
	}
	
	
	public void RequestExecute(String strRequestURL)
	{
		m_RetryCount = 0;
		// AsyncTask.execute can be called only once per instance, so each asynchronous request
		// needs a new HttpConnection.
		execute(strRequestURL);
	}
	
	public void SyncRequestExecute(String strRequestURL)
	{
		m_RetryCount = 0;
		
		boolean bRet = ConnectionURL(strRequestURL);
		if(null != m_CallBackFunction){
			if(true == bRet){
				m_CallBackFunction.onSuccess(m_stResponseData);
			}else{
				m_CallBackFunction.onFailed(m_stResponseData);
			}
		}
	}
	
	
	
	private boolean ConnectionURL(String strRequestURL) {
		Boolean retry = false;
		
		try
		{
			m_stResponseData = new StResponseData();
			m_stResponseData.m_strURL = strRequestURL;
			
			HttpsConnection.Response res = HttpsConnection.getString(strRequestURL);
			
			// Content types must match exactly, including case and spacing. For example,
			// "application/json;charset=utf-8" without the space takes the stream branch.
			if ( "text/xml; charset=utf-8".equals(res.contentType ) ||
				 "application/json; charset=utf-8".equals(res.contentType )) {
				m_stResponseData.m_strResult = res.result;
				
			} else {
				m_stResponseData.m_isData = res.is;
			}
			retry = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retry;
	}
	
	private boolean isRetry(){
		++m_RetryCount;
		if(MAX_RETRY_COUNT < m_RetryCount ){
			return false;
		}
		
		return true;
	}
	
	public void ConnectionCancel(){
		// Passing false lets a running request finish. Once the task is cancelled, onCancelled
		// runs instead of onPostExecute, so no callback fires and only the dialog is dismissed.
		cancel( false );
	}

	@Override
	protected void onPreExecute()
	{
		if(null != m_ProgressDialog){
			m_ProgressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... strParams)
	{
		if(isCancelled())return false;
		return ConnectionURL(strParams[0]);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if(result)
		{
			m_CallBackFunction.onSuccess(m_stResponseData);
		}else{
			m_CallBackFunction.onFailed(m_stResponseData);
		}
		
		if(null != m_ProgressDialog){
			m_ProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		
		if(null != m_ProgressDialog){
			m_ProgressDialog.dismiss();
		}
	}

}
