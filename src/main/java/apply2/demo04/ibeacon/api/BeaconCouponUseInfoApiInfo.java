/*
 * Carries the coupon-use request parameters: app id, user id and token fixed at construction, plus
 * a ticket id and title that can be changed and start empty.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.lib.api.BaseApiInfo;

public class BeaconCouponUseInfoApiInfo extends BaseApiInfo
{

    public final String appid;
    public final String userId;
    public final String token;

    public String ticketId = "";
    public String title = "";

    public BeaconCouponUseInfoApiInfo( final String appid, final String id, final String token )
    {
        this.appid = appid;
        userId = id;
        this.token = token;
    }
}
