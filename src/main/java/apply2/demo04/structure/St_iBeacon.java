/*
 * Serializable record of one detected beacon, matched for equality by uuid, major and minor, along
 * with its display and proximity state.
 */
package apply2.demo04.structure;

import java.io.Serializable;
import java.util.List;

public class St_iBeacon implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String uuid;
    public int major;
    public int minor;
    public String datetime;
    public String identifier;

    public boolean isDisplayed;
    public int proximity;

    public boolean isExist(String s) {
        if (s == null)
            return false;
        return s.length() != 0;
    }

    public boolean isExist(List list) {
        if (list == null)
            return false;
        return list.size() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        St_iBeacon b = (St_iBeacon) obj;
        // A beacon with a null or empty id equals nothing, not even itself; the cast throws
        // ClassCastException for objects of other types.
        boolean check = isExist(id) && uuid.equals(b.uuid) && major == b.major && minor == b.minor;
        return check;
    }

}
