/*
 * Beacon that picks a message for a visit count from its list of visit_count thresholds.
 */
package apply2.demo04.structure;

import java.util.List;

/**
 * 来店回数に応じたジオフェンスのメッセージを返すビーコンクラス
 */

public class St_iBeaconGeoFence  extends St_iBeacon {

    /*---- ジオフェンス用の情報 ----*/
    public St_GeoFenceMessage getMessage(int visitNumber){
        if (!isExist(list))
            return new St_GeoFenceMessage();

        // Entries cover open ranges between successive counts: with counts 3 and 10, visit 1 gets
        // the first, visit 5 the second, and visit 3 an empty message.
        int s=0, e=0;
        for (St_GeoFenceMessage m : list){
            e = m.visit_count;
            if (s < visitNumber && visitNumber < e)
                return m;
            s = m.visit_count;
        }
        return new St_GeoFenceMessage();
    }

    public int RSSIThreshould;
    public List<St_GeoFenceMessage> list;
}
