/*
 * Plays one sound file at a time through a separate MediaPlayer held in m_mpSounde. SoundStart
 * tears down any earlier player, builds a new one for the given file path and starts it, and
 * SoundStop stops and frees it. The class extends MediaPlayer, but the shown methods play through
 * the inner player, not through the object itself.
 */
package fenlelin.RLib;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RMediaPlayer extends MediaPlayer {

    private Context m_csContext = null;

    //サウンド用
    private MediaPlayer m_mpSounde = null;

    public RMediaPlayer(Context context) {

        m_csContext = context;

    }

    //--------------------------------------------------
    //
    //    サウンド再生開始
    //
    //    SoundStart(String strFilePath, OnCompletionListener listener)
    //
    //    String strFilePath              ファイルパス
    //    OnCompletionListener listener   再生完了時のリスナー
    //
    //--------------------------------------------------
    public int SoundStart(String strFilePath, OnCompletionListener listener) {

        // Stays 0 on success and becomes -1 in each catch block below, so callers test for a
        // negative result.
        int nRet = 0;

        // Starting a new sound first stops and releases the previous player, so a second start
        // replaces playback rather than overlapping it.
        if( m_mpSounde != null ) {
            SoundStop();
        }

        m_mpSounde = new MediaPlayer();

        if( listener != null ) {
            m_mpSounde.setOnCompletionListener(listener);
        }

        FileInputStream inputStream = null;

        try {

            //サウンドファイルを読み込み
            inputStream = new FileInputStream(strFilePath);
            m_mpSounde.setDataSource(inputStream.getFD());
            // prepare() is synchronous: it blocks until the file is ready, so start() can follow
            // at once. A file the player cannot handle ends in one of the catches.
            m_mpSounde.prepare();
            m_mpSounde.start();

        } catch (FileNotFoundException e) {

            nRet = -1;

            RLogCat.OutputLogToError("SoundStart", "FileNotFoundException");

            e.printStackTrace();

        } catch (IllegalArgumentException e) {

            nRet = -1;

            RLogCat.OutputLogToError("SoundStart", "IllegalArgumentException");

            e.printStackTrace();

        } catch (IllegalStateException e) {

            nRet = -1;

            RLogCat.OutputLogToError("SoundStart", "IllegalStateException");

            e.printStackTrace();

        } catch (IOException e) {

            nRet = -1;

            RLogCat.OutputLogToError("SoundStart", "IllegalStateException");

            e.printStackTrace();

        } finally {

            // The stream is closed whether or not loading worked; it is null here only when the
            // FileInputStream constructor itself failed.
            if( inputStream != null ) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return nRet;

    }

    public int SoundStop(){

        int nRet = 0;

        // Does nothing when no player exists, so SoundStop may be called twice or before any
        // SoundStart. The field is nulled after release so the freed player is not touched again.
        // Always returns 0.
        if( m_mpSounde != null ) {
            m_mpSounde.stop();
            m_mpSounde.setOnCompletionListener(null);
            m_mpSounde.release();
            m_mpSounde = null;
        }

        return nRet;
    }
}
