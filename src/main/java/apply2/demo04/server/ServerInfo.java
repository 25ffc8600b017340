package apply2.demo04.server;

import apply2.demo04.App;
import apply2.demo04.R;

/**
 * Paths of the content server. The root comes from the string resource server_path, so no host
 * name is written in code. Readable once App.onCreate has run.
 */
public class ServerInfo {

    private ServerInfo() {
    }

    /** Server root, ending in "/" as the setting does. */
    public static String getServerPath() {
        return App.GetInstance().getString(R.string.server_path);
    }

    /** Root of the served files, ending in "/". */
    public static String getResourcePath() {
        return getServerPath() + "resource/";
    }

    /** Same as getResourcePath without the trailing "/", for paths that start with "/". */
    public static String getResourcePathWithoutSlash() {
        String path = getResourcePath();
        return path.substring(0, path.length() - 1);
    }

    /** Maps page, without a query string; callers append "?…". */
    public static String getMapsApiPath() {
        return getServerPath() + "maps";
    }
}
