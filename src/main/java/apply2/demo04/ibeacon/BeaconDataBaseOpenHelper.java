/*
 * Stores beacon-related data in a local SQLite file across seven tables: points, geofences with
 * their messages, coupons, beacons already shown, notifications and used point tickets. Some
 * methods take an open SQLiteDatabase from the caller, who then owns opening, closing and any
 * transaction around them. Others (most coupon methods) open their own readable or writable handle
 * from this helper and close it themselves. Geofences and their messages are linked only by equal
 * text id values. Coupons are kept in step with a server list by calling upsertList and then
 * deleteCouponIfNotExists.
 */
package apply2.demo04.ibeacon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_PointTicket;
import apply2.demo04.structure.St_iBeacon;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * One helper serves the whole ibeacon.db file, so every table is created together in onCreate and
 * rebuilt together in onUpgrade.
 */
public class BeaconDataBaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB = "ibeacon.db";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which drops every
     * table, so all stored rows are lost rather than migrated.
     */
    private static final int DB_VERSION = 9;
    private static final String TABLE_IBEACON_POINT = "ibeacon_point";
    private static final String TABLE_IBEACON_GEOFENCE = "ibeacon_geo";
    private static final String TABLE_IEBACON_GEOFENCE_MESSAGE = "ibeacon_geo_message";
    private static final String TABLE_IBEACON_COUPON = "ibeacon_coupon";
    private static final String TABLE_IBEACON_DISPLAYED = "ibeacon_displayed";
    private static final String TABLE_NOTIFICAITON = "ibeacon_notification";
    private static final String TABLE_IBEACON_USED_POINT_TICKET = "ibeacon_used_point_ticket";

    /**
     * _id is the local autoincrement key, while id is the text key carried by the point data
     * itself; every other column is not null, so an insert with any null string field fails and
     * SQLiteDatabase.insert returns -1.
     */
    private static final String CREATE_TABLE_IBEACON_POINT =
            "create table " + TABLE_IBEACON_POINT + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "id text not null, "
                    + "uuid text not null, "
                    + "major integer not null, "
                    + "minor integer not null, "
                    + "identifier text not null, "
                    + "title text not null, "
                    + "description text not null, "
                    + "image_url text not null, "
                    + "point integer not null, "
                    + "expiration_date text not null, "
                    + "expiration_date_display text not null);";
    private static final String SELECT_ALL_IBEACON_POINT = "select * from " + TABLE_IBEACON_POINT;

    /**
     * Holds no message columns; a geofence's messages live in the message table under the same id
     * text, with no foreign key enforcing the link.
     */
    private static final String CREATE_TABLE_IBEACON_GEOFENCE =
            "create table " + TABLE_IBEACON_GEOFENCE + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "id text not null, "
                    + "uuid text not null, "
                    + "major integer not null, "
                    + "minor integer not null, "
                    + "identifier text not null);";
    private static final String SELECT_ALL_IBEACON_GEOFENCE = "select * from " + TABLE_IBEACON_GEOFENCE;

    /**
     * is_displayed is written as 0 by insert and is not read by any select in this class.
     */
    private static final String CREATE_TABLE_IBEACON_GEO_MESSAGE =
            "create table " + TABLE_IEBACON_GEOFENCE_MESSAGE + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "id text not null, "
                    + "title text not null, "
                    + "description text not null, "
                    + "image_url text not null, "
                    + "visit_count integer not null, "
                    + "is_displayed integer not null);";
    /**
     * The id is bound as a parameter, so selectById_message passes any text through safely as a
     * value.
     */
    private static final String SELECT_BY_ID_MESSAGE =
            "select * from " + TABLE_IEBACON_GEOFENCE_MESSAGE + " where id=?";

    /**
     * The check requires expiration_date to have the shape four digits, dash, two, dash, two,
     * space, then two-digit hour, minute and second, the same shape datetime('now') returns, which
     * lets the text comparisons in the coupon queries order correctly; a NULL value passes a CHECK
     * in SQL, and this column is not declared not null.
     */
    private static final String CREATE_TABLE_IBEACON_COUPON =
            "create table " + TABLE_IBEACON_COUPON + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "beacon_group integer not null, "
                    + "identifier text not null, "
                    + "remain integer not null, "
                    + "expiration_date datetime check( "
                    + "expiration_date like '____-__-__ __:__:__'), "
                    + "visit_number integer not null, "
                    + "found integer not null, "
                    + "proximity integer not null, "
                    + "last_scan_date text not null);";
    private static final String SELECT_ALL_COUPON =
            "select * from " + TABLE_IBEACON_COUPON;

    /**
     * Rows are matched on major and minor by the two update methods, so several rows with the same
     * pair are all updated together.
     */
    private static final String CREATE_TABLE_IBEACON_DISPLAYED =
            "create table " + TABLE_IBEACON_DISPLAYED + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "id text not null, "
                    + "uuid text not null, "
                    + "major integer not null, "
                    + "minor integer not null, "
                    + "datetime text not null);";
    private static final String SELECT_ALL_DISPLAYED = "select * from " + TABLE_IBEACON_DISPLAYED;

    private static final String CREATE_TABLE_IBEACON_NOTIFICATION =
            "create table " + TABLE_NOTIFICAITON + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "description text not null, "
                    + "timestamp text not null);";
    /**
     * Newest rows first by _id, capped at 100; ordering uses _id because the stored timestamp only
     * has day precision.
     */
    private static final String SELECT_100_NOTIFICATION = "select * from " + TABLE_NOTIFICAITON
            + " order by _id desc"
            + " limit 100";

    /**
     * The two expiration columns have no type and no not-null rule, but insert_used_point_ticket
     * still writes empty strings in place of null.
     */
    private static final String CREATE_TABLE_IBEACON_USED_POINT_TICKET =
            "create table " + TABLE_IBEACON_USED_POINT_TICKET + " ( "
                    + "_id integer "
                    + "primary key "
                    + "autoincrement, "
                    + "ticket_id text not null, "
                    + "title text not null, "
                    + "image_url text not null, "
                    + "necessary_point text not null, "
                    + "description text not null, "
                    + "expiration_date, "
                    + "expiration_date_display);";
    /**
     * Same newest-first, 100-row cap as the notification query.
     */
    private static final String SELECT_100_USED_POINT_TICKET =
            "select * from " + TABLE_IBEACON_USED_POINT_TICKET
                    + " order by _id desc"
                    + " limit 100";

    /**
     * Plain drop table, without if exists, so each of these statements throws if its table is
     * absent.
     */
    private static final String DROP_TABLE_IBEACON_POINT =
            "drop table " + TABLE_IBEACON_POINT + ";";
    private static final String DROP_TABLE_IBEACON_GEOFENCE =
            "drop table " + TABLE_IBEACON_GEOFENCE + ";";
    private static final String DROP_TABLE_IBEACON_MESSAGE =
            "drop table " + TABLE_IEBACON_GEOFENCE_MESSAGE + ";";
    private static final String DROP_TABLE_IBEACON_COUPON =
            "drop table " + TABLE_IBEACON_COUPON + ";";
    private static final String DROP_TABLE_IBEACON_DISPLAYED =
            "drop table " + TABLE_IBEACON_DISPLAYED + ";";
    private static final String DROP_TABLE_IBEACON_NOTIFICATION =
            "drop table " + TABLE_NOTIFICAITON + ";";
    private static final String DROP_TABLE_IBEACON_USED_POINT_TICKET =
            "drop table " + TABLE_IBEACON_USED_POINT_TICKET + ";";

    /**
     * Passes a null CursorFactory, so the default cursors are used; the file is opened lazily on
     * the first get*Database call.
     */
    public BeaconDataBaseOpenHelper(final Context context) {
        super(context, DB, null, DB_VERSION);
    }

    /**
     * Called by the framework only when ibeacon.db does not yet exist; the tables have no
     * dependencies on each other, so their order does not matter.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IBEACON_POINT);
        db.execSQL(CREATE_TABLE_IBEACON_GEOFENCE);
        db.execSQL(CREATE_TABLE_IBEACON_GEO_MESSAGE);
        db.execSQL(CREATE_TABLE_IBEACON_COUPON);
        db.execSQL(CREATE_TABLE_IBEACON_DISPLAYED);
        db.execSQL(CREATE_TABLE_IBEACON_NOTIFICATION);
        db.execSQL(CREATE_TABLE_IBEACON_USED_POINT_TICKET);
    }

    /**
     * The old and new version numbers are ignored: whatever the jump, all seven tables are dropped
     * and onCreate rebuilds them empty.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL(DROP_TABLE_IBEACON_POINT);
        db.execSQL(DROP_TABLE_IBEACON_GEOFENCE);
        db.execSQL(DROP_TABLE_IBEACON_MESSAGE);
        db.execSQL(DROP_TABLE_IBEACON_COUPON);
        db.execSQL(DROP_TABLE_IBEACON_DISPLAYED);
        db.execSQL(DROP_TABLE_IBEACON_NOTIFICATION);
        db.execSQL(DROP_TABLE_IBEACON_USED_POINT_TICKET);
        onCreate(db);
    }

    //全ポイント情報の取得
    public List<St_iBeaconPoint> selectAll_point(final SQLiteDatabase db) {
        // The caller supplies and later closes db; the cursor is closed in finally even if a
        // column read throws, and an empty table gives an empty list.
        final Cursor c = db.rawQuery(SELECT_ALL_IBEACON_POINT, null);
        final List<St_iBeaconPoint> mList = new ArrayList<>();
        try {
            while(c.moveToNext()) {
                final St_iBeaconPoint ibp = new St_iBeaconPoint();
                ibp.id = c.getString(c.getColumnIndex("id"));
                ibp.uuid = c.getString(c.getColumnIndex("uuid"));
                ibp.major = c.getInt(c.getColumnIndex("major"));
                ibp.minor = c.getInt(c.getColumnIndex("minor"));
                ibp.identifier = c.getString(c.getColumnIndex("identifier"));
                ibp.title = c.getString(c.getColumnIndex("title"));
                ibp.description = c.getString(c.getColumnIndex("description"));
                ibp.image_url = c.getString(c.getColumnIndex("image_url"));
                ibp.point = c.getInt(c.getColumnIndex("point"));
                ibp.expiration_date = c.getString(c.getColumnIndex("expiration_date"));
                ibp.expiration_date_display
                        = c.getString(c.getColumnIndex("expiration_date_display"));
                mList.add(ibp);
            }
        } finally {
            c.close();
        }
        return mList;
    }

    //全ジオフェンス情報の取得
    public List<St_iBeaconGeoFence> selectAll_geofence(final SQLiteDatabase db) {
        // Returns each geofence with its messages already attached, so callers get the full tree
        // from one call.
        final List<St_iBeaconGeoFence> mList = new ArrayList<>();
        final Cursor c = db.rawQuery(SELECT_ALL_IBEACON_GEOFENCE, null);
        try {
            while(c.moveToNext()) {
                final St_iBeaconGeoFence ibgf = new St_iBeaconGeoFence();
                ibgf.id = c.getString(c.getColumnIndex("id"));
                ibgf.uuid = c.getString(c.getColumnIndex("uuid"));
                ibgf.major = c.getInt(c.getColumnIndex("major"));
                ibgf.minor = c.getInt(c.getColumnIndex("minor"));
                ibgf.identifier = c.getString(c.getColumnIndex("identifier"));
                // Runs a second query on the same db while the outer cursor is still open, one per
                // geofence row; it finds only messages whose stored id equals this geofence's id.
                ibgf.list = selectById_message(db, ibgf.id);
                mList.add(ibgf);
            }
        } finally {
            c.close();
        }
        return mList;
    }

    /**
     * Messages come back with title, description, image_url and visit_count only; their id and
     * timestamp fields are not filled, and an unknown id gives an empty list.
     */
    public List<St_GeoFenceMessage> selectById_message(
            final SQLiteDatabase db, final String id) {
        final Cursor c = db.rawQuery(SELECT_BY_ID_MESSAGE, new String[]{id});
        final List<St_GeoFenceMessage> mList = new ArrayList<>();
        try {
            while(c.moveToNext()) {
                final St_GeoFenceMessage gfm = new St_GeoFenceMessage();
                gfm.title = c.getString(c.getColumnIndex("title"));
                gfm.description = c.getString(c.getColumnIndex("description"));
                gfm.image_url = c.getString(c.getColumnIndex("image_url"));
                gfm.visit_count = c.getInt(c.getColumnIndex("visit_count"));
                mList.add(gfm);
            }
        } finally {
            c.close();
        }
        return mList;
    }

    /**
     * Opens its own readable handle and closes it before returning, so callers must not pass or
     * reuse a database here.
     */
    public List<St_iBeaconCoupon> selectAll_coupon() {
        final SQLiteDatabase db = getReadableDatabase();
        final List<St_iBeaconCoupon> mList = new ArrayList<>();
        // Keeps only coupons with stock left, an expiry later than datetime('now') (which is UTC),
        // a visit_number of exactly 0 and a found flag set by setCouponFound; rows inserted by
        // insert start with found 0, so they stay hidden until found.
        final Cursor c = db.rawQuery(SELECT_ALL_COUPON
                        + " where remain > 0"
                        + " and expiration_date > datetime('now')"
                        + " and (visit_number == 0)"
                        + " and found > 0"
                        + " order by beacon_group asc, visit_number desc",
                null);
        try {
            while(c.moveToNext()) {
                final St_iBeaconCoupon ibc = new St_iBeaconCoupon();
                // The beacon_group column is read back into the minor field, mirroring how insert
                // and update store minor into beacon_group.
                ibc.minor = c.getInt(c.getColumnIndex("beacon_group"));
                // Both id and identifier receive the stored identifier, so either field can be
                // used as the coupon's key afterwards.
                ibc.id = ibc.identifier = c.getString(c.getColumnIndex("identifier"));
                ibc.remain = c.getInt(c.getColumnIndex("remain"));
                ibc.expiration_date = c.getString(c.getColumnIndex("expiration_date"));
                ibc.last_scan_date = c.getString(c.getColumnIndex("last_scan_date"));
                ibc.visit_number = c.getInt(c.getColumnIndex("visit_number"));
                ibc.proximity = c.getInt(c.getColumnIndex("proximity"));
                mList.add(ibc);
            }
        } finally {
            c.close();
        }
        db.close();
        return mList;
    }

    /**
     * Returns the best single coupon for a beacon group at the given visit count and proximity, or
     * null if none matches.
     */
    public St_iBeaconCoupon findValidCoupon(
            final int beaconGroup, final int visitNumber, final int myProximity) {
        final SQLiteDatabase db = getReadableDatabase();
        St_iBeaconCoupon stBeaconCoupon = null;
        // The three ints are joined into the SQL text directly. Example: stored visit_number
        // values 0, 2 and 5 with visitNumber 3 leave rows 0 and 2, and the descending sort puts 2
        // first, so the coupon for the highest visit tier already reached wins.
        final String query = SELECT_ALL_COUPON
                + " where remain > 0"
                + " and expiration_date > datetime('now')"
                + " and visit_number <= " + visitNumber
                + " and beacon_group = " + beaconGroup
                + " and proximity <= " + myProximity
                + " order by visit_number desc";
        final Cursor c = db.rawQuery(query, null);
        try {
            // Only the first row of the sorted result is read; moveToFirst returns false on an
            // empty result, leaving the result null.
            if(c.moveToFirst()) {
                stBeaconCoupon = new St_iBeaconCoupon();
                stBeaconCoupon.minor = c.getInt(c.getColumnIndex("beacon_group"));
                stBeaconCoupon.id = stBeaconCoupon.identifier = c.getString(c.getColumnIndex("identifier"));
                stBeaconCoupon.remain = c.getInt(c.getColumnIndex("remain"));
                stBeaconCoupon.expiration_date = c.getString(c.getColumnIndex("expiration_date"));
                stBeaconCoupon.last_scan_date = c.getString(c.getColumnIndex("last_scan_date"));
                stBeaconCoupon.visit_number = c.getInt(c.getColumnIndex("visit_number"));
                stBeaconCoupon.proximity = c.getInt(c.getColumnIndex("proximity"));
            }
        } finally {
            // Cursor and handle are both closed here, so the handle is released even when a column
            // read throws.
            c.close();
            db.close();
        }
        return stBeaconCoupon;
    }

    public List<St_GeoFenceMessage> select_100_notificaiton(final SQLiteDatabase db) {

        // The caller owns db; each returned message carries only description and timestamp.
        final Cursor c = db.rawQuery(SELECT_100_NOTIFICATION, null);
        final List<St_GeoFenceMessage> mList = new ArrayList<>();
        try {
            while(c.moveToNext()) {
                final St_GeoFenceMessage gfm = new St_GeoFenceMessage();
                gfm.description = c.getString(c.getColumnIndex("description"));
                gfm.timestamp = c.getString(c.getColumnIndex("timestamp"));
                mList.add(gfm);
            }
        } finally {
            c.close();
        }
        return mList;
    }

    public List<St_iBeacon> select_all_displayed(final SQLiteDatabase db) {
        final List<St_iBeacon> stiBeacons = new ArrayList<>();
        // Reads every displayed row with no limit or order, unlike the two 100-row queries.
        final Cursor c = db.rawQuery(SELECT_ALL_DISPLAYED, null);
        try {
            while(c.moveToNext()) {
                final St_iBeacon stiBeacon = new St_iBeacon();
                stiBeacon.id = c.getString(c.getColumnIndex("id"));
                stiBeacon.uuid = c.getString(c.getColumnIndex("uuid"));
                stiBeacon.major = c.getInt(c.getColumnIndex("major"));
                stiBeacon.minor = c.getInt(c.getColumnIndex("minor"));
                stiBeacon.datetime = c.getString(c.getColumnIndex("datetime"));
                stiBeacons.add(stiBeacon);
            }
        } finally {
            c.close();
        }
        return stiBeacons;
    }

    public List<St_PointTicket> select_used_point_ticket(final SQLiteDatabase db) {
        final List<St_PointTicket> mList = new ArrayList<>();
        // The returned tickets come newest first, at most 100 of them.
        final Cursor c = db.rawQuery(SELECT_100_USED_POINT_TICKET, null);
        try {
            while(c.moveToNext()) {
                final St_PointTicket pt = new St_PointTicket();
                pt.ticket_id = c.getString(c.getColumnIndex("ticket_id"));
                pt.title = c.getString(c.getColumnIndex("title"));
                pt.image_url = c.getString(c.getColumnIndex("image_url"));
                pt.necessary_point = c.getString(c.getColumnIndex("necessary_point"));
                pt.description = c.getString(c.getColumnIndex("description"));
                pt.expiration_date = c.getString(c.getColumnIndex("expiration_date"));
                pt.expiration_date_display
                        = c.getString(c.getColumnIndex("expiration_date_display"));
                mList.add(pt);
            }
        } finally {
            c.close();
        }
        return mList;
    }

    /**
     * Returns the new row id, or -1 if a not-null column received null.
     */
    public long insert(final SQLiteDatabase db, final St_iBeaconPoint ibp) {
        final ContentValues cv = new ContentValues();
        cv.put("id", ibp.id);
        cv.put("uuid", ibp.uuid);
        cv.put("major", ibp.major);
        cv.put("minor", ibp.minor);
        cv.put("identifier", ibp.identifier);
        cv.put("title", ibp.title);
        cv.put("description", ibp.description);
        cv.put("image_url", ibp.image_url);
        cv.put("point", ibp.point);
        cv.put("expiration_date", ibp.expiration_date);
        cv.put("expiration_date_display", ibp.expiration_date_display);
        return db.insert(TABLE_IBEACON_POINT, null, cv);
    }

    /**
     * gfm.id must equal its geofence's id for selectById_message to find it later; is_displayed
     * always starts at 0.
     */
    public long insert(final SQLiteDatabase db, final St_GeoFenceMessage gfm) {
        final ContentValues cv = new ContentValues();
        cv.put("id", gfm.id);
        cv.put("title", gfm.title);
        cv.put("description", gfm.description);
        cv.put("image_url", gfm.image_url);
        cv.put("visit_count", gfm.visit_count);
        cv.put("is_displayed", 0);
        return db.insert(TABLE_IEBACON_GEOFENCE_MESSAGE, null, cv);
    }

    /**
     * Messages are written before the geofence row and their results are ignored, so the return
     * value reflects only the geofence insert; there is no transaction here, so callers wanting
     * all-or-nothing must wrap the call, and ibgf.list must not be null.
     */
    public long insert(final SQLiteDatabase db, final St_iBeaconGeoFence ibgf) {
        final ContentValues cv = new ContentValues();
        cv.put("id", ibgf.id);
        cv.put("uuid", ibgf.uuid);
        cv.put("major", ibgf.major);
        cv.put("minor", ibgf.minor);
        cv.put("identifier", ibgf.identifier);
        for(final St_GeoFenceMessage gfm : ibgf.list) {
            insert(db, gfm);
        }
        return db.insert(TABLE_IBEACON_GEOFENCE, null, cv);
    }

    /**
     * found starts at 0 whatever the object holds, so a newly inserted coupon is hidden from
     * selectAll_coupon until setCouponFound marks it.
     */
    public long insert(final SQLiteDatabase db, final St_iBeaconCoupon bc) {
        final ContentValues cv = new ContentValues();
        cv.put("beacon_group", bc.minor);
        cv.put("identifier", bc.identifier);
        cv.put("remain", bc.remain);
        cv.put("expiration_date", bc.expiration_date);
        cv.put("last_scan_date", bc.last_scan_date);
        cv.put("visit_number", bc.visit_number);
        cv.put("found", 0);
        cv.put("proximity", bc.proximity);
        return db.insert(TABLE_IBEACON_COUPON, null, cv);
    }

    /**
     * Changes group, expiry, visit_number and proximity only, leaving remain, found and
     * last_scan_date untouched so a server refresh keeps local progress; returns true when at
     * least one row matched.
     */
    public boolean update(final SQLiteDatabase db, final St_iBeaconCoupon ibc) {
        db.beginTransaction();
        boolean updated = false;
        try {
            final ContentValues cv = new ContentValues();
            cv.put("beacon_group", ibc.minor);
            cv.put("expiration_date", ibc.expiration_date);
            cv.put("visit_number", ibc.visit_number);
            cv.put("proximity", ibc.proximity);
            final String where = "identifier = ?";
            updated = db.update(TABLE_IBEACON_COUPON, cv, where,
                    new String[]{String.valueOf(ibc.identifier)}) > 0;
            db.setTransactionSuccessful();
            Timber.d(where);
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    /**
     * Sets datetime on every displayed row whose major and minor match the point's; a null db or
     * point does nothing.
     */
    public void updateBeaconPoint(final SQLiteDatabase db, final St_iBeaconPoint stiBeaconPoint) {
        if(db == null || stiBeaconPoint == null) {
            return;
        }
        db.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            final String where =
                    "major = " + stiBeaconPoint.major +
                            " and minor = " + stiBeaconPoint.minor;
            cv.put("datetime", stiBeaconPoint.datetime);
            // The values are already inlined in the where text, so an empty argument array is
            // passed.
            db.update(TABLE_IBEACON_DISPLAYED, cv, where, new String[]{});
            db.setTransactionSuccessful();
            Timber.d(where);
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same update as updateBeaconPoint but driven by an St_iBeacon, refreshing datetime on each
     * displayed row with the same major and minor.
     */
    public void updateDisplayed(final SQLiteDatabase db, final St_iBeacon stiBeacon) {
        if(db == null || stiBeacon == null) {
            return;
        }
        db.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            final String where =
                    "major = " + stiBeacon.major +
                            " and minor = " + stiBeacon.minor;
            cv.put("datetime", stiBeacon.datetime);
            db.update(TABLE_IBEACON_DISPLAYED, cv, where, new String[]{});
            db.setTransactionSuccessful();
            Timber.d(where);
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens and closes its own readable handle; returns false when no row has this identifier,
     * when found is 0, or when the query throws.
     */
    public boolean alreadyFound(final St_iBeaconCoupon ibc) {
        final SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        boolean found = false;
        try {
            cursor = db.rawQuery("select found from " + TABLE_IBEACON_COUPON
                    + " where identifier = ?", new String[]{String.valueOf(ibc.identifier)});
            // Only the first matching row is checked, so with duplicate identifiers the earliest
            // row returned decides.
            if(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("found")) > 0) {
                found = true;
            }
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return found;
    }

    /**
     * Marks the coupon as found and stores its scan date, which is what makes it eligible for
     * selectAll_coupon; exceptions are logged and give false.
     */
    public boolean setCouponFound(final St_iBeaconCoupon ibc) {
        final SQLiteDatabase db = getWritableDatabase();
        boolean updated = false;
        db.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            cv.put("found", 1);
            cv.put("last_scan_date", ibc.last_scan_date);
            final String where = "identifier = ?";
            updated = db.update(TABLE_IBEACON_COUPON, cv, where,
                    new String[]{String.valueOf(ibc.identifier)}) > 0;
            db.setTransactionSuccessful();
            Timber.d(where);
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
        return updated;
    }


    /**
     * Each item goes through upsert, which opens and closes the database on its own, so the list
     * is not applied as one transaction and items before a failing one stay written.
     */
    public void upsertList(final List<St_iBeaconCoupon> list) {
        for(final St_iBeaconCoupon ibc : list) {
            upsert(ibc);
        }
    }

    /**
     * Checks for a row with the same identifier, then inserts when there is none or updates
     * otherwise; returns true when a row was added or changed.
     */
    public boolean upsert(final St_iBeaconCoupon ibc) {
        final SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        final boolean updated;
        try {
            final String query = "select _id from " + TABLE_IBEACON_COUPON
                    + " where identifier = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(ibc.identifier)});
            // getCount runs the query fully, so 0 means no coupon has this identifier.
            if(cursor.getCount() == 0) {
                //ない場合はinsert
                updated = (insert(db, ibc) > 0);
            } else {
                updated = update(db, ibc);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        // Closed after the cursor so the handle stays open through both the lookup and the insert
        // or update.
        db.close();
        return updated;
    }

    /**
     * Removes local coupons whose identifier is absent from the server list; an empty list returns
     * at once, so an empty response never wipes the table.
     */
    public void deleteCouponIfNotExists(final List<St_iBeaconCoupon> serverList) {
        if(serverList.size() <= 0) {
            return;
        }
        final SQLiteDatabase db = getWritableDatabase();
        try {
            final List<String> identifiers = transformCouponToBeaconId(serverList);
            // Example: a server list with identifiers A and B builds "where identifier not in
            // (?,?)" bound to A and B, deleting a local row C.
            String query = "delete from " + TABLE_IBEACON_COUPON
                    + " where identifier not in ("
                    + createPlaceHolders(identifiers.size()) + ")";
            final int size = identifiers.size();
            if(size > 0) {
                final String[] strings = identifiers.toArray(new String[size]);
                db.execSQL(query, strings);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Keeps list order and size, one identifier per coupon, so its length matches the placeholder
     * count.
     */
    private List<String> transformCouponToBeaconId(final List<St_iBeaconCoupon> list) {
        if(list.size() <= 0) {
            return new ArrayList<>();
        }
        final List<String> identifiers = new ArrayList<>(list.size());
        for(final St_iBeaconCoupon stiBeaconCoupon : list) {
            identifiers.add(stiBeaconCoupon.identifier);
        }
        return identifiers;
    }

    /**
     * Builds comma-separated markers for an IN clause: 3 gives "?,?,?", 1 gives "?", and 0 gives
     * an empty string.
     */
    private String createPlaceHolders(final int length) {
        if(length == 0) {
            return "";
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append("?");
            for(int i = 1; i < length; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }


    /**
     * Only description and the current day are stored, so several notifications on one day share a
     * timestamp and only _id orders them.
     */
    public long insert_notification(final SQLiteDatabase db, final St_GeoFenceMessage stGeoFenceMessage) {
        final ContentValues cv = new ContentValues();
        cv.put("description", stGeoFenceMessage.description);
        cv.put("timestamp", getDateTime());
        return db.insert(TABLE_NOTIFICAITON, null, cv);
    }

    /**
     * datetime is set to the current day from getDateTime, not to any time carried by the beacon.
     */
    public long insert_displayed(final SQLiteDatabase db, final St_iBeacon stiBeacon) {
        final ContentValues cv = new ContentValues();
        cv.put("id", stiBeacon.id);
        cv.put("uuid", stiBeacon.uuid);
        cv.put("major", stiBeacon.major);
        cv.put("minor", stiBeacon.minor);
        cv.put("datetime", getDateTime());
        return db.insert(TABLE_IBEACON_DISPLAYED, null, cv);
    }

    /**
     * Every field goes through convertNull2Empty so the not-null text columns accept the row even
     * when the ticket has gaps.
     */
    public long insert_used_point_ticket(
            final SQLiteDatabase db, final St_PointTicket stPointTicket) {
        final ContentValues cv = new ContentValues();
        cv.put("ticket_id", convertNull2Empty(stPointTicket.ticket_id));
        cv.put("title", convertNull2Empty(stPointTicket.title));
        cv.put("image_url", convertNull2Empty(stPointTicket.image_url));
        cv.put("necessary_point", convertNull2Empty(stPointTicket.necessary_point));
        cv.put("description", convertNull2Empty(stPointTicket.description));
        cv.put("expiration_date", convertNull2Empty(stPointTicket.expiration_date));
        cv.put("expiration_date_display", convertNull2Empty(stPointTicket.expiration_date_display));
        return db.insert(TABLE_IBEACON_USED_POINT_TICKET, null, cv);
    }

    /**
     * Deletes by bound identifier and returns the number of rows removed, 0 if none matched.
     */
    public int delete_used_coupon(
            final SQLiteDatabase db, final St_iBeaconCoupon stiBeaconCoupon) {
        return db.delete(
                TABLE_IBEACON_COUPON, "identifier=?",
                new String[]{stiBeaconCoupon.identifier});
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public long removeAll_point(final SQLiteDatabase db) {
        return db.delete(TABLE_IBEACON_POINT, null, null);
    }

    /**
     * Messages are cleared first so no orphan messages stay behind; the returned value comes only
     * from the geofence delete.
     */
    public long removeAll_geofence(final SQLiteDatabase db) {
        removeAll_geo_message(db);
        return db.delete(TABLE_IBEACON_GEOFENCE, null, null);
    }

    public long removeAll_geo_message(final SQLiteDatabase db) {
        return db.delete(TABLE_IEBACON_GEOFENCE_MESSAGE, null, null);
    }

    public long removeAll_displayed_ibeacon(final SQLiteDatabase db) {
        return db.delete(TABLE_IBEACON_DISPLAYED, null, null);
    }

    /**
     * Formats today as year/month/day with slashes and zero padding, so the seventh of March gives
     * month 03 and day 07; a new formatter per call avoids sharing a SimpleDateFormat, which is
     * not thread-safe.
     */
    public String getDateTime() {
        final SimpleDateFormat dateFormat
                = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        final Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Used before writes so that null text reaches the database as an empty string instead of
     * failing a not-null column.
     */
    public String convertNull2Empty(final String str) {
        return str == null ? "" : str;
    }

    /**
     * Updates remain, expiry and last scan date of the coupon with this identifier, returning true
     * when a row changed; a null coupon gives false without opening the database.
     */
    public boolean updateCoupon(final St_iBeaconCoupon stiBeaconCoupon) {
        if(stiBeaconCoupon == null) {
            return false;
        }
        final SQLiteDatabase db = getWritableDatabase();
        boolean isUpdated = false;
        db.beginTransaction();
        try {
            final ContentValues cv = new ContentValues();
            cv.put("remain", stiBeaconCoupon.remain);
            cv.put("expiration_date", stiBeaconCoupon.expiration_date);
            cv.put("last_scan_date", stiBeaconCoupon.last_scan_date);
            final String where = "identifier = ?";
            if(db.update(TABLE_IBEACON_COUPON, cv, where,
                    new String[]{String.valueOf(stiBeaconCoupon.identifier)}) > 0) {
                isUpdated = true;
            }
            db.setTransactionSuccessful();
            Timber.d(where);
        } catch(final Exception e) {
            Timber.e(e.getMessage());
        } finally {
            // The transaction is ended before the handle is closed, since closing first would
            // leave it unfinished.
            db.endTransaction();
            db.close();
        }
        return isUpdated;
    }
}
