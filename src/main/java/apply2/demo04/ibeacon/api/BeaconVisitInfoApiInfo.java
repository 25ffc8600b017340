/*
 * Carries the visit-info request parameters: app id, user id and token fixed at construction, plus
 * a list of visit dates that starts null.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.lib.api.BaseApiInfo;

import java.util.ArrayList;

public class BeaconVisitInfoApiInfo extends BaseApiInfo
{

    public BeaconVisitInfoApiInfo( final String appid, final String id, final String token )
    {
        this.appid = appid;
        userId = id;
        this.token = token;
    }

    public final String appid;
    public final String userId;
    public final String token;

    public ArrayList<String> listVisitShopDate;
}
