/*
 * Fetches the beacon list for one major value and turns the returned JSON into beacon structures
 * of four kinds: points, geofences, products and coupons. The instance only checks that the
 * response status is "200" before forwarding to the caller. The caller then passes the raw JSON to
 * the matching static convert method. Those methods share the static database helper and
 * connection opened by the most recent constructor. The point and geofence converters also insert
 * each parsed entry into that database. Every converter maps the server's proximity value to an
 * RSSI threshold through mapProximityToRssi.
 */
package apply2.demo04.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;
import apply2.demo04.structure.St_iBeaconProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class API_Get_iBeaconList extends HTTPConection implements HTTPConection.ResponseCallback {

    private Context m_Context;
    private HTTPConection.ResponseCallback m_CallBack;
    private final static String TAG = API_Get_iBeaconList.class.getSimpleName();

    /**
     * Kind codes held as strings. COUPON_INT holds the same value as COUPON, as an int.
     */
    public static final String POINT = "1";
    public static final String GEO_FENCE = "2";
    public static final String PRODUCT = "3";
    public static final String COUPON = "4";
    public static final int COUPON_INT = 4;

    /**
     * These fields are static so the static converters can write through them. Each new instance
     * replaces both, closing the previous connection first. The point and geofence converters need
     * at least one instance to have been constructed, because both fields start out null.
     */
    private static BeaconDataBaseOpenHelper db_helper;
    private static SQLiteDatabase db;

    /**
     * IN_DATE_FORMAT is the layout that point datetimes are parsed with. OUT_DATE_FORMAT is the
     * date-only layout they are rewritten into.
     */
    private final static String IN_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private final static String OUT_DATE_FORMAT = "yyyy/MM/dd";

    private final static int RSSI_LIMIT = -100;


    public API_Get_iBeaconList(Context context, HTTPConection.ResponseCallback callBack) {
        m_CallBack = callBack;
        m_Context = context;

        // Closes the connection opened by the previous instance before the static fields are
        // replaced.
        if (db != null) {
            db.close();
        }
        db_helper = new BeaconDataBaseOpenHelper(context);
        db = db_helper.getWritableDatabase();
    }

    public void Connection(String major) {
        setOnResponseCallBack(this);

        StRequestData stData = new StRequestData();

        stData.AddRequestParams("appid", m_Context.getString(R.string.app_id));
        // Sent as text. It selects which beacons the server returns.
        stData.AddRequestParams("major", major);

        RequestExecute(Define.URL_GET_IBEACON_LIST, stData);
    }

    @Override
    public void onSuccess(StResponseData data, HTTPConection connection) {
        // Only the status field is checked here. The beacon arrays are not parsed until a convert
        // method is called with the same string.
        data.m_enResult = checkResult(data.m_strResult);
        if (data.m_enResult == EnResult.enSuccess) {
            m_CallBack.onSuccess(data, connection);
            Timber.d("onSuccess : " + data.m_strURL);
        } else {
            m_CallBack.onFailed(data, connection);
            Timber.d("onFailed : " + data.m_strURL);
        }
    }

    @Override
    public void onConnectionEnd(StResponseData data, HTTPConection connection) {
    }

    @Override
    public void onFailed(StResponseData data, HTTPConection connection) {
        m_CallBack.onFailed(data, connection);
        Timber.d("onFailed : " + data.m_strURL);
    }


    /**
     * The result is enError for a null or empty body, for a missing or empty status, and for any
     * status other than the exact string "200". Only that string gives enSuccess.
     */
    private EnResult checkResult(String strJson) {
        if (strJson == null || strJson.length() == 0) {
            return EnResult.enError;
        }

        CustomJsonObject json = new CustomJsonObject(strJson);

        String p_status = json.getString("status");
        if ( (!isExist(p_status) || !p_status.equals("200")) ) {
            return EnResult.enError;
        }

        return EnResult.enSuccess;
    }

    private boolean isExist(String str) {
        if (str == null || str.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    // proximity値をRSSI閾値に変換
    private static int mapProximityToRssi(int proximity) {
        // Integer division halves the value before it is shifted by -100. Proximity 60 gives 30 -
        // 100 = -70, 45 gives 22 - 100 = -78, and 0 gives -100, so a larger proximity gives a less
        // negative threshold.
        return (proximity / 2) - 100;
    }

    /**
     * Builds point entries from the beacons array. Each entry is inserted into the database as
     * soon as it is parsed, before the list is returned. An empty array gives an empty list and no
     * inserts.
     */
    public static List<St_iBeaconPoint> convertJson2PointList(String strJson) {
        List<St_iBeaconPoint> temp = new ArrayList<>();

        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonArray beacons = json.getJSONArray("beacons");

        for (int i = 0; i < beacons.length(); i++) {
            CustomJsonObject beacon = beacons.getJSONObject(i);

            St_iBeaconPoint point = new St_iBeaconPoint(); // 登録したStructクラスを参照

            point.id = beacon.getString("id");
            point.uuid = beacon.getString("uuid");
            point.major = beacon.getInt("major");
            point.minor = beacon.getInt("minor");
            point.identifier = beacon.getString("identifier");
            point.proximity = mapProximityToRssi(beacon.getInt("proximity"));
            point.description = beacon.getString("text");

            point.title = beacon.getString("title");
            point.image_url = beacon.getString("image_url");
            point.point = beacon.getInt("point");
            point.expiration_date = beacon.getString("expiration_date");
            point.expiration_date_display = beacon.getString("expiration_date_display");
            point.datetime = beacon.getString("datetime");
            // Rewrites datetime as a date only. If parsing fails, the error is logged and the
            // server's original string is kept.
            SimpleDateFormat inFormat = new SimpleDateFormat(IN_DATE_FORMAT);
            Date date;
            try {
                date = inFormat.parse(point.datetime);
                SimpleDateFormat outFormat = new SimpleDateFormat(OUT_DATE_FORMAT);
                point.datetime = outFormat.format(date);
            } catch (ParseException e) {
                Timber.e(e.getMessage());
            }

            temp.add(point); // ArrayListにStructを入れる
            db_helper.insert(db, point);
        }
        return temp;
    }

    /**
     * Builds geofence entries, each with its own list of display messages from disp_info. Every
     * message and every geofence is inserted into the database.
     */
    public static List<St_iBeaconGeoFence> convertJson2GeoFenceList(String strJson) {
        List<St_iBeaconGeoFence> temp = new ArrayList<>();

        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonArray beacons = json.getJSONArray("beacons");

        for (int i = 0; i < beacons.length(); i++) {
            CustomJsonObject beacon = beacons.getJSONObject(i);

            St_iBeaconGeoFence point = new St_iBeaconGeoFence(); // 登録したStructクラスを参照

            point.uuid = beacon.getString("uuid");
            point.major = beacon.getInt("major");
            point.minor = beacon.getInt("minor");
            point.identifier = beacon.getString("identifier");
            point.datetime = "1970/01/01";
            point.proximity = mapProximityToRssi(beacon.getInt("proximity"));
            // The RSSI threshold is the same mapped value as proximity.
            point.RSSIThreshould = point.proximity;

            // The id is built from major and minor: major 10 and minor 3 give "10.3". Beacons
            // sharing both values get the same id.
            point.id = String.valueOf(point.major) + "." + String.valueOf(point.minor);

            List<St_GeoFenceMessage> temp2 = new ArrayList<>();

            CustomJsonArray disp_info = beacon.getJSONArray("disp_info");

            for (int j = 0; j < disp_info.length(); j++) {
                St_GeoFenceMessage message = new St_GeoFenceMessage();

                CustomJsonObject tmp = disp_info.getJSONObject(j);

                message.title = tmp.getString("title");
                message.description = tmp.getString("text");
                message.image_url = tmp.getString("image_url");
                message.visit_count = tmp.getStringConvert2Int("visit_count");
                message.visit_loop = tmp.getBoolean("visit_loop");

                // The message id appends the message's index within disp_info. The first two
                // messages of geofence "10.3" become "10.3.0" and "10.3.1".
                message.id = point.id + "." + String.valueOf(j);

                temp2.add(message);
                db_helper.insert(db, message);
            }

            point.list = temp2;

            temp.add(point); // ArrayListにStructを入れる
            // The geofence's messages are inserted before the geofence itself.
            db_helper.insert(db, point);
        }
        return temp;
    }

    /**
     * Reads the same beacon fields as the point converter, plus link_url. Products are only
     * returned, not written to the database.
     */
    public static List<St_iBeaconProduct> convertJson2Product(String strJson) {
        List<St_iBeaconProduct> temp = new ArrayList<>();

        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonArray beacons = json.getJSONArray("beacons");

        for (int i = 0; i < beacons.length(); i++) {
            CustomJsonObject beacon = beacons.getJSONObject(i);

            St_iBeaconProduct point = new St_iBeaconProduct(); // 登録したStructクラスを参照

            point.id = beacon.getString("id");
            point.uuid = beacon.getString("uuid");
            point.major = beacon.getInt("major");
            point.minor = beacon.getInt("minor");
            point.identifier = beacon.getString("identifier");
            point.proximity = mapProximityToRssi(beacon.getInt("proximity"));
            point.text = beacon.getString("text");

            point.title = beacon.getString("title");
            point.image_url = beacon.getString("image_url");
            point.link_url = beacon.getString("link_url");

            temp.add(point); // ArrayListにStructを入れる
        }
        return temp;
    }

    /**
     * Coupons are only returned, not written to the database.
     */
    public static List<St_iBeaconCoupon> convertJson2CouponList(String strJson) {
        List<St_iBeaconCoupon> temp = new ArrayList<>();

        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonArray beacons = json.getJSONArray("beacons");

        for (int i = 0; i < beacons.length(); i++) {
            CustomJsonObject beacon = beacons.getJSONObject(i);

            St_iBeaconCoupon point = new St_iBeaconCoupon(); // 登録したStructクラスを参照

            point.id = beacon.getString("id");
            point.uuid = beacon.getString("uuid");
            point.major = beacon.getInt("major");
            point.minor = beacon.getInt("minor");
            // The identifier is copied from id rather than read from the JSON.
            point.identifier = point.id;
            point.proximity = mapProximityToRssi(beacon.getInt("proximity"));
            point.description = beacon.getString("text");

            point.title = beacon.getString("title");
            point.image_url = beacon.getString("image_url");
            point.remain = beacon.getInt("remain");
            point.expiration_date = beacon.getString("expiration_date");
            // A null or empty expiration is replaced with a fixed far-future timestamp, so no
            // coupon leaves here with an empty expiration_date. The fallback uses the same layout
            // as IN_DATE_FORMAT.
            if ( (point.expiration_date == null) || (point.expiration_date.isEmpty()) ) {
                 point.expiration_date = "2999-12-31 23:59:59";
            }
            point.expiration_date_display = beacon.getString("expiration_date_display");
            point.visit_number = beacon.getInt("visit_number");

            temp.add(point); // ArrayListにStructを入れる
        }
        return temp;
    }
}
