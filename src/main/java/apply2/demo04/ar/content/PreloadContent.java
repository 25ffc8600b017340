/*
 * Holds no state. Its only member is a constructor taking a FileManager.
 */
package apply2.demo04.ar.content;

import apply2.demo04.lib.file.FileManager;

public class PreloadContent {
    public PreloadContent(FileManager fileManager) {
    }
}
