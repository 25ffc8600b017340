/*
 * Stores the AR content list in one SQLite table: one row per content holds a uid, an update time,
 * a type and a scan image URL. The content URL goes into one of three columns, chosen by the
 * content type. Writes pass an entity and a static command object to a CommandExecutor built from
 * the helper. Commands for a single item return SQLite's own result, and commands for a list loop
 * over listArContent and gather one result per uid into a HashMap. The full read rebuilds an
 * ArContentsEntity from every row. getContentUrlColumnNameByContentType alone maps types to URL
 * columns, so insert, update and read all pick the same column.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.entity.ArContentsEntity.StArContent;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.lib.database.CommandExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * ARコンテンツ情報テーブル管理クラス<br><br>
 * このクラスのインスタンス化は create 関数で定義された関数で行うこと。<br>
 * そのとき、CommandExecutor の create 関数を行うので注意。<br>
 */
public class ArContentsTable {
  // 固有情報
  private final static String TABLE_NAME = "ar_contents";

  // コマンドオブジェクト
  /** 1件のARコンテンツ情報を追加するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Long, StArContent> CMD_INSERT_A_CONTENT
      = new CommandExecutor.CommandWrite<Long, StArContent> () {
    // Returns the new row id, or -1 when SQLite rejects the row, for example when the scan image
    // URL is null, since its column is NOT NULL.
    @Override
    public Long exec (final SQLiteDatabase db, final StArContent arContent) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emUid.toString(),          arContent.strUid);
      values.put(EmArContentColumn.emUTime.toString(),        arContent.strUtime);
      values.put(EmArContentColumn.emContentType.toString(),  arContent.strContentType);
      // The URL goes into image_url, movie_url or web_url according to the type. The other two are
      // left out and default to null, which the schema allows only for those three columns.
      final String contentUrlName
          = getContentUrlColumnNameByContentType(arContent.strContentType);
      values.put(contentUrlName,                              arContent.strContentUrl);
      values.put(EmArContentColumn.emScanImageUrl.toString(), arContent.strScanImageUrl);
      return db.insert(TABLE_NAME, null, values);
    }
  };
  /** 複数のARコンテンツ情報を追加するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<HashMap<String, Long>, ArContentsEntity> CMD_INSERT_CONTENTS
      = new CommandExecutor.CommandWrite<HashMap<String, Long>, ArContentsEntity> () {
    @Override
    public HashMap<String, Long> exec (final SQLiteDatabase db, final ArContentsEntity arContents) {
      final HashMap<String, Long> results = new HashMap<> ();
      // Each content is inserted on its own. A rejected row gives -1 for its uid and does not stop
      // the loop.
      for (final StArContent arContent : arContents.listArContent) {
        final long ret = db.insert(TABLE_NAME, null, buildValues(arContent));
        // Results are keyed by uid. If the list holds the same uid twice, both rows are written
        // but only the id from the later insert stays in the map.
        results.put(arContent.strUid, ret);
      }
      return results;
    }
    // Builds the same values as CMD_INSERT_A_CONTENT, so a change to the columns written by one
    // has to be made in the other too.
    private ContentValues buildValues(final StArContent arContent) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emUid.toString(),          arContent.strUid);
      values.put(EmArContentColumn.emUTime.toString(),        arContent.strUtime);
      values.put(EmArContentColumn.emContentType.toString(),  arContent.strContentType);
      final String contentUrlName
          = getContentUrlColumnNameByContentType(arContent.strContentType);
      values.put(contentUrlName,                              arContent.strContentUrl);
      values.put(EmArContentColumn.emScanImageUrl.toString(), arContent.strScanImageUrl);
      return values;
    }
  };
  /** 1件のARコンテンツ情報を更新するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, StArContent> CMD_UPDATE_CONTENT
      = new CommandExecutor.CommandWrite<Integer, StArContent> () {
    // Matches on uid alone. Every row with that uid is rewritten, and the returned count is how
    // many there were, or 0 if none, in which case nothing is inserted.
    @Override
    public Integer exec (final SQLiteDatabase db, final StArContent arContent) {
      final ContentValues values = new ContentValues();
      values.put(EmArContentColumn.emUTime.toString(),        arContent.strUtime);
      values.put(EmArContentColumn.emContentType.toString(),  arContent.strContentType);
      final String contentUrlName
          = getContentUrlColumnNameByContentType(arContent.strContentType);
      // Only the URL column of the current type is written. After a type change, the column used
      // by the earlier type keeps its old URL.
      values.put(contentUrlName,                              arContent.strContentUrl);
      values.put(EmArContentColumn.emScanImageUrl.toString(), arContent.strScanImageUrl);
      return db.update(TABLE_NAME, values,
          EmArContentColumn.emUid + " = ?",
          new String[]{arContent.strUid}
      );
    }
  };
  /** 複数のARコンテンツ情報を更新するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> CMD_UPDATE_CONTENTS
      = new CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> () {
    @Override
    public HashMap<String, Integer> exec (final SQLiteDatabase db, final ArContentsEntity arContents) {
      final HashMap<String, Integer> results = new HashMap<> ();
      // Each update runs on its own; a uid with no row maps to 0 rather than stopping the loop.
      for (final StArContent arContent : arContents.listArContent) {
        final ContentValues values = new ContentValues();
        values.put(EmArContentColumn.emUTime.toString(),        arContent.strUtime);
        values.put(EmArContentColumn.emContentType.toString(),  arContent.strContentType);
        final String contentUrlName
            = getContentUrlColumnNameByContentType(arContent.strContentType);
        values.put(contentUrlName,                              arContent.strContentUrl);
        values.put(EmArContentColumn.emScanImageUrl.toString(), arContent.strScanImageUrl);
        final int ret = db.update(TABLE_NAME, values,
            EmArContentColumn.emUid + " = ?",
            new String[]{arContent.strUid}
        );
        // If a uid appears twice, the map keeps only the count from its last update.
        results.put(arContent.strUid, ret);
      }
      return results;
    }
  };
  /** 1件のARコンテンツ情報を削除するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<Integer, String> CMD_DELETE_CONTENT
      = new CommandExecutor.CommandWrite<Integer, String> () {
    @Override
    public Integer exec (final SQLiteDatabase db, final String uid) {
      // Removes every row with this uid and returns their number, 0 when the uid is absent.
      return db.delete(TABLE_NAME,
          EmArContentColumn.emUid + " = ?",
          new String[]{uid}
      );
    }
  };
  /** 複数のARコンテンツ情報を削除するコマンドオブジェクト. */
  private final static CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> CMD_DELETE_CONTENTS
      = new CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> () {
    @Override
    public HashMap<String, Integer> exec (final SQLiteDatabase db, final ArContentsEntity arContents) {
      final HashMap<String, Integer> results = new HashMap<> ();
      for (final StArContent arContent : arContents.listArContent) {
        final int ret = db.delete(TABLE_NAME,
            EmArContentColumn.emUid + " = ?",
            new String[]{arContent.strUid}
        );
        // If a uid appears twice, the first delete removes its rows and the second finds none, so
        // the map ends with 0 for that uid.
        results.put(arContent.strUid, ret);
      }
      return results;
    }
  };
  /** ARコンテンツ情報を全取得するコマンドオブジェクト. */
  private final static CommandExecutor.CommandRead<ArContentsEntity> CMD_SELECT_ALL_DATA
      = new CommandExecutor.CommandRead<ArContentsEntity>() {
    @Override
    public ArContentsEntity exec(final SQLiteDatabase db, final Cursor cursor) {
      final ArContentsEntity entity = new ArContentsEntity();
      // SELECT * returns every column, so each of the three URL columns can be looked up by name
      // on any row.
      while (cursor.moveToNext()) {
        final ArContentsEntity.StArContent content = new ArContentsEntity.StArContent();
        content.strUid          = cursor.getString(cursor.getColumnIndex(EmArContentColumn.emUid.toString()));
        content.strUtime        = cursor.getString(cursor.getColumnIndex(EmArContentColumn.emUTime.toString()));
        content.strContentType  = cursor.getString(cursor.getColumnIndex(EmArContentColumn.emContentType.toString()));
        // Reads the URL from the column that this row's own stored type maps to, the same column
        // insert and update chose when writing it.
        final String contentUrlName = getContentUrlColumnNameByContentType(content.strContentType);
        content.strContentUrl   = cursor.getString(cursor.getColumnIndex(contentUrlName));
        content.strScanImageUrl = cursor.getString(cursor.getColumnIndex(EmArContentColumn.emScanImageUrl.toString()));
        entity.listArContent.add(content);
      }
      // With no rows, the entity comes back with nothing added to its list.
      return entity;
    }
  };
  // SQLクエリ
  private final static String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " "
      + "( "
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + EmArContentColumn.emUid + " TEXT NOT NULL, "
      + EmArContentColumn.emUTime + " TEXT NOT NULL, "
      + EmArContentColumn.emContentType + " TEXT NOT NULL, "
      + EmArContentColumn.emImageUrl + " TEXT, "
      + EmArContentColumn.emMovieUrl + " TEXT, "
      + EmArContentColumn.emWebUrl + " TEXT, "
      + EmArContentColumn.emScanImageUrl + " TEXT NOT NULL "
      + ");";
  /**
   * Used only by onUpgrade, which recreates the table straight afterwards.
   */
  private final static String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
  private final static String QUERY_GET_ALL_DATA = "SELECT * FROM " + TABLE_NAME + ";";

