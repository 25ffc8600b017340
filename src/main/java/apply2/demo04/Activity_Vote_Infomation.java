/*
 * Shows one information image for a vote event, loaded on a background thread and scaled to the
 * screen width. The image URL, an optional next image URL and an optional title arrive as extras.
 * A missing image URL raises an error dialog whose OK finishes the screen. A missing next URL
 * hides the button, and pressing the button opens another instance of this screen for the next
 * image.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.Vote_API.API_SyncLoadImage;

import fenlelin.RLib.RDeviceManager;

public class Activity_Vote_Infomation extends Activity implements View.OnClickListener
{

    private Activity m_Activity;
    private String m_strImageURL = "";
    private String m_strNextImageURL = "";

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_infomation);

        //画像の表示
        m_Activity = this;
        Intent intent = getIntent();
        // These extras use lowercase keys, which callers must match.
        m_strImageURL= intent.getStringExtra("imageURL");
        m_strNextImageURL= intent.getStringExtra("nextimageURL");
        String strTitle = intent.getStringExtra("title");
        if( strTitle != null ) {
            ((TextView) findViewById(R.id.Title)).setText(strTitle);
        }

        // The loading task is still started after this dialog appears; only pressing OK ends the
        // screen.
        if( m_strImageURL == null || m_strImageURL.length() == 0 ){
            ShowErrorDialog();
        }

        if( m_strNextImageURL == null || m_strNextImageURL.length() == 0 ){
            findViewById(R.id.button).setVisibility(View.GONE);
        }

        findViewById(R.id.button).setOnClickListener(this);
        LoadingEvent event = new LoadingEvent(this, m_strImageURL);
        event.execute(0);
    }

    private void ShowErrorDialog(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("情報の取得に失敗しました。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        m_Activity.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the drawable before destruction so the view no longer refers to the loaded
        // bitmap.
        ImageView view = (ImageView) m_Activity.findViewById(R.id.imageView);
        view.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        int vID = v.getId();
        if( vID == R.id.button ) {
            Intent intent = new Intent(this, Activity_Vote_Infomation.class);
            // The new screen gets no next URL, so its button is hidden and the chain stops after
            // one step.
            intent.putExtra("imageURL", m_strNextImageURL);
            intent.putExtra("title", "投票方法");
            m_Activity.startActivity(intent);
        }
    }

    /**
     * Static, so it has no implicit link to the activity; it keeps the activity passed in and
     * touches its views only in onPostExecute, on the main thread.
     */
    public static class LoadingEvent extends AsyncTask<Integer, Integer, Integer>
    {
        private Activity m_Activity;
        private String m_strURL = "";
        private Bitmap m_Image = null;

        public LoadingEvent(Activity activity, String strURL)
        {
            m_Activity = activity;
            m_strURL = strURL;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            API_SyncLoadImage loadImage = new API_SyncLoadImage();
            // Runs on the worker thread; the bitmap is kept in a field for onPostExecute.
            m_Image = loadImage.Connection(m_strURL);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            //画面幅に合わせてリサイズする
            int nWidth = 0;
            nWidth = RDeviceManager.GetDeviceDisplayWidth(m_Activity);
            m_Image = RDeviceManager.ResizeBmp(m_Image, nWidth);
            ImageView view = (ImageView) m_Activity.findViewById(R.id.imageView);
            view.setImageBitmap(m_Image);

            // Hiding the progress bar marks the end of loading.
            m_Activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
