/*
 * Compresses a Bitmap and sends the bytes as the raw body of an HTTP POST, then reads the first
 * line of the server's reply. The integer format codes choose JPEG or PNG through GetImageFormat.
 * Errors are logged and swallowed, and the finally block disconnects and closes whatever was
 * opened.
 */
package fenlelin.RLib;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpPost;

public class RHttpServerFileUpload {
	private static final String LOG_TAG = "RHttpServerFileUpload";
	public static final int UNKNOWN_HOST = -1;
	/**
	 * Format codes for the upload; GetImageFormat maps any other value to JPEG.
	 */
	public static final int IMAGE_FILE_FORMAT_JPEG = 0;
	public static final int IMAGE_FILE_FORMAT_PNG = 1;
	private String m_strRtText;
	private Bitmap m_bitRtImage;
	private void HttpServerFileUploadImage(
			Bitmap csUploadImageBitmap, 
			String strUrl,
			String strUploadFileName,
			int iUploadFileFormat) {
		HttpURLConnection csConnection = null;
		BufferedOutputStream csOutputStream = null;
		BufferedInputStream csInputStream = null;
		BufferedReader csReader = null;
		
		ByteArrayOutputStream csUploadImageStream = new ByteArrayOutputStream();
		// The whole image is compressed into memory before connecting, at quality 100; PNG is
		// lossless, so the quality value matters only for JPEG.
		csUploadImageBitmap.compress(GetImageFormat(iUploadFileFormat), 100, csUploadImageStream);
		
		try {
			URL csURL = new URL(strUrl);   
			csConnection = (HttpURLConnection) csURL.openConnection();   
			csConnection.setRequestMethod("POST");               

			// The body is the bare image bytes with no multipart wrapper.
			csConnection.setRequestProperty("Content-Type", "application/octet-stream");
			csConnection.setDoInput(true);
			csConnection.setDoOutput(true);
			csConnection.setUseCaches(false); 
			csConnection.connect();
		 
			HttpPost httpPost = new HttpPost(strUrl);
			csOutputStream = new BufferedOutputStream(csConnection.getOutputStream());
			byte[] baUploadFileData = csUploadImageStream.toByteArray();
		 
			csOutputStream.write(baUploadFileData);
			csOutputStream.flush();
		 
		 
			// Reading the response stream makes the connection complete the request and wait for
			// the reply; only the reply's first line is read.
			csInputStream = new BufferedInputStream(csConnection.getInputStream());
			csReader = new BufferedReader(new InputStreamReader(csInputStream));
			String strResponse = csReader.readLine();
		 
			csReader.close();
			csInputStream.close();
			csOutputStream.close();
			csConnection.disconnect();
		 
		} catch (Exception e) {
			RLogCat.OutputLogToError(LOG_TAG, "Exception");
			e.printStackTrace();
		} finally {
			// Repeats the cleanup so the connection and streams are released when an exception
			// skips the closes in the try block.
			try {
				if (null != csConnection) {
					csConnection.disconnect();
				}
				if (null != csOutputStream) {
					csOutputStream.close();
				}
				if (null != csInputStream) {
					csInputStream.close();
				}
				if(null != csReader){
					csReader.close();
				}
			} catch (Exception e) {
				RLogCat.OutputLogToError(LOG_TAG, "Exception");
				e.printStackTrace();
			}
		}
	}
	private Bitmap.CompressFormat GetImageFormat(int iUploadImageFormat) {
		Bitmap.CompressFormat csImageFormat = null;
		
		switch(iUploadImageFormat){
		case IMAGE_FILE_FORMAT_JPEG:
			csImageFormat = Bitmap.CompressFormat.JPEG;
			break;
		case IMAGE_FILE_FORMAT_PNG:
			csImageFormat = Bitmap.CompressFormat.PNG;
			break;
		default:
			csImageFormat = Bitmap.CompressFormat.JPEG;
			break;
		}
		return csImageFormat;
	}
}
