/*
 * Lists the events now open for voting, starts the voting screen for the tapped one, and offers a
 * button that opens the ranking selection screen. onCreate filters VoteManager's event list into
 * m_EventList by display flag and by a window from the start time to one day after the end time.
 * m_EventList backs both the adapter and onItemClick. When nothing qualifies, a hidden alert text
 * view is made visible instead of a dialog, so the screen stays open.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.lib.chrono.ChronoUtility;

import java.util.ArrayList;
import java.util.Date;

//--- イベント選択
public class Activity_Vote_SelectEvent extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    //--- Data
    private ArrayList<StEventInfo> m_EventList;//イベントリスト
    /**
     * This activity itself, used as the Context when starting the ranking selection screen.
     */
    private Activity m_Activity;
    private Adapter_Vote_SelectMenu m_Adapter;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_selectevent);

        m_Activity = this;

        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
        // Also registered before the early return, so the ranking archive stays reachable when no
        // event is current.
        findViewById(R.id.Button_archive).setOnClickListener(this);//総合順位発表ボタン

        //[イベントの検出]
        {
            ArrayList<StEventInfo> m_strEventList = VoteManager.GetInstance().GetEventList();
            //ここでリストの設定
            m_EventList = new ArrayList<>();

            Date date = (new Date());
            long now = date.getTime();

            for (StEventInfo event : m_strEventList) {
                //表示電源がOFFの物は当然表示しない。
                if (0 == event.sDisplay) {
                    continue;
                }
                //開始時刻に達していない場合、終了日の翌日を過ぎた場合は出さない。
                long datestrstart = Utility.getDateStrToMillisec(event.strStart);
                long datestrend = Utility.getDateStrToMillisec(event.strEnd);

                // An event stays listed for ONE_DAY (24 hours) past its end. For
                // example, an event ending at 18:00 is shown until 18:00 the next day. A start
                // time equal to now is still listed.
                if ((now < datestrstart) || (now > datestrend + ChronoUtility.ONE_DAY)) {
                    continue;
                }
                m_EventList.add(event);
            }

            if (m_EventList.size() == 0) {
                //エラーダイアログ表示
                ShowErrorDialog();
                // Returning skips creating the adapter, so the list stays empty and only the alert
                // text shows.
                return;
            }
        }

        m_Adapter = new Adapter_Vote_SelectMenu(this, m_EventList);
        ((ListView) findViewById(R.id.listView)).setAdapter(m_Adapter);
    }

    /**
     * 名前取得
     */
    private static class ViewHolder {
        public TextView Name;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //投票画面に移る。
        Intent intent = new Intent(this, Activity_Vote_Main.class);
        // The whole StEventInfo goes in under "EventInfo". putExtra accepts an object only if it
        // is Serializable or Parcelable.
        intent.putExtra("EventInfo", m_EventList.get(i));
        startActivity(intent);
    }

    //【select用アダプタ】
    //テキスト付きADAPTER
    private class Adapter_Vote_SelectMenu extends ArrayAdapter<StEventInfo> {
        private LayoutInflater mInflater;

        //--- Method
        public Adapter_Vote_SelectMenu(Context context, ArrayList<StEventInfo> Array) {
            super(context, 0, Array);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates a row only when convertView is null and keeps its TextView in a ViewHolder tag,
         * so recycled rows skip findViewById.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            //データセット？
            StEventInfo item = getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_vote_selectevent, null);

                ViewHolder ViewHolder = new ViewHolder();

                ViewHolder.Name = (TextView) convertView.findViewById(R.id.Text);
                convertView.setTag(ViewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.Name.setText(item.strTitle);
            return convertView;
        }
    }

    //エラー表示
    private void ShowErrorDialog() {
        // Reveals an alert view from the layout rather than a dialog, so the activity is not
        // finished and the archive button remains usable.
        findViewById(R.id.textView_Alert).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the archive button is handled; clicks from any other view ID are ignored.
        if (view.getId() == R.id.Button_archive) {
            GoRanking_Archive();
        }
    }

    private void GoRanking_Archive() {
        Intent intent = new Intent(m_Activity, Activity_Vote_RankingSelect.class);
        m_Activity.startActivity(intent);
    }
}
