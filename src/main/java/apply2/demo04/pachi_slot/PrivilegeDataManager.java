/*
 * Stores the list of privilege items handed in by callers and returns the same list reference.
 * getFilename takes the last '/'-separated part of a URL, so "a/b/c.png" gives "c.png".
 */
package apply2.demo04.pachi_slot;

import android.content.Context;

import apply2.demo04.lib.file.FileManager;
import apply2.demo04.model.PachiSlotInfo;

import java.util.List;

final class PrivilegeDataManager {
    public PrivilegeDataManager(Context context) {
        _fileMgr = FileManager.create(context);
    }

    public void setPrivilegeInfo(List<PachiSlotInfo.Item> privilege) {
        _items = privilege;
    }

    public List<PachiSlotInfo.Item> getPrivilegeInfo() {
        return _items;
    }

    private String getFilename(String url) {
        String[] urls = url.split("/");
        String filename = urls[urls.length - 1];
        return filename;
    }

    private List<PachiSlotInfo.Item> _items;
    private FileManager _fileMgr;
}
