/*
 * Splash screen that fetches vote data and then opens the event selection screen. It clears
 * VoteManager and requests profiles; when that succeeds it requests the event index. Meanwhile a
 * 5-second timer runs. The timer and a successful index load both call GoNext, which proceeds only
 * when both flags are set, so the screen stays at least 5 seconds and until loading is done. A
 * failed request or an empty event list shows an error dialog that closes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import apply2.demo04.Vote_API.API_Vote_GetIndex;
import apply2.demo04.Vote_API.API_Vote_GetProfile;

public class Activity_Vote_Loading extends Activity implements HttpConnection.ResponseCallback
{
    Activity m_Activity;
    private boolean bFinishLoading = false;//ー＞ロード完了
    private boolean bFinishTime = false; //ー＞５秒経った

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_loading);
        m_Activity = this;

        //登録イベントとユーザーの一覧を所得
        VoteManager.Realease();
        API_Vote_GetProfile apiConnection = new API_Vote_GetProfile(m_Activity, this);
        apiConnection.Connection();
        //5秒の画面表示
        Handler Handle = new Handler();
        Handle.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                bFinishTime = true;
                GoNext();
            }
        } , 5000);
    }


    @Override
    public void onSuccess(HttpConnection.StResponseData result)
    {
        HttpConnection.ResponseCallback request = new HttpConnection.ResponseCallback()
        {
            @Override
            public void onSuccess(HttpConnection.StResponseData result)
            {
                // An empty event list is handled as an error even though the request itself
                // succeeded.
                if (VoteManager.GetInstance().GetEventList().size() == 0){
                    ShowErrorDialog();
                }
                else{
                    bFinishLoading = true;
                    GoNext();
                }
            }

            @Override
            public void onFailed(HttpConnection.StResponseData result)
            {
                ShowErrorDialog();
            }
        };
        API_Vote_GetIndex apiConnection = new API_Vote_GetIndex(this, request);
        apiConnection.Connection();
    }

    @Override
    public void onFailed(HttpConnection.StResponseData result)
    {
        ShowErrorDialog();
    }

    private void GoNext(){
        // Called from both the timer and the load callback; whichever of the two comes second
        // starts the next screen.
        if ( true == bFinishLoading && true == bFinishTime ){
            Intent intent = new Intent(m_Activity, Activity_Vote_SelectEvent.class);
            m_Activity.startActivity(intent);
            m_Activity.finish();
        }
    }

    private void ShowErrorDialog(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("現在イベントがありません。")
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
}
