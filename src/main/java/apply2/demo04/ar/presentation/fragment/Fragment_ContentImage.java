/*
 * Shows a still image as a scene, rotated 270 degrees and fitted into its ImageView at 85 percent.
 * The view has no size yet when onCreateView runs, so a Timer polls every 16 ms until the size is
 * nonzero, then posts the matrix setup to the main thread and cancels itself. onDestroyView also
 * cancels it in case the view goes away first, and onDestroy drops the bitmap reference.
 */
package apply2.demo04.ar.presentation.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.R;
import apply2.demo04.ar.business.logic.EmSceneId;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Fragment_ContentImage extends Fragment_Content {

    private static final String TAG = Fragment_ContentImage.class.getSimpleName();

    private Bitmap m_image;
    private View m_rootContent;
    private ImageView m_ivContent;
    /**
     * Kept so onDestroyView can stop polling that has not yet found a laid-out view.
     */
    private Timer m_timer;

    public static Fragment_ContentImage newInstance(StFragmentImageArgs p_stFragmentImageArgs) {

        Fragment_ContentImage fragment = new Fragment_ContentImage();

        fragment.setSceneId(EmSceneId.emImage);
        fragment.setArContext(p_stFragmentImageArgs.context);
        fragment.m_image = p_stFragmentImageArgs.image;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {

        m_rootContent = p_inflater.inflate(R.layout.ar_content_image, p_container, false);

        m_ivContent = (ImageView) m_rootContent.findViewById(R.id.iv_content);

        m_ivContent.setImageBitmap(m_image);

        // ビューのサイズが確定するまで待ってから画像の表示位置を調整する
        Timer timer = new Timer();
        m_timer = timer;
        // Runs on the Timer's own thread, first at once and then every 16 ms, so view work is
        // handed to a main-looper Handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            final Handler m_Handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                if(m_ivContent.getWidth() != 0 && m_ivContent.getHeight() != 0) {
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            float scale;
                            // The image is drawn a quarter turn rotated, so its width becomes
                            // vertical; both ratios compare vertical to horizontal extent of what
                            // is shown.
                            float viewRatio = (float)m_ivContent.getHeight() / (float)m_ivContent.getWidth();
                            float imageRatio= (float)m_image.getWidth() / (float)m_image.getHeight();
                            // A view taller than the rotated image is limited by width: view
                            // 1080x1920 and image 1600x1200 give 1.78 > 1.33, so scale = 1080 /
                            // 1200 * 0.85 = 0.765, drawing about 918x1224.
                            if(viewRatio > imageRatio) {
                                scale = ((float)m_ivContent.getWidth() / (float)m_image.getHeight()) * 0.85f;
                                Timber.d("横優先");
                            } else if(viewRatio < imageRatio) {
                                // Here height limits, and the rotated image's height is the bitmap
                                // width.
                                scale = ((float)m_ivContent.getHeight() / (float)m_image.getWidth()) * 0.85f;
                                Timber.d("縦優先");
                            } else {
                                scale = ((float)m_ivContent.getWidth() / (float)m_image.getHeight()) * 0.85f;
                                Timber.d("同率");
                            }

                            Matrix mtx = new Matrix();
                            // Order matters: centre the bitmap on the origin so scaling and
                            // rotation happen about its middle, then move it to the view centre.
                            mtx.postTranslate(-(m_image.getWidth() / 2), -(m_image.getHeight() / 2));
                            mtx.postScale(scale, scale);
                            mtx.postRotate(270);
                            mtx.postTranslate(m_ivContent.getWidth() * 0.5f, m_ivContent.getHeight() * 0.5f);

                            m_ivContent.setImageMatrix(mtx);
                            Timber.d("View : width - " + m_ivContent.getWidth() + " height - " + m_ivContent.getHeight());
                            Timber.d("Image : width - " + m_image.getWidth() + " height - " + m_image.getHeight());
                        }
                    });
                    // Stops polling after the first adjustment is posted, so the matrix is set
                    // once.
                    timer.cancel();
                }
            }
        }, 0, 16);

        return m_rootContent;
    }

    @Override
    public void onDestroyView() {

        // Cancelling a Timer that already cancelled itself has no further effect.
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        m_image = null;

        super.onDestroy();
    }
}
