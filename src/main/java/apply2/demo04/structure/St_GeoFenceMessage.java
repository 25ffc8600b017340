/*
 * A serializable record of one geofence message, holding text, image link and timestamp as
 * strings, plus the visit number that selects it and a repeat flag.
 */
package apply2.demo04.structure;

import java.io.Serializable;

/**
 * ジオフェンスの来店回数ごとのメッセージ
 */
public class St_GeoFenceMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public String image_url;
    public String timestamp;

    // この回数目の来店で表示する
    public int visit_count;
    // 最後に該当した後も繰り返し表示するか
    public boolean visit_loop;
}
