/*
 * Lists voting events whose end time has passed, so their rankings can be viewed, and opens the
 * ranking archive screen for the tapped event. onCreate filters the event list from the
 * VoteManager singleton into m_strRankingEventList. That list backs both the adapter and
 * onItemClick, so a row position maps straight to an event. When no event qualifies, an error
 * dialog replaces the list, and its OK button finishes the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.Date;

//--- 順位発表MENU選択
public class Activity_Vote_RankingSelect extends Activity implements AdapterView.OnItemClickListener
{
	//--- Data
	private Activity m_Activity;
	/**
	 * Built over m_strRankingEventList, so the row at position i shows the same event that
	 * onItemClick reads by index i.
	 */
	private Adapter_Vote_SelectMenu m_Adapter;
	private ArrayList<StEventInfo> m_strRankingEventList;//順位発表が出来るイベントリスト

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_rankingselect);
		
		m_Activity = this;

		//[順位発表イベントの検出]
		{
			m_strRankingEventList = new ArrayList<>();
			// Current wall-clock time in epoch milliseconds, compared below against the start and
			// end strings after Utility.getDateStrToMillisec converts them.
			Date		date	=	(new Date());
			long		now		=	date.getTime();
			
			ArrayList<StEventInfo> m_strEventList = VoteManager.GetInstance().GetEventList();
			for (StEventInfo event : m_strEventList)
			{
				//表示電源がOFFの物は当然表示しない。
				if (0 == event.sDisplay)
				{
					continue;
				}

				//終了時刻を過ぎたイベントのみ対象にする。
				long datestrstart	=	Utility.getDateStrToMillisec(event.strStart);
				long datestrend		=	Utility.getDateStrToMillisec(event.strEnd);
				// An event qualifies only when now is strictly after its start and at or after its
				// end. For example, with an end of 18:00, a check at exactly 18:00 already
				// includes it.
				if ((now > datestrstart) && (now >= datestrend)){
					m_strRankingEventList.add(event);
				}
			}
			// Returning here skips the adapter and listener setup, so only the dialog is shown.
			if(m_strRankingEventList.size() == 0)
			{
				//エラーダイアログ表示
				ShowErrorDialog();
				return;
			}
		}

		m_Adapter = new Adapter_Vote_SelectMenu(this, m_strRankingEventList);
		((ListView)findViewById(R.id.listView)).setAdapter(m_Adapter);
		((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);
	}

	/**
	 * 名前取得
	 */
	private static class ViewHolder	{
		public TextView Name;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		Intent intent = new Intent(m_Activity,Activity_Vote_RankingArchive.class);
		// The archive screen receives the event title under "EventName" and its ID under
		// "index_id".
		intent.putExtra("EventName", m_strRankingEventList.get(i).strTitle);
		intent.putExtra("index_id", m_strRankingEventList.get(i).strID);
		m_Activity.startActivity(intent);
	}

	//【select用アダプタ】
	//テキスト付きADAPTER
	private class	Adapter_Vote_SelectMenu	extends	ArrayAdapter<StEventInfo>	{
		private	LayoutInflater	mInflater;

		//--- Method
		public	Adapter_Vote_SelectMenu(Context context,ArrayList<StEventInfo> Array)	{
			super(context,0,Array);
			
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Reuses convertView when one is supplied and caches its TextView in a ViewHolder tag, so
		 * findViewById runs once per inflated row.
		 */
		public View getView(int position,View convertView,ViewGroup parent)	{
			//データセット？
			StEventInfo item	=	getItem(position);

			if( convertView == null ) {
				convertView		=	mInflater.inflate(R.layout.adapter_vote_selectevent,null);
				
				ViewHolder	ViewHolder	=	new ViewHolder();
				
				ViewHolder.Name			=	(TextView)convertView.findViewById(R.id.Text);
				convertView.setTag(ViewHolder);
			}
			
			ViewHolder	holder	=	(ViewHolder)convertView.getTag();
			
			holder.Name.setText(item.strTitle);
			return	convertView;
		}

	}
	
	//エラーダイアログ
	private void ShowErrorDialog(){
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Activity);
		ad.setTitle("エラー");
		ad.setMessage("過去のイベントが現在ありません。");
		// OK finishes the activity, since with no finished events there is nothing to select.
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
