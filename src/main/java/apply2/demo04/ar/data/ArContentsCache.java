package apply2.demo04.ar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.database.ArContentFilesTable;
import apply2.demo04.ar.data.database.ArContentsTable;
import apply2.demo04.ar.data.database.ArScanImageFilesTable;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;

import java.util.Map;

/**
 * AR表示アプリ用キャッシュ永続化クラス
 */
public class ArContentsCache extends SQLiteOpenHelper
{
    private static final String TAG = "ArContentsCache";

    // データベース情報
    private static final String DATABASE_NAME = "ar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file, and
     * onUpgrade passes the change on to every table object.
     */
    private static final int DATABASE_VERSION = 1;

    // データベースのテーブル群
    private ArContentsTable c_dbContents;
    private ArContentFilesTable c_dbContentFiles;
    private ArScanImageFilesTable c_dbScanImageFiles;


    /**
     * ArContentsCache の生成
     *
     * @param context コンテキスト
     * @return ArContentsCache のインスタンス
     */
    public static ArContentsCache create(Context context) {
        // The constructor is private, so this is the only way to get an instance. Each call builds
        // a new helper with its own table objects.
        return new ArContentsCache(context);
    }


    // +-----------------------------+
    // | public メソッド - ArContent |
    // +-----------------------------+


    /**
     * 1件 ARコンテンツの保存
     *
     * @param stArContent  ARコンテンツ
     * @return             long    保存した id
     */
    public long saveContent(ArContentsEntity.StArContent stArContent)
    {
        // Every public method hands its work straight to one table object and returns what that
        // table reports, unchanged.
        return c_dbContents.insert(stArContent);
    }

    /**
     * ARコンテンツの保存
     *
     * @param   arContentsEntity  ARコンテンツリスト
     * @return  Map<String, Long> 保存結果
     */
    public  Map<String, Long> saveContents(ArContentsEntity arContentsEntity)
    {
        return c_dbContents.insert(arContentsEntity);
    }


    /**
     * 1件 ARコンテンツの更新
     *
     * @param   stArContent  ARコンテンツ
     * @return  int          更新したレコード数
     */
    public int updateContent(ArContentsEntity.StArContent stArContent)
    {
        return c_dbContents.update(stArContent);
    }

    /**
     * ARコンテンツの更新
     *
     * @param   arContentsEntity  ARコンテンツリスト
     */
    public Map<String, Integer> updateContents(ArContentsEntity arContentsEntity)
    {
        return c_dbContents.update(arContentsEntity);
    }


    /**
     * 1件 ARコンテンツの削除
     *
     * @param id    ARコンテンツのID
     * @return int  削除したレコード数
     */
    public int deleteContent(String id)
    {
        return c_dbContents.delete(id);
    }

    /**
     * ARコンテンツの削除
     *
     * @param arContentsEntity  ARコンテンツリスト
     * @return                  削除結果
     */
    public Map<String, Integer> deleteContents(ArContentsEntity arContentsEntity)
    {
        return c_dbContents.delete(arContentsEntity);
    }


    /**
     * 全 ARコンテンツの取得
     *
     * @return ArContentsEntity
     */
    public ArContentsEntity loadAllContents()
    {
        return c_dbContents.selectAllData();
    }


    /**
     * ARコンテンツファイルの保存
     *
     * @param entity    データベースへ保存する内容
     * @return long     保存した _id
     */
    public long saveContentFile(StContentFileEntity entity) { return c_dbContentFiles.insert(entity); }

    /**
     * ARコンテンツファイルの削除
     *
     * @param entity     データベースから削除する内容
     * @return int       削除した件数
     */
    public int deleteContentFile(StContentFileEntity entity) { return c_dbContentFiles.delete(entity); }

    /**
     * ARコンテンツファイルの更新
     *
     * @param entity    データベースへ更新する内容
     * @return int      更新した件数
     */
    public int updateContentFile(StContentFileEntity entity) { return c_dbContentFiles.update(entity); }

