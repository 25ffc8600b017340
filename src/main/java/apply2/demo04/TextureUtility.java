/*
 * Static helpers for bitmaps and external storage. They add a color to every pixel of a bitmap and
 * write a bitmap or raw JPEG bytes to <external storage>/<app_name>/<name>.jpg. They can also
 * register such a path with MediaStore and check that external storage is present. Both
 * CopyFileSDCard overloads first call CheckSDCard, create the app folder if needed, and report the
 * outcome as an EnResult. SaveGalleryImage builds the same path layout, so it can register a file
 * that a copy method wrote under the same name.
 */
package apply2.demo04;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * テクスチャ関係のクラス
 */
public class TextureUtility {


    /**
     * 加算色を設定する
     */
    public static Bitmap ConvertColor(
            Bitmap _bitmap,
            int _color )
    {
        //  引数チェック
        if( _bitmap == null )
        {
            // Null input gives null output.
            return null;
        }

        //  ピクセルの書き込みを有効にする
        if( !_bitmap.isMutable() )
        {
            // An immutable bitmap is copied into a mutable ARGB_8888 one, leaving the caller's
            // bitmap untouched. A mutable bitmap is changed in place, so callers should use the
            // returned bitmap either way.
            _bitmap = _bitmap.copy( Bitmap.Config.ARGB_8888, true );
        }
        //  画像サイズを取得
        final int width = _bitmap.getWidth();
        final int height = _bitmap.getHeight();
        //  ビットマップ分メモリ確保
        int[] pixels = new int[width * height];
        //  ピクセル情報を取得
        _bitmap.getPixels( pixels, 0, width, 0, 0, width, height );

        //  渡された色を加算用にそれぞれに分解する
        int addRed = ( _color & 0xff0000 ) >> 16;
        // The alpha byte of _color is never extracted, so the tint leaves transparency as it was.
        int addGreen = ( _color & 0x00ff00 ) >> 8;
        int addBlue = _color & 0x0000ff;

        //  ビットマップを移動させながら、ピクセルの再設定
        for( int i = 0; i < pixels.length; ++i )
        {
            //  ピクセルからそれぞれの色を取得
            int alpha = pixels[i] & 0xff000000;    //  アルファ
            int red = ( pixels[i] >> 16 ) & 0xff;    //  赤
            int green = ( pixels[i] >> 8 ) & 0xff;    //  緑
            int blue = pixels[i] & 0xff;    //  青

            //  色を加算
            red = red + addRed;
            // Each channel is clamped rather than wrapped: red 200 plus addRed 100 gives 300,
            // which becomes 255.
            red = red > 255 ? 255 : red;
            green = green + addGreen;
            green = green > 255 ? 255 : green;
            blue = blue + addBlue;
            blue = blue > 255 ? 255 : blue;

            // Channels are each at most 255, so the additions never carry into a neighbor and act
            // like a bitwise OR. For example, alpha 0xFF000000 with red 255, green 0x80 and blue
            // 0x10 gives 0xFFFF8010.
            pixels[i] = (alpha)+(red<<16)+(green<<8)+blue;
        }

        //  書き込む
        _bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
        return _bitmap;
    }

    /**
     * Inserts a MediaStore row for an existing file path but writes no image data itself. SIZE
     * comes from File.length, which is 0 when the file is absent. The method returns false only
     * when an exception is thrown.
     */
    public static boolean SaveGalleryImage( Context _context, String _strTitle )
    {
        try {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            File saveFile = new File( sdCardPath + "/" + _context.getString(R.string.app_name) + "/",
                    _strTitle + ".jpg");

            ContentValues values = new ContentValues();
            ContentResolver contentResolver = _context.getContentResolver();
            values.put(MediaStore.MediaColumns.MIME_TYPE,       "image/jpeg");
            // MediaStore stores this timestamp in seconds, hence the division by 1000.
            values.put(MediaStore.MediaColumns.DATE_MODIFIED,   System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.SIZE,            saveFile.length());
            values.put(MediaStore.MediaColumns.TITLE,           saveFile.getName());
            values.put(MediaStore.MediaColumns.DATA,            saveFile.getPath());
            contentResolver.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        }
        catch( Exception e )
        {
            return false;
        }
        return true;
    }

    /**
     * BitmapをSDカードへコピーする
     */
    public static EnResult CopyFileSDCard( Context _context, String _strName, Bitmap _bitmap )
    {
        if( !CheckSDCard( _context ) )
        {
            return EnResult.ERROR_NOTFOUND_SDCARD;
        }

        //  マネージャー内のフォルダ作成
        final String sdPath = Environment.getExternalStorageDirectory().getPath(); // MyCard のパス
        File mDir = new File(sdPath, _context.getString(R.string.app_name));
        // mkdir creates only the last folder level, and its result is not checked. If the folder
        // is missing, opening the stream below fails and the method returns ERROR_COPYSDCARD.
        if (!mDir.exists() == true) {
            mDir.mkdir();
        }

        FileOutputStream fos = null;

        try
        {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            fos = new FileOutputStream( sdCardPath + "/" + _context.getString(R.string.app_name) + "/" + _strName + ".jpg" );
            // Quality 100 is the highest JPEG quality setting.
            _bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
            fos.flush();
        }
        catch( Exception e )
        {
            // Any failure here maps to ERROR_COPYSDCARD, including a null bitmap.
            return EnResult.ERROR_COPYSDCARD;
        }
        finally
        {
            if( fos != null )
            {
                // Close errors are ignored, so a bitmap that was flushed still reports SUCCESS.
                try{ fos.close(); } catch( IOException e ){}
            }
        }
        return EnResult.SUCCESS;
    }

    public static EnResult CopyFileSDCard( Context _context, String _strName, byte[] _stream )
    {
        if( !CheckSDCard( _context ) )
        {
            return EnResult.ERROR_NOTFOUND_SDCARD;
        }

        //  マネージャー内のフォルダ作成
        final String sdPath = Environment.getExternalStorageDirectory().getPath(); // MyCard のパス
        File mDir = new File(sdPath, _context.getString(R.string.app_name));
        if (!mDir.exists() == true) {
            mDir.mkdir();
        }


        FileOutputStream fos = null;
        try {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            fos = new FileOutputStream(sdCardPath + "/" + _context.getString(R.string.app_name) + "/" + _strName + ".jpg");
            fos.write(_stream);
            // The stream is closed here and again in finally; closing a FileOutputStream a second
            // time has no effect.
            fos.close();
        } catch (Exception e) {
            return EnResult.ERROR_COPYSDCARD;
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) {}
            }
        }
        return EnResult.SUCCESS;
    }

    /**
     * SDカードの有無確認
     */
    public static boolean CheckSDCard( Context _context )
    {
        // Storage counts as present only if its root exists and lists at least one entry. An empty
        // or unlistable root gives false.
        final String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File sdCard=new File(sdCardPath);
        //  実装されているか
        if( !sdCard.exists() )
        {
            return false;
        }
        //  中身が空じゃないか
        File[] files=sdCard.listFiles();
        if( files == null || files.length == 0 )
        {
            return false;
        }
        return true;
    }

    /**
     * Outcome codes returned by the CopyFileSDCard overloads.
     */
    public enum EnResult
    {
        SUCCESS,
        ERROR,
        ERROR_NOTFOUND_SDCARD,
        ERROR_COPYSDCARD,
    }
}
