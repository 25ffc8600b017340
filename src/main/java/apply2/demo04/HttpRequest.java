/*
 * Builds the app's server requests on top of HttpsConnection: each call appends a relative path to
 * ServerInfo.getServerPath() and POSTs form fields with 30-second connect and read timeouts. Most
 * content fetchers send the same pair, appid and a module id, to the contents endpoint and hand
 * back the raw response stream, which the caller must read and close. The menu fetcher sends only
 * appid to the modules endpoint. The device registration call instead reads the whole reply here
 * and turns it into an int status code. The image URL helpers only join the server path and a file
 * name.
 */
package apply2.demo04;

import android.content.ContentValues;

import apply2.demo04.server.ServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpRequest {

    /**
     * Endpoint paths are appended to ServerInfo.getServerPath() by plain concatenation, with no
     * separator added between them.
     */
    private static final String API_MODULES_PHP = "api/modules3.php";
    private static final String API_CONTENTS = "api/contents.php";

    /**
     * The image URL builders return the server path followed by FileName unchanged, so FileName
     * has to be a path relative to the server root.
     */
    public static String GetPersonImgURL(int iApplyID, String FileName) {
        return String.format("%s%s", ServerInfo.getServerPath(), FileName);
    }

    public static String GetPersonImg2URL(int iApplyID, String FileName) {
        return String.format("%s%s", ServerInfo.getServerPath(), FileName);
    }

    public static String GetGalleryImgURL(int iApplyID, String FileName) {
        return String.format("%s%s", ServerInfo.getServerPath(), FileName);
    }

    public static String GetDownloadImgURL(String FileName) {
        return String.format("%s%s", ServerInfo.getServerPath(), FileName);
    }

    /**
     * Returns the stream from HttpsConnection as is. That is the body on a 2xx reply, the error
     * body otherwise, or null when the connection or request failed. Closing it is the caller's
     * job.
     */
    private static InputStream PostExecuteRtInputStream(String url, ContentValues value) {
        return HttpsConnection.getInputStream(ServerInfo.getServerPath() + url, value, 30000, 30000);
    }

    /**
     * Reads the whole reply as text and maps it to an int. A null stream reads as an empty string
     * and gives -1, and a read error gives null and also -1. A body of "1" parses to 1, while "OK"
     * gives -5. Nothing is trimmed, so "1\n" also gives -5.
     */
    private static int PostExecuteRtInt(String url, ContentValues value) {
        InputStream stream = HttpsConnection.getInputStream(ServerInfo.getServerPath() + url, value, 30000, 30000);
        String read = readStream(stream, 1024);
        // The stream is closed here because readStream leaves it open.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (read == null || !(read.length() > 0)) {
            return -1;
        } else {
            int code = -5;
            try {
                code = Integer.parseInt(read);
            } catch (NumberFormatException e) {
                // 数値でない応答は -5 を返す
            }
            return code;
        }
    }

    /**
     * Reads the stream to its end without closing it. If an IOException occurs partway, null is
     * returned. The bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream is, int nReadBuffSize) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // A missing stream reads as empty rather than as an error, so PostExecuteRtInt maps it to
        // -1 just like a read failure.
        if (is == null) {
            return "";
        }
        try {
            int sz = 0;
            byte[] couponRead = new byte[nReadBuffSize];

            // The loop ends when read returns -1 at end of stream. With a buffer size of 0, read
            // returns 0 at once, so nothing is read.
            while ((sz = is.read(couponRead)) > 0) {
                bo.write(couponRead, 0, sz);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String result = "";
        result += new String(bo.toByteArray());
        return result;
    }

    /**
     * Form fields for the contents endpoint: appid as decimal text and modid naming the module.
     * For example, appid 12 with modid "map" posts appid=12&modid=map.
     */
    private static ContentValues buildParam(int iAppID, String modid) {
        ContentValues values = new ContentValues(2);
        values.put("appid", String.valueOf(iAppID));
        values.put("modid", modid);
        return values;
    }

    /**
     * 全メニューデータ取得
     */
    public static InputStream PostGetMenuData(int iAppID) {
        // Sends only appid, because the modules endpoint is called without a module id.
        ContentValues values = new ContentValues(1);
        values.put("appid", String.valueOf(iAppID));
        return PostExecuteRtInputStream(API_MODULES_PHP, values);
    }

    static InputStream PostGetStaffData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "staff2"));
    }

    /**
     * The catalog and pamphlet fetchers take the module id from the caller, while the other
     * content fetchers fix it to a constant.
     */
    static InputStream PostGetCatalogData(int iAppID, String modid) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, modid));
    }

    static InputStream PostGetGalleryData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "gallery"));
    }

    static InputStream PostGetHGalleryData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "hgallery"));
    }

    public static InputStream PostGetMapData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "map"));
    }

    static InputStream PostGetMovieData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "movie"));
    }

    static InputStream PostGetMembershipData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "membership"));
    }

    static InputStream PostGetPhoneData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "phone"));
    }

    static InputStream PostGetTwitterData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "twitter"));
    }

    static InputStream PostGetFacebookData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "facebook"));
    }

    static InputStream PostGetTabelogData(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "tabelog"));
    }

    static InputStream PostGetCouponInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "coupon"));
    }

    static InputStream PostGetLimitedCouponInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "coupon_ex"));
    }

    static InputStream PostGetGameInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "game"));
    }

    static InputStream PostGetOutLinkInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "link"));
    }

    static InputStream PostGetOutLinkInfo2(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "link2"));
    }

    static InputStream PostGetShopInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "shopinfo"));
    }

    static InputStream PostGetSiteInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "site"));
    }

    static InputStream PostGetExternal_requestInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "external_request"));
    }

    static InputStream PostGetBlogInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "blog"));
    }

    static InputStream PostGetShoppingInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "shopping"));
    }

    static InputStream PostGetInquiryInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "inquiry"));
    }

    static InputStream PostGetPointInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "point"));
    }

    static InputStream PostGetShareInfo(int iAppID) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, "share"));
    }

    public static InputStream PostGetPamphletInfo(int iAppID, String modid) {
        return PostExecuteRtInputStream(API_CONTENTS, buildParam(iAppID, modid));
    }

    /**
     * Posts appid and regid to the registration endpoint and returns PostExecuteRtInt's code. That
     * is the parsed number, -1 for a missing or empty reply, or -5 for a non-numeric one. Unlike
     * the static fetchers, it needs an instance.
     */
    public int PostRegDeviceID(int iAppID, String strRegID) {
        ContentValues values = new ContentValues(2);
        values.put("appid", String.valueOf(iAppID));
        values.put("regid", strRegID);
        return PostExecuteRtInt("api/registration-gcm.php", values);
    }
}