    /**
     * ARコンテンツ情報に対するファイル名を取得
     *
     * @param   entity データベースから読み込む対象を格納
     * @return  String ファイル名
     */
    public String getContentFilename(StContentFileEntity entity) { return c_dbContentFiles.selectFilename(entity); }


    /**
     * スキャン画像ファイルの保存
     *
     * @param entity    データベースへ保存する内容
     * @return long     保存した _id
     */
    public long saveScanImageFile(StScanImageFileEntity entity) { return c_dbScanImageFiles.insert(entity); }

    /**
     * スキャン画像ファイルの削除
     *
     * @param entity     データベースから削除する内容
     * @return int       削除した件数
     */
    public int deleteScanImageFile(StScanImageFileEntity entity) { return c_dbScanImageFiles.delete(entity); }

    /**
     * スキャン画像ファイルの更新
     *
     * @param entity    データベースへ更新する内容
     * @return int      更新した件数
     */
    public int updateScanImageFile(StScanImageFileEntity entity) { return c_dbScanImageFiles.update(entity); }

    /**
     * スキャン画像に対するファイル名を取得
     *
     * @param   entity データベースから読み込む対象を格納
     * @return  String ファイル名
     */
    public String getScanImageFilename(StScanImageFileEntity entity) { return c_dbScanImageFiles.selectFilename(entity); }


    // +-----------------------+
    // | private Constructors  |
    // +-----------------------+

    private ArContentsCache(Context context)
    {
        // The super call only records the name and version. The file is opened, and onCreate or
        // onUpgrade run, on the first request for a readable or writable database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The table objects must exist before any public method is used, and the callbacks may
        // never run, so they are built here.
        createTableObjects();
    }

    /**
     * データベースが生成された時
     *
     * @param db    db
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The constructor has already set the fields, so this keeps the existing objects and only
        // guarantees that none is null before the tables are created.
        createTableObjects();
        onCreateTables(db);
    }

    /**
     * データベースが更新された時
     *
     * @param db        db
     * @param oldVer    更新前
     * @param nowVer    現在
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int nowVer)
    {
        // This relies on the same null checks as onCreate, so the upgrade works on the objects the
        // constructor made.
        createTableObjects();
        onUpgradeTables(db, oldVer, nowVer);
    }


    // +--------------------------+
    // | private テーブルを制御する   |
    // +--------------------------+

    /**
     * 内部で使用するテーブルオブジェクトの生成をし、メンバー変数へ格納
     */
    private void createTableObjects()
    {
        // Each field is filled only while it is null. This lets the constructor, onCreate and
        // onUpgrade all call this method and still keep one object per table.
        if (c_dbContents == null) {
            c_dbContents = ArContentsTable.create(this);
        }
        if (c_dbContentFiles == null) {
            c_dbContentFiles = ArContentFilesTable.create(this);
        }
        if (c_dbScanImageFiles == null) {
            c_dbScanImageFiles = ArScanImageFilesTable.create(this);
        }
    }

    /**
     * 作成されている全テーブルのonCreateを実行
     *
     * @param db    db
     */
    private void onCreateTables(SQLiteDatabase db)
    {
        // The tables are created in a fixed order, and onUpgradeTables uses the same order.
        c_dbContents.onCreate(db);
        c_dbContentFiles.onCreate(db);
        c_dbScanImageFiles.onCreate(db);
    }

    /**
     * 作成されている全テーブルのonUpgradeを実行
     *
     * @param db      db
     * @param oldVer  更新前
     * @param nowVer  現在
     */
    private void onUpgradeTables(SQLiteDatabase db, int oldVer, int nowVer)
    {
        // Every table gets the same old and new version and chooses its own migration steps.
        c_dbContents.onUpgrade(db, oldVer, nowVer);
        c_dbContentFiles.onUpgrade(db, oldVer, nowVer);
        c_dbScanImageFiles.onUpgrade(db, oldVer, nowVer);
    }



}
