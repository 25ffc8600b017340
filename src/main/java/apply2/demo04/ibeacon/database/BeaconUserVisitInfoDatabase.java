/*
 * Keeps visit dates in a local SQLite table with an autoincrement id and a non-null text date
 * column. Insert, read-all and delete-all each pass a static command object to a CommandExecutor
 * built on this helper, and the command runs against the SQLiteDatabase it is given. Any version
 * change drops the table, so the stored rows are lost.
 */
package apply2.demo04.ibeacon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;

import java.util.ArrayList;

public class BeaconUserVisitInfoDatabase extends SQLiteOpenHelper
{
    private static final String DB_NAME = "beacon_user_visit_info.db";
    private static final String TABLE_NAME = "user_visit_info_table";
    private static final int DB_VERSION = 1;

    public BeaconUserVisitInfoDatabase( Context context )
    {
        super( context, DB_NAME, null, DB_VERSION );
    }

    public long insert( final VisitInfoEntity data )
    {
        // Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails, for
        // example when strDate is null and breaks the NOT NULL rule.
        return c_executor.write( data, CMD_INSERT_VISIT_INFO );
    }

    public ArrayList<VisitInfoEntity> selectAll()
    {
        return c_executor.read( QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA );
    }

    public int deleteAll()
    {
        // The delete command ignores its data, so null is passed; the result is the number of rows
        // removed.
        return c_executor.write( null, CMD_DELETE_ALL_DATA );
    }

    // onCreate メソッドはデータベースの初回作成時のみ
    // 実行されるメソッドです。
    // テーブル作成の初期化処理はここに記述します。
    @Override
    public void onCreate( SQLiteDatabase db )
    {
        db.execSQL( QUERY_CREATE_TABLE );
    }

    // onUpgrade メソッドはデータベースのバージョンアップ時に
    // 実行されます。
    // バージョンが変わったときのテーブル修正処理はここに記述します。
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Dropping and recreating the table throws away all saved visit dates on upgrade.
        db.execSQL( QUERY_DELETE_TABLE );
        onCreate( db );
    }

    private final CommandExecutor   c_executor          = CommandExecutor.create(this);

    private static final String QUERY_GET_ALL_DATA  = "SELECT * FROM " + TABLE_NAME + ";";
    private static final String QUERY_DELETE_TABLE  = "DROP TABLE IF EXISTS "+ TABLE_NAME + ";";
    /**
     * The column name comes from EmColumn.emDate, which gives "date".
     */
    private static final String QUERY_CREATE_TABLE  =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
                    "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    EmColumn.emDate.toString() + " TEXT NOT NULL );";

    // データを一件挿入する処理を行うコマンド
    private static final CommandExecutor.CommandWrite<Long, VisitInfoEntity> CMD_INSERT_VISIT_INFO =
        new CommandExecutor.CommandWrite<Long, VisitInfoEntity>()
        {
            public Long exec( SQLiteDatabase db, VisitInfoEntity data )
            {
                final ContentValues values = new ContentValues();
                values.put( EmColumn.emDate.toString(), data.strDate );
                return db.insert( TABLE_NAME, null, values );
            }
        };

    // すべてのデータを取得するコマンド
    private static final CommandExecutor.CommandRead<ArrayList<VisitInfoEntity>> CMD_SELECT_ALL_DATA =
        new CommandExecutor.CommandRead<ArrayList<VisitInfoEntity>>()
        {
            public ArrayList<VisitInfoEntity> exec( SQLiteDatabase db, Cursor c )
            {
                final ArrayList<VisitInfoEntity> buffer = new ArrayList<>();

                //SQL実行区間
                while ( c.moveToNext() )
                {
                    final VisitInfoEntity data = new VisitInfoEntity();
                    // SELECT * returns _id as well, but only the date column is read into each
                    // entity.
                    data.strDate = c.getString( c.getColumnIndex( EmColumn.emDate.toString() ) );
                    buffer.add( data );
                }
                return buffer;
            }
        };

    // すべてのデータを削除するコマンド
    private static final CommandExecutor.CommandWrite<Integer, Void> CMD_DELETE_ALL_DATA =
        new CommandExecutor.CommandWrite<Integer, Void>()
        {
            public Integer exec( SQLiteDatabase db, Void data )
            {
                // A null where clause deletes every row, and the count of deleted rows is
                // returned.
                return db.delete( TABLE_NAME, null, null );
            }
        };
}
