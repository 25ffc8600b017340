/*
 * Holds the status code and message returned by the coupon-use save call; set copies them from
 * that API object after it responds, and clone carries both values into the duplicate.
 */
package apply2.demo04.ibeacon.model;

import apply2.demo04.ibeacon.api.BeaconSaveCouponUseInfoApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

public class CouponUseInfoEntity extends BaseEntity {
    public int sStatus = 0;
    public String strMessage = "";

    @Override
    public void set(BaseApi i_api) {
        // Passing any BaseApi other than BeaconSaveCouponUseInfoApi makes this cast throw
        // ClassCastException.
        BeaconSaveCouponUseInfoApi l_api = (BeaconSaveCouponUseInfoApi)i_api;
        sStatus = l_api.sStatus;
        strMessage = l_api.strMessage;
    }

    @Override
    public CouponUseInfoEntity clone() {
        CouponUseInfoEntity clone = (CouponUseInfoEntity)super.clone();
        clone.sStatus = sStatus;
        clone.strMessage = strMessage;

        return clone;
    }
}
