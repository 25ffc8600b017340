/*
 * Wraps one Android SQLite connection for the app. OpenDB opens, creates or upgrades the database
 * through the nested helper and keeps the handle, and the write, read and delete methods then
 * share that handle until CloseDB releases it. Table and column names are constants here, so
 * callers and the schema code use the same strings. A new database gets the base tables and then
 * every UpdateVersionN step in order, while onUpgrade runs only the steps newer than the stored
 * version, so both paths end at the DB_VERSION schema. Each open also starts a background thread
 * that vacuums the file once the last run date stored in preferences is at least seven days old.
 */
package apply2.demo04;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import fenlelin.RLib.RLogCat;
import fenlelin.RLib.RPreferences;
import fenlelin.RLib.RTime;

public class RDBBase
{
	/* 基本情報 */
	public final static int DB_VERSION              = 8;
	/**
	 * File name given to SQLiteOpenHelper, which keeps the file in the app's own database
	 * directory.
	 */
	public final static String DB_NAME              = "shopapp2.db";

	/* 基本設計 */
    static final String TABLE_NEWS_INFO             = "news_info";
    static final String TABLE_MENU_INFO             = "menu_info";
    static final String TABLE_CATEGORY_INFO         = "category_info";
    static final String TABLE_COUPON_INFO           = "coupon_info";
    static final String TABLE_SYUKIN_INFO           = "syukin_info";

    static final String COLUMN_MODULE_ID            = "module_id";
    /**
     * Same string as COLUMN_CATEGORY_ID, so menu_info stores its category key under the same
     * column name, category_id, that category_info uses.
     */
    static final String COLUMN_MODULE_CATEGORY_ID   = "category_id";
    static final String COLUMN_MODULE_NAME          = "module_name";
    static final String COLUMN_MODULE_POSITION      = "position";
    static final String COLUMN_UPDATE_TIME          = "update_time";
    static final String COLUMN_LAST_MODIFIED_TIME   = "last_modified_time";

    static final String COLUMN_CATEGORY_ID          = "category_id";
    static final String COLUMN_CATEGORY_NAME        = "category_name";
    static final String COLUMN_CATEGORY_COUNT       = "category_count";

    static final String COLUMN_NEWS_DETAIL          = "news_detail";
    static final String COLUMN_NEWS_DATE            = "news_date";

    static final String COLUMN_COUPON_ITEM_ID       = "coupon_item_id";
    static final String COLUMN_COUPON_TITLE         = "coupon_title";
    static final String COLUMN_COUPON_TERM_DATE     = "coupon_term_date";
    static final String COLUMN_COUPON_NAIYOU        = "coupon_naiyou";

    static final String COLUMN_SYUKIN_PERSON_ITEM_ID    = "person_item_id";
    static final String COLUMN_SYUKIN_PERSON_NAME       = "person_name";
    static final String COLUMN_SYUKIN_PERSON_HOUR_START = "person_hour_start";
    static final String COLUMN_SYUKIN_PERSON_HOUR_END   = "person_hour_end";

    /* オリジナルデザイン用 */
    static final String COLUMN_ID                   = "_id";
    static final String COLUMN_ICON_ID              = "icon_id";
    static final String TABLE_IMAGE_INFO            = "image_info";
    static final String TABLE_SHOP_INFO             = "shop_info";
    static final String TABLE_CATALOG_INFO          = "catalog_info";
    static final String TABLE_CATALOG_INFO2         = "catalog_info2";
    static final String TABLE_CATALOG_INFO3         = "catalog_info3";
    static final String COLUMN_IMAGE_KIND            = "img_kind";
    static final String COLUMN_IMAGE_ITEM_ID         = "img_item_id";
    static final String COLUMN_IMAGE_FILE_ID         = "img_file_id";
    static final String COLUMN_IMAGE_FILE_TYPE       = "img_file_type";
    static final String COLUMN_IMAGE_DISP_FLAG       = "img_disp_flag";
    static final String COLUMN_IMAGE_VERSION         = "img_version";
    static final String COLUMN_IMAGE_URL_PATH        = "img_path";
    static final String COLUMN_IMAGE_FILE_NAME       = "img_file_name";
    static final String COLUMN_IMAGE_THUMB_FILE_NAME = "img_thumb_file_name";
    static final String COLUMN_IMAGE_CAPTION         = "img_caption";
    static final String COLUMN_IMAGE_SIZE            = "img_size";

