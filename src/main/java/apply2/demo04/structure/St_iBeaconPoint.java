/*
 * Adds to the beacon record the display text, an image link, an integer point award and two expiry
 * strings.
 */
package apply2.demo04.structure;

/**
 * ポイント付与ビーコンの情報を保持するクラス
 */
public class St_iBeaconPoint extends St_iBeacon {

    public String title;
    public String description;
    public String image_url;
    // 付与するポイント
    public int point;

    public String expiration_date;
    public String expiration_date_display;
}
