/*
 * One cell of the puzzle grid. A given cell, any value except "-1", shows its digit in white on a
 * background drawable and ignores touches; a blank cell also carries a 3x3 grid of small memo
 * digits, all hidden at first. A transparent view on top takes each touch, writes the selected
 * digit or reveals a memo according to the pen and erase flags the owning CustomSudokuView pushes
 * in, then asks that owner to mark the board edited and check it. getAnswer gives the big digit as
 * an int for saving and checking.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomSquareView extends RelativeLayout implements View.OnClickListener
{
	private final int MP = LayoutParams.MATCH_PARENT;
	private final int WC = LayoutParams.WRAP_CONTENT;
	// final static string
	// textBox用
	private final static String TWO = "2";
	private final static String THREE = "3";
	private final static String FOUR = "4";
	private final static String FIVE = "5";
	private final static String ONE = "1";
	private final static String SIX = "6";
	private final static String SEVEN = "7";
	private final static String EIGHT = "8";
	private final static String NINE = "9";
	private final static String EMPTY = "";

	//Layout
	private LinearLayout parent_rows;
	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;

	//TextView i.e. Item
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private TextView tv_7;
	private TextView tv_8;
	private TextView tv_9;
	private TextView tv_answer;

	private CustomSudokuView m_parent;
	private Context m_Context;

	// 問題として最初から数字が入っているマスかどうか
	private boolean m_bIsInitValue;

	/**
	 * True writes the big digit, false reveals memo digits; setModeChange flips it.
	 */
	private boolean m_bIsPenMode = true;
	private boolean m_bIsEraseMode = false;
	/**
	 * Starts at "1" until the owner passes a choice through setNowSelectAnswer.
	 */
	private String nowSelectAnswer = "1";
	public CustomSquareView(Context context, String answer, CustomSudokuView p_CustomSudokuView) {
		super(context);
		m_Context = context;
		m_parent = p_CustomSudokuView;


		// メモ表示用の3x3レイアウト
		parent_rows = new LinearLayout(m_Context);
		parent_rows.setOrientation(LinearLayout.VERTICAL);
		row1 = new LinearLayout(m_Context);
		row2 = new LinearLayout(m_Context);
		row3 = new LinearLayout(m_Context);
		tv_1 = createTextView("1");
		tv_2 = createTextView("2");
		tv_3 = createTextView("3");
		tv_4 = createTextView("4");
		tv_5 = createTextView("5");
		tv_6 = createTextView("6");
		tv_7 = createTextView("7");
		tv_8 = createTextView("8");
		tv_9 = createTextView("9");
		tv_answer = new TextView(m_Context);
		tv_answer.setTextSize(25f);
		tv_answer.setGravity(Gravity.CENTER);
		tv_answer.setTextColor(Color.BLACK);
		tv_answer.setText("");
		if(answer.equals("-1") == false){
			// 最初から数字が入っているマス
			m_bIsInitValue = true;

			this.setBackgroundResource(R.drawable.sudoku_box);
			tv_answer.setText(answer);
			tv_answer.setTextColor(Color.WHITE);
		}else{
			// 空欄のマス(-1)
			m_bIsInitValue = false;

			LinearLayout.LayoutParams params;
			// One shared params object with weight 1 gives the three memos in a row equal widths.
			params = new LinearLayout.LayoutParams(WC, WC);
			params.weight = 1;
			row1.removeAllViews();
			row1.addView(tv_1, params);
			row1.addView(tv_2, params);
			row1.addView(tv_3, params);
			row1.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row1);
			row2.removeAllViews();
			row2.addView(tv_4, params);
			row2.addView(tv_5, params);
			row2.addView(tv_6, params);
			row2.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row2);
			row3.removeAllViews();
			row3.addView(tv_7, params);
			row3.addView(tv_8, params);
			row3.addView(tv_9, params);
			row3.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row3);


			// メモは初期状態では非表示
			tv_1.setVisibility(INVISIBLE);
			tv_2.setVisibility(INVISIBLE);
			tv_3.setVisibility(INVISIBLE);
			tv_4.setVisibility(INVISIBLE);
			tv_5.setVisibility(INVISIBLE);
			tv_6.setVisibility(INVISIBLE);
			tv_7.setVisibility(INVISIBLE);
			tv_8.setVisibility(INVISIBLE);
			tv_9.setVisibility(INVISIBLE);

		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, MP);
		// Both fill the cell and overlap; the memo grid, added second, lies over the big digit,
		// and for given cells it is empty.
		addView(tv_answer, params);
		addView(parent_rows, params);


		// タッチリスナー
		View v = new View(m_Context);
		v.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Given cells return early, so they never change and never start a board check.
				if(m_bIsInitValue == true) return false;
				setText();
				m_parent.setIsEdited();
				m_parent.checkAnswer();
				// The event is not consumed, and this plain view is not clickable, so only the
				// down event of each gesture reaches the listener and a tap acts once.
				return false;
			}
		});
		// Added last, so it lies above the text views and gets touches first.
		addView(v);
	}

	// 現在選択中の数字を設定
	public void setNowSelectAnswer(String p_Answer){
		nowSelectAnswer = p_Answer;
	}
	
	// 回答を表示
	public void setAnswer(String p_Answer){
		tv_answer.setText(p_Answer);		
	}
	
	public void setEraseModeOn(){
		m_bIsEraseMode = true;
	}
	public void setEraseModeOff(){
		m_bIsEraseMode = false;
	}


	public TextView createTextView(String param){
		TextView tv = new TextView(m_Context);
		tv.setText(param);
		tv.setTextSize(10f);
		tv.setPadding(10, 0, 0, 0);
		tv.setTextColor(Color.BLACK);

		return tv;
	}

	public void setAnswerMode(String nowAnswerMode) {
	}
	public void setModeChange(){
		m_bIsPenMode = !(m_bIsPenMode);
	}

	/**
	 * Erase is applied after pen or memo handling, so in erase mode the cell always ends empty;
	 * with "4" selected in pen mode, 4 is written and then cleared.
	 */
	public void setText(){
		if(m_bIsPenMode){
			// Writing a big digit hides every memo in the cell.
			setMemoInvisibel();
			tv_answer.setText(nowSelectAnswer);			
		}else{
			if(tv_answer.getText() == ""){
				if(nowSelectAnswer == ONE){
					tv_1.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == TWO){
					tv_2.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == THREE){
					tv_3.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == FOUR){
					tv_4.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == FIVE){
					tv_5.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == SIX){
					tv_6.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == SEVEN){
					tv_7.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == EIGHT){
					tv_8.setVisibility(VISIBLE);
				}else if(nowSelectAnswer == NINE){
					tv_9.setVisibility(VISIBLE);
				}
			}
				
		}
		if(m_bIsEraseMode){
			setMemoInvisibel();
			tv_answer.setText("");			
		}
	}
	public void setMemoInvisibel(){
		tv_1.setVisibility(INVISIBLE);
		tv_2.setVisibility(INVISIBLE);
		tv_3.setVisibility(INVISIBLE);
		tv_4.setVisibility(INVISIBLE);
		tv_5.setVisibility(INVISIBLE);
		tv_6.setVisibility(INVISIBLE);
		tv_7.setVisibility(INVISIBLE);
		tv_8.setVisibility(INVISIBLE);
		tv_9.setVisibility(INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Blank text and text that is not a whole number both give -1, the marker the puzzle data uses
	 * for empty cells, so a blank counts as -1 in the owner's sums.
	 */
	public int getAnswer(){
		String ans = tv_answer.getText().toString();
		try{
			if(ans.equals("") == true){
				return -1;
			}else{
				return Integer.parseInt(ans);
			}
		}catch(NumberFormatException e){
			return -1;
		}				
	}
}
