/*
 * Builds a content item entirely from files already stored by an earlier download, so everything
 * is ready when the constructor returns. It asks ArContentsCache for stored filenames by uid, and
 * also by content type for the content file. The scan image and image content are then decoded
 * into bitmaps, movies are kept as file paths, and any other type becomes a URL resource built
 * straight from the record.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;

public class ImmediateContent extends Content {
    private ResourceImage m_scanImage;
    private Resource m_contentResource;

    public ImmediateContent(ArContext context, final ArContentsEntity.StArContent param ) {
        super(context, param);
        ArContentsCache contentsCache = context.getContentCache();

        // An index entity filled only with the uid, used as the lookup key for the stored scan
        // image filename.
        StScanImageFileEntity scanImageFileIndex = new StScanImageFileEntity();
        scanImageFileIndex.strUid = param.strUid;

        String scanImageFilename = contentsCache.getScanImageFilename(scanImageFileIndex);

        ResourceImage resourceImage = new ResourceImage();
        // load's boolean result is ignored. If decoding fails, the stored bitmap is null and
        // getScanImage returns null.
        resourceImage.load(context.getFileManager().getFilePath() + scanImageFilename);
        m_scanImage = resourceImage;

        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            String contentFilename = getContentFilename(context.getContentCache(), param);

            resourceImage = new ResourceImage();
            resourceImage.load(context.getFileManager().getFilePath() + contentFilename);

            m_contentResource = resourceImage;

        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {

            String contentFilename = getContentFilename(context.getContentCache(), param);

            m_contentResource = new ResourceMovie(context.getFileManager().getFilePath() + contentFilename);

        } else {
            // URL content needs no stored file, so the cache is not consulted.
            m_contentResource = new ResourceUrl(param.strContentUrl);
        }
    }

    @Override
    public void release() {
        // No null check is needed because the constructor always assigns m_scanImage.
        m_scanImage.release();

        if (m_contentResource != null) {
            m_contentResource.release();
        }
    }

    @Override
    public Resource getResource() {
        return m_contentResource;
    }

    @Override
    public Bitmap getScanImage() {
        return m_scanImage.getImage();
    }

    /**
     * The lookup key combines uid and content type, matching how content files are indexed
     * separately from scan images.
     */
    private String getContentFilename(ArContentsCache contentCache, final ArContentsEntity.StArContent param) {
        StContentFileEntity contentFileIndex = new StContentFileEntity();
        contentFileIndex.strUid = param.strUid;
        contentFileIndex.strContentType = param.strContentType;

        return contentCache.getContentFilename(contentFileIndex);
    }
}
