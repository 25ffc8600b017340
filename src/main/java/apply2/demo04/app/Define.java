package apply2.demo04.app;

import apply2.demo04.server.ServerInfo;

/**
 * Full URLs of the server APIs called through HTTPConection and the lib API classes. The class is
 * first read from screens and services, so after App.onCreate, when ServerInfo can read the root.
 */
public final class Define {

    public static final String URL_USER_ENQUETE = ServerInfo.getServerPath() + "api/user-enquete.php";
    public static final String URL_USER_REGIST = ServerInfo.getServerPath() + "api/user-regist.php";
    public static final String URL_CHECK_COUPON_AVAILABLE = ServerInfo.getServerPath() + "api/check-coupon-available.php";
    public static final String URL_GET_IBEACON_LIST = ServerInfo.getServerPath() + "api/ibeacon-list.php";
    public static final String URL_GET_TICKET = ServerInfo.getServerPath() + "api/ticket-list.php";
    public static final String URL_TO_VISIT_INFO_API = ServerInfo.getServerPath() + "api/visit-info.php";
    public static final String URL_TO_USE_INFO_API = ServerInfo.getServerPath() + "api/coupon-use-info.php";

    private Define() {
    }
}
