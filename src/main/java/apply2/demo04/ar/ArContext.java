package apply2.demo04.ar;

import apply2.demo04.ar.business.logic.SceneManager;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.lib.file.FileManager;

/**
 * What the AR screen shares with its scenes and contents: the scene manager, the file manager and
 * the content cache.
 */
public interface ArContext {
    SceneManager getSceneManager();

    FileManager getFileManager();

    ArContentsCache getContentCache();
}
