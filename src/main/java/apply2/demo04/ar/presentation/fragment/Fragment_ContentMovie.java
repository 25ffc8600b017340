/*
 * Plays a video file from a path as a scene, looping it for as long as the fragment lives. The
 * factory supplies the path; onCreateView starts playback and onDestroy stops it and drops the
 * view reference.
 */
package apply2.demo04.ar.presentation.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import apply2.demo04.R;
import apply2.demo04.ar.business.logic.EmSceneId;

public class Fragment_ContentMovie extends Fragment_Content {

    private String m_pathToFile;
    private VideoView m_videoView;

    public static Fragment_ContentMovie newInstance(StFragmentMovieArgs p_stFragmentMovieArgs) {

        Fragment_ContentMovie fragment = new Fragment_ContentMovie();

        fragment.setSceneId(EmSceneId.emMovie);
        fragment.setArContext(p_stFragmentMovieArgs.context);
        fragment.m_pathToFile = p_stFragmentMovieArgs.pathToContent;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {

        View rootContent = p_inflater.inflate(R.layout.ar_content_movie, p_container, false);

        m_videoView = (VideoView) rootContent.findViewById(R.id.vv_content);

        // Playback is requested right away; the prepared listener then turns on looping on the
        // MediaPlayer once it is ready.
        m_videoView.setVideoPath(m_pathToFile);
        m_videoView.start();
        m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });

        return rootContent;
    }

    @Override
    public void onDestroy() {

        // Stops the player before the reference is cleared so playback does not outlive the
        // fragment.
        m_videoView.stopPlayback();
        m_videoView = null;

        super.onDestroy();
    }

}
