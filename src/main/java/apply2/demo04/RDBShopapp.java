/*
 * Maps a fixed set of SQLite tables to plain record objects. For each table there is a reader that
 * turns a SELECT * cursor into a list, plus insert, update, single-row delete and clear-table
 * methods. Every method passes SQL text or ContentValues to the inherited readDB, InsertDB,
 * writeDB and DeleteDB, so OpenDB has to succeed before any of them is used. Key values are quoted
 * through toSqlLiteral, while caller-supplied WHERE and ORDER BY fragments are pasted in as given.
 * A failed read returns an empty result rather than throwing. The menu table also shares a cursor
 * builder and row mapper, and it checks whether its optional position column exists before
 * writing.
 */
package apply2.demo04;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import fenlelin.RLib.RTime;

import timber.log.Timber;

/**
 * 現在実行中のアプリへのデータベース操作をまとめたクラスです.
 */
public class RDBShopapp extends RDBBase {
    private static final String TAG = RDBShopapp.class.getSimpleName();
    /**
     * Context given to OpenDB. It stays null until OpenDB runs and is not cleared by CloseDB.
     */
    private Context m_csContext = null;

    /*
     * @fn  public RDBShopapp()
     * @brief       コンストラクタ
     */
    public RDBShopapp(){

    }

    /*
     * @fn	public boolean OpenDB(Context csContext, String strDatabasePath, int iDBVersion)
     * @param[in]	csContext       : コンテキスト
     * @param[in]   strDatabasePath : DBのパス
     * @param[in]   iDBVersion      : DBのバージョン
     * @retval		DBオープンの結果
     * @brief		Database機能の初期化
     */
    @Override
    public boolean OpenDB(Context csContext, String strDatabasePath, int iDBVersion) {
        // The initial true is always replaced by the base class result below, so it never reaches
        // the caller on its own.
        boolean bTest = true;

        // The context is stored before the base call, so the field is set even when opening then
        // fails.
        m_csContext = csContext;

        // The base class result is returned unchanged, and none of the table methods checks it
        // again. The caller has to act on a false result before reading or writing any table.
        bTest = super.OpenDB(m_csContext, strDatabasePath, iDBVersion);

        return bTest;
    }

    /*
     * @fn  public void CloseDB()
     * @brief       DatabaseのClose処理
     */
    @Override
    public void CloseDB() {
        // Only delegates to the base class. The stored context field is left as it was.
        super.CloseDB();
    }

    /*
     * @fn	public ArrayList<DocCategoryInfo> GetCategoryInfoTable
     * 			(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したカテゴリ情報
     * @brief		カテゴリ情報の取得
     */
    public ArrayList<DocCategoryInfo> GetCategoryInfoTable(String strWhere, String strOrderBy) {
        // The same empty list is returned on every failure path. An empty result can therefore
        // mean no matching rows or a failed query, and the caller cannot tell them apart.
        ArrayList <DocCategoryInfo> arrCategory = new ArrayList<DocCategoryInfo>();

        // The query always selects every column, and rows are mapped by column name below. Extra
        // columns in the table do no harm, but a missing mapped column does.
        String strQuery = "SELECT * FROM category_info";
        // strWhere is appended word for word after WHERE, so it must be a complete condition
        // without the keyword. For example, "category_id = '5'" gives SELECT * FROM category_info
        // WHERE category_id = '5'. A null skips the clause.
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        // strOrderBy follows the same rule. Adding "category_name" gives ... ORDER BY
        // category_name after any WHERE, because the WHERE clause is built first.
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            // Any exception from readDB is caught below and turned into the empty list. Nothing is
            // logged on this path.
            csCursor = readDB(strQuery);
            // A null cursor is treated the same as a failed query: the caller gets an empty list.
            if (csCursor == null){
                return arrCategory;
            }
        }catch (Exception e){
            return arrCategory;
        }
        // Positions on the first row. On an empty result getCount is 0, so the loop never reads
        // from the cursor.
        csCursor.moveToFirst();

