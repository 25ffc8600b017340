/*
 * Extends the beacon record with a coupon's image, text, remaining count, expiry and visit
 * tracking, and copies it field by field in clone.
 */
package apply2.demo04.structure;

/**
 * ibeaconのリージョンの情報を保持するクラス
 */

public class St_iBeaconCoupon extends St_iBeacon  {
    public static final String INFINITE_PERIOD = "2999-12-31 23:59:59";

    public String image_url;
    public String title;
    public String description;
    public int remain;

    public String expiration_date;
    public String expiration_date_display;


    public String last_scan_date = "1970/01/01"; // ダミー日付
    public int visit_number = 0;


    /**
     * A null expiry is treated the same as the far-future INFINITE_PERIOD value.
     */
    public boolean isInfinitePeriod(){
        return  expiration_date == null || INFINITE_PERIOD.equals(expiration_date);
    }

    @Override
    public St_iBeaconCoupon clone(){
        // Builds a new object instead of calling super.clone; datetime, isDisplayed and proximity
        // are not copied and keep their defaults.
        St_iBeaconCoupon b = new St_iBeaconCoupon();
        b.id = this.id;
        b.uuid = this.uuid;
        b.major = this.major;
        b.minor = this.minor;
        b.identifier = this.identifier;
        b.title = this.title;
        b.description = this.description;
        b.image_url = this.image_url;
        b.remain = this.remain;
        b.expiration_date = this.expiration_date;
        b.expiration_date_display = this.expiration_date_display;
        b.last_scan_date = this.last_scan_date;
        b.visit_number = this.visit_number;
        return b;
    }

}
