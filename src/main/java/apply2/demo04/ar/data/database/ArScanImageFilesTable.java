/*
 * Keeps a SQLite table that maps a scan image's uid to the name of its cached file. Writes pass a
 * StScanImageFileEntity and a static command object to a CommandExecutor built from the helper,
 * and each command returns SQLite's own result. The lookup passes a parameterised SELECT and a
 * command that reads the first row of the cursor. Unlike the content file table, rows here are
 * keyed by uid alone, so every operation matches on uid only. onCreate and onUpgrade work on a
 * database passed in directly.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;

/**
 * ARスキャン画像のキャッシュファイル名情報テーブル管理クラス<br><br>
 * このクラスのインスタンス化は create 関数で定義された関数で行うこと。<br>
 * そのとき、CommandExecutor の create 関数を行うので注意。<br>
 */
public class ArScanImageFilesTable {
  // 固有情報
  private final static String TABLE_NAME = "ar_scan_image_files";

  // コマンドオブジェクト
  /** ARスキャン画像のキャッシュファイル名情報を追加するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Long, StScanImageFileEntity> CMD_INSERT_SCAN_IMAGE_FILE_RECORD
      = new CommandExecutor.CommandWrite<Long, StScanImageFileEntity> () {
    // Returns the new row id, or -1 if SQLite rejects the row, for example when the file name is
    // null, since its column is NOT NULL.
    @Override
    public Long exec (final SQLiteDatabase db, final StScanImageFileEntity entity) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emUid.toString(), entity.strUid);
      values.put(EmArContentColumn.emFilename.toString(), entity.strFilename);
      return db.insert(TABLE_NAME, null, values);
    }
  };
  /** ARスキャン画像のキャッシュファイル名情報を削除するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> CMD_DELETE_SCAN_IMAGE_FILE_RECORD
      = new CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> () {
    @Override
    public Integer exec(final SQLiteDatabase db, final StScanImageFileEntity entity) {
      // Removes every row with the uid. Since the schema does not make uid unique, the count can
      // be above one, and it is 0 when the uid is absent.
      return db.delete(TABLE_NAME,
          EmArContentColumn.emUid + " = ?",
          new String[]{entity.strUid});
    }
  };
  /** ARスキャン画像のキャッシュファイル名情報を更新するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> CMD_UPDATE_FILENAME
      = new CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> () {
    // Only the file name changes. The uid is used just to find the rows, and every row with it is
    // rewritten.
    @Override
    public Integer exec(final SQLiteDatabase db, final StScanImageFileEntity entity) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emFilename.toString(), entity.strFilename);
      final String[] whereArgs = {entity.strUid};
      // Returns the number of rows changed. It is 0 when the uid was never inserted, and no row is
      // created then.
      return db.update(
          TABLE_NAME,
          values,
          EmArContentColumn.emUid + " = ?",
          whereArgs
      );
    }
  };
  /** ARスキャン画像のキャッシュファイル名情報を検索するコマンドオブジェクト. */
  private final static CommandExecutor.CommandRead<String> CMD_SELECT_FILENAME
      = new CommandExecutor.CommandRead<String>() {
    @Override
    public String exec(final SQLiteDatabase db, final Cursor cursor) {
      // Null means there is no row for the uid. If several rows share it, only the first one the
      // cursor returns is read.
      if (!cursor.moveToNext()) {
        return null;
      }
      final String columnName = EmArContentColumn.emFilename.toString();
      return cursor.getString(cursor.getColumnIndex(columnName));
    }
  };

  // SQLクエリ
  private final static String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " "
      + "( "
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + EmArContentColumn.emUid + " TEXT NOT NULL, "
      + EmArContentColumn.emFilename + " TEXT NOT NULL "
      + ");";
  private final static String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
  /**
   * Its one placeholder takes the uid that selectFilename binds.
   */
  private final static String QUERY_GET_FILENAME
      = "SELECT " + EmArContentColumn.emFilename
      + " FROM " + TABLE_NAME
      + " WHERE " + EmArContentColumn.emUid + " = ?"
      + " ;";

  // メンバー変数
  private final CommandExecutor c_executor;

  /**
   * このクラスのインスタンス化.<br><br>
   * インスタンス化の際は、SQLiteOpenHelperのインスタンスを引数としてこのクラスの
   * create 関数で生成すること。
   * @param helper 基底のSQLiteOpenHelperオブジェクト
   * @return クラスのインスタンス
   */
  public static ArScanImageFilesTable create(final SQLiteOpenHelper helper) {
    return new ArScanImageFilesTable(helper);
  }

  /**
   * ARスキャン画像のキャッシュファイル名情報を追加する.
   * @param entity キャッシュファイル情報オブジェクト
   * @return 追加successful：0 以上、追加failure：-1（挿入IDが返却）
   */
  public long insert(final StScanImageFileEntity entity) {
    return c_executor.write(entity, CMD_INSERT_SCAN_IMAGE_FILE_RECORD);
  }

  /**
   * ARスキャン画像のキャッシュファイル名情報を削除する.
   * @return 削除successful数
   */
  public int delete(final StScanImageFileEntity entity) {
    // Returns how many rows were removed for the entity's uid; the file name field is not used
    // here.
    return c_executor.write(entity, CMD_DELETE_SCAN_IMAGE_FILE_RECORD);
  }

  /**
   * ARスキャン画像のキャッシュファイル名情報を更新する.
   * @return 更新successful数
   */
  public int update(final StScanImageFileEntity entity) {
    return c_executor.write(entity, CMD_UPDATE_FILENAME);
  }

  /**
   * ARスキャン画像のキャッシュファイル名情報を検索する.
   * @param entity キャッシュファイル情報オブジェクト
   * @return キャッシュファイル名
   */
  public String selectFilename(final StScanImageFileEntity entity) {
    // The single argument fills the uid placeholder; the result is null when there is no row.
    return c_executor.read(QUERY_GET_FILENAME,
        new String[]{entity.strUid}, CMD_SELECT_FILENAME);
  }

  public void onCreate(final SQLiteDatabase db) {
    // IF NOT EXISTS means a repeat call leaves an existing table and its rows as they are.
    db.execSQL(QUERY_CREATE_TABLE);
  }

  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Drops the table whatever the version numbers are, so every file name row is lost on any
    // upgrade before onCreate makes it again.
    db.execSQL(QUERY_DELETE_TABLE);
    onCreate(db);
  }

  /**
   * コンストラクタ.
   * @param helper 基底のSQLiteOpenHelperオブジェクト
   */
  private ArScanImageFilesTable(final SQLiteOpenHelper helper) {
    // Each instance gets its own executor from the helper, and every read and write of the
    // instance goes through it.
    c_executor = CommandExecutor.create(helper);
  }
}