        // The loop runs exactly getCount times and advances once per pass. Rows come out in cursor
        // order, which is only defined when strOrderBy is given.
        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            // A new object is made for each row, so list entries never share state.
            DocCategoryInfo csCategoryInfo = new DocCategoryInfo();
            // category_id goes into m_strItemID. This is the same field that update and delete use
            // as the row key.
            csCategoryInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("category_id"));
            csCategoryInfo.m_strCategoryName = csCursor.getString(csCursor.getColumnIndex("category_name"));

            arrCategory.add(csCategoryInfo);
            csCursor.moveToNext();
        }

        // The cursor is closed once every row has been copied out. The returned list holds plain
        // objects and needs no open cursor.
        csCursor.close();

        return arrCategory;
    }

    /*
     * @fn	public void InsertCategoryInfoTable(DocCategoryInfo csCategoryInfo)
     * @param[in]	csCategoryInfo  : カテゴリ情報
     * @brief		カテゴリ情報の挿入（テーブルへの追加）
     */
    public void InsertCategoryInfoTable(DocCategoryInfo csCategoryInfo){
        // A null argument makes this a no-op. Otherwise both fields become the column values
        // handed to InsertDB.
        if (null != csCategoryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("category_id", csCategoryInfo.m_strItemID);
            csValues.put("category_name", csCategoryInfo.m_strCategoryName);

            // Only category_id and category_name are written. Any other column is left to the
            // table's defaults.
            InsertDB("category_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateCategoryInfoTable(DocCategoryInfo csCategoryInfo)
     * @param[in]	csCategoryInfo  : カテゴリ情報
     * @brief		カテゴリ情報の更新（テーブルの情報を更新）
     */
    public void UpdateCategoryInfoTable(DocCategoryInfo csCategoryInfo){
        // A null argument is ignored, the same as in the insert method.
        if (null != csCategoryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("category_id", csCategoryInfo.m_strItemID);
            csValues.put("category_name", csCategoryInfo.m_strCategoryName);

            // The row is found by category_id, quoted through toSqlLiteral. Because category_id is
            // also in the values, the key is rewritten with its own value. Every row that shares
            // the id receives the same values.
            writeDB(csValues, "category_info", "category_id = " + toSqlLiteral(csCategoryInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteCategoryTable(DocCategoryInfo csCategoryInfo)
     * @param[in]	csCategoryInfo  : カテゴリ情報
     * @brief		カテゴリ情報の削除（テーブルの情報を削除）
     */
    public void DeleteCategoryTable(DocCategoryInfo csCategoryInfo){
        // Unlike insert and update, there is no null check. A null argument throws
        // NullPointerException when m_strItemID is read. A null m_strItemID becomes the quoted
        // text 'null' through toSqlLiteral.
        DeleteDB("category_info", "category_id = " + toSqlLiteral(csCategoryInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllCategoryTable()
     * @brief		カテゴリ情報の削除（テーブルのカテゴリ情報を全て削除）
     */
    public void DeleteAllCategoryTable() {
        // Passes null as the condition. Every table-wide delete in this class uses this form.
        DeleteDB("category_info", null);
    }

    /*
     * @fn	public ArrayList<DocMenuInfo> GetMenuInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したメニュー情報
     * @brief		メニュー情報の取得
     */
    public ArrayList<DocMenuInfo> GetMenuInfoTable(String strWhere, String strOrderBy) {
        // Menu reads share createCursor and addMenus with getMenuInfo. This variant collects rows
        // into a list in cursor order.
        ArrayList<DocMenuInfo> menues = new ArrayList<>();
        // createCursor turns any read failure into null.
        Cursor csCursor = createCursor("menu_info", strWhere, strOrderBy);
        if (csCursor == null) {
            // Failure and an empty table both give the caller an empty list.
            return menues;
        }

        // menues::add acts as the MenuInsertListener, so each mapped row is appended as soon as it
        // is filled. addMenus also closes the cursor.
        addMenus(csCursor, menues::add);
        return menues;
    }

    /*
     * @fn	public void getMenuInfo(Map<String, DocMenuInfo> menues)
     * @param[out]	menues  : モジュールIDをキーとしたメニュー情報
     * @brief		メニュー情報の取得（渡されたマップは一度クリアする）
     */
    public void getMenuInfo(Map<String, DocMenuInfo> menues) {
        // The caller's map is emptied first, even if the read then fails. After a failed read it
        // is empty rather than holding stale entries.
        menues.clear();
        // No filter and no order: every menu row is loaded into the map.
        Cursor csCursor = createCursor("menu_info", null, null);
        if (csCursor == null) {
            return;
        }

        // Each row is keyed by its module id. Later rows in cursor order overwrite earlier ones
        // with the same key.
        addMenus(csCursor, info -> {
            // With two rows sharing module_id 'M1', only the second one read stays in the map. The
            // map can therefore hold fewer entries than the table has rows.
            DocMenuInfo previous = menues.put(info.m_strModuleID, info);
        });
    }

    /**
     * Turns every row of the cursor into a DocMenuInfo and hands each one to the listener right
     * after it is filled. The cursor is closed at the end, so the caller must not use it
     * afterwards.
     */
    private void addMenus(Cursor csCursor, MenuInsertListener listener) {
        // Starts at the first row. An empty cursor gives a count of 0, so the loop body never
        // runs, but the cursor is still closed below.
        csCursor.moveToFirst();

        // The row count is read once before the loop. The loop then advances exactly that many
        // times.
        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocMenuInfo item = new DocMenuInfo();

            int nColumnIndex;
            // module_id is also the key getMenuInfo uses and the row key for UpdateMenuInfoTable
            // and DeleteMenuTable.
            item.m_strModuleID = csCursor.getString(csCursor.getColumnIndex("module_id"));
            item.m_strCategoryID = csCursor.getString(csCursor.getColumnIndex("category_id"));
            item.m_strModuleName = csCursor.getString(csCursor.getColumnIndex("module_name"));
            item.m_strIconID = csCursor.getString(csCursor.getColumnIndex("icon_id"));
            // update_time is passed as the stored text to the object's setter rather than assigned
            // to a field directly.
            item.setUpdateTime(csCursor.getString(csCursor.getColumnIndex("update_time")));

            // カラムの存在を確認
            nColumnIndex = csCursor.getColumnIndex("position");
            // getColumnIndex returns -1 when the table has no position column.
            if (-1 != nColumnIndex) {       // カラムあり
                // Read only when the column exists. Otherwise m_iPosition keeps whatever value
                // DocMenuInfo starts with.
                item.m_iPosition = csCursor.getInt(nColumnIndex);
            }

            // last_modified_time is handled like update_time: the raw stored text goes to a
            // setter.
            item.setLastModifiedTime(csCursor.getString(csCursor.getColumnIndex("last_modified_time")));
            // The listener receives the object only after every field is set. A list or map never
            // sees a half-filled item.
            listener.insert(item);

            csCursor.moveToNext();
        }

        // Closed here, not by the callers. Both menu readers rely on this method to release the
        // cursor.
        csCursor.close();
    }

    /**
     * Builds SELECT * FROM table with optional WHERE and ORDER BY fragments taken word for word.
     * For example, table menu_info, strWhere null and strOrderBy "position" give SELECT * FROM
     * menu_info ORDER BY position.
     */
    private Cursor createCursor(String table, String strWhere, String strOrderBy) {
        String strQuery = "SELECT * FROM " + table;
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        // Any exception from readDB becomes a null return, so callers only need a null check.
        try {
            return readDB(strQuery);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives each mapped menu row. This lets addMenus fill either a list or a map without
     * repeating the column mapping.
     */
    private interface MenuInsertListener {
        void insert(DocMenuInfo item);
    }

    /*
     * @fn  public void InserttMenuInfoTable(DocMenuInfo csMenuInfo)
     * @param[in]    csMenuInfo  : メニュー情報
     * @brief       メニュー情報の挿入（テーブルへの追加）
     */
    public void InserttMenuInfoTable(DocMenuInfo csMenuInfo) {
        // A null argument is ignored.
        if (null != csMenuInfo) {
            ContentValues csValues = new ContentValues();
            csValues.put("module_id", csMenuInfo.m_strModuleID);
            csValues.put("category_id", csMenuInfo.m_strCategoryID);
            csValues.put("module_name", csMenuInfo.m_strModuleName);
            csValues.put("icon_id", csMenuInfo.m_strIconID);

            // position カラムの存在を確認
            if (existColumn("menu_info", "position")) {
                // position is written only when existColumn finds the column, so the insert also
                // works on a table without it. existColumn runs its own SELECT every time this
                // method is called.
                csValues.put("position", csMenuInfo.m_iPosition);
            }

            // This try covers only the timestamp. A failure here is printed, and the row is still
            // inserted, just without update_time.
            try {
                // The update Calendar's millisecond value is formatted with the pattern yyyy-MM-dd
                // HH:mm:ss. A null m_csUpdateCalender throws here and lands in the catch below.
                String strDateSir = RTime.GetStrDate(csMenuInfo.m_csUpdateCalender.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
                csValues.put("update_time", strDateSir);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // last_modified_time is not part of the insert. Only UpdateMenuInfoLastModified writes
            // that column.
            InsertDB("menu_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateMenuInfoTable(DocMenuInfo csMenuInfo)
     * @param[in]	csMenuInfo  : メニュー情報
     * @brief		メニュー情報の更新（テーブルの情報を更新）
     */
    public void UpdateMenuInfoTable(DocMenuInfo csMenuInfo){
        // A null argument is ignored. Otherwise the same column set as the insert is prepared.
        if (null != csMenuInfo) {
            ContentValues csValues = new ContentValues();
            csValues.put("module_id", csMenuInfo.m_strModuleID);
            csValues.put("category_id", csMenuInfo.m_strCategoryID);
            csValues.put("module_name", csMenuInfo.m_strModuleName);

            csValues.put("icon_id", csMenuInfo.m_strIconID);

            // position カラムの存在を確認
            if (existColumn("menu_info", "position")) {
                // position is included only if the column exists, checked with one extra query per
                // call.
                csValues.put("position", csMenuInfo.m_iPosition);
            }

            try {
                // If the Calendar is null or formatting throws, update_time is left out of the
                // values. The stored update_time is then kept while the other columns are still
                // updated.
                String strDateSir = RTime.GetStrDate(csMenuInfo.m_csUpdateCalender.getTimeInMillis(),
                        "yyyy-MM-dd HH:mm:ss");
                csValues.put("update_time", strDateSir);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Matched by module_id alone. last_modified_time is never touched by this method.
            writeDB(csValues, "menu_info", "module_id = " + toSqlLiteral(csMenuInfo.m_strModuleID));
        }
    }

    /*
     * @fn	public void UpdateMenuInfoLastModified(DocMenuInfo csMenuInfo)
     * @param[in]	csMenuInfo  : メニュー情報
     * @brief		最終更新時間の更新（テーブルの情報を更新）
     */
    public void UpdateMenuInfoLastModified(DocMenuInfo csMenuInfo) {
        if (null != csMenuInfo) {
            // Only last_modified_time is put into the values, so every other column of the
            // matching row keeps its stored value.
            ContentValues csValues = new ContentValues();

            try {
                // If m_csLastModified is null or formatting throws, nothing is written.
                String strDateSir = RTime.GetStrDate(csMenuInfo.m_csLastModified.getTimeInMillis(),
                        "yyyy-MM-dd HH:mm:ss");
                // Uses the same timestamp pattern as update_time, so both columns hold text in one
                // format.
                csValues.put("last_modified_time", strDateSir);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Unlike UpdateMenuInfoTable, this matches on both category_id and module_id. For
            // category 'A' and module 'M1' the condition is category_id = 'A' AND module_id =
            // 'M1'. A row whose category differs from the object's is not changed.
            writeDB(csValues, "menu_info", "category_id = " + toSqlLiteral(csMenuInfo.m_strCategoryID)
                    + " AND module_id = " + toSqlLiteral(csMenuInfo.m_strModuleID));
        }
    }

    /*
     * @fn	public void DeleteMenuTable(DocMenuInfo csMenuInfo)
     * @param[in]	csMenuInfo  : メニュー情報
     * @brief		メニュー情報の削除（テーブルのメニュー情報を削除）
     */
    public void DeleteMenuTable(DocMenuInfo csMenuInfo){
        // Deletes by module_id only. A null argument throws NullPointerException, because there is
        // no null check.
        DeleteDB("menu_info", "module_id = " + toSqlLiteral(csMenuInfo.m_strModuleID));
    }

    /*
     * @fn	public void DeleteAllMenuTable()
     * @brief		メニュー情報の削除（テーブルのメニュー情報を全て削除）
     */
    public void DeleteAllMenuTable() {
        // Removes every menu row. The category table is not touched.
        DeleteDB("menu_info", null);
    }


    /*
     * @fn	public ArrayList<DocNewsInfo> GetNewsInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したお知らせ情報
     * @brief		お知らせ情報の取得
     */
    public ArrayList<DocNewsInfo> GetNewsInfoTable(String strWhere, String strOrderBy){
        // Same read pattern as the other table readers: an empty list on a null cursor or an
        // exception.
        ArrayList <DocNewsInfo> arrNewsData = new ArrayList<DocNewsInfo>();

        String strQuery = "SELECT * FROM news_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrNewsData;
            }
        }catch (Exception e){
            return arrNewsData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocNewsInfo csNewsInfo = new DocNewsInfo();
            // _id is read into m_nID because DeleteNewsTable matches rows by that value and not by
            // any text key.
            csNewsInfo.m_nID = csCursor.getInt(csCursor.getColumnIndex("_id"));
            csNewsInfo.m_strDetail = csCursor.getString(csCursor.getColumnIndex("news_detail"));
            // news_date is kept as stored text. No date parsing happens in this class.
            csNewsInfo.m_strDate = csCursor.getString(csCursor.getColumnIndex("news_date"));

            arrNewsData.add(csNewsInfo);
            csCursor.moveToNext();
        }

        // Closed after the loop, as in every reader here.
        csCursor.close();

        return arrNewsData;
    }

    /*
     * @fn	public void InsertNewsInfoTable(DocNewsInfo csNewsInfo)
     * @param[in]	csNewsInfo  : お知らせ情報
     * @brief		お知らせ情報の挿入（テーブルへの追加）
     */
    public void InsertNewsInfoTable(DocNewsInfo csNewsInfo){
        // A null argument is ignored.
        if (null != csNewsInfo){
            ContentValues csValues = new ContentValues();
            // Only detail and date are written. _id is not among the values, so an object built
            // locally does not carry the stored row's id until it is read back.
            csValues.put("news_detail", csNewsInfo.m_strDetail);
            csValues.put("news_date", csNewsInfo.m_strDate);

            InsertDB("news_info", csValues);
        }
    }

    /*
     * @fn	public void DeleteNewsTable(DocNewsInfo csNewsInfo)
     * @param[in]	csNewsInfo  : 記事情報
     * @brief		記事情報の削除（テーブルの情報を削除）
     */
    public void DeleteNewsTable(DocNewsInfo csNewsInfo){
        // m_nID is appended without quoting. For m_nID 7 the condition is _id = 7. The object must
        // carry the stored id, for example one read through GetNewsInfoTable, to match anything.
        DeleteDB("news_info", "_id = " + csNewsInfo.m_nID);
    }

    /*
     * @fn	public void DeleteAllNewsTable()
     * @brief		お知らせ情報の削除（テーブルのお知らせ情報を全て削除）
     */
    public void DeleteAllNewsTable() {
        // Clears news_info with a null condition.
        DeleteDB("news_info", null);
    }

    /*
     * @fn	public ArrayList<DocCouponInfo> GetCouponInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したクーポン情報
     * @brief		クーポン情報の取得
     */
    public ArrayList<DocCouponInfo> GetCouponInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception, the same as the other readers.
        ArrayList <DocCouponInfo> arrCouponData = new ArrayList<DocCouponInfo>();

        String strQuery = "SELECT * FROM coupon_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrCouponData;
            }
        }catch (Exception e){
            return arrCouponData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocCouponInfo csNewsInfo = new DocCouponInfo();
            // coupon_item_id is the key that UpdateCouponInfoTable matches on.
            csNewsInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("coupon_item_id"));
            csNewsInfo.m_strTitle = csCursor.getString(csCursor.getColumnIndex("coupon_title"));
            csNewsInfo.m_strTermDate = csCursor.getString(csCursor.getColumnIndex("coupon_term_date"));
            csNewsInfo.m_strNaiyou = csCursor.getString(csCursor.getColumnIndex("coupon_naiyou"));

            arrCouponData.add(csNewsInfo);
            csCursor.moveToNext();
        }

        // The cursor is closed once all coupon rows are copied.
        csCursor.close();

        return arrCouponData;
    }

    /*
     * @fn	public void InsertCouponInfoTable(DocCouponInfo csCouponInfo)
     * @param[in]	csCouponInfo  : クーポン情報
     * @brief		クーポン情報の挿入（テーブルへの追加）
     */
    public void InsertCouponInfoTable(DocCouponInfo csCouponInfo){
        // A null argument is ignored. Four text columns are written.
        if (null != csCouponInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("coupon_item_id", csCouponInfo.m_strItemID);
            csValues.put("coupon_title", csCouponInfo.m_strTitle);
            csValues.put("coupon_term_date", csCouponInfo.m_strTermDate);
            csValues.put("coupon_naiyou", csCouponInfo.m_strNaiyou);

            InsertDB("coupon_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateCouponInfoTable(DocCouponInfo csCouponInfo)
     * @param[in]	csCouponInfo  : クーポン情報
     * @brief		クーポン情報の更新（テーブルの情報を更新）
     */
    public void UpdateCouponInfoTable(DocCouponInfo csCouponInfo){
        // A null argument is ignored.
        if (null != csCouponInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("coupon_item_id", csCouponInfo.m_strItemID);
            csValues.put("coupon_title", csCouponInfo.m_strTitle);
            csValues.put("coupon_term_date", csCouponInfo.m_strTermDate);
            csValues.put("coupon_naiyou", csCouponInfo.m_strNaiyou);

            // Every row whose coupon_item_id equals the quoted id receives all four values.
            writeDB(csValues, "coupon_info", "coupon_item_id = " + toSqlLiteral(csCouponInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteCouponTable(DocCouponInfo csCouponInfo)
     * @param[in]	csCouponInfo  : クーポン情報
     * @brief		クーポン情報の削除（テーブルの情報を削除）
     */
    public void DeleteCouponTable(DocCouponInfo csCouponInfo){
        // Matches on _id, with m_nID appended unquoted, not on coupon_item_id as the update does.
        // There is no null check, so a null argument throws.
        DeleteDB("coupon_info", "_id = " + csCouponInfo.m_nID);
    }

    /*
     * @fn	public void DeleteAllCouponTable()
     * @brief		クーポン情報の削除（テーブルのクーポン情報を全て削除）
     */
    public void DeleteAllCouponTable() {
        // Clears coupon_info entirely.
        DeleteDB("coupon_info", null);
    }

    /*
     * @fn	public ArrayList<DocStaffCatalogInfo> GetSyukinInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した出勤情報
     * @brief		出勤情報の取得
     */
    public ArrayList<DocStaffCatalogInfo> GetSyukinInfoTable(String strWhere, String strOrderBy){
        // syukin_info rows reuse DocStaffCatalogInfo. They fill m_strHourStart and m_strHourEnd as
        // well as the id and name.
        ArrayList <DocStaffCatalogInfo> arrSyukinData = new ArrayList<DocStaffCatalogInfo>();

        String strQuery = "SELECT * FROM syukin_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrSyukinData;
            }
        }catch (Exception e){
            return arrSyukinData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocStaffCatalogInfo csSyukinInfo = new DocStaffCatalogInfo();
            csSyukinInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("person_item_id"));
            csSyukinInfo.m_strName = csCursor.getString(csCursor.getColumnIndex("person_name"));
            // The start and end hours stay as stored text. No time parsing happens here.
            csSyukinInfo.m_strHourStart = csCursor.getString(csCursor.getColumnIndex("person_hour_start"));
            csSyukinInfo.m_strHourEnd = csCursor.getString(csCursor.getColumnIndex("person_hour_end"));

            arrSyukinData.add(csSyukinInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrSyukinData;
    }

    /*
     * @fn	public void InsertSyukinInfoTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : 出勤情報
     * @brief		出勤情報の挿入（テーブルへの追加）
     */
    public void InsertSyukinInfoTable(DocStaffCatalogInfo csStaffCatalogInfo){
        // A null argument is ignored.
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("person_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("person_name", csStaffCatalogInfo.m_strName);
            csValues.put("person_hour_start", csStaffCatalogInfo.m_strHourStart);
            csValues.put("person_hour_end", csStaffCatalogInfo.m_strHourEnd);

            InsertDB("syukin_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateSyukinInfoTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : 出勤情報
     * @brief		出勤情報の更新（テーブルの情報を更新）
     */
    public void UpdateSyukinInfoTable(DocStaffCatalogInfo csStaffCatalogInfo){
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("person_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("person_name", csStaffCatalogInfo.m_strName);
            csValues.put("person_hour_start", csStaffCatalogInfo.m_strHourStart);
            csValues.put("person_hour_end", csStaffCatalogInfo.m_strHourEnd);

            // Rows are matched by person_item_id, quoted through toSqlLiteral.
            writeDB(csValues, "syukin_info", "person_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteSyukinTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : 出勤情報
     * @brief		出勤情報の削除（テーブルの情報を削除）
     */
    public void DeleteSyukinTable(DocStaffCatalogInfo csStaffCatalogInfo){
        // No null check. A null argument throws NullPointerException.
        DeleteDB("syukin_info", "person_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllSyukinTable()
     * @brief		出勤情報の削除（テーブルの出勤情報を全て削除）
     */
    public void DeleteAllSyukinTable() {
        DeleteDB("syukin_info", null);
    }

    /*
     * @fn	public ArrayList<DocGalleryInfo> GetGalleryInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したギャラリー情報
     * @brief		ギャラリー情報の取得
     */
    public ArrayList<DocGalleryInfo> GetGalleryInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocGalleryInfo> arrGalleryData = new ArrayList<DocGalleryInfo>();

        String strQuery = "SELECT * FROM gallery_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrGalleryData;
            }
        }catch (Exception e){
            return arrGalleryData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocGalleryInfo csGalleryInfo = new DocGalleryInfo();
            // Only the item id and URL are mapped for gallery rows.
            csGalleryInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("gallery_item_id"));
            csGalleryInfo.m_strURL = csCursor.getString(csCursor.getColumnIndex("gallery_url"));

            arrGalleryData.add(csGalleryInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrGalleryData;
    }

    /*
     * @fn	public void UpdateGalleryInfoTable(DocGalleryInfo csGalleryInfo)
     * @param[in]	csGalleryInfo  : ギャラリー情報
     * @brief		ギャラリー情報の更新（テーブルの情報を更新）
     */
    public void UpdateGalleryInfoTable(DocGalleryInfo csGalleryInfo){
        // A null argument is ignored.
        if (null != csGalleryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("gallery_item_id", csGalleryInfo.m_strItemID);
            csValues.put("gallery_url", csGalleryInfo.m_strURL);

            // Rows are matched by gallery_item_id. The id is also rewritten with its own value.
            writeDB(csValues, "gallery_info", "gallery_item_id = " + toSqlLiteral(csGalleryInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void InsertGalleryInfoTable(DocGalleryInfo csGalleryInfo)
     * @param[in]	csGalleryInfo  : ギャラリー情報
     * @brief		ギャラリー情報の挿入（テーブルへの追加）
     */
    public void InsertGalleryInfoTable(DocGalleryInfo csGalleryInfo){
        // A null argument is ignored.
        if (null != csGalleryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("gallery_item_id", csGalleryInfo.m_strItemID);
            csValues.put("gallery_url", csGalleryInfo.m_strURL);

            InsertDB("gallery_info", csValues);
        }
    }

    /*
     * @fn	public void DeleteGalleryTable(DocGalleryInfo csGalleryInfo)
     * @param[in]	csGalleryInfo  : ギャラリー情報（未使用）
     * @brief		ギャラリー情報の削除（テーブルの情報を全て削除）
     */
    public void DeleteGalleryTable(DocGalleryInfo csGalleryInfo){
        // The argument is never read, so null is accepted. This behaves exactly like
        // DeleteAllGalleryTable and clears every gallery row.
        DeleteDB("gallery_info", null);
    }

    /*
     * @fn	public void DeleteAllGalleryTable()
     * @brief		ギャラリー情報の削除（テーブルのギャラリー情報を全て削除）
     */
    public void DeleteAllGalleryTable() {
        // Same call as DeleteGalleryTable.
        DeleteDB("gallery_info", null);
    }

    /*
     * @fn	public ArrayList<DocHGalleryInfo> GetHGalleryInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy（未指定時は _id の降順）
     * @retval		取得したHギャラリー情報
     * @brief		Hギャラリー情報の取得
     */
    public ArrayList<DocHGalleryInfo> GetHGalleryInfoTable(String strWhere, String strOrderBy){
        ArrayList <DocHGalleryInfo> arrGalleryData = new ArrayList<DocHGalleryInfo>();

        String strQuery = "SELECT * FROM hgallery_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        // With strOrderBy null, the query still gets ORDER BY _id DESC. Rows with _id 1, 2 and 3
        // come back as 3, 2, 1. A supplied order replaces this default completely rather than
        // adding to it.
        strQuery = strQuery + " ORDER BY " + (null != strOrderBy ? strOrderBy : "_id DESC");

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrGalleryData;
            }
        }catch (Exception e){
            return arrGalleryData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocHGalleryInfo csGalleryInfo = new DocHGalleryInfo();
            // Uses the hgallery_ column names. Otherwise it mirrors the gallery mapping.
            csGalleryInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("hgallery_item_id"));
            csGalleryInfo.m_strURL = csCursor.getString(csCursor.getColumnIndex("hgallery_url"));

            arrGalleryData.add(csGalleryInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrGalleryData;
    }

    /*
     * @fn	public void UpdateHGalleryInfoTable(DocHGalleryInfo csGalleryInfo)
     * @param[in]	csGalleryInfo  : Hギャラリー情報
     * @brief		Hギャラリー情報の更新（テーブルの情報を更新）
     */
    public void UpdateHGalleryInfoTable(DocHGalleryInfo csGalleryInfo){
        // A null argument is ignored.
        if (null != csGalleryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("hgallery_item_id", csGalleryInfo.m_strItemID);
            csValues.put("hgallery_url", csGalleryInfo.m_strURL);

            // Rows are matched by hgallery_item_id.
            writeDB(csValues, "hgallery_info", "hgallery_item_id = " + toSqlLiteral(csGalleryInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void InsertHGalleryInfoTable(DocHGalleryInfo csGalleryInfo)
     * @param[in]	csGalleryInfo  : Hギャラリー情報
     * @brief		Hギャラリー情報の挿入（テーブルへの追加）
     */
    public void InsertHGalleryInfoTable(DocHGalleryInfo csGalleryInfo){
        // A null argument is ignored.
        if (null != csGalleryInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("hgallery_item_id", csGalleryInfo.m_strItemID);
            csValues.put("hgallery_url", csGalleryInfo.m_strURL);

            InsertDB("hgallery_info", csValues);
        }
    }

    /*
     * @fn	public void DeleteAllHGalleryTable()
     * @brief		Hギャラリー情報の削除（テーブルの情報を全て削除）
     */
    public void DeleteAllHGalleryTable() {
        // This table has no single-row delete. This call clears all of hgallery_info.
        DeleteDB("hgallery_info", null);
    }


    /*
     * @fn	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したカタログ情報
     * @brief		カタログ情報の取得
     */
    public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocStaffCatalogInfo> arrStaffCatalogData = new ArrayList<DocStaffCatalogInfo>();

        String strQuery = "SELECT * FROM catalog_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrStaffCatalogData;
            }
        }catch (Exception e){
            return arrStaffCatalogData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocStaffCatalogInfo csNewsInfo = new DocStaffCatalogInfo();
            // catalog_item_id and catalog_name fill the id and name of a DocStaffCatalogInfo. The
            // hour fields are left unset.
            csNewsInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
            csNewsInfo.m_strName = csCursor.getString(csCursor.getColumnIndex("catalog_name"));

            arrStaffCatalogData.add(csNewsInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrStaffCatalogData;
    }

    /*
     * @fn	public void InsertCatalogInfoTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の挿入（テーブルへの追加）
     */
    public void InsertCatalogInfoTable(DocStaffCatalogInfo csStaffCatalogInfo){
        // A null argument is ignored.
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            InsertDB("catalog_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateCatalogInfoTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の更新（テーブルの情報を更新）
     */
    public void UpdateCatalogInfoTable(DocStaffCatalogInfo csStaffCatalogInfo){
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            // Rows are matched by catalog_item_id.
            writeDB(csValues, "catalog_info", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteCatalogTable(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の削除（テーブルの情報を削除）
     */
    public void DeleteCatalogTable(DocStaffCatalogInfo csStaffCatalogInfo){
        // No null check. A null argument throws NullPointerException.
        DeleteDB("catalog_info", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllCatalogTable()
     * @brief		カタログ情報の削除（テーブルのカタログ情報を全て削除）
     */
    public void DeleteAllCatalogTable() {
        // Clears catalog_info only. catalog_info2 and catalog_info3 are separate tables.
        DeleteDB("catalog_info", null);
    }

    /*
     * @fn	public ArrayList<DocImageInfo> GetImageInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した画像情報
     * @brief		画像情報の取得
     */
    public ArrayList<DocImageInfo> GetImageInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocImageInfo> arrImageData = new ArrayList<DocImageInfo>();

        String strQuery = "SELECT * FROM image_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrImageData;
            }
        }catch (Exception e){
            return arrImageData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocImageInfo csImageInfo = new DocImageInfo();
            // All ten image columns are mapped. The integer columns (version, disp flag, kind,
            // size) are read through getInt.
            csImageInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("img_item_id"));
            csImageInfo.m_strFileID = csCursor.getString(csCursor.getColumnIndex("img_file_id"));
            csImageInfo.m_nImageVersion = csCursor.getInt(csCursor.getColumnIndex("img_version"));
            csImageInfo.m_strImageType = csCursor.getString(csCursor.getColumnIndex("img_file_type"));
            csImageInfo.m_nImageFlag = csCursor.getInt(csCursor.getColumnIndex("img_disp_flag"));
            csImageInfo.m_nImageKind = csCursor.getInt(csCursor.getColumnIndex("img_kind"));
            csImageInfo.m_strImageURLPath = csCursor.getString(csCursor.getColumnIndex("img_path"));
            csImageInfo.m_strImageFileName = csCursor.getString(csCursor.getColumnIndex("img_file_name"));
            csImageInfo.m_strImageCaption = csCursor.getString(csCursor.getColumnIndex("img_caption"));
            csImageInfo.m_nImageSize = csCursor.getInt(csCursor.getColumnIndex("img_size"));

            arrImageData.add(csImageInfo);
            csCursor.moveToNext();
        }

        // Closed after every image row is copied.
        csCursor.close();

        return arrImageData;
    }

    /*
     * @fn	public DocImageInfo GetOneImageData(String strID, int iKind)
     * @param[in]	strID  : アイテムID
     * @param[in]  iKind : 画像種別
     * @retval		取得した画像情報（検索失敗時は null）
     * @brief		画像情報の取得（該当が複数ある場合は最後の行）
     */
    public DocImageInfo GetOneImageData(String strID, int iKind){
        // One object is allocated up front and overwritten on every row. With several matches the
        // fields hold the last row's values. With no match the caller gets this blank object.
        DocImageInfo csImageInfo = new DocImageInfo();

        // strID is quoted, while iKind is an int and is appended directly. For strID "A1" and
        // iKind 2 the condition is img_item_id = 'A1' AND img_kind = 2.
        String strQuery = "SELECT * FROM image_info WHERE img_item_id = " + toSqlLiteral(strID) + " AND img_kind = " + iKind;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                // A null cursor returns the blank object, but an exception returns null below.
                // Callers must handle both a null result and an empty one.
                return csImageInfo;
            }
        }catch (Exception e){
            // The exception path is the one case where this method returns null.
            return null;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        // Each pass overwrites the same fields, so only the last matching row's values are kept.
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            csImageInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("img_item_id"));
            csImageInfo.m_strFileID = csCursor.getString(csCursor.getColumnIndex("img_file_id"));
            csImageInfo.m_nImageVersion = csCursor.getInt(csCursor.getColumnIndex("img_version"));
            csImageInfo.m_strImageType = csCursor.getString(csCursor.getColumnIndex("img_file_type"));
            csImageInfo.m_nImageFlag = csCursor.getInt(csCursor.getColumnIndex("img_disp_flag"));
            csImageInfo.m_nImageKind = csCursor.getInt(csCursor.getColumnIndex("img_kind"));
            csImageInfo.m_strImageURLPath = csCursor.getString(csCursor.getColumnIndex("img_path"));
            csImageInfo.m_strImageFileName = csCursor.getString(csCursor.getColumnIndex("img_file_name"));
            csImageInfo.m_strImageCaption = csCursor.getString(csCursor.getColumnIndex("img_caption"));
            csImageInfo.m_nImageSize = csCursor.getInt(csCursor.getColumnIndex("img_size"));

            csCursor.moveToNext();
        }

        // Closed before the last-written object is returned.
        csCursor.close();

        return csImageInfo;
    }

    /*
     * @fn	public DocImageInfo GetOneImageInfoTable(String strItemID, String FileID)
     * @param[in]	strItemID  : アイテムID
     * @param[in]  FileID : ファイルID
     * @retval		取得した画像情報（検索失敗時は null）
     * @brief		画像情報の取得（該当が複数ある場合は最後の行）
     */
    public DocImageInfo GetOneImageInfoTable(String strItemID, String FileID){
        // Works the same way as GetOneImageData but matches on file id instead of kind. With
        // several matches, the last row wins.
        DocImageInfo csImageInfo = new DocImageInfo();

        // Both ids are quoted. A null FileID becomes 'null' and matches only a stored text null.
        String strQuery = "SELECT * FROM image_info WHERE img_item_id = " + toSqlLiteral(strItemID) + " AND img_file_id = " + toSqlLiteral(FileID);

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                // A null cursor gives a blank object, and an exception gives null.
                return csImageInfo;
            }
        }catch (Exception e){
            // Null here, rather than the blank object, marks a failed read.
            return null;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            csImageInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("img_item_id"));
            csImageInfo.m_strFileID = csCursor.getString(csCursor.getColumnIndex("img_file_id"));
            csImageInfo.m_nImageVersion = csCursor.getInt(csCursor.getColumnIndex("img_version"));
            csImageInfo.m_strImageType = csCursor.getString(csCursor.getColumnIndex("img_file_type"));
            csImageInfo.m_nImageFlag = csCursor.getInt(csCursor.getColumnIndex("img_disp_flag"));
            csImageInfo.m_nImageKind = csCursor.getInt(csCursor.getColumnIndex("img_kind"));
            csImageInfo.m_strImageURLPath = csCursor.getString(csCursor.getColumnIndex("img_path"));
            csImageInfo.m_strImageFileName = csCursor.getString(csCursor.getColumnIndex("img_file_name"));
            csImageInfo.m_strImageCaption = csCursor.getString(csCursor.getColumnIndex("img_caption"));
            csImageInfo.m_nImageSize = csCursor.getInt(csCursor.getColumnIndex("img_size"));


            csCursor.moveToNext();
        }

        csCursor.close();

        // Returns the last-row values, or the blank object when no row matched.
        return csImageInfo;
    }

    /*
     * @fn	public void InsertImageInfoTable(DocImageInfo csImageInfo)
     * @param[in]	csImageInfo  : 画像情報
     * @brief		画像情報の挿入（テーブルへの追加）
     */
    public void InsertImageInfoTable(DocImageInfo csImageInfo){
        // A null argument is ignored. All ten columns are written, including img_version.
        if (null != csImageInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("img_item_id", csImageInfo.m_strItemID);
            csValues.put("img_file_id", csImageInfo.m_strFileID);
            csValues.put("img_version", csImageInfo.m_nImageVersion);
            csValues.put("img_file_type", csImageInfo.m_strImageType);
            csValues.put("img_disp_flag", csImageInfo.m_nImageFlag);
            csValues.put("img_kind", csImageInfo.m_nImageKind);
            csValues.put("img_path", csImageInfo.m_strImageURLPath);
            csValues.put("img_file_name", csImageInfo.m_strImageFileName);
            csValues.put("img_caption", csImageInfo.m_strImageCaption);
            csValues.put("img_size", csImageInfo.m_nImageSize);

            InsertDB("image_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateImageInfoTable(DocImageInfo csImageInfo)
     * @param[in]	csImageInfo  : 画像情報
     * @brief		画像情報の更新（バージョン以外を更新）
     */
    public void UpdateImageInfoTable(DocImageInfo csImageInfo){
        if (null != csImageInfo){
            // img_version is not among the values, so the stored version survives this update.
            // UpdateImageVersion is the only method here that changes it after insert.
            ContentValues csValues = new ContentValues();
            csValues.put("img_item_id", csImageInfo.m_strItemID);
            csValues.put("img_file_id", csImageInfo.m_strFileID);
            csValues.put("img_file_type", csImageInfo.m_strImageType);
            csValues.put("img_disp_flag", csImageInfo.m_nImageFlag);
            csValues.put("img_kind", csImageInfo.m_nImageKind);
            csValues.put("img_path", csImageInfo.m_strImageURLPath);
            csValues.put("img_file_name", csImageInfo.m_strImageFileName);
            csValues.put("img_caption", csImageInfo.m_strImageCaption);
            csValues.put("img_size", csImageInfo.m_nImageSize);

            // Keyed by img_file_id alone. Every row with that file id is updated, whatever its
            // img_item_id.
            writeDB(csValues, "image_info", "img_file_id = " + toSqlLiteral(csImageInfo.m_strFileID));
        }
    }

    /*
     * @fn	public void UpdateImageVersion(DocImageInfo csImageInfo)
     * @param[in]	csImageInfo  : 画像情報
     * @brief		画像のバージョンの更新（テーブルの情報を更新）
     */
    public void UpdateImageVersion(DocImageInfo csImageInfo){
        if (null != csImageInfo){
            ContentValues csValues = new ContentValues();
            // Only img_version is written, so the other image columns keep their stored values.
            csValues.put("img_version", csImageInfo.m_nImageVersion);

            // Uses the same file-id key as UpdateImageInfoTable.
            writeDB(csValues, "image_info", "img_file_id = " + toSqlLiteral(csImageInfo.m_strFileID));
        }
    }

    /*
     * @fn	public void DeleteImageTable(DocImageInfo csDocImageInfo)
     * @param[in]	csDocImageInfo  : 画像情報
     * @brief		画像情報の削除（テーブルの情報を削除）
     */
    public void DeleteImageTable(DocImageInfo csDocImageInfo){
        // Removes every row with the file id, regardless of item. There is no null check on the
        // argument.
        DeleteDB("image_info", "img_file_id = " + toSqlLiteral(csDocImageInfo.m_strFileID));
    }

    /*
     * @fn	public void DeleteAllImageTable(String strID, String strFileID)
     * @param[in]	strID  : アイテムID
     * @param[in]	strFileID  : ファイルID
     * @brief		画像情報の削除（アイテムIDとファイルIDが一致する情報を削除）
     */
    public void DeleteAllImageTable(String strID, String strFileID){
        // Only rows matching both the item id and the file id are removed. A null for either
        // argument becomes the text 'null' in its literal.
        DeleteDB("image_info", "img_item_id = " + toSqlLiteral(strID) + " AND img_file_id = " + toSqlLiteral(strFileID));
    }

    /*
     * @fn	public ArrayList<DocMapInfo> GetMapInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したマップ情報
     * @brief		マップ情報の取得
     */
    public ArrayList<DocMapInfo> GetMapInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocMapInfo> arrMapData = new ArrayList<DocMapInfo>();

        String strQuery = "SELECT * FROM map_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrMapData;
            }
        }catch (Exception e){
            return arrMapData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocMapInfo csMapInfo = new DocMapInfo();
            csMapInfo.m_strID = csCursor.getString(csCursor.getColumnIndex("map_item_id"));
            csMapInfo.m_strShopName = csCursor.getString(csCursor.getColumnIndex("map_shop_name"));
            csMapInfo.m_strShopAddress = csCursor.getString(csCursor.getColumnIndex("map_address"));
            // Longitude and latitude are read with getFloat, so they are kept at float precision.
            // The insert and update methods write the same float fields back.
            csMapInfo.m_fLongitude = csCursor.getFloat(csCursor.getColumnIndex("map_longitude"));
            csMapInfo.m_fLatitude = csCursor.getFloat(csCursor.getColumnIndex("map_latitude"));

            arrMapData.add(csMapInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrMapData;
    }


    /*
     * @fn	public void InsertMapInfoTable(DocMapInfo csMapInfo)
     * @param[in]	csMapInfo  : マップ情報
     * @brief		マップ情報の挿入（テーブルへの追加）
     */
    public void InsertMapInfoTable(DocMapInfo csMapInfo){
        // A null argument is ignored.
        if (null != csMapInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("map_item_id", csMapInfo.m_strID);
            csValues.put("map_shop_name", csMapInfo.m_strShopName);
            csValues.put("map_address", csMapInfo.m_strShopAddress);
            // Stored from float fields, matching the getFloat reads in GetMapInfoTable.
            csValues.put("map_longitude", csMapInfo.m_fLongitude);
            csValues.put("map_latitude", csMapInfo.m_fLatitude);

            InsertDB("map_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateMapInfoTable(DocMapInfo csMapInfo)
     * @param[in]	csMapInfo  : マップ情報
     * @brief		マップ情報の更新（テーブルの情報を更新）
     */
    public void UpdateMapInfoTable(DocMapInfo csMapInfo){
        if (null != csMapInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("map_item_id", csMapInfo.m_strID);
            csValues.put("map_shop_name", csMapInfo.m_strShopName);
            csValues.put("map_address", csMapInfo.m_strShopAddress);
            csValues.put("map_longitude", csMapInfo.m_fLongitude);
            csValues.put("map_latitude", csMapInfo.m_fLatitude);

            // Rows are matched by map_item_id.
            writeDB(csValues, "map_info", "map_item_id = " + toSqlLiteral(csMapInfo.m_strID));
        }
    }

    /*
     * @fn	public void DeleteMapTable(DocMapInfo strDocMapInfo)
     * @param[in]	strDocMapInfo  : マップ情報
     * @brief		マップ情報の削除（テーブルの情報を削除）
     */
    public void DeleteMapTable(DocMapInfo strDocMapInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("map_info", "map_item_id = " + toSqlLiteral(strDocMapInfo.m_strID));
    }

    /*
     * @fn	public void DeleteAllMapTable()
     * @brief		マップ情報の削除（テーブルのマップ情報を全て削除）
     */
    public void DeleteAllMapTable() {
        DeleteDB("map_info", null);
    }

    /*
     * @fn	public ArrayList<DocContentInfo> GetContentInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した情報
     * @brief		情報の取得
     */
    public ArrayList<DocContentInfo> GetContentInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocContentInfo> arrContentData = new ArrayList<DocContentInfo>();

        String strQuery = "SELECT * FROM content_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrContentData;
            }
        }catch (Exception e){
            return arrContentData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocContentInfo csContentInfo = new DocContentInfo();
            csContentInfo.m_strID = csCursor.getString(csCursor.getColumnIndex("content_item_id"));
            csContentInfo.m_strName = csCursor.getString(csCursor.getColumnIndex("content_name"));
            // content_module_id is not mapped onto the object. The module is passed as a separate
            // argument to update and delete.
            csContentInfo.m_strContent = csCursor.getString(csCursor.getColumnIndex("content_content"));

            arrContentData.add(csContentInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrContentData;
    }

    /*
     * @fn	public void InsertContentInfoTable(DocContentInfo csContentInfo)
     * @param[in]	csContentInfo  : 情報
     * @brief		情報の挿入（テーブルへの追加）
     */
    public void InsertContentInfoTable(DocContentInfo csContentInfo){
        // A null argument is ignored. Three columns are written.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("content_item_id", csContentInfo.m_strID);
            csValues.put("content_name", csContentInfo.m_strName);
            csValues.put("content_content", csContentInfo.m_strContent);

            InsertDB("content_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateContentInfoTable(DocContentInfo csContentInfo, String strMoudlID)
     * @param[in]	csContentInfo  : 情報
     * @param[in]	strMoudlID  : モジュールID
     * @brief		情報の更新（テーブルの情報を更新）
     */
    public void UpdateContentInfoTable(DocContentInfo csContentInfo, String strMoudlID){
        // A null content object is ignored. strMoudlID is not checked.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("content_item_id", csContentInfo.m_strID);
            // strMoudlID is written into content_module_id and also used in the condition below.
            csValues.put("content_module_id", strMoudlID);
            csValues.put("content_name", csContentInfo.m_strName);
            csValues.put("content_content", csContentInfo.m_strContent);

            // Both keys must match. For id 'C1' and module 'M1' the condition is content_item_id =
            // 'C1' AND content_module_id = 'M1'. A row tagged with another module is left alone.
            writeDB(csValues, "content_info", "content_item_id = " + toSqlLiteral(csContentInfo.m_strID)
                    + " AND content_module_id = " + toSqlLiteral(strMoudlID));
        }
    }

    /*
     * @fn	public void DeleteContentTable(DocContentInfo strDocContentInfo, String strMoudlID)
     * @param[in]	strDocContentInfo  : 情報
     * @param[in]	strMoudlID  : モジュールID
     * @brief		情報の削除（テーブルの情報を削除）
     */
    public void DeleteContentTable(DocContentInfo strDocContentInfo, String strMoudlID) {
        // Deletes one item within one module. A null content object throws NullPointerException.
        DeleteDB("content_info", "content_item_id = " + toSqlLiteral(strDocContentInfo.m_strID) + " AND content_module_id = " + toSqlLiteral(strMoudlID));
    }

    /*
     * @fn	public void DeleteAllContentTable(String strMoudlID)
     * @param[in]	strMoudlID  : モジュールID
     * @brief		情報の削除（モジュールの情報を全て削除）
     */
    public void DeleteAllContentTable(String strMoudlID) {
        // Clears only the rows of one module, unlike most DeleteAll methods here, which pass null
        // and clear the whole table.
        DeleteDB("content_info", "content_module_id = " + toSqlLiteral(strMoudlID));
    }

    /*
     * @fn	public ArrayList<DocGameInfo> GetGameInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したゲーム情報
     * @brief		ゲーム情報の取得
     */
    public ArrayList<DocGameInfo> GetGameInfoTable(String strWhere, String strOrderBy) {
        // Empty list on a null cursor or an exception.
        ArrayList<DocGameInfo> arrGameData = new ArrayList<>();

        String strQuery = "SELECT * FROM game_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try {
            csCursor = readDB(strQuery);
            if (csCursor == null) {
                return arrGameData;
            }
        } catch (Exception e) {
            return arrGameData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocGameInfo csGameInfo = new DocGameInfo();
            // _id is read into m_nID, but game updates and deletes match on game_item_id.
            csGameInfo.m_nID = csCursor.getInt(csCursor.getColumnIndex("_id"));
            csGameInfo.m_strGameItemID = csCursor.getString(csCursor.getColumnIndex("game_item_id"));
            csGameInfo.m_strGameTitle = csCursor.getString(csCursor.getColumnIndex("game_title"));
            // The opening text is stored in the column spelled game_pening. The reader, insert and
            // update all use this spelling, so the three must change together.
            csGameInfo.m_strGameOpening = csCursor.getString(csCursor.getColumnIndex("game_pening"));
            csGameInfo.m_strGameClosing = csCursor.getString(csCursor.getColumnIndex("game_closing"));

            arrGameData.add(csGameInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrGameData;
    }

    /*
     * @fn	public void InsertGameInfoTable(DocGameInfo csGameInfo)
     * @param[in]	csGameInfo  : ゲーム情報
     * @brief		ゲーム情報の挿入（テーブルへの追加）
     */
    public void InsertGameInfoTable(DocGameInfo csGameInfo){
        // A null argument is ignored.
        if (null != csGameInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("game_item_id", csGameInfo.m_strGameItemID);
            csValues.put("game_title", csGameInfo.m_strGameTitle);
            csValues.put("game_pening", csGameInfo.m_strGameOpening);
            csValues.put("game_closing", csGameInfo.m_strGameClosing);

            InsertDB("game_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateGameInfoTable(DocGameInfo csGameInfo)
     * @param[in]	csGameInfo  : ゲーム情報
     * @brief		ゲーム情報の更新（テーブルの情報を更新）
     */
    public void UpdateGameInfoTable(DocGameInfo csGameInfo){
        if (null != csGameInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("game_item_id", csGameInfo.m_strGameItemID);
            csValues.put("game_title", csGameInfo.m_strGameTitle);
            csValues.put("game_pening", csGameInfo.m_strGameOpening);
            csValues.put("game_closing", csGameInfo.m_strGameClosing);

            // Rows are matched by game_item_id.
            writeDB(csValues, "game_info", "game_item_id = " + toSqlLiteral(csGameInfo.m_strGameItemID));
        }
    }

    /*
     * @fn	public void DeleteGameTable(DocGameInfo strDocGameInfo)
     * @param[in]	strDocGameInfo  : ゲーム情報
     * @brief		ゲーム情報の削除（テーブルの情報を削除）
     */
    public void DeleteGameTable(DocGameInfo strDocGameInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("game_info", "game_item_id = " + toSqlLiteral(strDocGameInfo.m_strGameItemID));
    }

    /*
     * @fn	public void DeleteAllGameTable()
     * @brief		ゲーム情報の削除（テーブルのゲーム情報を全て削除）
     */
    public void DeleteAllGameTable() {
        DeleteDB("game_info", null);
    }


    /*
     * @fn	public ArrayList<DocShopInfo> GetShopInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したショップ情報
     * @brief		ショップ情報の取得
     */
    public ArrayList<DocShopInfo> GetShopInfoTable(String strWhere, String strOrderBy) {
        // Empty list on a null cursor or an exception.
        ArrayList<DocShopInfo> arrGameData = new ArrayList<>();

        String strQuery = "SELECT * FROM shop_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try {
            csCursor = readDB(strQuery);
            if (csCursor == null) {
                return arrGameData;
            }
        } catch (Exception e) {
            return arrGameData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocShopInfo csInfo = new DocShopInfo();
            // _id goes into m_nID. Updates and deletes match on shop_item_id instead.
            csInfo.m_nID = csCursor.getInt(csCursor.getColumnIndex("_id"));
            csInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("shop_item_id"));
            csInfo.m_strDispType = csCursor.getString(csCursor.getColumnIndex("shop_disp_type"));
            csInfo.m_strURL = csCursor.getString(csCursor.getColumnIndex("shop_url"));

            arrGameData.add(csInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrGameData;
    }

    /*
     * @fn	public void InsertShopInfoTable(DocShopInfo csInfo)
     * @param[in]	csInfo  : ショップ情報
     * @brief		ショップ情報の挿入（テーブルへの追加）
     */
    public void InsertShopInfoTable(DocShopInfo csInfo){
        // A null argument is ignored.
        if (null != csInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("shop_item_id", csInfo.m_strItemID);
            csValues.put("shop_disp_type", csInfo.m_strDispType);
            csValues.put("shop_url", csInfo.m_strURL);

            InsertDB("shop_info", csValues);
        }
    }

    /*
     * @fn	public void UpdateShopInfoTable(DocShopInfo csInfo)
     * @param[in]	csInfo  : ショップ情報
     * @brief		ショップ情報の更新（テーブルの情報を更新）
     */
    public void UpdateShopInfoTable(DocShopInfo csInfo){
        if (null != csInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("shop_item_id", csInfo.m_strItemID);
            csValues.put("shop_disp_type", csInfo.m_strDispType);
            csValues.put("shop_url", csInfo.m_strURL);

            // Rows are matched by shop_item_id.
            writeDB(csValues, "shop_info", "shop_item_id = " + toSqlLiteral(csInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteShopTable(DocShopInfo csShopInfo)
     * @param[in]	csShopInfo  : ショップ情報
     * @brief		ショップ情報の削除（テーブルの情報を削除）
     */
    public void DeleteShopTable(DocShopInfo csShopInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("shop_info", "shop_item_id = " + toSqlLiteral(csShopInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllShopTable()
     * @brief		ショップ情報の削除（テーブルのショップ情報を全て削除）
     */
    public void DeleteAllShopTable() {
        DeleteDB("shop_info", null);
    }

    /*
     * @fn	public ArrayList<DocPointInfo> GetPointInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したポイント情報
     * @brief		ポイント情報の取得
     */
    public ArrayList<DocPointInfo> GetPointInfoTable(String strWhere, String strOrderBy) {
        // Empty list on a null cursor or an exception.
        ArrayList<DocPointInfo> arrGameData = new ArrayList<>();

        String strQuery = "SELECT * FROM point_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try {
            csCursor = readDB(strQuery);
            if (csCursor == null) {
                return arrGameData;
            }
        } catch (Exception e) {
            return arrGameData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocPointInfo cspoint = new DocPointInfo();
            cspoint.m_nID = csCursor.getInt(csCursor.getColumnIndex("_id"));
            cspoint.m_strItemID = csCursor.getString(csCursor.getColumnIndex("point_item_id"));
            cspoint.m_strTitle = csCursor.getString(csCursor.getColumnIndex("point_title"));
            cspoint.m_strProviso = csCursor.getString(csCursor.getColumnIndex("point_proviso"));
            // point_point is read as an int into m_nPoint. The other point columns stay text.
            cspoint.m_nPoint = csCursor.getInt(csCursor.getColumnIndex("point_point"));
            cspoint.m_strTerm = csCursor.getString(csCursor.getColumnIndex("point_term"));

            arrGameData.add(cspoint);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrGameData;
    }

    /*
     * @fn	public void InsertPointInfoTable(DocPointInfo csPoint)
     * @param[in]	csPoint  : ポイント情報
     * @brief		ポイント情報の挿入（テーブルへの追加）
     */
    public void InsertPointInfoTable(DocPointInfo csPoint){
        // A null argument is ignored. Five columns are written.
        if (null != csPoint){
            ContentValues csValues = new ContentValues();
            csValues.put("point_item_id", csPoint.m_strItemID);
            csValues.put("point_title", csPoint.m_strTitle);
            csValues.put("point_proviso", csPoint.m_strProviso);
            csValues.put("point_point", csPoint.m_nPoint);
            csValues.put("point_term", csPoint.m_strTerm);

            InsertDB("point_info", csValues);
        }
    }

    /*
     * @fn	public void UpdatePointInfoTable(DocPointInfo csPoint)
     * @param[in]	csPoint  : ポイント情報
     * @brief		ポイント情報の更新（テーブルの情報を更新）
     */
    public void UpdatePointInfoTable(DocPointInfo csPoint){
        if (null != csPoint){
            ContentValues csValues = new ContentValues();
            csValues.put("point_item_id", csPoint.m_strItemID);
            csValues.put("point_title", csPoint.m_strTitle);
            csValues.put("point_proviso", csPoint.m_strProviso);
            csValues.put("point_point", csPoint.m_nPoint);
            csValues.put("point_term", csPoint.m_strTerm);

            // Rows are matched by point_item_id.
            writeDB(csValues, "point_info", "point_item_id = " + toSqlLiteral(csPoint.m_strItemID));
        }
    }

    /*
     * @fn	public void DeletePointTable(DocPointInfo csPoint)
     * @param[in]	csPoint  : ポイント情報
     * @brief		ポイント情報の削除（テーブルの情報を削除）
     */
    public void DeletePointTable(DocPointInfo csPoint) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("point_info", "point_item_id = " + toSqlLiteral(csPoint.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllPointTable()
     * @brief		ポイント情報の削除（テーブルのポイント情報を全て削除）
     */
    public void DeleteAllPointTable() {
        DeleteDB("point_info", null);
    }


    /*
     * @fn	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable2(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したカタログ情報
     * @brief		カタログ情報の取得
     */
    public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable2(String strWhere, String strOrderBy){
        // Same mapping as GetCatalogInfoTable but against catalog_info2. The three catalog tables
        // share their column names and record type.
        ArrayList <DocStaffCatalogInfo> arrStaffCatalogData = new ArrayList<DocStaffCatalogInfo>();

        String strQuery = "SELECT * FROM catalog_info2";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrStaffCatalogData;
            }
        }catch (Exception e){
            return arrStaffCatalogData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocStaffCatalogInfo csNewsInfo = new DocStaffCatalogInfo();
            csNewsInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
            csNewsInfo.m_strName = csCursor.getString(csCursor.getColumnIndex("catalog_name"));

            arrStaffCatalogData.add(csNewsInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrStaffCatalogData;
    }

    /*
     * @fn	public void InsertCatalogInfoTable2(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の挿入（テーブルへの追加）
     */
    public void InsertCatalogInfoTable2(DocStaffCatalogInfo csStaffCatalogInfo){
        // A null argument is ignored.
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            InsertDB("catalog_info2", csValues);
        }
    }

    /*
     * @fn	public void UpdateCatalogInfoTable2(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の更新（テーブルの情報を更新）
     */
    public void UpdateCatalogInfoTable2(DocStaffCatalogInfo csStaffCatalogInfo){
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            // Rows are matched by catalog_item_id in catalog_info2 only.
            writeDB(csValues, "catalog_info2", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteCatalogTable2(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の削除（テーブルの情報を削除）
     */
    public void DeleteCatalogTable2(DocStaffCatalogInfo csStaffCatalogInfo){
        // No null check. A null argument throws NullPointerException.
        DeleteDB("catalog_info2", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllCatalogTable2()
     * @brief		カタログ情報の削除（テーブルのカタログ情報を全て削除）
     */
    public void DeleteAllCatalogTable2() {
        DeleteDB("catalog_info2", null);
    }

    /*
     * @fn	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable3(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したカタログ情報
     * @brief		カタログ情報の取得
     */
    public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable3(String strWhere, String strOrderBy){
        // Same mapping again, against catalog_info3.
        ArrayList <DocStaffCatalogInfo> arrStaffCatalogData = new ArrayList<DocStaffCatalogInfo>();

        String strQuery = "SELECT * FROM catalog_info3";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrStaffCatalogData;
            }
        }catch (Exception e){
            return arrStaffCatalogData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocStaffCatalogInfo csNewsInfo = new DocStaffCatalogInfo();
            csNewsInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("catalog_item_id"));
            csNewsInfo.m_strName = csCursor.getString(csCursor.getColumnIndex("catalog_name"));

            arrStaffCatalogData.add(csNewsInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrStaffCatalogData;
    }

    /*
     * @fn	public void InsertCatalogInfoTable3(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の挿入（テーブルへの追加）
     */
    public void InsertCatalogInfoTable3(DocStaffCatalogInfo csStaffCatalogInfo){
        // A null argument is ignored.
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            InsertDB("catalog_info3", csValues);
        }
    }

    /*
     * @fn	public void UpdateCatalogInfoTable3(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の更新（テーブルの情報を更新）
     */
    public void UpdateCatalogInfoTable3(DocStaffCatalogInfo csStaffCatalogInfo){
        if (null != csStaffCatalogInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("catalog_item_id", csStaffCatalogInfo.m_strItemID);
            csValues.put("catalog_name", csStaffCatalogInfo.m_strName);

            // Rows are matched by catalog_item_id in catalog_info3 only.
            writeDB(csValues, "catalog_info3", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteCatalogTable3(DocStaffCatalogInfo csStaffCatalogInfo)
     * @param[in]	csStaffCatalogInfo  : カタログ情報
     * @brief		カタログ情報の削除（テーブルの情報を削除）
     */
    public void DeleteCatalogTable3(DocStaffCatalogInfo csStaffCatalogInfo){
        // No null check. A null argument throws NullPointerException.
        DeleteDB("catalog_info3", "catalog_item_id = " + toSqlLiteral(csStaffCatalogInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllCatalogTable3()
     * @brief		カタログ情報の削除（テーブルのカタログ情報を全て削除）
     */
    public void DeleteAllCatalogTable3() {
        DeleteDB("catalog_info3", null);
    }

    /*
     * @fn	public ArrayList<DocPamphletInfo> GetPamphletInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した情報
     * @brief		情報の取得
     */
    public ArrayList<DocPamphletInfo> GetPamphletInfoTable(String strWhere, String strOrderBy){
        // Empty list on a null cursor or an exception.
        ArrayList <DocPamphletInfo> arrContentData = new ArrayList<DocPamphletInfo>();

        String strQuery = "SELECT * FROM pamphlet_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrContentData;
            }
        }catch (Exception e){
            return arrContentData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocPamphletInfo csContentInfo = new DocPamphletInfo();
            csContentInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("pamphlet_item_id"));
            csContentInfo.m_strTitle = csCursor.getString(csCursor.getColumnIndex("pamphlet_title"));
            csContentInfo.m_strText = csCursor.getString(csCursor.getColumnIndex("pamphlet_text"));
            // The longitude column is spelled pamphlet_longtude. The readers, inserts and updates
            // of all three pamphlet tables use this spelling.
            csContentInfo.m_fLongitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_longtude"));
            csContentInfo.m_fLatitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_latitude"));

            arrContentData.add(csContentInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrContentData;
    }

    /*
     * @fn	public void InserttPamphletInfoTable(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : 情報
     * @brief		情報の挿入（テーブルへの追加）
     */
    public void InserttPamphletInfoTable(DocPamphletInfo csContentInfo){
        // A null argument is ignored.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            // Float fields are written under the same spelled column names that the reader uses.
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            InsertDB("pamphlet_info", csValues);
        }
    }

    /*
     * @fn	public void UpdatePamphletInfoTable(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : パンフレット情報
     * @brief		パンフレット情報の更新（テーブルの情報を更新）
     */
    public void UpdatePamphletInfoTable(DocPamphletInfo csContentInfo){
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            // Rows are matched by pamphlet_item_id.
            writeDB(csValues, "pamphlet_info", "pamphlet_item_id = " + toSqlLiteral(csContentInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeletePamphletTable(DocPamphletInfo strDocPamphletInfo)
     * @param[in]	strDocPamphletInfo  : パンフレット情報
     * @brief		パンフレット情報の削除（テーブルの情報を削除）
     */
    public void DeletePamphletTable(DocPamphletInfo strDocPamphletInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("pamphlet_info", "pamphlet_item_id = " + toSqlLiteral(strDocPamphletInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllPamphletTable()
     * @brief		パンフレット情報の削除（テーブルのパンフレット情報を全て削除）
     */
    public void DeleteAllPamphletTable() {
        DeleteDB("pamphlet_info", null);
    }

    /*
     * @fn	public ArrayList<DocPamphletInfo> GetPamphletInfoTable2(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得したパンフレット情報
     * @brief		パンフレット情報の取得
     */
    public ArrayList<DocPamphletInfo> GetPamphletInfoTable2(String strWhere, String strOrderBy){
        // Same pamphlet mapping, against pamphlet_info2.
        ArrayList <DocPamphletInfo> arrContentData = new ArrayList<DocPamphletInfo>();

        String strQuery = "SELECT * FROM pamphlet_info2";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrContentData;
            }
        }catch (Exception e){
            return arrContentData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocPamphletInfo csContentInfo = new DocPamphletInfo();
            csContentInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("pamphlet_item_id"));
            csContentInfo.m_strTitle = csCursor.getString(csCursor.getColumnIndex("pamphlet_title"));
            csContentInfo.m_strText = csCursor.getString(csCursor.getColumnIndex("pamphlet_text"));
            csContentInfo.m_fLongitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_longtude"));
            csContentInfo.m_fLatitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_latitude"));

            arrContentData.add(csContentInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrContentData;
    }

    /*
     * @fn	public void InserttPamphletInfoTable2(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : パンフレット情報
     * @brief		パンフレット情報の挿入（テーブルへの追加）
     */
    public void InserttPamphletInfoTable2(DocPamphletInfo csContentInfo){
        // A null argument is ignored.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            InsertDB("pamphlet_info2", csValues);
        }
    }

    /*
     * @fn	public void UpdatePamphletInfoTable2(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : パンフレット情報
     * @brief		パンフレット情報の更新（テーブルの情報を更新）
     */
    public void UpdatePamphletInfoTable2(DocPamphletInfo csContentInfo){
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            // Rows are matched by pamphlet_item_id in pamphlet_info2 only.
            writeDB(csValues, "pamphlet_info2", "pamphlet_item_id = " + toSqlLiteral(csContentInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeletePamphletTable2(DocPamphletInfo strDocPamphletInfo)
     * @param[in]	strDocPamphletInfo  : パンフレット情報
     * @brief		パンフレット情報の削除（テーブルの情報を削除）
     */
    public void DeletePamphletTable2(DocPamphletInfo strDocPamphletInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("pamphlet_info2", "pamphlet_item_id = " + toSqlLiteral(strDocPamphletInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllPamphletTable2()
     * @brief		パンフレット情報の削除（テーブルのパンフレット情報を全て削除）
     */
    public void DeleteAllPamphletTable2() {
        DeleteDB("pamphlet_info2", null);
    }

    /*
     * @fn	public ArrayList<DocPamphletInfo> GetPamphletInfoTable3(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した情報
     * @brief		情報の取得
     */
    public ArrayList<DocPamphletInfo> GetPamphletInfoTable3(String strWhere, String strOrderBy){
        ArrayList <DocPamphletInfo> arrContentData = new ArrayList<DocPamphletInfo>();

        // The third pamphlet table is named pamphlet3, not pamphlet_info3. Its insert, update and
        // deletes use the same name.
        String strQuery = "SELECT * FROM pamphlet3";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try{
            csCursor = readDB(strQuery);
            if (csCursor == null){
                return arrContentData;
            }
        }catch (Exception e){
            return arrContentData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++){
            DocPamphletInfo csContentInfo = new DocPamphletInfo();
            csContentInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("pamphlet_item_id"));
            csContentInfo.m_strTitle = csCursor.getString(csCursor.getColumnIndex("pamphlet_title"));
            csContentInfo.m_strText = csCursor.getString(csCursor.getColumnIndex("pamphlet_text"));
            csContentInfo.m_fLongitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_longtude"));
            csContentInfo.m_fLatitude = csCursor.getFloat(csCursor.getColumnIndex("pamphlet_latitude"));

            arrContentData.add(csContentInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrContentData;
    }

    /*
     * @fn	public void InserttPamphletInfoTable3(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : 情報
     * @brief		情報の挿入（テーブルへの追加）
     */
    public void InserttPamphletInfoTable3(DocPamphletInfo csContentInfo){
        // A null argument is ignored.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            InsertDB("pamphlet3", csValues);
        }
    }

    /*
     * @fn	public void UpdatePamphletInfoTable3(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : パンフレット情報
     * @brief		パンフレット情報の更新（テーブルの情報を更新）
     */
    public void UpdatePamphletInfoTable3(DocPamphletInfo csContentInfo){
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("pamphlet_item_id", csContentInfo.m_strItemID);
            csValues.put("pamphlet_title", csContentInfo.m_strTitle);
            csValues.put("pamphlet_text", csContentInfo.m_strText);
            csValues.put("pamphlet_longtude", csContentInfo.m_fLongitude);
            csValues.put("pamphlet_latitude", csContentInfo.m_fLatitude);

            // Rows are matched by pamphlet_item_id in pamphlet3.
            writeDB(csValues, "pamphlet3", "pamphlet_item_id = " + toSqlLiteral(csContentInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeletePamphletTable3(DocPamphletInfo strDocPamphletInfo)
     * @param[in]	strDocPamphletInfo  : パンフレット情報
     * @brief		パンフレット情報の削除（テーブルの情報を削除）
     */
    public void DeletePamphletTable3(DocPamphletInfo strDocPamphletInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("pamphlet3", "pamphlet_item_id = " + toSqlLiteral(strDocPamphletInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllPamphletTable3()
     * @brief		パンフレット情報の削除（テーブルのパンフレット情報を全て削除）
     */
    public void DeleteAllPamphletTable3() {
        DeleteDB("pamphlet3", null);
    }

    /*
     * @fn	public void InsertMyPhototable(DocMyPhoto csPhoto)
     * @param[in]   csPhoto  :写真情報
     * @brief		写真情報の挿入（テーブルへの追加）
     */
    public void InsertMyPhototable(DocMyPhoto csPhoto){
        // A null argument is ignored. All six photo columns are written.
        if (null != csPhoto){
            ContentValues csValues = new ContentValues();
            csValues.put("myphoto_item_id",csPhoto.m_strItemID);
            csValues.put("myphoto_order",csPhoto.m_sOrder);
            csValues.put("myphoto_title",csPhoto.m_strTitle);
            csValues.put("myphoto_url",csPhoto.m_strURL);
            csValues.put("myphoto_delflg",csPhoto.m_bDelFlg ? 1 : 0);     // 真 => 1, 偽 => 0
            // The creation time is stored as the object's text field, unchanged.
            csValues.put("myphoto_ctime",csPhoto.m_strCtiem);

            InsertDB("myphoto", csValues);
        }
    }

    /*
     * @fn	public ArrayList<DocMyPhoto> GetMyPhotoTable()
     * @retval		取得した情報
     * @brief		写真情報の取得
     */
    public ArrayList<DocMyPhoto> GetMyPhotoTable() {
        // Takes no filter or order, so every row comes back, including rows flagged as deleted.
        // Callers that want only live photos must check m_bDelFlg themselves.
        ArrayList<DocMyPhoto> arrMyPhoto = new ArrayList<>();

        String strQuery = "SELECT * FROM myphoto";

        Cursor csCursor;
        try {
            // A failed read gives an empty list, as in the other readers.
            csCursor = readDB(strQuery);
            if (csCursor == null) {
                return arrMyPhoto;
            }
        } catch (Exception e) {
            return arrMyPhoto;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocMyPhoto csMyPhoto = new DocMyPhoto();
            csMyPhoto.m_strItemID = csCursor.getString(csCursor.getColumnIndex("myphoto_item_id"));
            csMyPhoto.m_sOrder = csCursor.getInt(csCursor.getColumnIndex("myphoto_order"));
            csMyPhoto.m_strTitle = csCursor.getString(csCursor.getColumnIndex("myphoto_title"));
            csMyPhoto.m_strURL = csCursor.getString(csCursor.getColumnIndex("myphoto_url"));
            // Only a stored 1 reads back as true. A stored 2, or any other value besides 1, reads
            // as false.
            csMyPhoto.m_bDelFlg = 1 == csCursor.getInt(csCursor.getColumnIndex("myphoto_delflg"));  // 1 => 真 , 0 => 偽
            csMyPhoto.m_strCtiem = csCursor.getString(csCursor.getColumnIndex("myphoto_ctime"));

            arrMyPhoto.add(csMyPhoto);
            csCursor.moveToNext();
        }

        // Closed after every photo row is copied.
        csCursor.close();

        return arrMyPhoto;
    }

    /*
     * @fn	public void UpdateMyPhotoTable(DocMyPhoto csMyPhoto)
     * @param[in]   csMyPhoto  :写真情報
     * @brief		写真情報の更新（テーブルの情報を更新）
     */
    public void UpdateMyPhotoTable(DocMyPhoto csMyPhoto){
        // A null argument is ignored.
        if (null != csMyPhoto){
            ContentValues csValues = new ContentValues();
            csValues.put("myphoto_item_id",csMyPhoto.m_strItemID);
            csValues.put("myphoto_order",csMyPhoto.m_sOrder);
            csValues.put("myphoto_title",csMyPhoto.m_strTitle);
            csValues.put("myphoto_url",csMyPhoto.m_strURL);
            csValues.put("myphoto_delflg",csMyPhoto.m_bDelFlg ? 1 : 0);     // 真 => 1, 偽 => 0
            csValues.put("myphoto_ctime",csMyPhoto.m_strCtiem);

            // Every column is rewritten for rows matching myphoto_item_id, including the delete
            // flag as 1 or 0.
            writeDB(csValues, "myphoto", "myphoto_item_id = " + toSqlLiteral(csMyPhoto.m_strItemID));
        }
    }

    /*
     * @fn	public void DeleteMyPhotoTable(DocMyPhoto csMyPhoto)
     * @param[in]   csMyPhoto  :写真情報
     * @brief		写真ファイルを削除し、テーブルの削除フラグを立てる
     */
    public void DeleteMyPhotoTable(DocMyPhoto csMyPhoto) {
        // m_strURL is used as a local file path. A null argument throws here, before any change is
        // made.
        File csFile = new File(csMyPhoto.m_strURL);
        if (csFile.exists()) {
            // The result of File.delete is not checked, so the row below is flagged whether or not
            // the file was removed.
            csFile.delete();
        }

        // DB上は削除フラグ立てておく
        csMyPhoto.m_bDelFlg = true;
        // The caller's object is changed and keeps m_bDelFlg true after return. The row itself
        // stays in the table, with all its columns rewritten through UpdateMyPhotoTable.
        UpdateMyPhotoTable(csMyPhoto);

    }

    /*
     * @fn	public ArrayList<DocPamphletInfo> GetPrivilegeInfoTable(String strWhere, String strOrderBy)
     * @param[in]	strWhere  : Table検索での Where 句
     * @param[in]  strOrderBy : Table検索でのオーダーBy
     * @retval		取得した特典情報
     * @brief		特典情報の取得
     */
    public ArrayList<DocPamphletInfo> GetPrivilegeInfoTable(String strWhere, String strOrderBy) {
        // privilege_info rows reuse DocPamphletInfo. Empty list on a null cursor or an exception.
        ArrayList<DocPamphletInfo> arrContentData = new ArrayList<>();

        String strQuery = "SELECT * FROM privilege_info";
        if (null != strWhere)       strQuery = strQuery + " WHERE " + strWhere;
        if (null != strOrderBy)     strQuery = strQuery + " ORDER BY " + strOrderBy;

        Cursor csCursor;
        try {
            csCursor = readDB(strQuery);
            if (csCursor == null) {
                return arrContentData;
            }
        } catch (Exception e) {
            return arrContentData;
        }
        csCursor.moveToFirst();

        int iCreatNum = csCursor.getCount();
        for (int iCnt = 0; iCnt < iCreatNum; iCnt++) {
            DocPamphletInfo csContentInfo = new DocPamphletInfo();
            csContentInfo.m_strItemID = csCursor.getString(csCursor.getColumnIndex("privilege_item_id"));
            csContentInfo.m_strTitle = csCursor.getString(csCursor.getColumnIndex("privilege_title"));
            // privilege_prov goes into m_strText. Longitude and latitude are left as
            // DocPamphletInfo sets them.
            csContentInfo.m_strText = csCursor.getString(csCursor.getColumnIndex("privilege_prov"));

            arrContentData.add(csContentInfo);
            csCursor.moveToNext();
        }

        csCursor.close();

        return arrContentData;
    }

    /*
     * @fn	public void InserttPrivilegeInfoTable(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : 情報
     * @brief		情報の挿入（テーブルへの追加）
     */
    public void InserttPrivilegeInfoTable(DocPamphletInfo csContentInfo){
        // A null argument is ignored. Only three columns are written.
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("privilege_item_id", csContentInfo.m_strItemID);
            csValues.put("privilege_title", csContentInfo.m_strTitle);
            // m_strText is stored under privilege_prov, mirroring the read mapping.
            csValues.put("privilege_prov", csContentInfo.m_strText);

            InsertDB("privilege_info", csValues);
        }
    }

    /*
     * @fn	public void UpdatePrivilegeInfoTable(DocPamphletInfo csContentInfo)
     * @param[in]	csContentInfo  : 特典情報
     * @brief		特典情報の更新（テーブルの情報を更新）
     */
    public void UpdatePrivilegeInfoTable(DocPamphletInfo csContentInfo){
        if (null != csContentInfo){
            ContentValues csValues = new ContentValues();
            csValues.put("privilege_item_id", csContentInfo.m_strItemID);
            csValues.put("privilege_title", csContentInfo.m_strTitle);
            csValues.put("privilege_prov", csContentInfo.m_strText);

            // Rows are matched by privilege_item_id.
            writeDB(csValues, "privilege_info", "privilege_item_id = " + toSqlLiteral(csContentInfo.m_strItemID));
        }
    }

    /*
     * @fn	public void DeletePrivilegeInfoTable(DocPamphletInfo strDocPamphletInfo)
     * @param[in]	strDocPamphletInfo  : 特典情報
     * @brief		特典情報の削除（テーブルの情報を削除）
     */
    public void DeletePrivilegeInfoTable(DocPamphletInfo strDocPamphletInfo) {
        // No null check. A null argument throws NullPointerException.
        DeleteDB("privilege_info", "privilege_item_id = " + toSqlLiteral(strDocPamphletInfo.m_strItemID));
    }

    /*
     * @fn	public void DeleteAllPrivilegeInfoTable()
     * @brief		情報の削除（テーブルの情報を全て削除）
     */
    public void DeleteAllPrivilegeInfoTable() {
        // Clears privilege_info with a null condition.
        DeleteDB("privilege_info", null);
    }



    /*
     * @fn	private static String toSqlLiteral(String value)
     * @param[in]	value : 値
     * @retval		SQL の文字列リテラル
     * @brief		値を SQL の文字列リテラルに変換
     */
    private static String toSqlLiteral(String value) {
        // String.valueOf turns a null into the text null, so a null id becomes 'null' and matches
        // only a stored text null, never SQL NULL. sqlEscapeString wraps the value in single
        // quotes and doubles any embedded quote, so it's becomes 'it''s'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /*
     * @fn	private boolean existColumn(String tableName, String columnName)
     * @param[in]	tableName  : テーブル名
     * @param[in]	columnName : カラム名
     * @retval		カラムが存在すれば true
     * @brief		テーブルにカラムが存在するか確認
     */
    private boolean existColumn(String tableName, String columnName) {
        Cursor cursor;
        // tableName is joined in without quoting, so it must be a plain table name. Every caller
        // here passes a fixed name.
        String sql = "select * from " + tableName;
        try {
            cursor = readDB(sql);
        } catch (Exception e) {
            // A failed read is logged through Timber and reported as a missing column. The menu
            // insert and update then leave position out.
            Timber.e(e.getMessage());
            return false;
        }

        // The column is found from the cursor's column names, not from a schema query.
        // getColumnIndex returns -1 for an unknown name.
        int colIndex = cursor.getColumnIndex(columnName);
        // Closed before the comparison, so the cursor is released on both return paths.
        cursor.close();
        if (colIndex == -1) {
            return false;
        } else {
            return true;
        }
    }

}
