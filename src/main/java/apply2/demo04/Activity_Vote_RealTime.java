/*
 * Shows a provisional top-five ranking for one event, fetched asynchronously. onCreate reads the
 * event ID from the "index_id" extra and starts API_Vote_GetRanking with this activity as its
 * callback. onSuccess keeps at most the first five profiles and binds them to Adapter_Vote_Archive
 * in real-time mode. onFailed shows a dialog that closes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import apply2.demo04.Vote_API.API_Vote_GetRanking;

import java.util.ArrayList;

//リアルタイム順位
public class Activity_Vote_RealTime extends Activity implements API_Vote_GetRanking.ResponseCallback {
    //--- Data
    private Activity m_Activity;
    ArrayList<Structuer_Vote.StProfile> m_stProfileList;
    Adapter_Vote_Archive m_Adapter;
    private String strIndex_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_realtime);

        m_Activity = this;

        Intent it = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is passed to the
        // API unchanged.
        strIndex_ID = it.getStringExtra("index_id");

        API_Vote_GetRanking api = new API_Vote_GetRanking(this, this, strIndex_ID);
        api.Connection();
    }

    @Override
    public void onSuccess(ArrayList<Structuer_Vote.StProfile> arrayList) {
        m_stProfileList = new ArrayList<>();
        int count = 0;
        // Copies entries in the order received until five are taken. A list of three gives three
        // rows, and an empty list gives no rows.
        for (Structuer_Vote.StProfile stProfile : arrayList) {
            if (5 <= count) break;//上位5件のみ表示
            m_stProfileList.add(stProfile);
            count++;
        }
        // Passing true makes the adapter label every rank as provisional.
        m_Adapter = new Adapter_Vote_Archive(this, m_stProfileList, true);
        ((ListView) findViewById(R.id.listView)).setAdapter(m_Adapter);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed() {
        ShowErrorDialog();
    }

    //エラーダイアログ
    private void ShowErrorDialog(){
        // Pressing OK finishes the activity, so a failed fetch returns to the previous screen.
        AlertDialog.Builder ad = new AlertDialog.Builder(m_Activity);
        ad.setTitle("エラー");
        ad.setMessage("情報の取得に失敗しました。");
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                m_Activity.finish();
            }
        });
        ad.show();
    }
}
