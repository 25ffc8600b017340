/*
 * Builds the 9x9 board as nine horizontal rows of square CustomSquareView cells and judges whether
 * it is solved. setQuestData must run first: it splits the comma-separated puzzle, makes one cell
 * per token in reading order and attaches the rows; setAnswerData can then refill blank cells from
 * saved progress. Digit and mode choices are passed to every cell, cells report touches back
 * through setIsEdited and checkAnswer, and getAnswer serializes the board as comma-separated
 * numbers. A solved board raises a dialog whose OK stores clear flags in SharedPreferences and
 * finishes the owner.
 */
package apply2.demo04;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomSudokuView extends LinearLayout {
	
	private final int MP = LayoutParams.MATCH_PARENT;

	private String m_strQuestData = "";
	private String m_strAnswerData = "";
	private boolean m_bIsEdited = false;
	
	private LinearLayout m_row1;
	private LinearLayout m_row2;
	private LinearLayout m_row3;
	private LinearLayout m_row4;
	private LinearLayout m_row5;
	private LinearLayout m_row6;
	private LinearLayout m_row7;
	private LinearLayout m_row8;
	private LinearLayout m_row9;

	/**
	 * Cells in reading order, so index i is row i/9, column i%9; every lookup below depends on
	 * this.
	 */
	private ArrayList<CustomSquareView> m_aryCustomSquareViewList;

	/**
	 * Screen width split nine ways, e.g. 1080 pixels give 120-pixel cells; rows also use it as
	 * their height.
	 */
	private int m_cellWidth;

	// 正解判定用の合計値
	private static final int SUM_ROW = 45;
	/**
	 * Nine rows of 45 each (1+2+...+9).
	 */
	private static final int SUM_ALL = 405;
	/**
	 * Forms part of the SharedPreferences keys written when the puzzle is cleared.
	 */
	private int m_questNumber = 0;
	
	// 空欄を表す値
	private static final String ANSWER_BOX = "-1";
	
	
	
	private Context m_Context;
	public CustomSudokuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		this.setOrientation(VERTICAL);
		m_cellWidth = ((WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 9;
		m_aryCustomSquareViewList = new ArrayList<CustomSquareView>();

		LayoutParams params = new LayoutParams(MP, m_cellWidth);
		m_row1 = new LinearLayout(context);
		m_row2 = new LinearLayout(context);
		m_row3 = new LinearLayout(context);
		m_row4 = new LinearLayout(context);
		m_row5 = new LinearLayout(context);
		m_row6 = new LinearLayout(context);
		m_row7 = new LinearLayout(context);
		m_row8 = new LinearLayout(context);
		m_row9 = new LinearLayout(context);
		m_row1.setLayoutParams(params);
		m_row1.setOrientation(LinearLayout.HORIZONTAL);
		m_row2.setLayoutParams(params);
		m_row2.setOrientation(LinearLayout.HORIZONTAL);
		m_row3.setLayoutParams(params);
		m_row3.setOrientation(LinearLayout.HORIZONTAL);
		m_row4.setLayoutParams(params);
		m_row4.setOrientation(LinearLayout.HORIZONTAL);
		m_row5.setLayoutParams(params);
		m_row5.setOrientation(LinearLayout.HORIZONTAL);
		m_row6.setLayoutParams(params);
		m_row6.setOrientation(LinearLayout.HORIZONTAL);
		m_row7.setLayoutParams(params);
		m_row7.setOrientation(LinearLayout.HORIZONTAL);
		m_row8.setLayoutParams(params);
		m_row8.setOrientation(LinearLayout.HORIZONTAL);
		m_row9.setLayoutParams(params);
		m_row9.setOrientation(LinearLayout.HORIZONTAL);

		m_row1.removeAllViews();
		m_row2.removeAllViews();
		m_row3.removeAllViews();
		m_row4.removeAllViews();
		m_row5.removeAllViews();
		m_row6.removeAllViews();
		m_row7.removeAllViews();
		m_row8.removeAllViews();
		m_row9.removeAllViews();
	}
	
	// 問題の設定
	private ShopappSudokuQuest m_parent;
	/**
	 * Call once: the rows are attached here, and attaching them a second time fails because they
	 * already have this parent.
	 */
	public void setQuestData(ShopappSudokuQuest p_parent,int p_qNum, String p_strUsedQuest){
		m_questNumber = p_qNum;
		m_parent = p_parent;

		LayoutParams params = new LayoutParams(m_cellWidth, m_cellWidth);
		m_strQuestData = p_strUsedQuest;
		String[] m_strTest = p_strUsedQuest.split(",");
		// Each run of nine tokens fills one row, e.g. token 20 lands in the third row (18 to 26);
		// every token from 72 on goes to the ninth.
		for(int i=0; i<m_strTest.length; i++){
			String val = m_strTest[i];
			if(i < 9){
				m_row1.addView(createCustomSquareView(val), params);
			}else if(i < 18){
				m_row2.addView(createCustomSquareView(val), params);
			}else if(i < 27){
				m_row3.addView(createCustomSquareView(val), params);
			}else if(i < 36){
				m_row4.addView(createCustomSquareView(val), params);
			}else if(i < 45){
				m_row5.addView(createCustomSquareView(val), params);
			}else if(i < 54){
				m_row6.addView(createCustomSquareView(val), params);
			}else if(i < 63){
				m_row7.addView(createCustomSquareView(val), params);
			}else if(i < 72){
				m_row8.addView(createCustomSquareView(val), params);
			}else{
				m_row9.addView(createCustomSquareView(val), params);
			}
		}

		addView(m_row1);
		addView(m_row2);
		addView(m_row3);
		addView(m_row4);
		addView(m_row5);
		addView(m_row6);
		addView(m_row7);
		addView(m_row8);
		addView(m_row9);
	}

	private CustomSquareView createCustomSquareView(String p_strAnswerNumber){
		// p_strAnswerNumber : -1(空欄) or 数字
		CustomSquareView customSquareView = new CustomSquareView(m_Context,p_strAnswerNumber,this);
		m_aryCustomSquareViewList.add(customSquareView);

		return customSquareView;
	}
	
	// 回答の設定
	public void setAnswerData(String p_strAnswerData){
		// Depends on setQuestData: the puzzle tokens decide which cells are blank, and token i
		// maps to list index i.
		String[] q = m_strQuestData.split(",");
		m_strAnswerData = p_strAnswerData;
		String[] a = m_strAnswerData.split(",");
		for(int i=0; i<q.length; i++){
			String qval = q[i];
			// Given cells are never overwritten.
			if(qval.equals(ANSWER_BOX) == false) continue;
			String aval = "";
			try{
				aval = a[i];				
			}catch(ArrayIndexOutOfBoundsException e){
				// A short answer string leaves aval empty, which then clears the cell.
				e.printStackTrace();
			}
			// A saved "-1" equals the blank marker and is skipped, so blanks written by getAnswer
			// stay blank on restore.
			if(qval.equals(aval) == false){
				m_aryCustomSquareViewList.get(i).setAnswer(aval);
			}			

		}
	}
	
	public void setNowSelectAnswer(String p_Answer){
		for(CustomSquareView customSquareView : m_aryCustomSquareViewList){
			customSquareView.setNowSelectAnswer(p_Answer);
			// Picking a digit always ends erase mode.
			customSquareView.setEraseModeOff();
		}
	}
	public void setEraseModeOn(){
		for(CustomSquareView customSquareView : m_aryCustomSquareViewList){
			customSquareView.setEraseModeOn();
		}
	}
	public void setModeChange(){
		for(CustomSquareView customSquareView : m_aryCustomSquareViewList){
			// Each cell flips its own flag; they all start in pen mode and stay in step as long as
			// every toggle goes through here.
			customSquareView.setModeChange();
		}		
	}
	
	public boolean getisEdited(){
		return m_bIsEdited;
	}
	/**
	 * E.g. "5,-1,3,..." with -1 for each empty cell; given cells report their digit too.
	 */
	public String getAnswer(){
		String rtnAnswer = "";
		boolean isFirst = true;
		for(CustomSquareView customSquareView : m_aryCustomSquareViewList){
			if(isFirst){
				rtnAnswer = String.valueOf(customSquareView.getAnswer());
				isFirst = false;
			}else{
				rtnAnswer = rtnAnswer + "," + String.valueOf(customSquareView.getAnswer());
			}
		}
		return rtnAnswer;
	}
	
	public void setIsEdited(){
		// Nothing in this class clears the flag again.
		m_bIsEdited = true;
	}

	// 各行・各列・各3x3ブロックに1〜9が一度ずつ入っているか
	private boolean isValidBoard(){
		// Pass k checks row k, column k and box k together.
		if(m_aryCustomSquareViewList.size() != 81) return false;
		for(int k=0; k<9; k++){
			boolean[] row = new boolean[10];
			boolean[] col = new boolean[10];
			boolean[] box = new boolean[10];
			for(int j=0; j<9; j++){
				int r = m_aryCustomSquareViewList.get(k*9 + j).getAnswer();
				int c = m_aryCustomSquareViewList.get(j*9 + k).getAnswer();
				// Box k starts at row k/3*3 and column k%3*3, and j walks it row by row: k 5 and j
				// 7 give row 5, column 7, index 52.
				int b = m_aryCustomSquareViewList.get((k/3*3 + j/3)*9 + k%3*3 + j%3).getAnswer();
				// Each digit must be 1 to 9, so a blank's -1 fails, and not yet seen; the arrays
				// have 10 slots so digits index them directly.
				if(r < 1 || r > 9 || c < 1 || c > 9 || b < 1 || b > 9 || row[r] || col[c] || box[b]) return false;
				row[r] = true;
				col[c] = true;
				box[b] = true;
			}
		}
		return true;
	}
	
	// 各行の合計と全体の合計, 各行・各列・各3x3ブロックの数字で正解かを判定し, 正解ならクリア情報を保存して終了する
	public void checkAnswer(){
		int totalSquareNum = 0;
		int rowSum1 = 0;
		int rowSum2 = 0;
		int rowSum3 = 0;
		int rowSum4 = 0;
		int rowSum5 = 0;
		int rowSum6 = 0;
		int rowSum7 = 0;
		int rowSum8 = 0;
		int rowSum9 = 0;
		// Blanks add -1 to their row sum and to the total.
		for(int i=0; i<m_aryCustomSquareViewList.size();i++){
			CustomSquareView customSquareView = m_aryCustomSquareViewList.get(i);
			if(i < 9){
				rowSum1 += customSquareView.getAnswer();
			}else if(i < 18){
				rowSum2  += customSquareView.getAnswer();
			}else if(i < 27){
				rowSum3 += customSquareView.getAnswer();
			}else if(i < 36){
				rowSum4 += customSquareView.getAnswer();
			}else if(i < 45){
				rowSum5 += customSquareView.getAnswer();
			}else if(i < 54){
				rowSum6 += customSquareView.getAnswer();
			}else if(i < 63){
				rowSum7 += customSquareView.getAnswer();
			}else if(i < 72){
				rowSum8 += customSquareView.getAnswer();
			}else{
				rowSum9 += customSquareView.getAnswer();
			}
			totalSquareNum = totalSquareNum + customSquareView.getAnswer();
		}
		// The nine row sums and the total are compared, and every row, column and 3x3 box must hold 1 to 9 once.
		// This check runs on every touch of an editable cell.
		if( totalSquareNum == SUM_ALL
				&& rowSum1 == SUM_ROW
				&& rowSum2 == SUM_ROW
				&& rowSum3 == SUM_ROW
				&& rowSum4 == SUM_ROW
				&& rowSum5 == SUM_ROW
				&& rowSum6 == SUM_ROW
				&& rowSum7 == SUM_ROW
				&& rowSum8 == SUM_ROW
				&& rowSum9 == SUM_ROW
				&& isValidBoard()){
			// Reached only when every sum matches and then, by short-circuit, isValidBoard passes
			// too; sums alone can match a wrong board, e.g. a row holding 5 and 5 in place of 4
			// and 6 still totals 45.
			new AlertDialog.Builder(m_Context).setMessage("\u30af\u30ea\u30a2\uff01")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// clear question!!!
							SharedPreferences sp = m_Context.getSharedPreferences("QuestInfo",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// Keys join the quest number and a suffix, e.g. "3_clear"; commit()
							// writes synchronously before the owner is finished.
							editor.putBoolean(String.valueOf(m_questNumber) + "_clear", true);
							editor.putBoolean(String.valueOf(m_questNumber) + "_continue", false);
							editor.commit();
							// m_parent is the object passed to setQuestData.
							m_parent.finish();
						}
					}).create().show();
		}
	}

}
