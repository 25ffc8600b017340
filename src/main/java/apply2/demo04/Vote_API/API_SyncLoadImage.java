package apply2.demo04.Vote_API;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image and returns it to the caller. Some callers are on the UI thread, so the
 * download runs on its own thread and Connection waits for it.
 */
public class API_SyncLoadImage
{
	private static final int CONNECTION_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 30000;

	public API_SyncLoadImage()
	{

	}

	/**
	 * 画像を取得する
	 *
	 * @param strURL 画像のURL
	 * @return 画像。URLが空、通信失敗、2xx以外、画像として読めない場合はnull
	 */
	public Bitmap Connection(final String strURL)
	{
		if ( (strURL == null) || (strURL.length() == 0) )
		{
			return null;
		}

		final Bitmap[] result = new Bitmap[1];
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				result[0] = LoadImage(strURL);
			}
		});
		thread.start();

		try
		{
			// join also makes the worker's write to result visible here.
			thread.join();
		} catch ( InterruptedException e )
		{
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return null;
		}

		return result[0];
	}

	private Bitmap LoadImage(String strURL)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(strURL).openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.connect();

			if ( connection.getResponseCode() / 100 != 2 )
			{
				return null;
			}

			InputStream is = connection.getInputStream();
			try
			{
				// decodeStream returns null when the data is not an image.
				return BitmapFactory.decodeStream(is);
			} finally
			{
				is.close();
			}
		} catch ( IOException e )
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if ( connection != null )
			{
				connection.disconnect();
			}
		}
	}
}
