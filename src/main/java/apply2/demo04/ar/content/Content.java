/*
 * Base class for one AR content item. It keeps the server record and, at construction, turns the
 * record's type string into a content type. Subclasses supply the scan image, the displayable
 * resource and cleanup.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.EmContentType;

public abstract class Content {
    private final ArContentsEntity.StArContent m_param;
    private final EmContentType m_emContentType;

    /**
     * The type string is compared exactly with the enum's toString. Anything else falls through to
     * emUrl, including a null strContentType, because equals(null) is false.
     */
    public Content(ArContext context, final ArContentsEntity.StArContent param ) {
        m_param = param;

        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            m_emContentType = EmContentType.emImage;
        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {
            m_emContentType = EmContentType.emMovie;
        } else {
            m_emContentType = EmContentType.emUrl;
        }
    }

    public String getUid() {
        return m_param.strUid;
    }

    public EmContentType getContentType() {
        return m_emContentType;
    }

    public abstract void release();

    public abstract Bitmap getScanImage();

    public abstract Resource getResource();
}
