/*
 * Keeps a SQLite table that maps a content uid plus a content type to the name of a cached file,
 * with one row per insert. Each write passes an entity and one of the static command objects to a
 * CommandExecutor built from the helper. The command's exec receives a database, makes the SQLite
 * call and returns SQLite's raw result. The lookup instead passes a parameterised SELECT and its
 * arguments, with a command that turns the cursor into a file name. onCreate and onUpgrade work on
 * a database passed in directly, not through the executor.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;

/**
 * ARコンテンツのキャッシュファイル名情報テーブル管理クラス<br><br>
 * このクラスのインスタンス化は create 関数で定義された関数で行うこと。<br>
 * そのとき、CommandExecutor の create 関数を行うので注意。<br>
 */
public class ArContentFilesTable {
  // 固有情報
  private final static String TABLE_NAME = "ar_content_files";

  // コマンドオブジェクト
  /** ARコンテンツのキャッシュファイル名情報を追加するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Long, StContentFileEntity> CMD_INSERT_CONTENT_FILE_RECORD
      = new CommandExecutor.CommandWrite<Long, StContentFileEntity> () {
    // Stores uid, type and file name; strNewContentType is not written. Returns the new row id, or
    // -1 if SQLite rejects the row, for example when a field is null and its column is NOT NULL.
    @Override
    public Long exec (final SQLiteDatabase db, final StContentFileEntity entity) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emUid.toString(), entity.strUid);
      values.put(EmArContentColumn.emContentType.toString(), entity.strContentType);
      values.put(EmArContentColumn.emFilename.toString(), entity.strFilename);
      return db.insert(TABLE_NAME, null, values);
    }
  };
  /** ARコンテンツのキャッシュファイル名情報を削除するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, StContentFileEntity> CMD_DELETE_CONTENT_FILE_RECORD
      = new CommandExecutor.CommandWrite<Integer, StContentFileEntity> () {
    @Override
    public Integer exec(final SQLiteDatabase db, final StContentFileEntity entity) {
      // Matches on both uid and type. The schema puts no unique key on that pair, so the count can
      // be above one, and it is zero when nothing matches.
      return db.delete(TABLE_NAME,
          EmArContentColumn.emUid + " = ? AND " + EmArContentColumn.emContentType + " = ?",
          new String[]{entity.strUid, entity.strContentType});
    }
  };
  /** ARコンテンツのキャッシュファイル名情報を更新するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, StContentFileEntity> CMD_UPDATE_FILENAME
      = new CommandExecutor.CommandWrite<Integer, StContentFileEntity> () {
    // Finds rows by the current type in strContentType and writes both a new file name and a new
    // type; the returned count is 0 when no row matches, and no row is created then.
    @Override
    public Integer exec(final SQLiteDatabase db, final StContentFileEntity entity) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emFilename.toString(), entity.strFilename);
      // A caller that keeps the type unchanged must still copy it into strNewContentType, or the
      // field's default empty string replaces the stored type.
      values.put(EmArContentColumn.emContentType.toString(), entity.strNewContentType);
      // Arguments follow the placeholder order in the WHERE clause: uid first, then the current
      // type.
      final String[] whereArgs = {entity.strUid, entity.strContentType};
      return db.update(
          TABLE_NAME,
          values,
          EmArContentColumn.emUid + " = ? AND " + EmArContentColumn.emContentType + " = ?",
          whereArgs
      );
    }
  };
  /** ARコンテンツのキャッシュファイル名情報を検索するコマンドオブジェクト. */
  private final static CommandExecutor.CommandRead<String> CMD_SELECT_FILENAME
      = new CommandExecutor.CommandRead<String>() {
    @Override
    public String exec(final SQLiteDatabase db, final Cursor cursor) {
      // With no matching row the lookup gives null, not a name; with several matches only the
      // first row the cursor returns is read.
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
      + EmArContentColumn.emContentType + " TEXT NOT NULL, "
      + EmArContentColumn.emFilename + " TEXT NOT NULL "
      + ");";
  private final static String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
  /**
   * selectFilename binds its two placeholders in this order: uid, then content type.
   */
  private final static String QUERY_GET_FILENAME
      = "SELECT " + EmArContentColumn.emFilename
      + " FROM " + TABLE_NAME
      + " WHERE " + EmArContentColumn.emUid + " = ?"
      + " AND " + EmArContentColumn.emContentType + " = ?"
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
  public static ArContentFilesTable create(final SQLiteOpenHelper helper) {
    return new ArContentFilesTable(helper);
  }

  /**
   * ARコンテンツのキャッシュファイル名情報を追加する.
   * @param entity キャッシュファイル情報オブジェクト
   * @return 追加successful：0 以上、追加failure：-1（挿入IDが返却）
   */
  public long insert(final StContentFileEntity entity) {
    // Returns the row id from the insert command, which is -1 when the insert failed.
    return c_executor.write(entity, CMD_INSERT_CONTENT_FILE_RECORD);
  }

  /**
   * ARコンテンツのキャッシュファイル名情報を削除する.
   * @return 削除successful数
   */
  public int delete(final StContentFileEntity entity) {
    return c_executor.write(entity, CMD_DELETE_CONTENT_FILE_RECORD);
  }

  /**
   * ARコンテンツのキャッシュファイル名情報を更新する.
   * @return 更新successful数
   */
  public int update(final StContentFileEntity entity) {
    return c_executor.write(entity, CMD_UPDATE_FILENAME);
  }

  /**
   * ARコンテンツのキャッシュファイル名情報を検索する.
   * @param entity キャッシュファイル情報オブジェクト
   * @return キャッシュファイル名
   */
  public String selectFilename(final StContentFileEntity entity) {
    // The argument array must follow QUERY_GET_FILENAME's placeholders, uid then content type; the
    // result is null when no row matches.
    return c_executor.read(QUERY_GET_FILENAME,
        new String[]{entity.strUid, entity.strContentType}, CMD_SELECT_FILENAME);
  }

  public void onCreate(final SQLiteDatabase db) {
    // IF NOT EXISTS means a repeat call leaves an existing table and its rows as they are.
    db.execSQL(QUERY_CREATE_TABLE);
  }

  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Drops the table whatever the old and new version numbers are, so every file name row is lost
    // on any upgrade; onCreate then makes it again, empty.
    db.execSQL(QUERY_DELETE_TABLE);
    onCreate(db);
  }

  /**
   * コンストラクタ.
   * @param helper 基底のSQLiteOpenHelperオブジェクト
   */
  private ArContentFilesTable(final SQLiteOpenHelper helper) {
    // Each instance gets its own executor from the helper, and every read and write of the
    // instance goes through it.
    c_executor = CommandExecutor.create(helper);
  }
}
