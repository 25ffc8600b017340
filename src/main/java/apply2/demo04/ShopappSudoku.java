/*
 * Builds the puzzle-selection list. Each line of the bundled question.csv asset becomes one
 * numbered row, marked with its clear and in-progress state from the "QuestInfo" preferences. A
 * trailing row numbered 101 wipes that progress. The list is rebuilt in onCreate and again in
 * onResume, so progress saved by the quest screen shows when the user returns. Tapping a puzzle
 * row passes its DocQuestInfo to ShopappSudokuQuest in an intent extra, and tapping the trailing
 * row asks for confirmation, clears the stored keys and rebuilds. QuestAdapter draws each row
 * through a recycled ViewHolder and picks the star count from the puzzle number.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//固定で聞きたい質問を読み込んで表示する
public class ShopappSudoku extends Activity {

	//質問リストが入るコレクション
	private ListView m_listView;
	/**
	 * Kept so the anonymous click and dialog listeners can reach the activity as a Context, since
	 * this inside them refers to the listener.
	 */
	private Activity m_csActivity = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sudoku_questlist);
		m_listView = (ListView) findViewById(R.id.lv_quest);
		m_csActivity = this;
		
		createQuestList();
	}

	//リスト作成。onCreateとonResumeから呼ばれる。
	private void createQuestList(){
        // Assetsフォルダにある読み込むファイルの名称(拡張子付き)を取得＆ManagerからのInputStreamでBufferedReader生成
		AssetManager as=this.getResources().getAssets();
        // Declared outside the try so the finally block can close it whether opening or reading
        // the asset succeeded or failed.
        BufferedReader br = null;

        try {
            InputStream is = as.open("question.csv");
            br = new BufferedReader(new InputStreamReader(is));

            // One-based puzzle number: the nth CSV line gets number n, and that same n prefixes
            // its preference keys.
            int questcounter = 0;
            final List<DocQuestInfo> list = new ArrayList<DocQuestInfo>();
            String strLine = "";
        	// One row is made per line, blank lines included, and the line text is passed on
        	// unparsed as the puzzle data.
        	while ((strLine = br.readLine()) != null){
            	boolean isClear = false;
            	boolean isContinue = false;
            	questcounter++;
        		// Mode 0 is private mode. The quest screen writes to this same "QuestInfo" file,
        		// using keys of the form "<n>_continue" and "<n>_answer".
        		SharedPreferences dataStorage = getSharedPreferences("QuestInfo", 0);
        		isClear = dataStorage.getBoolean(String.valueOf(questcounter) + "_clear" , false);
        		isContinue = dataStorage.getBoolean(String.valueOf(questcounter) + "_continue" , false);
        		// An empty string stands for no saved answer, and the quest screen only uses the
        		// answer when the continue flag is true.
        		String strAnswerData = dataStorage.getString(String.valueOf(questcounter) + "_answer", "");

            	// All three branches add the same entry, so the difficulty shown on screen comes
            	// only from the thresholds in getView.
            	if(questcounter < 25){
            		list.add(new DocQuestInfo(questcounter,isClear,isContinue,strLine,strAnswerData,null));
		    	}else if(questcounter < 50){
		    		list.add(new DocQuestInfo(questcounter,isClear,isContinue,strLine,strAnswerData,null));
		    	}else{
		    		list.add(new DocQuestInfo(questcounter,isClear,isContinue,strLine,strAnswerData,null));
		    	}
            }
        	// Number 101 marks the reset row: the click handler tests for it, and getView hides
        	// the number, marks and stars for it.
        	list.add(new DocQuestInfo(101,false,false,"","","クリア履歴クリア"));

            // A new adapter is built on every call, so the rows reflect the preferences as they
            // stand at this moment.
            final QuestAdapter adapter = new QuestAdapter(this, list);
            m_listView.setAdapter(adapter);
            
            m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DocQuestInfo questinfo = (DocQuestInfo)parent.getItemAtPosition(position);
					// Any row other than the reset row opens that puzzle, and the DocQuestInfo
					// travels as a serializable extra under "questinfo", the key the quest screen
					// reads.
					if(questinfo.m_nNumber != 101){
						Intent intent = new Intent(getApplication(), ShopappSudokuQuest.class);
						intent.putExtra("questinfo",questinfo);
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
					}else{
				        new AlertDialog.Builder(m_csActivity)
				        .setTitle("確認")
				        .setPositiveButton("クリア", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	SharedPreferences dataStorage = m_csActivity.getSharedPreferences("QuestInfo",0);
				        		SharedPreferences.Editor editor = dataStorage.edit();
				        		// clear removes every key in the file, so all clear, continue and
				        		// answer records go at once. commit writes synchronously, so the
				        		// rebuild two lines later already reads the empty state.
				        		editor.clear();
				        		editor.commit();
				        		createQuestList();
				            }
				        })
				        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	//なにもしない
				            }
				        })
				        .show();
					}
				}
            });

        } catch (IOException e) {
            // On failure no new adapter is set, so the list keeps whatever it showed before, or
            // stays empty on first launch.
            e.printStackTrace();
        } finally {
            try {
            	if (br != null) {
            		br.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Rebuilding here picks up progress the quest screen saved before it finished.
	    createQuestList();
	}

	/**
	 * Caches a row's child views in the row's tag, so the findViewById lookups run only when a row
	 * is first inflated.
	 */
	private class ViewHolder{
		TextView tvNumber = null;
		ImageView ivClear = null;
		ImageView ivContinue = null;
		ImageView ivStar1 = null;
		ImageView ivStar2 = null;
		ImageView ivStar3 = null;
		ImageView ivStar4 = null;
		ImageView ivStar5 = null;
		ImageView ivYajirushi = null;
		TextView tvClean = null;
	}
	
	//リスト生成に使うアダプターとビューホルダー
	private class QuestAdapter extends ArrayAdapter<DocQuestInfo> {
		
		/**
		 * Resource id 0 is passed because getView inflates its own row layout instead of letting
		 * ArrayAdapter do it.
		 */
		public QuestAdapter(Context context, List<DocQuestInfo> qdocQuestInfo) {
			// 親クラスのコンストラクタを呼び出す
			super(context, 0, qdocQuestInfo);
		}

		// 行レイアウト用のインフレーター
		LayoutInflater m_Inflater = getLayoutInflater();
		// getView：リストの１行を作成するメソッド
		public View getView(int position, View convertView, ViewGroup parent) {
			// position目の項目データを取得する
			final DocQuestInfo item = getItem(position);

			ViewHolder holder = null;

			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder attached as the tag.
			if(convertView == null){
				convertView = m_Inflater.inflate(R.layout.adapter_sudoku_quest, null);

				holder = new ViewHolder();
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.ivClear = (ImageView) convertView.findViewById(R.id.iv_sudoku_4);
				holder.ivContinue = (ImageView) convertView.findViewById(R.id.iv_continue);
				holder.ivStar1 = (ImageView) convertView.findViewById(R.id.iv_star1);
				holder.ivStar2 = (ImageView) convertView.findViewById(R.id.iv_star2);
				holder.ivStar3 = (ImageView) convertView.findViewById(R.id.iv_star3);
				holder.ivStar4 = (ImageView) convertView.findViewById(R.id.iv_star4);
				holder.ivStar5 = (ImageView) convertView.findViewById(R.id.iv_star5);
				holder.ivYajirushi = (ImageView) convertView.findViewById(R.id.iv_yajirushi);
				holder.tvClean = (TextView) convertView.findViewById(R.id.tv_clean);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();				
			}

			// Pads the number to three digits, for example 7 becomes "007" and 42 becomes "042".
			String strNumer = String.format("%1$03d", item.m_nNumber);
			int nNumber = item.m_nNumber;
			holder.tvNumber.setText(strNumer);
			if(item.m_bIsClear == true){
				holder.ivClear.setImageResource(R.drawable.sudoku_oukan);
			}
			else{
				// Image id 0 clears the icon. Without it, a recycled row that last drew a cleared
				// puzzle would keep showing its crown.
				holder.ivClear.setImageResource(0);
			}
			if(item.m_bIsContinue == true){
				holder.ivContinue.setImageResource(R.drawable.sudoku_continue_on);
			}
			else{
				holder.ivContinue.setImageResource(0);
			}
			// Visibility and label are reset on every call because a recycled view may last have
			// drawn the reset row, which hides these views.
			holder.tvNumber.setVisibility(View.VISIBLE);
			holder.ivClear.setVisibility(View.VISIBLE);
			holder.ivContinue.setVisibility(View.VISIBLE);
			holder.ivStar1.setVisibility(View.VISIBLE);
			holder.ivStar2.setVisibility(View.VISIBLE);
			holder.ivStar3.setVisibility(View.VISIBLE);
			holder.ivStar4.setVisibility(View.VISIBLE);
			holder.ivStar5.setVisibility(View.VISIBLE);
			holder.tvClean.setText("");
			// Each band of 20 numbers lights one more star: 1 to 20 get one star, 21 to 40 get
			// two, and so on up to five for 81 to 100. For example, 35 fails the test against 21
			// but passes the one against 41, so it gets two stars.
			if( nNumber < 21 ){
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			}else if( nNumber < 41 ){
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			}else if( nNumber < 61 ){
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			}else if( nNumber < 81 ){
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			}else if( nNumber < 101 ){
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_on);
			}else{
				// Numbers of 101 or more, here the reset row, show only the label text in place of
				// the number, marks and stars.
				holder.tvNumber.setVisibility(View.GONE);
				holder.ivClear.setVisibility(View.GONE);
				holder.ivContinue.setVisibility(View.GONE);
				holder.ivStar1.setVisibility(View.GONE);
				holder.ivStar2.setVisibility(View.GONE);
				holder.ivStar3.setVisibility(View.GONE);
				holder.ivStar4.setVisibility(View.GONE);
				holder.ivStar5.setVisibility(View.GONE);
				holder.tvClean.setText(item.m_strClean);
			}

			// The arrow icon is set on every row, the reset row included.
			holder.ivYajirushi.setImageResource(R.drawable.sudoku_yajirushi);
			 
			return convertView;
		}

	}


}
