/*
 * Downloads one image into the app's local image folder on a background thread, then shows it in
 * an ImageView. doInBackground checks for cancellation and network, then, holding the shared lock
 * object, downloads again when the file is missing or IsImageDownload finds a version mismatch
 * with the database, and records the new version after a good copy. onPostExecute hides the
 * progress bar and, on result 0, sends an empty message to the handler and decodes the cached
 * file. It scales the file to the view's width, or to the device width before layout, and finally
 * calls the optional callback.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RFileOperater;

import timber.log.Timber;

/*****************************************************************
* Module name: AsyncDonwloadImg
* 画像ダウンロードクラス
****************************************************************/
public class AsyncDonwloadImg extends AsyncTask<Integer, Integer, Integer> {

    /*----------------------------------------------------------
    * [AsyncDonwloadImg]
    * コンストラクタ
    * params
    *       parentActivity(IN) : 親アクティビティー
    *       imgInfo(IN)        : 画像情報
    *       imageView(OUT)     : 画像表示ビュー
    *       lockObject(IN)     : ロックオブジェクト
    *       hHandle(IN)        : 更新通知ハンドラ
    *       csProgress(IN)     : プログレスバー
    *       layout(OUT)        : リストレイアウト
    -----------------------------------------------------------*/
    Activity m_csActivity = null;
    DocImageInfo m_dImg = null;
    /**
     * When this is null, onPostExecute skips display entirely and only hides the progress bar and
     * fires the callback.
     */
    ImageView m_ivImg = null;
    /**
     * Monitor shared between tasks that are given the same object, so their check, delete, copy
     * and version-update steps never interleave; synchronized on a null reference would throw
     * NullPointerException.
     */
    Object m_csLockObject = null;
    ProgressBar m_csProgress = null;
    /**
     * Receives one empty Message after a successful result so list views can refresh; may be null.
     */
    Handler m_hHandle = null;
    /**
     * Hidden together with the ImageView when the file cannot be opened or decoded in the laid-out
     * branch.
     */
    RelativeLayout m_Layout = null;

    public AsyncDonwloadImg(Activity parentActivity,
                            DocImageInfo imgInfo,
                            ImageView imageView,
                            Object lockObject,
                            Handler hHandle,
                            ProgressBar csProgress,
                            RelativeLayout layout) {
        m_csActivity = parentActivity;
        m_dImg = imgInfo;
        m_ivImg = imageView;
        m_csLockObject = lockObject;
        m_csProgress = csProgress;
        m_hHandle = hHandle;
        m_Layout = layout;
    }

