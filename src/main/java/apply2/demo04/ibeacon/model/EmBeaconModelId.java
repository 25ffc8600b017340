/*
 * Gives each beacon model a fixed string identifier, which callers read through the ModelId
 * interface's getId.
 */
package apply2.demo04.ibeacon.model;

import apply2.demo04.lib.model.ModelId;

public enum EmBeaconModelId implements ModelId {
    emCouponUseInfo("beacon_coupon_use_info"),
    emVisitInfo("beacon_visit_info");

    private final String c_id;

    @Override
    public String getId() {
        return c_id;
    }

    EmBeaconModelId(String i_id) {
        c_id = i_id;
    }
}
