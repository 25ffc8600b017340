// The host's part: the app's private data directory, which a device gives the app at
// /data/data/<package> and which RFilePath names by that literal path. Under Robolectric the host
// gives the app its data directory elsewhere (Context.getDataDir()); this shadow of RFilePath's
// GetPackageDirPath answers with it, so the image cache and the files beside it live there.
package host.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import fenlelin.RLib.RFilePath;

@Implements(RFilePath.class)
public class ShadowRFilePath {

    @Implementation
    protected static String GetPackageDirPath(Context csContext) {
        return csContext.getDataDir().getPath();
    }
}
