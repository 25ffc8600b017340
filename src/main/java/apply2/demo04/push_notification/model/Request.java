package apply2.demo04.push_notification.model;

import apply2.demo04.DocMenuInfo;

/**
 * One request for the member's segment push notification history.
 */
public class Request {
    public String appid;
    public String memberid;
    public DocMenuInfo menuInfo;
}
