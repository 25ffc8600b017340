/*
 * Plays image URLs as a cross-fading slideshow in two stacked image views. start downloads each
 * URL into an index slot and counts down a latch. A single-thread executor waits for the latch,
 * then posts to the main thread to show the first image and schedule the fades. onPause tears
 * everything down and recycles the bitmaps, and onResume restarts from the remembered list.
 */
package apply2.demo04.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.databinding.ViewSlideShowBinding;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * スライドショーを行うようのViewクラス
 * 3秒後から4秒ごとに0.5秒でクロスフェード
 */

public class SlideShowView extends FrameLayout {


    @Nullable
    private List<String> _imageUrl;

    @NonNull
    private ViewSlideShowBinding _binding;
    /**
     * Downloaded bitmaps stored by URL index; null after clearState.
     */
    private Bitmap[] _images;
    @NonNull
    private Handler _handler;
    @Nullable
    private ScheduledExecutorService _thread;


    /**
     * Counts down once per download callback; the background task waits for it to reach zero.
     */
    private CountDownLatch _count;
    
    
    /**
     * Index of the image on screen, advanced by each fade tick.
     */
    private int _currentIndex;

    public SlideShowView(@NonNull Context context) {
        super(context);
        init();
    }

    public SlideShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void onResume() {
        if (_imageUrl == null)
            return;
        start(_imageUrl);
    }

    public void onPause() {
        clearState();
    }

    public void start(@NonNull List<String> imageUrl) {
        // Visible progress means a load is still pending, so this call is ignored, including one
        // made from onResume.
        if (_binding.progress.getVisibility() == VISIBLE){ // 初期化中である
            return;
        }

        _imageUrl = imageUrl;
        // Stops any previous executor and recycles the old bitmaps before the new list is loaded.
        clearState();

        final int size = imageUrl.size();

        if (size <= 0) {
            return;
        }else if (size == 1){ //画像が1枚の場合
            _binding.img1.setAlpha(1f);
            _binding.img2.setAlpha(0f);
            Picasso.with(getContext()).load(imageUrl.get(0)).into(_binding.img1);
            _binding.progress.setVisibility(GONE); // ローディングUIの消去
            return;
        }
        _count = new CountDownLatch(size);
        _images = new Bitmap[size];

        int i = 0;
        for (String url : imageUrl) {
            // Each task carries its index, so bitmaps land in list order whatever order the
            // downloads finish in.
            new ImageDownloadTask<>(i, (integer, bitmap) -> {
                final int index = integer;
                final Bitmap image = bitmap;
                setImage(size, index, image);
                Timber.d("load image : %d", index);
                _count.countDown();
            }).execute(url);
            i++;
        }

        // The same single-thread executor first runs the waiting task, then the fixed-rate ticks.
        _thread = Executors.newSingleThreadScheduledExecutor();
        _thread.submit(() -> {
            try {
                _count.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                _handler.post(()->{
                    _binding.progress.setVisibility(GONE);
                });
                return;
            }
            // An onPause during loading nulls _images; shutdown lets this task finish, so here it
            // only hides the progress view.
            if (_images == null) {
                _handler.post(()->{
                    _binding.progress.setVisibility(GONE);
                });
                return;
            }

            _handler.post(()->{
                _binding.progress.setVisibility(GONE); // ローディングUIの消去
                // Checked again on the main thread, since clearState may run between the check
                // above and this runnable.
                if (_images == null) {
                    return;
                }
                _binding.img1.setAlpha(1f);
                _binding.img1.setImageBitmap(_images[0]);
                _binding.img2.setAlpha(0f);
                Timber.d("start animation");
                // The first fade comes three seconds after the first image shows, then one every
                // four seconds; ticks only post, so views change on the main thread.
                _thread.scheduleAtFixedRate(() ->{
                    _handler.post(()->{
                        _currentIndex = startAnimation(_currentIndex);
                    });
                }, 3, 4, TimeUnit.SECONDS);
            });
        });
        _binding.progress.setVisibility(VISIBLE);
    }

    private void init(){
        _binding = ViewSlideShowBinding.inflate(LayoutInflater.from(getContext()), this, true);
        _handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Bitmaps are detached from both views before they are recycled.
     */
    private void clearState(){
        if (_thread != null) {
            _thread.shutdown();
            _thread = null;
        }
        if (_images != null) {
            _binding.img1.setImageBitmap(null);
            _binding.img2.setImageBitmap(null);
            clearAllImages();
        }
        _currentIndex = 0;
    }

    private void clearAllImages(){
        if (_images == null)
            return;
        for (Bitmap bitmap : _images){
            if (bitmap != null)
                bitmap.recycle();
        }
        _images = null;
    }

    private synchronized void setImage(int size, int index, Bitmap image){
        if (_images == null){ // すでにnullになっていた場合
            return;
        }
        if (index >= size) { // 参照サイズが違う場合
            return;
        }
        _images[index] = image;
    }

    private int startAnimation(int currentIndex){
        if (_images == null) {
            return 0;
        }
        int index;

        // Wraps to the start: with three images the sequence is 0 to 1, 1 to 2, 2 to 0.
        if (currentIndex >= _images.length - 1){
            index = 0;
        }else{
            index = currentIndex + 1;
        }

        // Whichever view is fully opaque shows the current image and fades out over 500 ms, while
        // the other shows the next image, fades in and is brought to the front.
        if (_binding.img1.getAlpha() == 1f) {
            _binding.img1.setImageBitmap(_images[currentIndex]);
            _binding.img2.setImageBitmap(_images[index]);
            _binding.img1.animate().alpha(0f).setDuration(500);
            _binding.img2.animate().alpha(1f).setDuration(500);
            _binding.img2.bringToFront();
        }else{
            _binding.img1.setImageBitmap(_images[index]);
            _binding.img2.setImageBitmap(_images[currentIndex]);
            _binding.img1.animate().alpha(1f).setDuration(500);
            _binding.img2.animate().alpha(0f).setDuration(500);
            _binding.img1.bringToFront();
        }
        Timber.d("from %d to %d", currentIndex, index);


        return index;
    }

}
