/*
 * Fetches one image with HTTP GET and keeps the decoded bitmap for a later getResBitmap call.
 * requestImage clears the stored bitmap first, so after a failed or non-200 request the getter
 * returns null, not an earlier image. The call blocks for up to both timeouts, so it must run off
 * the main thread.
 */
package fenlelin.RLib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnectionでサーバーから画像を取得する。
 */
public class RHttpServerRequest {
	private static final String LOG_TAG = "RHttpServerRequest";
	public static final int UNKNOWN_HOST = -1;
	/**
	 * 15000 ms, applied to both the connect and the read.
	 */
	private static final int TIMEOUT = 15000;
	private Bitmap m_bitRtImage = null;

	/*
	 * URLをGetして、200ならレスポンスをBitmapにする。
	 * 戻り値はHTTPステータス。通信に失敗した場合はUNKNOWN_HOSTを返す。
	 * 200でも画像にできなければgetResBitmapはnullを返す。
	 */
	public int requestImage(String strUrl){
		HttpURLConnection csConnection = null;
		BufferedInputStream csInputStream = null;
		m_bitRtImage = null;

		try {
			URL csURL = new URL(strUrl);
			csConnection = (HttpURLConnection) csURL.openConnection();
			csConnection.setRequestMethod("GET");
			//タイムアウトの設定
			csConnection.setConnectTimeout(TIMEOUT);
			csConnection.setReadTimeout(TIMEOUT);
			csConnection.setDoInput(true);
			csConnection.connect();

			int iStatus = csConnection.getResponseCode();
			//成功した場合だけ画像を読む
			if(iStatus == HttpURLConnection.HTTP_OK){
				csInputStream = new BufferedInputStream(csConnection.getInputStream());
				m_bitRtImage = BitmapFactory.decodeStream(csInputStream);
			}
			// Codes other than 200, such as 404, are passed back unchanged, and no bitmap is
			// stored for them.
			return iStatus;

		} catch (Exception e) {
			RLogCat.OutputLogToError(LOG_TAG, "requestImage " + strUrl);
			e.printStackTrace();
			// Every exception lands here, not only an unknown host: a malformed URL or a timeout
			// also returns -1.
			return UNKNOWN_HOST;
		} finally {
			// The close has its own try, so a failing close does not stop the disconnect below.
			try {
				if (null != csInputStream) {
					csInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != csConnection) {
				csConnection.disconnect();
			}
		}
	}
	//取得した画像
	public Bitmap getResBitmap(){
		return m_bitRtImage;
	}
}