  // メンバー変数
  private final CommandExecutor c_executor;

  /**
   * このクラスのインスタンス化.<br><br>
   * インスタンス化の際は、SQLiteOpenHelperのインスタンスを引数としてこのクラスの
   * create 関数で生成すること。
   * @param helper 基底のSQLiteOpenHelperオブジェクト
   * @return クラスのインスタンス
   */
  public static ArContentsTable create(final SQLiteOpenHelper helper) {
    return new ArContentsTable(helper);
  }

  /**
   * 1件のARコンテンツ情報を追加する.
   * @param arContent ARコンテンツエンティティ
   * @return 追加successful：0 以上、追加failure：-1（挿入IDが返却）
   */
  public long insert(final StArContent arContent) {
    return c_executor.write(arContent, CMD_INSERT_A_CONTENT);
  }

  /**
   * 複数のARコンテンツ情報を追加する.
   * @param entity ARコンテンツリストエンティティ
   * @return キーにARコンテンツのUID、バリューに追加successful：0 以上、追加failure：-1（挿入IDが返却）
   */
  public Map<String, Long> insert(final ArContentsEntity entity) {
    // CMD_INSERT_CONTENTS gives one map entry per distinct uid, and an empty map for an empty
    // list.
    return c_executor.write(entity, CMD_INSERT_CONTENTS);
  }

