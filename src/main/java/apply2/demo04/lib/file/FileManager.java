/*
 * Gives access to files in the app's private internal storage through a Context, with each file
 * named by a bare file name under the directory that getFilePath returns. The class holds no state
 * except the Context. saveFile reports problems only through the log, while fileExists and
 * deleteFile return booleans.
 */
package apply2.demo04.lib.file;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * <pre>
 * <jp>
 * ファイルを一元管理する
 * </jp>
 * <en>
 * File management cohesion
 * </en>
 * </pre>
 */
public class FileManager
{
    // ============================================================
    // ============================================================
    /** TAG */
    private static final String	TAG = "FileManager";
    
    
    
    // ============================================================
    // ============================================================
    
    public static FileManager create(Context context)
    {
        return new FileManager(context);
    }
    
    
    
    // ============================================================
    // ============================================================
    
    public String getFilePath()
    {
        // The trailing slash lets a caller append a file name directly and get the same path the
        // other methods use.
        String filePath = c_context.getFilesDir().getAbsolutePath() + "/";
        return filePath;
    }
    
    public boolean fileExists(String fileName)
    {
        File file = c_context.getFileStreamPath(fileName);
        return (file != null && file.exists());  // return true or false
    }
    
    public void saveFile(String fileName, byte[] byteData)
    {
        FileOutputStream fileOutputStream = null;
        try
        {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it,
            // and keeps the file private to this app.
            fileOutputStream = c_context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write( byteData );
            fileOutputStream.close();
            Timber.d( "saved : " + fileName );
        }
        catch ( FileNotFoundException e )
        {
            // Failures are logged and not rethrown, so the caller gets no sign that the write did
            // not happen.
            Timber.e(e.getMessage());
        }
        catch ( IOException e )
        {
            Timber.e(e.getMessage());
        }
        finally
        {
            if ( fileOutputStream != null )
            {
                try { fileOutputStream.close(); } catch ( IOException e ) { Timber.e(e.getMessage()); }
            }
        }
    }
    
    public boolean deleteFile(String fileName)
    {
        boolean res = false;
        // This is logged before the attempt, so the message appears even when the returned flag is
        // false.
        Timber.d( "deleted : " + fileName );
        res = c_context.deleteFile(fileName);
        return res;
    }
    
    
    
    // ============================================================
    // ============================================================
    
    private FileManager(Context context)
    {
        c_context = context;
    }
    
    
    
    // ============================================================
    // ============================================================
    
    final private Context c_context;
}