    static final String COLUMN_SHOP_ITEM_ID         = "shop_item_id";
    static final String COLUMN_SHOP_DISP_TYPE       = "shop_disp_type";
    static final String COLUMN_SHOP_URL             = "shop_url";

    static final String COLUMN_CATALOG_ITEM_ID      = "catalog_item_id";
    static final String COLUMN_CATALOG_NAME         = "catalog_name";

    /* ギャラリー */
    static final String TABLE_GALLERY_INFO      = "gallery_info";
    static final String TABLE_HGALLERY_INFO     = "hgallery_info";
    static final String COLUMN_GALLERY_ITEM_ID  = "gallery_item_id";
    static final String COLUMN_HGALLERY_ITEM_ID = "hgallery_item_id";
    static final String COLUMN_GALLERY_URL      = "gallery_url";
    static final String COLUMN_HGALLERY_URL     = "hgallery_url";

    /* マップ */
    static final String TABLE_MAP_INFO          = "map_info";
    static final String COLUMN_MAP_ITEM_ID      = "map_item_id";
    static final String COLUMN_MAP_SHOP_NAME    = "map_shop_name";
    static final String COLUMN_MAP_ADDRESS      = "map_address";
    static final String COLUMN_MAP_LONGITUDE    = "map_longitude";
    static final String COLUMN_MAP_LATITUDE     = "map_latitude";

    /* 自由投稿 */
    static final String TABLE_CONTENT_INFO      = "content_info";
    static final String COLUMN_CONTENT_ITEM_ID  = "content_item_id";
    static final String COLUMN_CONTENT_MODULE_ID= "content_module_id";
    static final String COLUMN_CONTENT_NAME     = "content_name";
    static final String COLUMN_CONTENT_CONTENT  = "content_content";

    /* ミニゲーム */
    static final String TABLE_GAME_INFO             = "game_info";
    static final String COLUMN_GAME_ITEM_ID         = "game_item_id";
    static final String COLUMN_GAME_TITLE           = "game_title";
    static final String COLUMN_GAME_OPENING         = "game_pening";
    static final String COLUMN_GAME_CLOSING         = "game_closing";

    /* スロット */
    static final String TABLE_SLOT                  = "slot";
    static final String COLUMN_SLOT_OPEN_TIME       = "slot_open_time";
    static final String COLUMN_SLOT_COIN            = "slot_coin";
    static final String COLUMN_SLOT_POSSIBILITY     = "slot_possibility";

    /* パンフレット */
    static final String TABLE_PAMPHLET_INFO         = "pamphlet_info";
    static final String TABLE_PAMPHLET_INFO2        = "pamphlet_info2";
    static final String COLUMN_PAMPHLET_ITEM_ID     = "pamphlet_item_id";
    static final String COLUMN_PAMPHLET_TITLE       = "pamphlet_title";
    static final String COLUMN_PAMPHLET_TEXT        = "pamphlet_text";
    static final String COLUMN_PAMPHLET_LONGITUDE   = "pamphlet_longtude";
    static final String COLUMN_PAMPHLET_LATITUDE    = "pamphlet_latitude";

    /* ポイント */
    static final String TABLE_POINT_INFO            = "point_info";
    static final String COLUMN_POINT_ITEM_ID        = "point_item_id";
    static final String COLUMN_POINT_TITLE          = "point_title";
    static final String COLUMN_POINT_PROVISO        = "point_proviso";
    static final String COLUMN_POINT                = "point_point";
    static final String COLUMN_POINT_TERM           = "point_term";

