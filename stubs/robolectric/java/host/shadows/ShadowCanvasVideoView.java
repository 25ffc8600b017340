// Host stand-in: the shadow of VideoView, which is a SurfaceView. It is Robolectric's VideoView
// shadow (shadowOf(videoView) and its player listeners work as usual) with the surface of
// ShadowCanvasSurfaceView, whose SurfaceView methods Robolectric calls on it. Robolectric takes a
// shadow's methods only from the class registered for VideoView, so those of its VideoView shadow are
// declared again here. As on a device, the media set is played by a MediaPlayer (the host's, see
// host.DeviceSetup): it is prepared in the background, then the prepared listener runs and, once
// started, it plays and completes (the completion listener), or starts again while it loops.
package host.shadows;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(VideoView.class)
public class ShadowCanvasVideoView extends ShadowCanvasSurfaceView {
    private MediaPlayer player;
    private boolean prepared;
    private boolean started;

    /** A new player for the media, prepared in the background, as VideoView opens its media. */
    private void open(String path, Uri uri) {
        release();
        MediaPlayer media = new MediaPlayer();
        try {
            if (path != null) {
                media.setDataSource(path);
            } else {
                media.setDataSource(RuntimeEnvironment.getApplication(), uri);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        media.setOnPreparedListener(mp -> {
            prepared = true;
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
            if (started) {
                mp.start();
            }
        });
        media.setOnCompletionListener(mp -> {
            if (mp.isLooping()) {
                mp.seekTo(0);
                mp.start();
            } else if (getOnCompletionListener() != null) {
                getOnCompletionListener().onCompletion(mp);
            }
        });
        player = media;
        media.prepareAsync();
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        prepared = false;
    }

    @Implementation
    @Override
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
    }

    @Implementation
    @Override
    protected void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener);
    }

    @Implementation
    @Override
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener);
    }

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path, null);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(null, uri);
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = true;
        if (prepared) {
            player.start();
        }
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        started = false;
        release();
    }

    @Implementation
    @Override
    protected void suspend() {
        super.suspend();
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        started = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Implementation
    @Override
    protected void resume() {
        super.resume();
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return super.isPlaying();
    }

    @Implementation
    @Override
    protected boolean canPause() {
        return super.canPause();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Implementation
    @Override
    protected int getDuration() {
        return super.getDuration();
    }
}
