/*
 * Refreshes the image files for a list of DocImageInfo entries, then shows them in a
 * CustomGalleryScrollView. doInBackground runs off the UI thread and downloads each file that is
 * missing or needs an update while the network is up, recording the new version in the database.
 * onPostExecute runs on the UI thread, decodes each file into its entry's m_bmpTmp, and passes the
 * list to the scroll view.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RFileOperater;

public class DownLoadImageSettingScrollView extends AsyncTask<Integer, Integer, Integer>
{
	Context m_csContext                 = null;
	ArrayList<DocImageInfo> m_dImg         = null;
	CustomGalleryScrollView m_customGalleryScrollView = null;
	Bitmap bmp = null;

	
	
	/********************************
	 * コンストラクタ
	 * @param csContext     アプリケーションのコンテキスト
	 * @param img           表示する画像の一覧
	 * @param scroll        画像を表示するスクロールビュー
	 *********************************/
	public DownLoadImageSettingScrollView(Context csContext, ArrayList<DocImageInfo> img, CustomGalleryScrollView scroll)
	{
		m_csContext = csContext;
		m_dImg = img;
		m_customGalleryScrollView = scroll;
	}
	

	
	@Override
	protected void onPreExecute()
	{

	}
	
	@Override
	protected Integer doInBackground(Integer... params)
	{
		int nWebRet = -1; // 成功で０、失敗が－１、キャンセルで－２

			for(int i=0; i<m_dImg.size(); i++) {
				DocImageInfo img = m_dImg.get(i);
				img.m_bIsDownload = AsyncDonwloadImg.IsImageDownload(m_csContext, img);
				// Returning -2 makes AsyncTask call onCancelled instead of onPostExecute, so the
				// scroll view is not filled.
				if( isCancelled() ) return -2;

				if(RDeviceManager.isNetWorkConnected(m_csContext))
				{
					if( isCancelled() ) return -2;
					
					boolean bRet = false;
					
					File file = new File(RShopappFile.GetFilePathImage(m_csContext, img.m_strImageFileName));
					
					if (file.exists() && !AsyncDonwloadImg.IsImageDownload(m_csContext, img))
					{
						// ダウンロード済みで更新不要
						continue;
					}

					String strPath = HttpRequest.GetDownloadImgURL(img.m_strImageURLPath);

					// The old file is deleted before the download. If the copy fails and leaves no
					// file, the else branch below skips the entry.
					if(file.exists()){
						file.delete();
					}
					RFileOperater csFileOpe = new RFileOperater(m_csContext);
					
					bRet = csFileOpe.CopyFileFromWeb(strPath, RShopappFile.GetDirPathImage(m_csContext), img.m_strImageFileName);
					
					if( isCancelled() ) return -2;
					
					if(bRet){
						RDBShopapp csManager = new RDBShopapp();
						csManager.OpenDB(m_csContext.getApplicationContext(), "shopapp2.db", 8);
						csManager.UpdateImageVersion(img);
						
						img.m_bIsDownload = false;
					} else if(!file.exists()) {
						continue;
					}
				}

				// Every entry that is not skipped reaches this line, including every entry while
				// offline. The result stays -1 only when the list is empty or every entry was
				// skipped.
				nWebRet = 0;
			}
			
			
		
		return nWebRet;
	}
	
	
	@Override
	protected void onPostExecute(Integer result)
	{

		for(int i=0; i<m_dImg.size(); i++){
			DocImageInfo img = m_dImg.get(i);

			RFileOperater csFile = new RFileOperater(m_csContext);

			String strFilePath = "";
			FileInputStream fis = null;
			boolean bHasImage = false;

			strFilePath = RShopappFile.GetFilePathImage(m_csContext, img.m_strImageFileName);
			// An empty path, a null stream, a null decode result or an exception each leave
			// m_bmpTmp null for that entry.
			bHasImage = ((strFilePath.length() == 0) ? false : true);
			if (bHasImage) {
				fis = csFile.GetInputStream(strFilePath);
				bHasImage = (fis != null);
			}
			if (bHasImage) {
				try
				{
					bmp = BitmapFactory.decodeStream(fis);
					fis.close();
					bHasImage = (bmp != null);
				} catch (Exception e) {
					bmp = null;
					e.printStackTrace();
					bHasImage = false;
				}
			}

			if(bHasImage){
				img.m_bmpTmp = bmp;
			}else{
				img.m_bmpTmp = null;
			}
			bmp = null;
		}
		
		m_customGalleryScrollView.SetImage(m_dImg);
		m_customGalleryScrollView.SetImageView();
	}
}
