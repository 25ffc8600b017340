/*
 * Resource that carries only the path to a movie file. It owns no memory, so release does nothing.
 */
package apply2.demo04.ar.content;

public class ResourceMovie extends Resource {
    private final String m_pathToFile;

    public ResourceMovie(String pathToFile) {
        m_pathToFile = pathToFile;
    }

    public String getPathToFile() {
        return m_pathToFile;
    }

    @Override
    public void release() {
        // nothing to release
    }
}
