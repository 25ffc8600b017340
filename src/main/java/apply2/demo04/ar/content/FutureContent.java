/*
 * Builds a content item whose files must first be downloaded. The constructor starts one request
 * for the scan image and, for image or movie types, a second for the content file. Each success
 * callback writes the bytes to a file, builds a resource and counts down a shared latch. The scan
 * image callback also registers the item with the player. A single background task waits until the
 * latch reaches zero, then saves or updates the record in the content cache.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.entity.ArContentsFileEntity;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.api.ArByteDataApiInfoHolder;
import apply2.demo04.ar.data.api.GetArContentsFileApi;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class FutureContent extends Content {
    private static final String TAG = "FutureContent";

    /**
     * Buffer sizes passed to GetArContentsFileApi: scan images and image content use 1 MB, and
     * movies use the larger 10 MB.
     */
    private static final int IMAGE_STREAM_SIZE = 1024 * 1024;     // 1MByte
    private static final int MOVIE_STREAM_SIZE = 10 * 1024 * 1024;    // 10MByte

    private final ArContentsCache m_cache;
    private final FileManager m_fileManager;
    private final ArContentsEntity.StArContent m_param;
    /**
     * One count is for the scan image and one is for the content file. URL content releases its
     * count in the constructor, so only the scan image remains.
     */
    private final CountDownLatch m_syncCounter = new CountDownLatch(2);
    private final ContentPlayer m_player;
    /**
     * For example, uid "a1" gives "a1_s", which keeps it apart from the content file name built
     * below.
     */
    private final String m_scanImageFilename;
    private final BaseModel m_getScanImageModel;
    private final String m_contentFilename;
    private final BaseModel m_getContentFileModel;
    /**
     * Null until the scan image download succeeds, because it is set only inside
     * m_getScanImageCallback.
     */
    private ResourceImage m_scanImage;
    private Resource m_contentResource;
    private final ExecutorService m_saveService = Executors.newSingleThreadExecutor();

    /**
     * Holds whichever content callback was attached, so that release can detach the same instance.
     * It stays null for URL content.
     */
    private BaseModel.ResponseCallback m_removeCallback = null;

    public FutureContent(ArContext context, final ArContentsEntity.StArContent param, ContentPlayer player) {
        super(context, param);
        m_cache = context.getContentCache();
        m_fileManager = context.getFileManager();
        m_player = player;
        m_param = param;
        m_scanImageFilename = param.strUid + "_s";

        // The callback is added before request(), so the response has a listener when it arrives.
        m_getScanImageModel = GeneralModel.create(new GeneralModel.CreationInfo(new ArByteDataApiInfoHolder(param.strScanImageUrl), new GetArContentsFileApi(IMAGE_STREAM_SIZE), new ArContentsFileEntity(), 30L));
        m_getScanImageModel.addResponseCallback(m_getScanImageCallback);
        m_getScanImageModel.request();

        // uid plus type string, for example "a1" with "movie" gives "a1_movie".
        m_contentFilename = param.strUid + "_" + param.strContentType;

        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            // The matching callback is also stored in m_removeCallback before the request starts.
            m_getContentFileModel = createGetContentFileModel(context, IMAGE_STREAM_SIZE, m_getContentImageCallback, m_param.strContentUrl);
            m_removeCallback = m_getContentImageCallback;
            m_getContentFileModel.request();

        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {
            m_getContentFileModel = createGetContentFileModel(context, MOVIE_STREAM_SIZE, m_getContentMovieCallback, m_param.strContentUrl);
            m_removeCallback = m_getContentMovieCallback;
            m_getContentFileModel.request();

        } else {
            // URL content needs no download. Its resource is built from the URL directly, and its
            // half of the latch is released at once.
            m_getContentFileModel = null;
            m_contentResource = new ResourceUrl(m_param.strContentUrl);
            m_syncCounter.countDown();
        }

        // once scan image and content are ready, store the content in the cache
        m_saveService.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks until both counts are done. sUpdateState 1 saves a new cache entry, 2
                // updates an existing one, and any other value leaves the cache untouched. An
                // interrupt from release's shutdownNow ends the wait without writing.
                try {
                    m_syncCounter.await();
                    if (m_param.sUpdateState == 1) {
                        m_cache.saveContent(m_param);
                    } else if (m_param.sUpdateState == 2) {
                        m_cache.updateContent(m_param);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    @Override
    public void release() {
        // No new tasks are accepted; a save still waiting for its downloads is interrupted.
        m_saveService.shutdownNow();

        // Detaches the content callback from its model. The null check covers URL content, which
        // has no model.
        if (m_getContentFileModel != null) {
            m_getContentFileModel.removeResponseCallback(m_removeCallback);
        }

        if (m_getScanImageModel != null) {
            m_getScanImageModel.removeResponseCallback(m_getScanImageCallback);
        }

        if (m_scanImage != null) {
            m_scanImage.release();
        }

        if (m_contentResource != null) {
            m_contentResource.release();
        }
    }

    /**
     * Reads the bitmap built by the scan image callback, so it relies on that download having
     * succeeded first.
     */
    @Override
    public Bitmap getScanImage() {
        return m_scanImage.getImage();
    }

    @Override
    public Resource getResource() {
        return m_contentResource;
    }

    /**
     * Creates the model and attaches the callback but does not start it. The caller issues
     * request() after recording the callback.
     */
    private static BaseModel createGetContentFileModel(ArContext context, int streamSize, BaseModel.ResponseCallback responseCallback, String url) {
        BaseModel model = GeneralModel.create(new GeneralModel.CreationInfo(new ArByteDataApiInfoHolder(url), new GetArContentsFileApi(streamSize), new ArContentsFileEntity(), 30L));
        model.addResponseCallback(responseCallback);
        return model;
    }

    /**
     * The bitmap is assigned before register is called, so the player can read getScanImage as
     * soon as it receives this item. The callback detaches itself and counts down only after both
     * steps.
     */
    private BaseModel.ResponseCallback m_getScanImageCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            m_fileManager.saveFile(m_scanImageFilename, fileEntity.byContentData);

            m_scanImage = new ResourceImage();
            m_scanImage.load(fileEntity.byContentData);

            m_getScanImageModel.removeResponseCallback(m_getScanImageCallback);
            m_player.register(FutureContent.this);
            m_syncCounter.countDown();
        }

        // A failure only logs the entity's error message. It neither counts down the latch nor
        // registers with the player.
        @Override
        public void onFailed(BaseEntity entity, int code, String message) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };

    /**
     * Decodes the bitmap from the downloaded bytes in memory, not from the file just written.
     */
    private BaseModel.ResponseCallback m_getContentImageCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            m_fileManager.saveFile(m_contentFilename, fileEntity.byContentData);

            ResourceImage resourceImage = new ResourceImage();
            resourceImage.load(fileEntity.byContentData);

            m_contentResource = resourceImage;
            m_getContentFileModel.removeResponseCallback(m_getContentImageCallback);
            m_syncCounter.countDown();
        }

        @Override
        public void onFailed(BaseEntity entity, int code, String message) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };

    /**
     * Movies are not decoded. The resource keeps only the file path, built as FileManager's path
     * plus the content filename.
     */
    private BaseModel.ResponseCallback m_getContentMovieCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            m_fileManager.saveFile(m_contentFilename, fileEntity.byContentData);

            ResourceMovie resourceMovie = new ResourceMovie(m_fileManager.getFilePath() + m_contentFilename);

            m_contentResource = resourceMovie;
            m_getContentFileModel.removeResponseCallback(m_getContentMovieCallback);
            m_syncCounter.countDown();
        }

        @Override
        public void onFailed(BaseEntity entity, int code, String message) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };
}
