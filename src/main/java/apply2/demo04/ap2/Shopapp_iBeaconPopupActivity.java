/*
 * Shows a popup for an iBeacon item passed as the Serializable "data" extra and records its
 * display in the beacon database. A product opens a dialog whose button views its link; a coupon
 * opens a dialog whose button with index 101 deletes the coupon and shows a toast. Geo-fence,
 * point and other values show nothing. The database is opened in onCreate and closed in onDestroy.
 */
package apply2.demo04.ap2;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.popup.iBeaconCouponPopupDialog;
import apply2.demo04.popup.iBeaconProductPopupDialog;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;
import apply2.demo04.structure.St_iBeaconProduct;

import java.io.Serializable;

public class Shopapp_iBeaconPopupActivity extends FragmentActivity {
    /**
     * Used as the fragment tag for both popup dialogs.
     */
    private static final String TAG = Shopapp_iBeaconPopupActivity.class.toString();
    BeaconDataBaseOpenHelper helper;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new BeaconDataBaseOpenHelper(this);
        // A single writable handle is shared by onCreate and the coupon dialog callback; onDestroy
        // closes it.
        db = helper.getWritableDatabase();
        Intent int_intent = this.getIntent();
        // The runtime type of the extra picks the popup; a missing extra matches no branch and
        // nothing is shown.
        Serializable sz_ibeacon = int_intent.getSerializableExtra("data");
        if (sz_ibeacon instanceof St_iBeaconProduct) {
            St_iBeaconProduct st_product = (St_iBeaconProduct) sz_ibeacon;
            show_product_pop_up(st_product);
            helper.insert_displayed(db, st_product);
        } else if (sz_ibeacon instanceof St_iBeaconCoupon) {
            St_iBeaconCoupon st_coupon = (St_iBeaconCoupon) sz_ibeacon;
            show_coupon_pop_up(st_coupon);
            helper.insert_displayed(db, st_coupon);
        } else if (sz_ibeacon instanceof St_iBeaconGeoFence) {
        } else if (sz_ibeacon instanceof St_iBeaconPoint) {
        } else {
        }
    }

    private void show_product_pop_up(St_iBeaconProduct st_product) {
        iBeaconProductPopupDialog product_dialog = new iBeaconProductPopupDialog();
        product_dialog.setBeacon(st_product);
        product_dialog.setCallbackListener(new iBeaconProductPopupDialog.ProductPopUpClickListener() {
            @Override
            public void onClickButton() {
                // ACTION_VIEW lets the system choose the app that opens the product's link.
                Uri uri = Uri.parse(st_product.link_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        product_dialog.show(this.getSupportFragmentManager(), TAG);
    }

    private void show_coupon_pop_up(final St_iBeaconCoupon st_coupon) {
        final iBeaconCouponPopupDialog coupon_dialog = new iBeaconCouponPopupDialog();
        coupon_dialog.setBeacon(st_coupon);
        coupon_dialog.setCallbackListener(new iBeaconCouponPopupDialog.OnClickListener() {

            @Override
            public void onClickButton(iBeaconCouponPopupDialog dialog,
                                      int nButtonIndex) {
                coupon_dialog.dismiss();

                // Only button index 101 deletes the coupon as used; any other index only closes
                // the dialog.
                if (nButtonIndex == 101) {
                    helper.delete_used_coupon(db, st_coupon);
                    Toast.makeText(Shopapp_iBeaconPopupActivity.this, "クーポンを使用しました", Toast.LENGTH_LONG).show();
                }
            }

        });
        coupon_dialog.show(this.getSupportFragmentManager(), TAG);
        // The coupon is stored with insert here, in addition to the insert_displayed call in
        // onCreate.
        helper.insert(db, st_coupon);
    }

    @Override
    protected void onDestroy() {
        // The database handle is closed before the helper that created it.
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
        super.onDestroy();
    }


}
