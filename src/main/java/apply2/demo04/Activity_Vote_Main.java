/*
 * Main screen of one vote event, with a header image, three buttons and a list of entries. The
 * event arrives as a serializable extra. Without it an error dialog closes the screen; otherwise
 * the event's ranking is requested. onSuccess keeps only the VoteManager profiles whose IDs appear
 * in the ranking. ResetProfileList, run from onSuccess and from every onResume, copies each
 * entry's saved vote points from preferences and rebuilds the list adapter. Tapping an entry opens
 * its detail screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.Structuer_Vote.StProfile;
import apply2.demo04.Vote_API.API_Vote_GetRanking;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;

public class Activity_Vote_Main extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, API_Vote_GetRanking.ResponseCallback
{
    private Activity m_Activity;
    private Adapter_Vote_Main m_Adapter;
    private StEventInfo m_stEventInfo;
    /**
     * Null until the ranking arrives, which makes ResetProfileList do nothing on the first
     * onResume.
     */
    private ArrayList<StProfile> m_StProfileList = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_main);
        m_Activity = this;

        // Scales the header to the display width and sets the view's minimum height to the scaled
        // height, so the view reserves the full image height.
        Bitmap bmp = RDeviceManager.ResizeBmpResorceID(this, R.drawable.header_def, RDeviceManager.GetDeviceDisplayWidth(this));
        ((ImageView)findViewById(R.id.Image_Header)).setMinimumHeight(bmp.getHeight());
        ((ImageView)findViewById(R.id.Image_Header)).setImageDrawable(new BitmapDrawable( bmp));
        findViewById(R.id.Button_Info).setOnClickListener(this);
        findViewById(R.id.Button_Howto).setOnClickListener(this);
        findViewById(R.id.Button_RealTime).setOnClickListener(this);
        ((ListView)findViewById(R.id.listView)).setOnItemSelectedListener(this);
        ((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);

        Intent intent = getIntent();
        m_stEventInfo= (StEventInfo)intent.getSerializableExtra("EventInfo");
        if( m_stEventInfo == null ){
            ShowErrorDialog();
        }
        else {
            //ランキングの取得
            API_Vote_GetRanking apiConnection = new API_Vote_GetRanking(this, this, m_stEventInfo.strID);
            apiConnection.Connection();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads saved points on every return, so an entry voted for in the detail screen shows
        // its new points.
        ResetProfileList();
    }


    @Override
    public void onClick(View v)
    {
        int vID = v.getId();
        if( vID == R.id.Button_Info){
            GoInfomation();
        }
        else if( vID == R.id.Button_RealTime){
            GoRanking_RealTime();
        }
        else if( vID == R.id.Button_Howto){
            GoHowto();
        }
    }

    private void GoInfomation (){
        Intent intent = new Intent( this, Activity_Vote_Infomation.class);
        // Without an image URL no extra is added, and the information screen then shows its error
        // dialog.
        if ( m_stEventInfo.strImageURL1 == null || m_stEventInfo.strImageURL1.length() == 0){
        }
        else {
            intent.putExtra("imageURL", ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1) + m_stEventInfo.strImageURL1);
        }
        intent.putExtra("title", "投票機能とは");
        startActivity( intent);
    }
    private void GoRanking_RealTime (){
        Intent intent = new Intent( this, Activity_Vote_RealTime.class);
        intent.putExtra("index_id", m_stEventInfo.strID);
        startActivity( intent);
    }
    private void GoHowto(){
        Intent intent = new Intent( this, Activity_Vote_Infomation.class);
        if ( m_stEventInfo.strImageURL2 == null || m_stEventInfo.strImageURL2.length() == 0){
        }
        else {
            intent.putExtra("imageURL", ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1) + m_stEventInfo.strImageURL2);
        }
        intent.putExtra("title", "投票方法");
        startActivity( intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View spinerView, int position,
                            long id)
    {
        Intent intent = new Intent(this, Activity_Vote_Detail.class);
        // position indexes m_StProfileList, the same list given to the adapter, so rows and
        // profiles line up.
        intent.putExtra("Name", m_StProfileList.get(position).strName);
        intent.putExtra("Message", m_StProfileList.get(position).strMessage);
        intent.putExtra("ImageURL", m_StProfileList.get(position).strImageURL);
        intent.putExtra("EntryID", m_StProfileList.get(position).strID);
        intent.putExtra("EventID", m_stEventInfo.strID);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View spinerView, int position, long id)
    {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    private void ResetProfileList(){
        if(  m_StProfileList != null && m_StProfileList.size() != 0 ){
            // Reads the same preference file and key (entry ID + event ID) that the detail screen
            // checks to decide whether voting is allowed.
            SharedPreferences data = getSharedPreferences("Preference", Context.MODE_PRIVATE );
            int nCount = 0;
            for (StProfile profile : m_StProfileList){
                //投票済みかどうか
                int sSavePoint = data.getInt(profile.strID + m_stEventInfo.strID, 0);
                // nCount tracks the loop position, so this writes into the profile the loop is
                // visiting.
                m_StProfileList.get(nCount).sPoint = sSavePoint;
                nCount++;
            }
            // A new adapter is set each time rather than notifying the old one.
            m_Adapter = new Adapter_Vote_Main(this , m_StProfileList);
            ((ListView)findViewById(R.id.listView)).setAdapter(m_Adapter);
        }
    }

    private void ShowErrorDialog(){
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("データの取得に失敗しました。")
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
    public void onSuccess(ArrayList<StProfile> aryProfile)
    {
        // Order follows VoteManager's profile list, not the ranking; the ranking only filters. For
        // example, ranking IDs B, A over profiles A, B, C give A, B.
        m_StProfileList = new ArrayList<StProfile>();
        for( StProfile profile : VoteManager.GetInstance().GetProfileList()){
            for( StProfile profile2 : aryProfile ){
                // compareTo returns 0 only for equal strings; break stops at the first match, so a
                // profile is added once even if the ranking repeats its ID.
                if (0 == profile2.strID.compareTo(profile.strID)){
                    m_StProfileList.add(profile);
                    break;
                }
            }
        }
        ResetProfileList();
    }

    @Override
    public void onFailed()
    {
        ShowErrorDialog();

    }
}
