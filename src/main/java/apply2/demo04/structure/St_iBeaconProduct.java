/*
 * Adds a product's title, text, image and link to the beacon record.
 */
package apply2.demo04.structure;

/**
 * 商品紹介ビーコンの情報を保持するクラス
 */
public class St_iBeaconProduct extends St_iBeacon {

    public String title;
    public String text;
    public String image_url;
    public String link_url;
}
