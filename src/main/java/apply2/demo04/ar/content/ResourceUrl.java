/*
 * Resource wrapping a content URL string. It holds nothing that needs freeing.
 */
package apply2.demo04.ar.content;

public class ResourceUrl extends Resource {
    private final String m_Url;

    public ResourceUrl(String url) {
        m_Url = url;
    }

    public String getUrl() {
        return m_Url;
    }

    @Override
    public void release() {
        // nothing to release
    }
}
