// Host stand-in: the shadow of VideoView, which is a SurfaceView. It is Robolectric's VideoView
// shadow (shadowOf(videoView) and its player listeners work as usual) with the surface of
// ShadowCanvasSurfaceView, whose SurfaceView methods Robolectric calls on it. Robolectric takes a
// shadow's methods only from the class registered for VideoView, so those of its VideoView shadow are
// declared again here.
package host.shadows;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoView.class)
public class ShadowCanvasVideoView extends ShadowCanvasSurfaceView {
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
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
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