    /* マイフォト */
    static final String TABLE_MYPHOTO               = "myphoto";
    static final String COLUMN_MYPHOTO_ITEM_ID      = "myphoto_item_id";
    static final String COLUMN_MYPHOTO_ORDER        = "myphoto_order";
    static final String COLUMN_MYPHOTO_TITLE        = "myphoto_title";
    static final String COLUMN_MYPHOTO_URL          = "myphoto_url";
    static final String COLUMN_MYPHOTO_DELFLG       = "myphoto_delflg";
    static final String COLUMN_MYPHOTO_CTIME        = "myphoto_ctime";

    /* 特典 */
    static final String TABLE_PRIVILEGE_INFO        = "privilege_info";
    static final String COLUMN_PRIVILEGE_ITEM_ID    = "privilege_item_id";
    static final String COLUMN_PRIVILEGE_TITLE      = "privilege_title";
    static final String COLUMN_PRIVILEGE_PROV       = "privilege_prov";

    /* iBeacon->ポイント */
    static final String TABLE_IBEACON_POINT_IFNO            = "ibeacon_point_info";

    /* iBeacon->クーポン */
    static final String TABLE_IBEACON_COUPON_IFNO           = "ibeacon_coupon_info";

    /* iBeacon->商品 */
    static final String TABLE_IBEACON_PRODUCT_IFNO          = "ibeacon_product_info";

    /* iBeacon->ニュース */
    static final String TABLE_IBEACON_NEWS_IFNO             = "ibeacon_news_info";

    /* 共通 */
    public final static String DB_DATE_FORMAT       = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The one open handle all data methods share; null means closed. The write and delete methods
	 * silently do nothing in that state, but the read methods use it without a check, so OpenDB
	 * must succeed before any read.
	 */
	private SQLiteDatabase m_csDB = null;
	/**
	 * Kept from OpenDB because the helper's vacuum thread reads it for preferences and string
	 * resources. It is assigned before the helper is built.
	 */
	private Context m_csContext = null;
	
	/**
	 * getWritableDatabase runs onCreate for a new file, or onUpgrade when the stored version is
	 * below iDBVer, and then onOpen, all before it returns the handle kept here. Returns true when
	 * a handle exists afterwards.
	 */
	public boolean OpenDB(Context csContext, String strDBName, int iDBVer)
	{
		// A second call returns true and keeps the first handle, even if the name or version
		// differ. CloseDB must run first to reopen with other arguments.
		if(m_csDB != null)
			return true;
		m_csContext = csContext;

		// The helper itself is not kept; only the database it returns is stored.
		SQLiteOpenHelper helper = new RDBOpenHelper(m_csContext, strDBName, iDBVer);
		m_csDB = helper.getWritableDatabase();
		if(m_csDB == null)
			return false;

		return true;
	}

	/**
	 * Clearing the field lets OpenDB open again and makes the null checks in the other methods see
	 * the closed state. A repeated call does nothing.
	 */
	public void CloseDB()
	{
		if(m_csDB != null)
		{
			m_csDB.close();
			m_csDB = null;
		}
	}
	
	/**
	 * Update-or-insert. Every row matching strWhere is overwritten with cv, and cv is inserted as
	 * a new row only when no row matched. Example: with "_id=3", an existing row 3 is updated, the
	 * count is 1 and nothing is inserted; with no row 3 the count is 0 and cv is inserted, so cv
	 * should carry the key values itself. strWhere is raw SQL with no bind arguments, so the
	 * caller quotes any values.
	 */
	void writeDB(ContentValues cv, String strTableName, String strWhere)
	{
		if(m_csDB != null)
		{
			// A null strWhere updates every row in the table, so the insert branch then runs only
			// when the table is empty.
			int iRet = m_csDB.update(strTableName, cv, strWhere, null);
			if(iRet == 0)
			{
				if(m_csDB != null)
					m_csDB.insert(strTableName, "", cv);				
			}

		}
	}	

