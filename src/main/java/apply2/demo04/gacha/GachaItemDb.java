/*
 * Stores gacha data in a local SQLite database with two tables: latest_items, which maps each
 * seeded rarity to one uid, and gacha_items, which holds full item records. Every public method
 * hands a static command object to the CommandExecutor built in the constructor. Write commands
 * receive the database and an argument. Read commands receive the database and the cursor of the
 * SQL passed alongside them. onCreate seeds latest_items before any setLatestGachaItem call can
 * match a row.
 */
package apply2.demo04.gacha;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;

import java.util.ArrayList;

import timber.log.Timber;

class GachaItemDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "gacha.db";

    /**
     * The leading space makes PRIMARY_KEY.split(" ") yield ["", "_id", "INTEGER", ...], so index 1
     * is the column name "_id", which the select queries below reuse.
     */
    private static final String PRIMARY_KEY = " _id INTEGER PRIMARY KEY AUTOINCREMENT ";
    private static final String INTEGER_NOT_NULL = " INTEGER NOT NULL ";
    private static final String TEXT_NOT_NULL = " TEXT NOT NULL ";

    private static final String TABLE_LATEST_ITEMS = "latest_items";
    private static final String CREATE_TABLE_LATEST_ITEMS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_ITEMS + " ( " +
            PRIMARY_KEY + "," +
            "uid" + INTEGER_NOT_NULL + "," +
            "rarity" + INTEGER_NOT_NULL +
            ");";

    /**
     * Overwrites uid only in the latest_items row whose rarity matches. It never inserts, so a
     * rarity that onCreate did not seed leaves the table unchanged.
     */
    private static final CommandExecutor.CommandWrite<Void, LatestGachaItem> CMD_SET_LATEST_GACHA_ITEM =
            new CommandExecutor.CommandWrite<Void, LatestGachaItem>() {
                @Override
                public Void exec(SQLiteDatabase db, LatestGachaItem info) {
                    ContentValues values = new ContentValues();
                    values.put("uid", info.uid);
                    db.update(TABLE_LATEST_ITEMS, values, "rarity = ?", new String[]{String.valueOf(info.rarity)});

                    return null;
                }
            };

    /**
     * True when the query returned at least one row; the selected column itself is never read.
     */
    private static final CommandExecutor.CommandRead<Boolean> CMD_IS_LATEST_GACHA_ITEM =
            (db, cursor) -> cursor.getCount() > 0;

    private static final String ORDER_BY_DESC = "ORDER BY %s DESC";

    private static final String TABLE_GACHA_ITEMS = "gacha_items";
    private static final String CREATE_TABLE_GACHA_ITEMS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_GACHA_ITEMS + " ( " +
            PRIMARY_KEY + "," +
            "uid" + INTEGER_NOT_NULL + "," +
            "rarity" + INTEGER_NOT_NULL + "," +
            "title" + TEXT_NOT_NULL + "," +
            "description" + TEXT_NOT_NULL + "," +
            "image_url" + TEXT_NOT_NULL + "," +
            "thumbnail_url" + TEXT_NOT_NULL + "," +
            "type" + INTEGER_NOT_NULL + "," +
            "achieved_date" + TEXT_NOT_NULL + "," +
            "rest_days" + INTEGER_NOT_NULL + "," +
            "term_start" + TEXT_NOT_NULL + "," +
            "term_end" + TEXT_NOT_NULL +
            ");";

    /**
     * The trailing space lets the ORDER BY clause be appended directly to this template.
     */
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM %s ";
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS %s;";

    private static final CommandExecutor.CommandWrite<Void, GachaItem> CMD_ADD_GACHA_ITEM =
            new CommandExecutor.CommandWrite<Void, GachaItem>() {
                @Override
                public Void exec(SQLiteDatabase db, GachaItem info) {
                    db.insert(TABLE_GACHA_ITEMS, null, info.recordAll());
                    return null;
                }
            };

    /**
     * Replaces only the columns that recordTerm() supplies, in every row with the item's uid. When
     * no row has that uid nothing is inserted, and the zero affected-row count is only logged.
     */
    private static final CommandExecutor.CommandWrite<Void, GachaItem> CMD_UPDATE_GACHA_ITEM =
            new CommandExecutor.CommandWrite<Void, GachaItem>() {
                @Override
                public Void exec(SQLiteDatabase db, GachaItem info) {
                    int force = db.update(TABLE_GACHA_ITEMS, info.recordTerm(), "uid = ?", new String[] {String.valueOf(info.uid())});
                    if(force <= 0) {
                        Timber.d("no update");
                    }

                    return null;
                }
            };

    /**
     * Removes every row with the given uid, so duplicate rows sharing a uid all go together.
     */
    private static final CommandExecutor.CommandWrite<Void, Integer> CMD_DELETE_GACHA_ITEM =
            new CommandExecutor.CommandWrite<Void, Integer>() {
                @Override
                public Void exec(SQLiteDatabase db, Integer uid) {
                    int force = db.delete(TABLE_GACHA_ITEMS, "uid = ?", new String[] {String.valueOf(uid)});
                    if(force <= 0) {
                        Timber.d("gacha item", "no delete");
                    }

                    return null;
                }
            };

    private static final CommandExecutor.CommandRead<Boolean> CMD_EXISTS_GACHA_ITEM =
            (db, cursor) -> cursor.getCount() > 0;

    /**
     * Column indices are resolved once from the cursor, not per row. Rows are then mapped in
     * cursor order, starting from the cursor's current position.
     */
    private static final CommandExecutor.CommandRead<ArrayList<GachaItem>> CMD_GET_ALL_GACHA_ITEMS =
            (db, cursor) -> {
                ArrayList<GachaItem> items = new ArrayList<>();

                GachaItemIndices indices = new GachaItemIndices(cursor);
                while(cursor.moveToNext()) {
                    items.add(new GachaItem().map(cursor, indices));
                }

                return items;
            };

    /**
     * The row count is the result, so the selected column does not matter.
     */
    private static final CommandExecutor.CommandRead<Integer> CMD_COUNT_GACHA_ITEMS =
            (db, cursor) -> cursor.getCount();

    private final CommandExecutor c_executor;

    GachaItemDb(Context context) {
        // The version is fixed at 1. Raising it makes SQLiteOpenHelper call onUpgrade, which drops
        // both tables.
        super(context, DB_NAME, null, 1);
        c_executor = CommandExecutor.create(this);
    }

    void setLatestGachaItem(int uid, int rarity) {
        c_executor.write(new LatestGachaItem(uid, rarity), CMD_SET_LATEST_GACHA_ITEM);
    }

    /**
     * True only when the latest_items row for this rarity currently holds this uid. A rarity that
     * was never seeded always gives false.
     */
    boolean isLatestGachaItem(int uid, int rarity) {
        return c_executor.read(
                "select " + PRIMARY_KEY.split(" ")[1] + " from " + TABLE_LATEST_ITEMS +
                        " where uid = ? and rarity = ? ;",
                new String[]{ String.valueOf(uid), String.valueOf(rarity) },
                CMD_IS_LATEST_GACHA_ITEM);
    }

    void addGachaItem(GachaItem item) {
        c_executor.write(item, CMD_ADD_GACHA_ITEM);
    }

    void updateGachaItem(GachaItem item) {
        c_executor.write(item ,CMD_UPDATE_GACHA_ITEM);
    }

    void removeGachaItem(int uid) {
        c_executor.write(uid, CMD_DELETE_GACHA_ITEM);
    }

    boolean existsGachaItem(int uid, int rarity) {
        return c_executor.read(
                "select " + PRIMARY_KEY.split(" ")[1] + " from " + TABLE_GACHA_ITEMS +
                        " where uid = ? and rarity = ? ;",
                new String[]{ String.valueOf(uid), String.valueOf(rarity) },
                CMD_EXISTS_GACHA_ITEM);
    }

    /**
     * Builds "SELECT * FROM gacha_items ORDER BY _id DESC". AUTOINCREMENT ids only grow, so the
     * most recently inserted item comes first.
     */
    ArrayList<GachaItem> getAllGachaItems() {
        String query = String.format(QUERY_GET_ALL_DATA, TABLE_GACHA_ITEMS) +
                String.format(ORDER_BY_DESC, PRIMARY_KEY.split(" ")[1]);

        return c_executor.read(query, CMD_GET_ALL_GACHA_ITEMS);
    }

    /**
     * Counts rows by selecting every _id from gacha_items and reading the cursor's row count.
     */
    int countGachaItems() {
        return c_executor.read(
                String.format("select " + PRIMARY_KEY.split(" ")[1]+ " from %s", TABLE_GACHA_ITEMS),
                CMD_COUNT_GACHA_ITEMS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LATEST_ITEMS);

        // One row per listed rarity, each starting with uid 0 until setLatestGachaItem overwrites
        // it. With no row for rarity 4 or 6, updates for those rarities match nothing.
        int[] rarities = new int[] {1, 2, 3, 5};
        for(int rarity: rarities) {
            ContentValues values = new ContentValues();
            values.put("uid", 0);
            values.put("rarity", rarity);
            db.insert(TABLE_LATEST_ITEMS, null, values);
        }

        db.execSQL(CREATE_TABLE_GACHA_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped on any version change, so all stored items are lost before
        // onCreate rebuilds and reseeds them.
        db.execSQL(String.format(QUERY_DELETE_TABLE, TABLE_LATEST_ITEMS));
        db.execSQL(String.format(QUERY_DELETE_TABLE, TABLE_GACHA_ITEMS));
        onCreate(db);
    }

}