  /**
   * 1件のARコンテンツ情報を更新する.
   * @param arContent ARコンテンツエンティティ
   * @return 更新successful数
   */
  public int update(final StArContent arContent) {
    return c_executor.write(arContent, CMD_UPDATE_CONTENT);
  }

  /**
   * 複数のARコンテンツ情報を更新する.
   * @param entity ARコンテンツリストエンティティ
   * @return キーにARコンテンツのUID、バリューに更新successful数
   */
  public Map<String, Integer> update(final ArContentsEntity entity) {
    // Unlike the single-item update, the result says for each uid how many rows changed.
    return c_executor.write(entity, CMD_UPDATE_CONTENTS);
  }

  /**
   * 1件のARコンテンツ情報を削除する.
   * @param uid ARコンテンツのユニークキー
   * @return 削除successful数
   */
  public int delete(final String uid) {
    return c_executor.write(uid, CMD_DELETE_CONTENT);
  }

  /**
   * 複数のARコンテンツ情報を削除する.
   * @param entity ARコンテンツリストエンティティ
   * @return キーにARコンテンツのUID、バリューに削除successful数
   */
  public Map<String, Integer> delete(final ArContentsEntity entity) {
    return c_executor.write(entity, CMD_DELETE_CONTENTS);
  }

  /**
   * ARコンテンツ情報を全取得する.
   * @return ARコンテンツリストエンティティ
   */
  public ArContentsEntity selectAllData() {
    // Uses the read form without selection arguments, since QUERY_GET_ALL_DATA has no
    // placeholders.
    return c_executor.read(QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA);
  }

  public void onCreate(final SQLiteDatabase db) {
    // IF NOT EXISTS means a repeat call leaves an existing table and its rows as they are.
    db.execSQL(QUERY_CREATE_TABLE);
  }

  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Drops the table whatever the version numbers are, so every stored content is lost on any
    // upgrade before onCreate makes it again.
    db.execSQL(QUERY_DELETE_TABLE);
    onCreate(db);
  }

  /**
   * コンテンツタイプによって対応した DB カラム名を取得する.<br/>
   * コンテンツタイプには以下の種別がある<br/>
   * ・画像コンテンツ<br/>
   * ・動画コンテンツ<br/>
   * ・Webコンテンツ<br/>
   * @param strContentType ARコンテンツタイプ
   * @return DB カラム名
   */
  private static String getContentUrlColumnNameByContentType(final String strContentType) {
    // equals is called on the enum's string, so a null type matches none of the branches and falls
    // through to the end.
    if (EmContentType.emImage.toString().equals(strContentType)) {
      return EmArContentColumn.emImageUrl.toString();
    } else if (EmContentType.emMovie.toString().equals(strContentType)) {
      return EmArContentColumn.emMovieUrl.toString();
    } else if (EmContentType.emUrl.toString().equals(strContentType)) {
      return EmArContentColumn.emWebUrl.toString();
    }
    // Any type other than the three known ones, null included, gets an empty string here instead
    // of a column name.
    return "";
  }

  /**
   * コンストラクタ.
   * @param helper 基底のSQLiteOpenHelperオブジェクト
   */
  private ArContentsTable(final SQLiteOpenHelper helper) {
    // Each instance gets its own executor from the helper, and every read and write of the
    // instance goes through it.
    c_executor = CommandExecutor.create(helper);
  }
}
