/*
 * Fetches one image URL in the background, caches the bitmap under the ImageView's tag and, on
 * HTTP 200, shows it in the view and hides the progress bar. The URL, view and bar come from the
 * constructor; execute arguments are not read.
 */
package fenlelin.RLib;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class RAsyncImageTask extends AsyncTask<String, Integer, Integer> {
	
	private String m_strImageURL = "";//URL
	private ImageView m_ivImage = null;
	private ProgressBar m_pbProgress = null;
	private Bitmap m_bitImage = null;
	private String m_strTag = "";
	
	
	//コンストラクタ
	public RAsyncImageTask(String strUrl,ImageView iv, ProgressBar pb){
		
		//データをセーブ
		if(strUrl != null){
			m_strImageURL = strUrl;
		}
		
		if(iv != null){
			m_ivImage = iv;
			//タグ取得
			m_strTag = m_ivImage.getTag().toString();
		}
		
		if(pb != null){
			m_pbProgress = pb;
		}
	}

	//オーバーライド
	//引数はexecuteに渡したもの
	//戻り値はonPostExecute()に渡される
	@Override
	protected Integer doInBackground(String... params) {
		
		Integer intRet = 0;
		RHttpServerRequest rSever;
		
		//URLがセットされているなら
		if(m_strImageURL.length()>0){
			//画像取得
			rSever = new RHttpServerRequest();
			intRet = rSever.requestImage(m_strImageURL);
			
			//リクエストが成功
			if(intRet == 200){
				m_bitImage = rSever.getResBitmap();
				
				//画像を保存
				if(m_bitImage != null){
					RImageCache.setImage(m_strTag, m_bitImage);
				}
			}
		}
		return new Integer(intRet);
	}
	
	/**
	 * 概要	:バックグランドでの処理が終了したら呼ばれる
	 * 戻り値	:なし
	 * 引数	:doInBackgroundの戻り値
	 */
	@Override
	protected void onPostExecute(Integer n){
		super.onPostExecute(n);
		
		// Any other status, including 0, leaves the view and progress bar as they were.
		if(n == 200){
			//画像をセット
			m_ivImage.setImageBitmap(m_bitImage);
			
			//pb指定されていたら
			if(m_pbProgress != null){
				//プログレスを非表示に
				m_pbProgress.setVisibility(View.GONE);
			}
		}
	}

}
