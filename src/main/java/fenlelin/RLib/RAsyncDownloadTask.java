/*
 * Downloads the file at a given URL into a folder named after the app's package on external
 * storage, showing a horizontal progress dialog meanwhile. onPreExecute creates and shows the
 * dialog, doInBackground makes the HTTP GET, sets the dialog maximum to the content length and
 * streams the body to disk, reporting the bytes of each chunk. onProgressUpdate adds those counts
 * to the bar and onPostExecute dismisses it; the task result is the written File, or null.
 */
package fenlelin.RLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/*
 * ネットからファイルをダウンロードする
 */
public class RAsyncDownloadTask extends AsyncTask<String, Integer, File>
{
	private Context m_csContext = null;
	
	private ProgressDialog m_pbProgressDialog = null;
	
	public RAsyncDownloadTask(Context context){
		m_csContext = context;	
	}
	
	/*
	 * 処理前実行メソッド
	 * プログレスバーを出す
	 */
	@Override
	protected void onPreExecute(){
		m_pbProgressDialog = new ProgressDialog(m_csContext);   // 進捗ダイアログのインスタンス生成
		m_pbProgressDialog.setMessage("ファイルをダウンロードしています。");                    // 進捗ダイアログのメッセージを設定
		m_pbProgressDialog.setIndeterminate(false);
		m_pbProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 1 is a placeholder until the response's content length is known.
		m_pbProgressDialog.setMax(1);
		m_pbProgressDialog.show();
		
	}

	@Override
	protected File doInBackground(String... params) {
		// Only the first execute argument is used, as the source URL.
		String strUrl = params[0];
		URI uri = null;
		File file = null;
		try {
			uri = new URI(strUrl);
			// The local file name is the last segment of the URL path, so a URL like
			// .../files/a.zip writes a.zip.
			File output = new File(uri.getPath());
			String fileName = output.getName();
			
            // リクエストを作成
            HttpClient client = new DefaultHttpClient();
            HttpGet    httpGetRequest = new HttpGet(uri);
            

            // Connection timeout is 15000 ms; no read timeout is set here.
            client.getParams()
                    .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(15000));
            
            // リクエストを実行
            HttpResponse response = client.execute(httpGetRequest);

            // HTTPレスポンスコードを取得
            int iRet = response.getStatusLine().getStatusCode();
            
            // プログレスバーのセット
            // プログレスの最大値を設定
            int iLen = (int)response.getEntity().getContentLength();
            // The bar's maximum is the byte count, so onProgressUpdate must add bytes for the bar
            // to fill exactly.
            m_pbProgressDialog.setMax(iLen);
            
            // OKの場合
            if( iRet == HttpStatus.SC_OK ) {
            
            	// SDカードにオープン
            	String path = Environment.getExternalStorageDirectory().getPath() + "/" +
            					m_csContext.getPackageName();
            	File newDir = new File(path);
            	// mkdir creates only this one directory and its result is not checked; the
            	// FileOutputStream below fails with an IOException if it does not exist.
            	newDir.mkdir();

            	// URLのファイル名でSDカードをオープン
            	file = new File(path, fileName);
            	
                // コンテントを取得
            	InputStream  contentStream  = response.getEntity().getContent();

            	// データサイズを設定
            	int COPY_SIZE = 1024 * 10;
            	
            	// バッファーを作成
            	BufferedInputStream bufread = new BufferedInputStream(contentStream, COPY_SIZE);
            	// Opened with append false, so an earlier file with the same name is overwritten.
            	BufferedOutputStream bufwrite = new BufferedOutputStream(new FileOutputStream(file, false), COPY_SIZE);
            	
            	// データをSDカードに書き込む
            	byte[] buf = new byte[COPY_SIZE];
            	int readsize = 0;
            	while (-1 != (readsize = bufread.read(buf))) {
            		bufwrite.write(buf, 0, readsize);
            		// Each call sends the bytes read in this pass, for example 10240 for a full
            		// buffer, which onProgressUpdate adds to the running total.
            		publishProgress(readsize);
            	}

            	// writeの終了・closeをしてファイルを閉じる
            	bufwrite.flush();
            	bufwrite.close();
            	bufread.close();
            }
        }catch(URISyntaxException e){
        	e.printStackTrace();
        }catch(ClientProtocolException e){
        	e.printStackTrace();
        }catch(IOException e){
        	e.printStackTrace();
        	// A partly written file is no download.
        	file = null;
        }
		
		// null when the URI is bad, the status is not 200, or an exception comes, also during the
		// copy.
		return file;
	}
	
	/*
	 * 進捗値実行メソッド
	 * publishProgressが呼ばれた時に値を保持する
	 */
	@Override
	protected void onProgressUpdate(Integer ... progress){
		    // ダウンロードしたバイト数をプログレスバーにセット
		    m_pbProgressDialog.setProgress(m_pbProgressDialog.getProgress() + progress[0]);
	}
	
	protected void onCancel(File file){
		m_pbProgressDialog.dismiss();
	}
	
	/*
	 * 処理終了実行メソッド
	 * プログレスバーを隠す
	 */
	@Override
	protected void onPostExecute(File file){
		// The dialog is dismissed whatever the result, including null.
		m_pbProgressDialog.dismiss();
	}
}
