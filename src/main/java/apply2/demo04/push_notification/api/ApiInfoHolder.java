package apply2.demo04.push_notification.api;

import apply2.demo04.lib.api.BaseApiInfo;

/**
 * Query values of GetSegmentPushNotificationApi: the app id and the member (user) id.
 */
public class ApiInfoHolder extends BaseApiInfo {
    public String appid;
    public String memberid;

    public ApiInfoHolder(String appid, String memberid) {
        this.appid = appid;
        this.memberid = memberid;
    }
}