	/**
	 * Plain insert with no update attempt. A cv whose _id already exists breaks the unique key,
	 * and the -1 that SQLiteDatabase.insert returns for a failed insert is not checked.
	 */
	public void InsertDB(String strTableName, ContentValues cv)
	{
        if(m_csDB != null)
            m_csDB.insert(strTableName, null, cv);
	}

	/**
	 * The returned cursor starts before the first row; the caller owns it and must close it.
	 */
	public Cursor readDB(String strSql)throws Exception
	{
		Cursor csCursor = m_csDB.rawQuery(strSql, null);
		return csCursor;
	}

	/**
	 * Returns an integer from column strKey of the first result row and ignores any further rows.
	 * An empty result closes the cursor and throws a plain Exception, so callers catch it to tell
	 * that no row matched. Example: "select category_count from category_info where _id=1" with
	 * key "category_count" gives that row's count, or throws when row 1 is absent.
	 */
	public int readDBInt(String strSql, String strKey) throws Exception
	{
		SQLiteCursor csCursor = (SQLiteCursor)m_csDB.rawQuery(strSql, null);
		if(csCursor.getCount() == 0)
		{
			csCursor.close();
			throw new Exception();
		}

		// The column is looked up by name, so strKey must match a column name or alias in the
		// select list.
		int iColumn = csCursor.getColumnIndex(strKey);
		// Needed because a fresh cursor sits before the first row.
		csCursor.moveToFirst();

		int iValue = csCursor.getInt(iColumn);
		csCursor.close();
		
		return iValue;
	}

	/**
	 * Same flow as readDBInt but returns text. A SQL NULL in that column comes back as null rather
	 * than throwing.
	 */
	public String readDBString(String strSql, String strKey) throws Exception
	{
		SQLiteCursor csCursor = (SQLiteCursor)m_csDB.rawQuery(strSql, null);
		if(csCursor.getCount() == 0)
		{
			csCursor.close();
			throw new Exception();
		}

		int iColumn = csCursor.getColumnIndex(strKey);
		csCursor.moveToFirst();

		String strValue = csCursor.getString(iColumn);
		csCursor.close();
		
		return strValue;
	}
	
	/**
	 * Queries strTableName for rows where id=0 and returns, as an int, the value at position 1 of
	 * the requested columns. Example: with strLine {"id", "count"} it returns count from the first
	 * matching row. It throws when no row matches.
	 */
	public int readDB(String strTableName, String[] strLine ) throws Exception
	{
		Cursor csCursor = m_csDB.query(strTableName, strLine, "id=0", null, null, null, null, null);
		if(csCursor.getCount() == 0) 
		{
			csCursor.close();
			throw new Exception();
		}

		csCursor.moveToFirst();

		// Index 1 counts within strLine, not within the table, so strLine needs at least two
		// names.
		int iValue = csCursor.getInt(1);
		csCursor.close();
		
		return iValue;
	}

    /**
     * strWhere is raw SQL; null deletes every row of the table. Does nothing while the database is
     * closed.
     */
    public void DeleteDB(String strTableName, String strWhere)
    {
        if(m_csDB != null)
        {
            // The count of deleted rows is not returned, so callers cannot tell whether anything
            // matched.
            m_csDB.delete(strTableName, strWhere, null);
        }
    }	

    /*--------------------------------------------------
     * RDBOpenHelper class
     */
    public class RDBOpenHelper extends SQLiteOpenHelper 
    {
    	/**
    	 * The database passed to onOpen, which getWritableDatabase then returns to OpenDB. It is
    	 * stored so the vacuum thread can reach it after onOpen returns.
    	 */
    	SQLiteDatabase m_db = null;

        /**
         * No cursor factory is passed, so the default cursors are used. The file is opened or
         * created only when OpenDB calls getWritableDatabase.
         */
        public RDBOpenHelper(Context context, String strDBName, int iDBVer)
        {
            super(context, strDBName, null, iDBVer);
        }

