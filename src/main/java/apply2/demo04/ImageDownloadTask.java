/*
 * Downloads one image on an AsyncTask background thread. It then hands the decoded Bitmap,
 * together with the owner object given at construction, to a callback on the UI thread. Any
 * failure is reported as a null bitmap rather than as an exception.
 */
package apply2.demo04;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * URLから画像をダウンロードするタスク
 *
 * @param <Target> オーナー
 */
public class ImageDownloadTask<Target> extends AsyncTask<String, Void, Bitmap> {

    public interface Callback<T> {
        void onLoad(T owner, Bitmap bitmap);
    }

    /**
     * Passed back untouched in onLoad, so one callback can tell which owner each result belongs
     * to.
     */
    private Target _target;
    private Callback<Target> _callback;

    public ImageDownloadTask(Target target, Callback<Target> callback) {
        _target = target;
        _callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpsURLConnection connection = null;
        Bitmap result = null;
        try {
            // Only the first parameter is used. A non-https URL fails the cast and is handled like
            // a network error.
            connection = (HttpsURLConnection) new URL(params[0]).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // decodeStream also returns null for data that is not a decodable image.
            result = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException | ClassCastException e) {
            // ignore.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (_callback != null) {
            _callback.onLoad(_target, result);
        }
    }
}
