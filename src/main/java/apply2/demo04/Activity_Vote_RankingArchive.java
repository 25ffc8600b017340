/*
 * Shows the top five entries of an event's ranking under the event name. onCreate reads the
 * "EventName" and "index_id" extras and requests the ranking. onSuccess copies at most the first
 * five profiles, in the order received, into a new list and shows them through an archive adapter.
 * A failed request shows an error dialog that closes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.Structuer_Vote.StProfile;
import apply2.demo04.Vote_API.API_Vote_GetRanking;

import java.util.ArrayList;

public class Activity_Vote_RankingArchive extends Activity implements API_Vote_GetRanking.ResponseCallback
{
    private Activity m_Activity;
    Adapter_Vote_Archive m_Adapter;
    ArrayList<Structuer_Vote.StProfile> m_stProfileList;
    private String strIndex_ID = "";


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_rankingarchive);
        m_Activity = this;

        Intent intent = getIntent();
        String strIndexName = intent.getStringExtra("EventName");
        strIndex_ID = intent.getStringExtra("index_id");

        ((TextView)findViewById(R.id.Title)).setText(strIndexName);
        API_Vote_GetRanking apiConnection = new API_Vote_GetRanking(this, this, strIndex_ID);
        apiConnection.Connection();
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
                        // Pressing OK closes the screen, since no ranking can be shown.
                        m_Activity.finish();
                    }
                })
                .show();
    }


    @Override
    public void onSuccess(ArrayList<StProfile> aryProfile)
    {
        m_stProfileList = new ArrayList<Structuer_Vote.StProfile>();
        //ランクは5位まで
        int nCount = 0;
        for (StProfile stProFile : aryProfile) {
            // The check comes before adding, so only indexes 0 to 4 are copied; a ranking of 3
            // entries is copied whole.
            if (5 <= nCount) break;
            m_stProfileList.add(stProFile);
            nCount++;
        }
        m_Adapter = new Adapter_Vote_Archive(this, m_stProfileList, false);
        ((ListView)findViewById( R.id.listView)).setAdapter( m_Adapter );
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed()
    {
        ShowErrorDialog();
    }

}
