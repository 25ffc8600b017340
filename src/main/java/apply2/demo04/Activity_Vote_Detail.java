/*
 * Shows one entry of a vote event and lets the user cast points for it. onCreate fills the name,
 * message and image from the extras. It then reads the event's point total and this entry's saved
 * points, and hides the vote button if points were already saved. The button offers a list from 1
 * point up to the total. A pick is confirmed, then Vote sends it and moves to the thank-you screen
 * on success or shows an error that closes this screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.Vote_API.API_SyncLoadImage;
import apply2.demo04.Vote_API.API_Vote_Entry;
import apply2.demo04.server.ServerInfo;

public class Activity_Vote_Detail extends Activity implements View.OnClickListener
{
    private Activity m_Activity;
    private String strEntryID = "";
    private String strEventID = "";
    /**
     * Point picked in the list dialog; shown by the confirm dialog and sent by Vote.
     */
    private int sPoint = 0;
    /**
     * Number of selectable point choices, read in onCreate and used to size the list in
     * DispAlertView.
     */
    private int sTotalPoint = 0;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        m_Activity = this;
        findViewById(R.id.Button).setOnClickListener(this);

        Intent intent = getIntent();
        String Name = intent.getStringExtra("Name");
        String Message = intent.getStringExtra("Message");
        String ImageURL = intent.getStringExtra("ImageURL");
        strEntryID = intent.getStringExtra("EntryID");
        strEventID = intent.getStringExtra("EventID");

        ((TextView)findViewById(R.id.Name)).setText(Name);
        ((TextView)findViewById(R.id.Message)).setText(Message);

        //画像の設定
        if ( ImageURL== null || ImageURL.length() == 0 ){
        }
        else {
            String strPath = ImageURL;
            // Drops the last character of the server path and appends the relative image path; a
            // server path ending in "/" and an image path starting with "/" join with a single
            // slash.
            String strServerURL = ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1) + strPath;

            API_SyncLoadImage loadImage = new API_SyncLoadImage();
            // The bitmap is shown only when the load returned one; otherwise the image view keeps
            // its layout default.
            Bitmap bmp = loadImage.Connection(strServerURL);
            if (bmp == null) {
            } else {
                ImageView imageView = (ImageView) findViewById(R.id.Image);
                imageView.setImageBitmap(bmp);
            }
        }
        SharedPreferences data = getSharedPreferences("Preference", Context.MODE_PRIVATE );
        // Key is the event ID followed by "totalpoint"; with nothing stored the user gets 10
        // points.
        sTotalPoint = data.getInt(strEventID + "totalpoint", 10);
        //投票済みかどうか
        int sSavePoint = data.getInt(strEntryID + strEventID, 0);
        // A nonzero value under entry ID + event ID means points were already saved for this
        // entry, so the vote button is hidden.
        if (sSavePoint != 0){
            findViewById(R.id.Button).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.Button).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v)
    {
        int nID = v.getId();
        if ( nID == R.id.Button ){
            DispAlertView();
        }
    }

    private void DispAlertView(){
        CharSequence mList[] = { "１ポイント", "２ポイント", "３ポイント", "４ポイント", "５ポイント"
                , "６ポイント", "７ポイント", "８ポイント", "９ポイント", "１０ポイント"};
        // Copies the first sTotalPoint labels, so a total of 3 offers 1, 2 and 3 points.
        CharSequence mList2[] = new CharSequence[sTotalPoint];

        for (int i = 0; i < sTotalPoint; i++){
            mList2[i] = mList[i];
        }

        // A total of 0 gives an empty list, so a notice that no points are available is shown
        // instead of an empty dialog.
        if ( mList2.length == 0){
            ShowErrorDialog_Vote();
        }
        else{
            new AlertDialog.Builder(this)
                    .setTitle("投票ポイントを選択してください。")
                    .setItems(mList2, (dialog, which) -> {
                        // which is the zero-based row, so row 0 means 1 point.
                        sPoint = which + 1;
                        ShowCheckVote();
                    })
                    .show();
        }
    }

    private void GoNext(){
        Intent intent = new Intent(this, Activity_Vote_Thankyou.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the point with the entry and event IDs; the callbacks decide between moving on and the
     * closing error dialog.
     */
    private void Vote( int sArgPoint){
        HttpConnection.ResponseCallback request = new HttpConnection.ResponseCallback()
        {
            @Override
            public void onSuccess(HttpConnection.StResponseData result)
            {
                GoNext();
            }
            @Override
            public void onFailed(HttpConnection.StResponseData result)
            {
                ShowErrorDialog();
            }
        };

        API_Vote_Entry.StData stData = new API_Vote_Entry.StData();
        stData.sPoint = sArgPoint;
        stData.strEntryID = strEntryID;
        stData.strEventID = strEventID;

        API_Vote_Entry apiConnection = new API_Vote_Entry(this , request, stData);
        apiConnection.Connection();
    }

    private void ShowErrorDialog(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("情報の取得に失敗しました。")
                .setPositiveButton("OK", (dialog, which) -> m_Activity.finish())
                .show();
    }

    /**
     * Only dismisses the dialog; the detail screen stays open.
     */
    private void ShowErrorDialog_Vote(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("確認")
                .setMessage("投票可能なポイントがありません。")
                .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * Not cancelable, so the user must press OK, which sends sPoint, or cancel.
     */
    private void ShowCheckVote(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("確認")
                .setMessage(sPoint + "ポイントでよろしいでしょうか？\n" + "※投票はトータルで" + 10 + "ポイントのみです")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> Vote(sPoint))
                .setNegativeButton("キャンセル", (dialog, which) -> dialog.cancel())
                .show();
    }
}
