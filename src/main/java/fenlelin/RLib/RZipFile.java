/*
 * Unpacks ZIP archives from local paths or URLs into directories, packs files into an archive, and
 * lists entry names. UnZipping with a message and a list of RZipFileControl starts an
 * AsyncDownLoad, which shows a dialog on the UI thread. In the background it first opens every
 * archive stream, then extracts the archives one by one, publishing percentages that
 * onProgressUpdate writes to the dialog. Opening streams and making directories use methods of the
 * RFileOperater parent.
 */
package fenlelin.RLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RZipFile extends RFileOperater {

    //ダウンロード時のプログレスの配分
    public static final int DOWNLOAD_PRE_PROGRESS_SIZE = 5;
    /**
     * The first 5 percent of the dialog is given to opening the archives and the remaining 95 to
     * extraction, adding up to the dialog's maximum of 100.
     */
    public static final int DOWNLOAD_MAIN_PROGRESS_SIZE = 95;

    //524288バイト
    private static final int RBUFFER_SIZE_LOOP = 1024 << 9;

    /**
     * Kept for the progress dialog and for the RLogCat instances made during extraction.
     */
    private Context m_csContext = null;

    //クラス定数
    public static final int RZIPFILE_PATH_TYPE_FILE_PATH = 0;
    /**
     * Selects how m_strZipFilePath is read; doInBackground treats any value other than
     * RZIPFILE_PATH_TYPE_FILE_PATH as a URL.
     */
    public static final int RZIPFILE_PATH_TYPE_URL = 1;

    public RZipFile(Context Context) {

        super(Context);
        m_csContext = Context;

    }

    /**
     * Describes one archive to extract. As a non-static inner class it is created through an
     * RZipFile instance, for example zip.new RZipFileControl().
     */
    public class RZipFileControl {

        public int m_nZipFilePathType = RZIPFILE_PATH_TYPE_FILE_PATH;
        public String m_strZipFilePath = "";
        public String m_strOutputDirPath = "";

    }

    //-----------------------------------------------------------
    //
    //  ZIP解凍処理
    //
    //-----------------------------------------------------------
    public int UnZipping(String ParDLMsg,
                         ArrayList<RZipFileControl> ParAryZipFileControl) {

        int nRet = 0;

        // execute() runs the task asynchronously, so this returns 0 at once, before extraction has
        // finished, and extraction errors are only logged. AsyncTask requires execute() to be
        // called on the UI thread.
        AsyncDownLoad DownLoad = new AsyncDownLoad(ParDLMsg, ParAryZipFileControl);
        DownLoad.execute();

        return nRet;

    }

    public class AsyncDownLoad extends AsyncTask<String, Integer, Integer> {

        private ProgressDialog m_ProgressDialog = null;

        private ArrayList<RZipFileControl> m_aryZipControl = null;

        private String m_strDLMsg = "";

        public AsyncDownLoad(String strDLMsg,
                             ArrayList<RZipFileControl> aryZipControl) {

            m_strDLMsg = strDLMsg;

            m_aryZipControl = new ArrayList<RZipFileControl>();
            // The caller's list itself is kept, so it should not be changed while the task runs.
            m_aryZipControl = aryZipControl;

        }

        @Override
        protected void onPreExecute() {

            //プログレスバーを開始
            m_ProgressDialog = new ProgressDialog(m_csContext);
            m_ProgressDialog.setMessage(m_strDLMsg);
            m_ProgressDialog.setIndeterminate(false);
            m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            m_ProgressDialog.setMax(100);
            m_ProgressDialog.show();

        }

        @Override
        protected Integer doInBackground(String... params) {

            double fPreProgressCount = 0.0;
            int nAllSize = 0;

            // Holds one stream slot per archive, filled in the first pass and read and closed in
            // the second.
            ZipInputStream[] aryZipInputStream = new ZipInputStream[m_aryZipControl.size()];

            // Cancellation is checked only here, before any stream is opened.
            if (isCancelled()) {
            } else {

                // Spreads the 5 percent evenly. With two archives each adds 2.5, so the published
                // values are 2 and then 5 after the int cast.
                double fPreProgressAdd = (double) DOWNLOAD_PRE_PROGRESS_SIZE / m_aryZipControl.size();

                //圧縮ファイルのストリームの取得
                for (int nIndex = 0; nIndex < m_aryZipControl.size(); nIndex++) {

                    RZipFileControl ZipFileControl = m_aryZipControl.get(nIndex);
                    RLogCat LogCat = new RLogCat(m_csContext);

                    LogCat.MeasureStart();

                    // Paths go through GetInputStream and URLs through GetInputStreamFromURL.
                    // Either stream is buffered before ZIP decoding.
                    if (ZipFileControl.m_nZipFilePathType == RZIPFILE_PATH_TYPE_FILE_PATH) {

                        //ファイルパス指定の場合
                        aryZipInputStream[nIndex] = new ZipInputStream(new BufferedInputStream(GetInputStream(ZipFileControl.m_strZipFilePath)));

                    } else {

                        //URL指定の場合
                        aryZipInputStream[nIndex] = new ZipInputStream(new BufferedInputStream(GetInputStreamFromURL(ZipFileControl.m_strZipFilePath)));

                    }

                    LogCat.OutputMeasureTime("Install", "InstallPre");

                    try {

                        // available() is summed into nAllSize, the total that the main progress
                        // ratio is measured against. A failure here is logged, and that archive
                        // adds nothing to the total.
                        nAllSize += aryZipInputStream[nIndex].available();

                    } catch (IOException e) {

                        RLogCat.OutputLogToError("AsyncDownLoad", "AsyndError 1");
                        e.printStackTrace();

                    }

                    fPreProgressCount += fPreProgressAdd;

                    //ダウンロードの進行割合を通知
                    publishProgress((int) fPreProgressCount);

                }

                int nMainProgressCount = 0;
                // One 512 KiB buffer is reused for every entry of every archive.
                byte[] array = new byte[RBUFFER_SIZE_LOOP];

                for (int nIndex = 0; nIndex < m_aryZipControl.size(); nIndex++) {

                    // Archives are extracted in list order, each into its own output directory,
                    // which is created first.
                    RZipFileControl ZipFileControl = m_aryZipControl.get(nIndex);

                    //出力先ディレクトリ作成
                    MakeDir(ZipFileControl.m_strOutputDirPath);

                    RLogCat LogCat = new RLogCat(m_csContext);
                    LogCat.MeasureStart();

                    try {

                        ZipEntry ze = null;

                        // getNextEntry moves to the next entry's data. read then returns -1 at the
                        // end of that entry rather than at the end of the archive.
                        while( ( ze = aryZipInputStream[nIndex].getNextEntry()) != null ) {

                            File csOutFile = new File(ZipFileControl.m_strOutputDirPath, ze.getName());
                            // Entries whose resolved path is not inside the output directory are
                            // skipped. With output /a/out, an entry named ../x resolves to /a/x,
                            // which does not start with /a/out/, so it is not written.
                            if (!csOutFile.getCanonicalPath().startsWith(new File(ZipFileControl.m_strOutputDirPath).getCanonicalPath() + File.separator)) {
                                continue;
                            }
                            // Directory entries only create the directory. File entries also
                            // create any missing parent directories, since an archive need not
                            // list those before their files.
                            if (ze.isDirectory()) {
                                csOutFile.mkdirs();
                                continue;
                            }
                            csOutFile.getParentFile().mkdirs();

                            //ファイルに出力
                            BufferedOutputStream zos = new BufferedOutputStream(new FileOutputStream(csOutFile));
                            int nReadCnt = 0;

                            try {

                                // nMainProgressCount runs across all archives, so progress is
                                // counted against the total of all of them, not per archive.
                                while ((nReadCnt = aryZipInputStream[nIndex].read(array)) != -1) {

                                    zos.write(array, 0, nReadCnt);
                                    nMainProgressCount += nReadCnt;

                                    int nProgress = nMainProgressCount / nAllSize * 100;
                                    publishProgress(nProgress);

                                }

                            } finally {

                                // Closing in finally releases the output file even when a read or
                                // write fails. That failure then ends this archive's loop in the
                                // catch below, and the next archive still runs.
                                zos.close();

                            }

                        }

                    } catch (FileNotFoundException e) {

                        RLogCat.OutputLogToError("UnZipping", "FileNotFoundException");

                        e.printStackTrace();

                    } catch (IOException e) {

                        RLogCat.OutputLogToError("UnZipping", "IOException");

                        e.printStackTrace();

                    } finally {

                        try {
                            // Every archive stream is closed after its pass, whether extraction
                            // finished or failed.
                            aryZipInputStream[nIndex].close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    LogCat.OutputMeasureTime("Install", "InstallMain");

                }

            }

            return new Integer(-1);

        }

        @Override

        protected void onPostExecute(Integer result) {

            result.intValue();

            //プログレスを閉じる
            m_ProgressDialog.dismiss();

        }

        /**
         * Runs on the UI thread with the latest published value, which becomes the dialog's
         * progress.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

            //プログレスの更新
            m_ProgressDialog.setProgress(values[0]);

        }

        @Override
        protected void onCancelled() {
        }
    }

    //----------------------------------------------------------
    //
    //  Web上のZIPファイルのサイズを取得
    //
    //  GetZipFileSizeFromWeb(String strURL)
    //
    //  String strURL   URL
    //
    //----------------------------------------------------------
    private int GetZipFileSizeFromWeb(String strURL) {

        HttpResponse csResponse = null;
        URI csUri;

        try {

            csUri = new URI(strURL);

        } catch (URISyntaxException e) {

            e.printStackTrace();
            csUri = null;

        }

        new File(csUri.getPath()).getName();

        HttpClient csClient = new DefaultHttpClient();
        HttpGet csGet = new HttpGet(csUri);
        // Sends a GET with DefaultHttpClient and a 15,000 ms (15 s) connection timeout. The size
        // is the response entity's Content-Length, which HttpEntity reports as -1 when the server
        // sends none.
        csClient.getParams().setParameter("http.connection.timeout", new Integer(15000));

        try {

            csResponse = csClient.execute(csGet);

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        csResponse.getStatusLine().getStatusCode();

        return (int) csResponse.getEntity().getContentLength();

    }

    //----------------------------------------------------------
    //
    //  指定したZIPファイル(ストリーム)を解凍する
    //
    //  UnZipping(ZipInputStream ZipStream, String strDirPath)
    //
    //  ZipInputStream ZipStream    圧縮されたデータ
    //  String strDirPath           解凍先のディレクトリ
    //
    //----------------------------------------------------------
    private int UnZipping(ZipInputStream ZipStream, String strDirPath) {

        // Starts at -1 and becomes 0 only when every entry is read without an IOException; skipped
        // entries do not change the result.
        int nRet = -1;

        byte[] array = new byte[RBUFFER_SIZE_LOOP];
        int nReadCnt = 0;

        //解凍時のファイルを保存するディレクトリを作成
        MakeDir(strDirPath);

        try {

            //ストリームを展開しデータを取得
            ZipEntry ze = null;

            //エントリを順に読み込み
            while ((ze = ZipStream.getNextEntry()) != null) {

                File csOutFile = new File(strDirPath, ze.getName());
                // Applies the same containment check as the background task, so entries that
                // resolve outside strDirPath are skipped silently.
                if (!csOutFile.getCanonicalPath().startsWith(new File(strDirPath).getCanonicalPath() + File.separator)) {
                    continue;
                }

                //ファイルに出力
                BufferedOutputStream zos = new BufferedOutputStream(new FileOutputStream(csOutFile));
                try {

                    // Copies the current entry until read returns -1 at its end.
                    while ((nReadCnt = ZipStream.read(array)) != -1) {

                        zos.write(array, 0, nReadCnt);

                    }

                } finally {

                    zos.close();

                }

            }

            nRet = 0;

        } catch (FileNotFoundException e) {

            RLogCat.OutputLogToError("UnZipping", "FileNotFoundException");
            e.printStackTrace();

        } catch (IOException e) {

            RLogCat.OutputLogToError("UnZipping", "IOException");
            e.printStackTrace();

        }

        return nRet;

    }

    //----------------------------------------------------------
    //
    //  指定したZIPファイル(パス)を解凍する
    //
    //  UnZipping(String strZipFilePath, String strPath)
    //
    //  String strZipFilePath 圧縮されたファイルのパス
    //  String strPath        解凍先のディレクトリパス
    //
    //----------------------------------------------------------
    private int UnZipping(String strZipFilePath, String strPath) {

        int nRet = -1;

        ZipInputStream zipStream = null;
        try {

            // A missing zip file is caught here and leaves -1; otherwise the result is that of the
            // stream overload.
            zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(strZipFilePath)));
            //解凍
            nRet = UnZipping(zipStream, strPath);

        } catch (FileNotFoundException e) {

            RLogCat.OutputLogToError("UnZipping", "FileNotFoundException");

            e.printStackTrace();

        }

        return nRet;

    }

    //----------------------------------------------------------
    //
    //  指定したZIPファイル(ストリーム)を解凍する
    //
    //  UnZipping(InputStream in, String strPath)
    //
    //  InputStream in      圧縮されたデータ
    //  String strPath      解凍先のディレクトリ
    //
    //----------------------------------------------------------
    private int UnZipping(InputStream in, String strPath) {

        int nRet = -1;

        ZipInputStream zipStream = null;

        // Wraps any input stream, such as a download, as a buffered ZIP stream for the stream
        // overload.
        zipStream = new ZipInputStream(new BufferedInputStream(in));
        //解凍
        nRet = UnZipping(zipStream, strPath);

        return nRet;

    }

    //----------------------------------------------------------
    //  指定したZIPファイル(URL)を解凍する
    //
    //  UnZippingFromWeb(String strURL, String strPath)
    //
    //  String strURL           URL
    //  String strPath          展開先
    //
    //  return -1               エラーの場合
    //          0               正常に終了した場合
    //----------------------------------------------------------
    private int UnZippingFromWeb(String strURL, String strPath) {

        // Decodes the download as it arrives, with no temporary zip file; the result is -1 on
        // error and 0 on success.
        int nRet = -1;

        //ファイルをダウンロードし、解凍
        nRet = UnZipping(new BufferedInputStream(GetInputStreamFromURL(strURL)), strPath);

        return nRet;

    }

    //----------------------------------------------------------
    //  指定したZIPファイル(URL)を解凍する
    //
    //  UnZippingFromWeb(String strURL, String strPath, ProgressBar csProgressBar)
    //
    //  String strURL           URL
    //  String strPath          展開先
    //  ProgressBar progressBar 未使用
    //
    //  return -1               エラーの場合
    //          0               正常に終了した場合
    //----------------------------------------------------------
    private int UnZippingFromWeb(String strURL, String strPath, ProgressBar csProgressBar) {

        int nRet = -1;

        // Decodes the downloaded stream straight into strPath through the stream overload.
        ZipInputStream zipStream = null;

        //ファイルをダウンロードし、ストリームを展開
        zipStream = new ZipInputStream(new BufferedInputStream(GetInputStreamFromURL(strURL)));

        //解凍
        nRet = UnZipping(zipStream, strPath);

        return nRet;

    }

    //----------------------------------------------------------
    //
    //  ファイルリストをパス指定で一つに圧縮する
    //
    //  Zipping(ArrayList<String> aryPath, String strZipPath, String strZipName)
    //
    //  ArrayList<String> aryPath   ファイルパス情報
    //  String strZipPath           格納先パス
    //  String strZipName           ZIPファイル名
    //
    //
    //----------------------------------------------------------
    private int Zipping(ArrayList<String> aryPath, String strZipPath, String strZipName) {

        int nRet = -1;

        // Files are copied into the archive 1 KiB at a time.
        byte[] array = new byte[1024];

        InputStream in = null;
        ZipOutputStream zipStream = null;

        // The archive path is plain string concatenation, so strZipPath must end with a separator.
        // "dir/" plus "a.zip" works, but "dir" plus "a.zip" gives "dira.zip".
        try {

            //圧縮先ストリームの作成
            zipStream = new ZipOutputStream(new FileOutputStream(strZipPath + strZipName));

        } catch (FileNotFoundException e) {

            RLogCat.OutputLogToError("Zipping", "FileNotFoundException");

            e.printStackTrace();

            return nRet;

        }

        try {

            //圧縮するデータの読み込み
            for (int nIndex = 0; nIndex < aryPath.size(); nIndex++) {

                in = new FileInputStream(aryPath.get(nIndex));
                // Each entry is named by the full path string as passed in, so that path structure
                // reappears when the archive is extracted.
                zipStream.putNextEntry(new ZipEntry(aryPath.get(nIndex)));

                int nCount = 0;
                while ((nCount = in.read(array)) != -1) {
                    zipStream.write(array, 0, nCount);
                }

                in.close();

                zipStream.closeEntry();

            }

            // Closing finishes the archive by writing its central directory; only after this
            // succeeds does the result become 0.
            zipStream.close();

            nRet = 0;

        } catch (IOException e) {

            RLogCat.OutputLogToError("Zipping", "IOException");

            e.printStackTrace();

            return nRet;

        }

        return nRet;

    }

    //----------------------------------------------------------
    //
    //  ファイルリストを取得
    //
    //  GetZipEntryFileNames(InputStream in)
    //
    //  InputStream in  圧縮されたデータ
    //
    //----------------------------------------------------------
    private ArrayList<String> GetZipEntryFileNames(InputStream in) {

        // Collects entry names in stream order, directory entries included. After an IOException,
        // the names gathered so far are still returned.
        ArrayList<String> arySubFileNames = new ArrayList<String>();

        //ストリームを展開
        ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(in));

        ZipEntry entry = null;

        try {

            // getNextEntry passes over the rest of the current entry, so only names are taken and
            // no contents are copied out.
            while ((entry = zipStream.getNextEntry()) != null) {

                arySubFileNames.add(entry.getName());

            }


        } catch (FileNotFoundException e) {

            RLogCat.OutputLogToError("GetZipEntryFileNames", "FileNotFoundException");

            e.printStackTrace();

        } catch (IOException e) {

            RLogCat.OutputLogToError("GetZipEntryFileNames", "IOException");

            e.printStackTrace();

        }

        return arySubFileNames;

    }

}
