package apply2.demo04.gacha;

import android.content.DialogInterface;

/**
 * What the coupon popup needs from the coupon list. Activity_GachaCoupons implements it.
 */
interface GachaCouponContext {
    GachaItem getCouponAt(int position);

    void deleteCoupon(GachaItem item);

    void showDialog(String title, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);
}
