/*
 * Local SQLite store for push-notification entries, kept in a single table of auto-numbered rows
 * with text content and a date. Reads go through a CommandExecutor built on this helper. selectAll
 * passes the SELECT statement and CMD_SELECT_ALL_DATA to it, and that command turns each cursor
 * row into an Enquete.
 */
package apply2.demo04.push_notification.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;

import java.util.ArrayList;

public class PushNotificationDatabase extends SQLiteOpenHelper {
    // Table and columns
    private static final String TABLE_NAME = "member_push_notification_contents";
    private static final String COL_CONTENT = "content";
    private static final String COL_DATE = "date";

    private final CommandExecutor cmdExec;

    public PushNotificationDatabase(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.cmdExec = CommandExecutor.create(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps table creation from failing when the table is already present.
        db.execSQL(QUERY_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version upgrade drops the table together with all stored rows and recreates it empty.
        db.execSQL(QUERY_DELETE_TABLE);

        onCreate(db);
    }

    public void insert(GetSegmentPushNotificationEntity.Enquete enquete){
    }

    public ArrayList<GetSegmentPushNotificationEntity.Enquete> selectAll(){
        // Rows come back in whatever order SQLite returns for a SELECT without ORDER BY; an empty
        // table gives an empty list.
        return cmdExec.read(QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA);
    }

    // SQL statements
    private static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_CONTENT + " TEXT NOT NULL, "
            + COL_DATE + " TEXT NOT NULL );";

    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME+";";
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM "+TABLE_NAME + ";";

    /**
     * This command holds no state, so one static instance serves every database object.
     */
    private static final CommandExecutor.CommandRead<ArrayList<GetSegmentPushNotificationEntity.Enquete>> CMD_SELECT_ALL_DATA =
            new CommandExecutor.CommandRead<ArrayList<GetSegmentPushNotificationEntity.Enquete>>() {
                @Override
                public ArrayList<GetSegmentPushNotificationEntity.Enquete> exec(SQLiteDatabase db, Cursor cursor) {
                    ArrayList<GetSegmentPushNotificationEntity.Enquete> enquetes = new ArrayList<>();
                    // The loop ends when moveToNext returns false after the last row, so each row
                    // adds exactly one Enquete.
                    while(cursor.moveToNext()) {
                        GetSegmentPushNotificationEntity.Enquete enquete = new GetSegmentPushNotificationEntity.Enquete();
                        // Columns are found by name, so the column order of SELECT * does not
                        // matter, and the _id column is ignored.
                        enquete.content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                        enquete.sentDate = cursor.getString(cursor.getColumnIndex(COL_DATE));
                        enquetes.add(enquete);
                    }
                    return enquetes;
                }
            };
}
