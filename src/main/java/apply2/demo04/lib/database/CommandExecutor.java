package apply2.demo04.lib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each write or query runs in its own transaction, and the database is opened and closed around
 * every call, so no connection outlives a single call.
 */
public class CommandExecutor
{
    // <<< public field >>>
    /**
     * <pre>
     * <jp>
     * 書き込みコマンド用インターフェース
     * </jp>
     * <en>
     * For writing commands
     * </en>
     * </pre>
     */
    public interface CommandWrite<RET, DATA>
    {
        /**
         * <pre>
         * <jp>
         * write処理を実装する
         * </jp>
         * <en>
         * To implement the write
         * </en>
         * </pre>
         * @param db
         *   <pre>
         *   <jp>
         *   DBフレームワークのDatabaseオブジェクト
         *   </jp>
         *   <en>
         *   Database object allocated by helper of DB framework 
         *   </en>
         *   </pre>
         * @param data <pre><jp>渡すデータ</jp><en>Passing data</en></pre>
         * @return
         *   <pre>
         *   <jp>
         *   実行結果
         *   </jp>
         *   <en>
         *   Execution result data
         *   </en>
         *   </pre>
         */
        public RET exec(SQLiteDatabase db, DATA data);
    }
    
    /**
     * <pre>
     * <jp>
     * 読み込みコマンド用インターフェース
     * </jp>
     * <en>
     * For reading commands
     * </en>
     * </pre>
     */
    public interface CommandRead<RET>
    {
        /**
         * <pre>
         * <jp>
         * read処理を実装する
         * </jp>
         * <en>
         * To implement the read
         * </en>
         * </pre>
         * @param db
         *   <pre>
         *   <jp>
         *   DBフレームワークのDatabaseオブジェクト
         *   </jp>
         *   <en>
         *   Database object allocated by helper of DB framework 
         *   </en>
         *   </pre>
         * @param cursor
         *   <pre>
         *   <jp>
         *   クエリ結果のカーソル
         *   </jp>
         *   <en>
         *   Cursor returned by the query
         *   </en>
         *   </pre>
         * @return
         *   <pre>
         *   <jp>
         *   実行結果
         *   </jp>
         *   <en>
         *   Execution result data
         *   </en>
         *   </pre>
         */
        public RET exec(SQLiteDatabase db, Cursor cursor);
    }
    
    /**
     * Only the helper is kept. A fresh database is fetched from it on every write or read.
     */
    public static CommandExecutor create(SQLiteOpenHelper helper)
    {
        return new CommandExecutor(helper);
    }
    
    
    
    // <<< public method >>>
    public <RET, DATA> RET write(DATA data, CommandWrite<RET, DATA> command)
    {
        // The result is returned only if exec returns normally. If it throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every change back before
        // the exception propagates.
        SQLiteDatabase db = m_helper.getWritableDatabase();
        try
        {
            RET ret;
            
            db.beginTransaction();
            try
            {
                ret = command.exec(db, data);
                
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            
            return ret;
        }
        finally
        {
            // Closed after the transaction has ended, whether it committed or rolled back.
            db.close();
        }
    }
    
    /**
     * A null args array means the SQL has no bound parameters.
     */
    public <RET> RET read(String strSql, CommandRead<RET> command)
    {
        return readImpl(strSql, null, command);
    }
    
    public <RET> RET read(String strSql, String[] args, CommandRead<RET> command)
    {
        return readImpl(strSql, args, command);
    }
    
    private <T> T readImpl(String strSql, String[] args, CommandRead<T> command)
    {
        SQLiteDatabase      db;
        
        db = m_helper.getReadableDatabase();
        try
        {
            T       ret;
            Cursor  cursor;
            
            db.beginTransaction();
            try
            {
                cursor = db.rawQuery(strSql, args);
                try
                {
                    // The cursor is closed as soon as exec returns, so a command must copy what it
                    // needs and must not return or keep the cursor.
                    ret = command.exec(db, cursor);
                }
                finally
                {
                    cursor.close();
                }
                
                // Marked successful only after the cursor is closed. An exception from rawQuery or
                // exec ends the transaction without it.
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            
            return ret;
        }
        finally
        {
            db.close();
        }
    }
    
    
    
    // <<< private method >>>
    private CommandExecutor(SQLiteOpenHelper helper)
    {
        m_helper = helper;
    }
    
    
    
    // <<< private field >>>
    final private SQLiteOpenHelper m_helper;
}
