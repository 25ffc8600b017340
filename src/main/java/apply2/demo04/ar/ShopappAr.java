/*
 * Prepares AR content before the scan screen opens. On creation it requests the basic settings and
 * the content list, and it compares the returned list against the local cache, marking each entry
 * NEW, UPDATE or REMAIN. It then waits on a two-count latch. One count is released by the content
 * response, on success or failure, and one by the scan button. Once both are down, a single worker
 * thread downloads files for NEW and UPDATE entries, stores their records, and starts Activity_Ar
 * with the resulting list. The callbacks registered in onCreate are unregistered in onDestroy.
 */
package apply2.demo04.ar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.ar.business.entity.ArBasicSettingsEntity;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.logic.EmModelId;
import apply2.demo04.ar.business.logic.ModelManager;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.api.ArApiInfoHolder;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;
import apply2.demo04.dialog.SimpleProgressDialog;
import apply2.demo04.lib.connection.network.binary.ByteDataImmediateClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class ShopappAr extends FragmentActivity {
    private static final String TAG = "ShopappAr";
    /**
     * Stream size passed to ByteDataImmediateClient.create for movie downloads: 1024 * 1024 * 10 =
     * 10,485,760 bytes.
     */
    private static final int MOVIE_FILE_STREAM_SIZE = 1024 * 1024 * 10;
    /**
     * Stream size for scan image and image downloads: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int IMAGE_FILE_STREAM_SIZE = 1024 * 1024;
    /**
     * Latch count: one countDown from the contents response and one from the scan button, so the
     * worker in startScanActivity waits for both.
     */
    private static final int CONTENT_TASKS = 2;

    private TextView m_tvExplanation;
    private ProgressBar m_progressBar;
    private FileManager m_fileManager;
    /**
     * List handed to Activity_Ar. It stays empty if the contents request fails, so the scan screen
     * then receives no content. The contents callback replaces it as a whole, and loadContents
     * then changes its entries.
     */
    ArContentsEntity m_useInArEntity = new ArContentsEntity();
    private ModelManager m_modelManager;
    private CountDownLatch m_syncCounter;
    /**
     * Set by the worker once await returns; volatile because only the worker thread touches it
     * after the UI thread creates it.
     */
    private volatile boolean m_bSuccessfullySyncFinished = false;

    private ArContentsCache m_contentsCache;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_ar);

        // Created before the button listener and the requests, since both of them count down on
        // it.
        this.m_syncCounter = new CountDownLatch(CONTENT_TASKS);

        this.m_fileManager = FileManager.create(this);

        this.m_contentsCache = ArContentsCache.create(this);

        View view = null;
        while((view = findViewById(R.id.root)) == null);

        this.m_tvExplanation = (TextView) view.findViewById(R.id.tv_explanation);

        this.m_progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        view.findViewById(R.id.btn_start_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that reach the handler after the button is disabled return here, so the
                // button releases its latch count at most once.
                if (!view.isEnabled()) {
                    return;
                }
                view.setEnabled(false);
                // This is the button's share of the latch; the content response supplies the other
                // share.
                m_syncCounter.countDown();
                ShopappAr.this.startScanActivity();
            }
        });

        // コンテンツ情報取得処理
        {
            // モデルの生成
            this.m_modelManager = ModelManager.create(this, ArApiInfoHolder.create(this));

            // 基本設定の取得
            BaseModel model = this.m_modelManager.getModel(EmModelId.emArBasicSettings);
            // コールバックの登録
            model.addResponseCallback(this.m_arSettingCallback);
            // APIリクエスト
            model.request();

            // The two requests are independent and only the contents response feeds the latch, so
            // the scan can start before the explanation text has arrived.
            model = this.m_modelManager.getModel(EmModelId.emArContents);
            // コールバックの登録
            model.addResponseCallback(this.m_arContentsCallback);
            // APIリクエスト
            model.request();
        }

        Timber.d("onCreate");
    }

    @Override
    protected void onDestroy() {
        // コールバックの削除
        this.m_modelManager.getModel(EmModelId.emArContents).removeResponseCallback(this.m_arContentsCallback);

        // Removes the same callback instances that onCreate added.
        this.m_modelManager.getModel(EmModelId.emArBasicSettings).removeResponseCallback(this.m_arSettingCallback);

        super.onDestroy();

        Timber.d("onDestroy");
    }

    /**
     * Field initializers run before onCreate, so this callback exists when it is registered. On
     * success it shows the server's explanation and hides the progress bar; on failure it only
     * logs, and the bar stays visible.
     */
    private final BaseModel.ResponseCallback m_arSettingCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity baseEntity) {
            ArBasicSettingsEntity entity = (ArBasicSettingsEntity) baseEntity;

            m_tvExplanation.setText(entity.strExplanation);

            m_progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(BaseEntity baseEntity, int sErrCode, String strErrMsg) {
            ArBasicSettingsEntity entity = (ArBasicSettingsEntity) baseEntity;
            Timber.e(entity.strErrorMessage);
        }
    };

    /**
     * Reconciles the fresh list with the cache. Cached entries still on the server become UPDATE
     * or REMAIN clones. Cached entries missing from the server lose their records and files.
     * Server entries missing from the cache are added as NEW. The latch is counted down only after
     * m_useInArEntity holds the result.
     */
    private final BaseModel.ResponseCallback m_arContentsCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity baseEntity) {
            ArContentsEntity entity = (ArContentsEntity) baseEntity;

            // 最新の情報にないコンテンツを保持
            ArContentsEntity remainContents = new ArContentsEntity();
            ArContentsEntity useInArEntity     = new ArContentsEntity();
            // Cached list from the previous run; each cached entry is matched by uid against the
            // response.
            ArContentsEntity loadArContents = m_contentsCache.loadAllContents();
            for(ArContentsEntity.StArContent content : loadArContents.listArContent) {
                ArContentsEntity.StArContent newContent = entity.containsUid(content);
                if (newContent != null) {
                    // キャッシュ上に存在するコンテンツを保持
                    // このときにコンテンツの状態を決める
                    ArContentsEntity.StArContent clone = newContent.newInstance();
                    // Example: cached uid a with utime 1 against response uid a with utime 2 gives
                    // UPDATE. Equal utime strings give REMAIN, even if the URLs changed.
                    if (!clone.strUtime.equals(content.strUtime)) {
                        // 更新されているなら状態を UPDATE に

                        // 変更前のファイルを削除し保存ファイルの名前を変更
                        m_contentsCache.updateContentFile(
                                new StContentFileEntity(
                                        content.strUid,
                                        content.strContentType,
                                        clone.strContentType,
                                        clone.strUid + "_" + clone.strContentType
                                )
                        );
                        // 変更前のコンテンツがURLタイプの場合、ファイルが保存されていないので削除を行わない
                        if (!EmContentType.emUrl.toString().equals(content.strContentType)) {
                            m_fileManager.deleteFile(content.strUid + "_" + content.strContentType);
                        } else if (!EmContentType.emUrl.toString().equals(clone.strContentType)) {
                            m_contentsCache.saveContentFile(new StContentFileEntity(clone.strUid, clone.strContentType, "", clone.strUid + "_" + clone.strContentType));
                        }

                        // UPDATE makes loadContents download the new files and call updateContent.
                        clone.sUpdateState = ArContentsEntity.StArContent.UPDATE;
                    }
                    else
                    {
                        // 更新されていないなら状態を REMAIN に
                        clone.sUpdateState = ArContentsEntity.StArContent.REMAIN;
                    }
                    useInArEntity.listArContent.add(clone);
                } else {
                    // キャッシュ上には存在するコンテンツだが最新の情報になかった場合
                    // このコンテンツ情報を削除する
                    remainContents.listArContent.add(content);
                    // DBから情報を削除
                    m_contentsCache.deleteContentFile(new StContentFileEntity(content.strUid, content.strContentType, "", ""));
                    // 削除対象を保存している場合、当然ファイルを削除対象になっているので、削除
                    m_fileManager.deleteFile(content.strUid + "_" + content.strContentType);

                    // 削除対象を保存している場合、当然スキャン画像の情報も削除対象になっているので、削除
                    m_contentsCache.deleteScanImageFile(new StScanImageFileEntity(content.strUid, ""));
                    // Scan images are stored under uid + "_s", the same name saveScanImageFile
                    // records below and loadScanImage writes.
                    m_fileManager.deleteFile(content.strUid + "_s");
                }
            }

            // 新規情報だけを保持
            // 取得結果にある情報がキャッシュ上に無い場合、これは新規コンテンツであるとする
            for(ArContentsEntity.StArContent content : entity.listArContent) {
                // Checked against the cached list, not useInArEntity, so any uid absent from the
                // cache counts as NEW.
                if (loadArContents.containsUid(content) == null) {
                    content.sUpdateState = ArContentsEntity.StArContent.NEW;
                    // The response object itself is added here, not a clone.
                    useInArEntity.listArContent.add(content);

                    // 新規なら保存ファイルも名前を設定する
                    if(!EmContentType.emUrl.toString().equals(content.strContentType)) {
                        m_contentsCache.saveContentFile(new StContentFileEntity(content.strUid, content.strContentType, "", content.strUid + "_" + content.strContentType));
                    }
                    // スキャン画像の保存ファイル名も保存しておく
                    m_contentsCache.saveScanImageFile(new StScanImageFileEntity(content.strUid, content.strUid + "_s"));
                }
            }

            if (!remainContents.listArContent.isEmpty()) {
                // Entries dropped by the server are removed from the content cache in one call
                // after the loop.
                m_contentsCache.deleteContents(remainContents);
                Timber.d("Deleted Contents: %s", remainContents.toString());
            }

            // Assigned before countDown, so the worker, which reads it after await returns, sees
            // the new list.
            m_useInArEntity = useInArEntity;

            m_syncCounter.countDown();
            Timber.d("コンテンツ更新処理終了");
        }

        @Override
        public void onFailed(BaseEntity baseEntity, int sErrCode, String strErrMsg) {
            ArContentsEntity entity = (ArContentsEntity) baseEntity;
            Timber.e(entity.strErrorMessage);
            // Counts down on failure too, so the scan can still start; m_useInArEntity keeps its
            // previous value.
            m_syncCounter.countDown();
        }
    };

    /**
     * Called from the click handler on the UI thread. The dialog is shown there, and the blocking
     * wait and the downloads run on the single worker thread.
     */
    private void startScanActivity() {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final SimpleProgressDialog pd = SimpleProgressDialog.Builder.newInstance()
                .title("コンテンツの準備をしています")
                .message("しばらくお待ちください")
                .style(ProgressDialog.STYLE_SPINNER)
                .setCancelable(false)
                .show(this);

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // An interrupt only retries await. The loop ends once await returns normally,
                // which happens after both counts are down.
                while(!m_bSuccessfullySyncFinished) {
                    try {
                        m_syncCounter.await();
                        m_bSuccessfullySyncFinished = true;
                    } catch (InterruptedException e) {

                    }
                }
                // 使用するコンテンツをファイルとして保存し、後のコンテンツスキャンに備える
                ShopappAr.this.loadContents();

                // タスク終了
                executorService.shutdown();

                pd.dismissAllowingStateLoss();

                // The list is passed as a Serializable extra under "contents". By this point
                // loadContents has set every entry it processed to REMAIN.
                Intent intent = new Intent(ShopappAr.this, Activity_Ar.class);
                intent.putExtra("contents", m_useInArEntity);
                ShopappAr.this.startActivity(intent);
                // finish removes this screen from the back stack, so returning from the scan
                // screen does not land here.
                ShopappAr.this.finish();
            }
        });
    }

    /**
     * Runs on the worker thread and skips REMAIN entries, whose files are already stored. For NEW
     * or UPDATE it fetches the scan image, then the content file by type, then writes the cache
     * record. A URL type gets only its scan image.
     */
    private void loadContents() {
        for(ArContentsEntity.StArContent content : m_useInArEntity.listArContent) {
            if (content.sUpdateState != ArContentsEntity.StArContent.NEW && content.sUpdateState != ArContentsEntity.StArContent.UPDATE) {
                continue;
            }

            loadScanImage(content);

            if(EmContentType.emImage.toString().equals(content.strContentType)){
                loadImageContent(content);
            }
            else
            if(EmContentType.emMovie.toString().equals(content.strContentType)){
                loadMovieContent(content);
            }

            // コンテンツ情報の登録・更新
            if (content.sUpdateState == ArContentsEntity.StArContent.NEW) {
                m_contentsCache.saveContent(content);
            } else if (content.sUpdateState == ArContentsEntity.StArContent.UPDATE) {
                m_contentsCache.updateContent(content);
            }

            // Marks the entry as stored, so Activity_Ar receives each processed entry as REMAIN.
            content.sUpdateState = ArContentsEntity.StArContent.REMAIN;
        }
    }

    private void loadScanImage(ArContentsEntity.StArContent content) {
        // Blocking GET on the worker thread, using the image stream size.
        ByteDataImmediateClient client = ByteDataImmediateClient.create(IMAGE_FILE_STREAM_SIZE);

        // リクエスト設定
        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(content.strScanImageUrl);

        byte[] data = client.request(request);
        // Same name as recorded by saveScanImageFile in the contents callback. A failed download
        // (null) saves nothing.
        if (data != null) {
            m_fileManager.saveFile(content.strUid + "_s", data);
        }
    }

    /**
     * Saved under uid_contentType, the name recorded by saveContentFile and updateContentFile in
     * the contents callback; a null result saves nothing.
     */
    private void loadImageContent(ArContentsEntity.StArContent content) {
        ByteDataImmediateClient client = ByteDataImmediateClient.create(IMAGE_FILE_STREAM_SIZE);

        // リクエスト設定
        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(content.strContentUrl);

        byte[] data = client.request(request);
        if (data != null) {
            m_fileManager.saveFile(content.strUid + "_" + content.strContentType, data);
        }
    }

    private void loadMovieContent(ArContentsEntity.StArContent content) {
        // Same steps as loadImageContent, but with the larger movie stream size.
        ByteDataImmediateClient client = ByteDataImmediateClient.create(MOVIE_FILE_STREAM_SIZE);

        // リクエスト設定
        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(content.strContentUrl);

        byte[] data = client.request(request);
        if (data != null) {
            m_fileManager.saveFile(content.strUid + "_" + content.strContentType, data);
        }
    }
}