        /**
         * Runs on every open, after any create or upgrade. Vacuum rewrites the whole file, so it
         * runs on its own thread to avoid blocking the caller of OpenDB.
         */
        @Override
        public void onOpen(SQLiteDatabase db)
        {
            m_db = db;

            /* 週に一回vacuumする */
            Thread vacuum = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The thread can run after CloseDB has closed the connection, so it checks
                        // that the handle is still open before using it.
                        if (m_db != null && m_db.isOpen()) {
                            // The preference file name and key come from string resources. The key
                            // holds the last vacuum time, written with DB_DATE_FORMAT.
                            RPreferences cRPre = new RPreferences(m_csContext,
                                    m_csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
                            String strLastVacuum = cRPre.GetPreferencesStr(
                                    m_csContext.getString(R.string.PRE_KEY_VACUUM_LAST_DATE), "");
                            // An empty value means no time is recorded yet. The first open only
                            // stores the current time, so the first vacuum comes on a later open
                            // at least seven days on.
                            if (strLastVacuum.length() > 0) {
                                // Day difference from RTime between the stored time and now,
                                // parsed with the same format that wrote it. Example: a difference
                                // of 8 runs vacuum and stores a new time; a difference of 3
                                // changes nothing, and the next open checks again.
                                long lDays = RTime.GetDiffToDay(strLastVacuum, System.currentTimeMillis(), DB_DATE_FORMAT);
                                if (lDays >= 7) {
                                    // The new time is written only after vacuum returns. If vacuum
                                    // throws, the old time stays, so the next open tries again.
                                    m_db.execSQL("vacuum");
                                    String strNewDate = RTime.GetStrDate(System.currentTimeMillis(), DB_DATE_FORMAT);
                                    cRPre.SetPreferencesStr(m_csContext.getString(R.string.PRE_KEY_VACUUM_LAST_DATE), strNewDate);
                                }
                            } else {
                                String strDate = RTime.GetStrDate(System.currentTimeMillis(), DB_DATE_FORMAT);
                                cRPre.SetPreferencesStr(m_csContext.getString(R.string.PRE_KEY_VACUUM_LAST_DATE), strDate);
                            }
                        }
                    } catch (SQLiteException err) {
                        // Failures are only logged and the thread ends without rethrowing, so an
                        // error here does not reach the code that opened the database.
                        RLogCat.OutputLogToError("SQLiteException", "function = vacuum");
                    } catch (IllegalStateException err) {
                        RLogCat.OutputLogToError("IllegalStateException", "function = vacuum");
                    } catch (Exception err) {
                        RLogCat.OutputLogToError("Exception", "function = vacuum");
                    }
                }
            });
            // No reference is kept and nothing waits for the thread; every open starts a new one.
            vacuum.start();
        }
        
        /**
         * Builds the whole schema for a new file: first the base tables, then every UpdateVersion
         * step in the same order onUpgrade uses, so a fresh install matches an upgraded one.
         * SQLiteOpenHelper already runs onCreate inside its own transaction, so this transaction
         * and the ones begun in the steps nest inside it.
         */
        @Override
        public void onCreate(SQLiteDatabase csSqLiteDatabase)
        {
        	StringBuilder sbSQL = null;
        	// If any statement throws, finally ends the transaction without the success mark, so
        	// every table built so far is rolled back. The exception still propagates through
        	// getWritableDatabase to OpenDB.
        	csSqLiteDatabase.beginTransaction();
        	try
        	{
                /* カテゴリ情報 */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_CATEGORY_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_CATEGORY_ID + " TEXT,");
        		sbSQL.append(COLUMN_CATEGORY_NAME + " TEXT,");
        		sbSQL.append(COLUMN_CATEGORY_COUNT + " INTEGER,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* モジュールメニュー */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_MENU_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_MODULE_ID + " TEXT,");
        		sbSQL.append(COLUMN_MODULE_CATEGORY_ID + " TEXT,");
        		sbSQL.append(COLUMN_MODULE_NAME + " TEXT,");
        		sbSQL.append(COLUMN_UPDATE_TIME + " TEXT,");
        		sbSQL.append(COLUMN_LAST_MODIFIED_TIME + " TEXT,");
        		sbSQL.append(COLUMN_MODULE_POSITION + " INTEGER,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* ニュース */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_NEWS_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_NEWS_DETAIL + " TEXT,");
        		sbSQL.append(COLUMN_NEWS_DATE + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* クーポン */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_COUPON_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_COUPON_ITEM_ID + " TEXT,");
        		sbSQL.append(COLUMN_COUPON_TITLE + " TEXT,");
        		sbSQL.append(COLUMN_COUPON_TERM_DATE + " TEXT,");
        		sbSQL.append(COLUMN_COUPON_NAIYOU + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* 出勤 */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_SYUKIN_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		// The item id is NOT NULL in this table, as in catalog_info, image_info and the
        		// tables from later steps, so inserts there must supply it. Earlier tables leave
        		// their item ids nullable.
        		sbSQL.append(COLUMN_SYUKIN_PERSON_ITEM_ID + " TEXT NOT NULL,");
        		sbSQL.append(COLUMN_SYUKIN_PERSON_NAME + " TEXT,");
        		sbSQL.append(COLUMN_SYUKIN_PERSON_HOUR_START + " TEXT,");
        		sbSQL.append(COLUMN_SYUKIN_PERSON_HOUR_END + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* カタログ */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_CATALOG_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_CATALOG_ITEM_ID + " TEXT NOT NULL,");
        		sbSQL.append(COLUMN_CATALOG_NAME + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* 画像関連 */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_IMAGE_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_IMAGE_ITEM_ID + " TEXT NOT NULL,");
        		sbSQL.append(COLUMN_IMAGE_FILE_ID + " TEXT NOT NULL,");
        		sbSQL.append(COLUMN_IMAGE_FILE_TYPE + " TEXT,");
        		sbSQL.append(COLUMN_IMAGE_KIND + " INTEGER,");
        		sbSQL.append(COLUMN_IMAGE_DISP_FLAG + " INTEGER,");
        		sbSQL.append(COLUMN_IMAGE_VERSION + " INTEGER,");
        		sbSQL.append(COLUMN_IMAGE_URL_PATH + " TEXT,");
        		sbSQL.append(COLUMN_IMAGE_FILE_NAME + " TEXT,");
        		sbSQL.append(COLUMN_IMAGE_THUMB_FILE_NAME + " TEXT,");
        		sbSQL.append(COLUMN_IMAGE_CAPTION + " TEXT,");
        		sbSQL.append(COLUMN_IMAGE_SIZE + " INTEGER,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* ギャラリー */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_GALLERY_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_GALLERY_ITEM_ID + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* hギャラリー */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_HGALLERY_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_HGALLERY_ITEM_ID + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* マップ */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_MAP_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_MAP_ITEM_ID + " TEXT,");
        		sbSQL.append(COLUMN_MAP_SHOP_NAME + " TEXT,");
        		sbSQL.append(COLUMN_MAP_ADDRESS + " TEXT,");
        		sbSQL.append(COLUMN_MAP_LONGITUDE + " TEXT,");
        		sbSQL.append(COLUMN_MAP_LATITUDE + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* 自由投稿 */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_CONTENT_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_CONTENT_ITEM_ID + " TEXT,");
        		sbSQL.append(COLUMN_CONTENT_MODULE_ID + " TEXT,");
        		sbSQL.append(COLUMN_CONTENT_NAME + " TEXT,");
        		sbSQL.append(COLUMN_CONTENT_CONTENT + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		/* ミニゲーム */
        		sbSQL = new StringBuilder();
        		sbSQL.append("create table " + TABLE_GAME_INFO + " (");
        		sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
        		sbSQL.append(COLUMN_GAME_ITEM_ID + " TEXT,");
        		sbSQL.append(COLUMN_GAME_TITLE + " TEXT,");
        		sbSQL.append(COLUMN_GAME_OPENING + " TEXT,");
        		sbSQL.append(COLUMN_GAME_CLOSING + " TEXT,");
        		sbSQL.append("PRIMARY KEY(_id)");
        		sbSQL.append(")");
        		csSqLiteDatabase.execSQL(sbSQL.toString());

        		// Order matters: UpdateVersion2 alters menu_info, gallery_info and hgallery_info,
        		// which must already exist above. The later steps only create new tables.
        		UpdateVersion2(csSqLiteDatabase);
        		UpdateVersion3(csSqLiteDatabase);
        		UpdateVersion4(csSqLiteDatabase);
        		UpdateVersion5(csSqLiteDatabase);
        		UpdateVersion6(csSqLiteDatabase);
        		UpdateVersion7(csSqLiteDatabase);
        		UpdateVersion8(csSqLiteDatabase);

        		// Marks the whole schema as good; without it, endTransaction below rolls
        		// everything back.
        		csSqLiteDatabase.setTransactionSuccessful();
        	}
        	finally
        	{
        		csSqLiteDatabase.endTransaction();
        	}

        }

        /**
         * Runs each step whose version is above the stored iOldVersion, from lowest to highest.
         * Example: iOldVersion 5 runs UpdateVersion6, 7 and 8 and skips 2 through 5. iNewVersion
         * is not read, and an iOldVersion of 8 or more runs nothing. A version 9 step needs its
         * own block listing 1 through 8, a call in onCreate, and a higher DB_VERSION.
         */
        @Override
        public void onUpgrade(SQLiteDatabase csSqLiteDatabase, int iOldVersion, int iNewVersion) 
        {
        	/* TODO ここに移行条件を追加 */
        	if(iOldVersion == 1)
        	{
                UpdateVersion2(csSqLiteDatabase);
        	}

            if(iOldVersion == 1 || iOldVersion == 2)
            {
                UpdateVersion3(csSqLiteDatabase);
            }

            if(iOldVersion == 1 || iOldVersion == 2 || iOldVersion == 3)
            {
                UpdateVersion4(csSqLiteDatabase);
            }

            if(iOldVersion == 1 || iOldVersion == 2 || iOldVersion == 3 || iOldVersion == 4)
            {
                UpdateVersion5(csSqLiteDatabase);
            }

            if(iOldVersion == 1 || iOldVersion == 2 || iOldVersion == 3 || iOldVersion == 4 || iOldVersion == 5)
            {
                UpdateVersion6(csSqLiteDatabase);
            }

            if(iOldVersion == 1 || iOldVersion == 2 || iOldVersion == 3 || iOldVersion == 4 || iOldVersion == 5 || iOldVersion == 6)
            {
                UpdateVersion7(csSqLiteDatabase);
            }

            if(iOldVersion == 1 || iOldVersion == 2 || iOldVersion == 3 || iOldVersion == 4 || iOldVersion == 5 || iOldVersion == 6 || iOldVersion == 7)
            {
                UpdateVersion8(csSqLiteDatabase);
            }
        }

        /**
         * Creates shop_info and adds icon_id, gallery_url and hgallery_url to existing tables with
         * ALTER TABLE; rows already present get NULL in the new columns. Running it twice fails
         * because the table and columns already exist.
         */
        public void UpdateVersion2(SQLiteDatabase csSqLiteDatabase)
        {
            try {
                // Each step begins its own transaction, nested in the caller's. If a statement
                // throws, finally ends it unmarked, which rolls back this step and fails the
                // enclosing transaction as the exception propagates.
                csSqLiteDatabase.beginTransaction();

                /* ショップ情報 */
                StringBuilder sbSQL = null;
                sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_SHOP_INFO + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_SHOP_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_SHOP_DISP_TYPE + " TEXT,");
                sbSQL.append(COLUMN_SHOP_URL + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                /* メニューにアイコンを追加 */
                sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE " + TABLE_MENU_INFO + " ADD COLUMN " + COLUMN_ICON_ID + " TEXT;");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                /* ギャラリーのURL */
                sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE " + TABLE_GALLERY_INFO + " ADD COLUMN " + COLUMN_GALLERY_URL + " TEXT;");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                /* hギャラリーのURL */
                sbSQL = new StringBuilder();
                sbSQL.append("ALTER TABLE " + TABLE_HGALLERY_INFO + " ADD COLUMN " + COLUMN_HGALLERY_URL + " TEXT;");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                // Without this mark, the endTransaction in finally would roll back the new table
                // and the added columns.
                csSqLiteDatabase.setTransactionSuccessful();
            } finally {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Adds point_info. The point value is INTEGER and the other fields are TEXT.
         */
        public void UpdateVersion3(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                /* ポイント */
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_POINT_INFO + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_POINT_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_POINT_TITLE + " TEXT,");
                sbSQL.append(COLUMN_POINT_PROVISO + " TEXT,");
                sbSQL.append(COLUMN_POINT + " INTEGER,");
                sbSQL.append(COLUMN_POINT_TERM + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Adds catalog_info2 and catalog_info3 with the same columns as catalog_info, both in one
         * transaction.
         */
        public void UpdateVersion4(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_CATALOG_INFO2 + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_CATALOG_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_CATALOG_NAME + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_CATALOG_INFO3 + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_CATALOG_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_CATALOG_NAME + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Adds pamphlet_info. Longitude and latitude are stored as TEXT, so readers convert them
         * to numbers themselves.
         */
        public void UpdateVersion5(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                /* パンフレット */
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_PAMPHLET_INFO + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_PAMPHLET_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_PAMPHLET_TITLE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_TEXT + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LONGITUDE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LATITUDE + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Adds pamphlet_info2 with exactly the columns of pamphlet_info.
         */
        public void UpdateVersion6(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                /* パンフレット */
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_PAMPHLET_INFO2 + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_PAMPHLET_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_PAMPHLET_TITLE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_TEXT + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LONGITUDE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LATITUDE + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Adds myphoto. Order and the delete flag are INTEGER; the creation time is TEXT.
         */
        public void UpdateVersion7(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                /* マイフォト */
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("create table " + TABLE_MYPHOTO + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_MYPHOTO_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_MYPHOTO_ORDER + " INTEGER,");
                sbSQL.append(COLUMN_MYPHOTO_TITLE + " TEXT,");
                sbSQL.append(COLUMN_MYPHOTO_URL + " TEXT,");
                sbSQL.append(COLUMN_MYPHOTO_DELFLG + " INTEGER,");
                sbSQL.append(COLUMN_MYPHOTO_CTIME + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }

        /**
         * Newest step, matching DB_VERSION 8. It creates two tables in one transaction, so a
         * failure in the second also rolls back the first.
         */
        public void UpdateVersion8(SQLiteDatabase csSqLiteDatabase)
        {
            try
            {
                csSqLiteDatabase.beginTransaction();

                /* パンフレット3 */
                StringBuilder sbSQL = new StringBuilder();
                // The table name is a literal here, so code that reads it must use the string
                // pamphlet3 directly.
                sbSQL.append("create table pamphlet3" + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_PAMPHLET_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_PAMPHLET_TITLE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_TEXT + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LONGITUDE + " TEXT,");
                sbSQL.append(COLUMN_PAMPHLET_LATITUDE + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                /* 特典 */
                sbSQL = new StringBuilder();
                // Privilege table: an item id that must be present, plus title and prov text.
                sbSQL.append("create table " + TABLE_PRIVILEGE_INFO + " (");
                sbSQL.append(COLUMN_ID + " INTEGER NOT NULL UNIQUE,");
                sbSQL.append(COLUMN_PRIVILEGE_ITEM_ID + " TEXT NOT NULL,");
                sbSQL.append(COLUMN_PRIVILEGE_TITLE + " TEXT,");
                sbSQL.append(COLUMN_PRIVILEGE_PROV + " TEXT,");
                sbSQL.append("PRIMARY KEY(_id)");
                sbSQL.append(")");
                csSqLiteDatabase.execSQL(sbSQL.toString());

                csSqLiteDatabase.setTransactionSuccessful();
            }
            finally
            {
                csSqLiteDatabase.endTransaction();
            }
        }
    }
	
}