    /*----------------------------------------------------------
    * [doInBackground]
    * 時間のかかる一連の処理を実行する
    * （非同期処理。処理結果をonPostExecuteに渡す）
    * params
    *       *** unuse ***
    * returns
    *       処理結果 : 0：成功 -1：エラー -2：終了
    -----------------------------------------------------------*/
    @Override
    protected Integer doInBackground(Integer... param) {
        boolean bRet = false;
        int nRet = 0;

        // Cancellation is checked before and after the network check, so a cancelled task returns
        // -2 without touching the file system.
        if (isCancelled() == true)
            return -2;
        //ネットワークチェック
        if (RDeviceManager.isNetWorkConnected(m_csActivity) == false)
            return nRet;

        if (isCancelled() == true)
            return -2;
        
        // The lock spans the existence test, download and database update, so a second task for
        // the same file sees either the old state or the finished one.
        synchronized( m_csLockObject) {

            File file = new File(RShopappFile.GetFilePathImage(m_csActivity,m_dImg.m_strImageFileName));

            // A download happens when no file exists or the stored version differs;
            // short-circuiting means the database is opened only when the file is already present.
            if (file.exists() == false ||
                    IsImageDownload(m_csActivity,m_dImg) == true) {
                //ファイルダウンロード
                String strFilePath = HttpRequest.GetDownloadImgURL(m_dImg.m_strImageURLPath);

                //古いファイルの削除
                if (file.exists() == true)
                    file.delete();
                //キャッシュフォルダーに保存
                bRet = (new RFileOperater(m_csActivity).CopyFileFromWeb(strFilePath, RShopappFile.GetDirPathImage(m_csActivity), m_dImg.m_strImageFileName));

                // Cancelling after the copy returns -2 before the version update, so the database
                // keeps its previous version for this image.
                if (isCancelled() == true)
                    return -2;
                //バージョン更新
                if (bRet == true) {
                    // Database name and version match those in IsImageDownload; both calls must
                    // open the same database.
                    RDBShopapp dbApp = new RDBShopapp();
                    dbApp.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8);
                    dbApp.UpdateImageVersion(m_dImg);
                    // Marks the in-memory info as no longer needing a download once the database
                    // holds the new version.
                    m_dImg.m_bIsDownload = false;
                    dbApp.CloseDB();
                } else {
                    // Any file left by the failed copy is removed so the next run finds no file
                    // and downloads again.
                    if (file.exists() == true) {
                        file.delete();
                    }
                    nRet = -1;
                }
            } else {
                // Reached when no download was needed; -1 is returned only if the file is gone by
                // this second check.
                if (file.exists() == false) {
                    nRet = -1;
                }
            }
        }
        // 0 also covers the no-network case, which returns before any file work, so onPostExecute
        // still tries to show whatever file is already cached.
        return nRet;
    }

    /*----------------------------------------------------------
    * [onPostExecute]
    * doInBackgroundがリターンした後の処理を実装する（UIスレッド）
    * params
    *       param : doInBackgroundのリターン値
    -----------------------------------------------------------*/
    @Override
    protected void onPostExecute(Integer param) {

        // Hidden whatever result code arrives here.
        if (m_csProgress != null) {
            m_csProgress.setVisibility(ProgressBar.GONE);
        }

        // Only result 0 loads the image; with -1 the view is left as it was, but the callback
        // below still fires.
        if (param == 0 && m_ivImg != null) {

            RFileOperater csFileOpe = new RFileOperater(m_csActivity);
            Message aMsg = null;

            //各リストビューの更新
            if (m_hHandle != null) {
                aMsg = new Message();
                // Sent before decoding, so lists are told to refresh even if decoding later fails.
                m_hHandle.sendMessage(aMsg);
            }

            m_ivImg.setVisibility(ImageView.VISIBLE);

            //通常のフォルダーから取得
            if (m_ivImg.getWidth() > 0) {
                Bitmap bmp = null;
                FileInputStream fin = null;
                boolean bSuccess = true;

                String strFilePath = "";
                strFilePath = RShopappFile.GetFilePathImage(m_csActivity,m_dImg.m_strImageFileName);
                Timber.d("strFilePath : " + strFilePath);
                Timber.d("m_dImg.m_strImageFileName" + m_dImg.m_strImageFileName);
                Timber.d("m_dImg.m_strImageURLPath" + m_dImg.m_strImageURLPath);

                // An empty path counts as failure and leads to hiding the view and its layout
                // below.
                if (strFilePath.length() == 0)
                    bSuccess = false;
                if (bSuccess == true) {
                    fin = csFileOpe.GetInputStream(strFilePath);
                    if (fin == null)
                        bSuccess = false;
                }
                if (bSuccess == true) {
                    // The stream is closed right after decoding, whether or not a bitmap came
                    // back.
                    bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(fin), m_ivImg.getWidth());
                    closeStream(fin);
                    if (bmp == null)
                        bSuccess = false;
                }
                //ビットマップのサイズに合わせて表示サイズを調整する
                if (bSuccess == true) {
                    // Minimum size follows the scaled bitmap, so the view is at least as large as
                    // the image it shows.
                    m_ivImg.setMinimumWidth(bmp.getWidth());
                    m_ivImg.setMinimumHeight(bmp.getHeight());
                    m_ivImg.setImageBitmap(bmp);
                }

                // Any failed step in this branch hides both the ImageView and its layout.
                if (bSuccess == false) {
                    if (m_Layout != null)
                        m_Layout.setVisibility(RelativeLayout.GONE);
                    m_ivImg.setVisibility(ImageView.GONE);
                }
            } else {

                // Unlike the laid-out branch, failure here hides nothing; the view stays visible
                // and keeps its previous image.
                Bitmap bmp = null;

                FileInputStream fin = csFileOpe.GetInputStream(RShopappFile.GetFilePathImage(m_csActivity,
                        m_dImg.m_strImageFileName));
                if (fin != null) {
                    bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(fin),
                            RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
                    closeStream(fin);
                }
                if (bmp != null) {
                    Timber.d("BMP W : " + bmp.getWidth() + " H : " + bmp.getHeight());
                    m_ivImg.setImageBitmap(bmp);
                }
            }
        }
        // Fires for every result that reaches onPostExecute, including -1, so callers learn that
        // the task ended, not that it succeeded.
        if (m_iAsyncCallback != null) {
            m_iAsyncCallback.onEndPostExecute();
        }
    }

    /*----------------------------------------------------------
    * [AsyncTaskCallback]
    * 画像取得終了後に呼び出される
    -----------------------------------------------------------*/
    // コールバックインターフェース
    interface AsyncTaskCallback {
        void onEndPostExecute();
    }

    /*----------------------------------------------------------
    * [IsImageDownload]
    * 画像ダウンロード要チェック
    * params
    *       parentActivity(IN) : 親アクティビティー
    *       imgInfo(IN)        : 画像情報
    * returns
    *       ダウンロードの要否
    -----------------------------------------------------------*/
    public static boolean IsImageDownload(Context parentActivity,DocImageInfo imgInfo) {
        // Defaults to true, so a null info or a missing database row means the image must be
        // downloaded.
        boolean result = true;
        if (imgInfo != null) {

            RDBShopapp imgDB = new RDBShopapp();
            imgDB.OpenDB(parentActivity.getApplicationContext(), "shopapp2.db", 8);
            DocImageInfo imgListInfo = imgDB.GetOneImageInfoTable(imgInfo.m_strItemID, imgInfo.m_strFileID);
            imgDB.CloseDB();
            // Equal versions skip the download: stored 3 and requested 3 gives false, while stored
            // 3 and requested 4 gives true.
            if (imgListInfo != null && imgInfo.m_nImageVersion == imgListInfo.m_nImageVersion) {
                //バージョンが同じためダウンロード不要
                result = false;
            }
        }
        return result;
    }

    /*----------------------------------------------------------
    * [setAsyncTaskCallback]
    * コールバックインターフェースの設定
    * params
    *       callback(IN) : コールバックの指定
    -----------------------------------------------------------*/
    AsyncTaskCallback m_iAsyncCallback = null;

    /**
     * Read in onPostExecute, so it must be set before the task finishes to be called.
     */
    public void setAsyncTaskCallback(AsyncTaskCallback callback) {
        m_iAsyncCallback = callback;
    }

    /*----------------------------------------------------------
    * [onPreExecute]
    * doInBackgroundを実行する前の処理を実装する
    -----------------------------------------------------------*/
    @Override
    protected void onPreExecute() {
    }

    /**
     * Accepts null and logs a failed close instead of throwing, so callers need no try block.
     */
    private static void closeStream(FileInputStream fin) {
        if (fin == null)
            return;
        try {
            fin.close();
        } catch (IOException e) {
            Timber.d(e);
        }
    }
}
