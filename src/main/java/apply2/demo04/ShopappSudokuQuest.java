/*
 * Runs one puzzle. It reads the DocQuestInfo passed by the list screen, hands its number and
 * puzzle text to CustomSudokuView, and restores the saved answer when the continue flag is set. A
 * keypad of digit images plus erase and pen/memo images responds to touch: each touch relights one
 * image and tells the view what to apply next. Pressing back after edits opens a dialog that can
 * save the answer and continue flag to the "QuestInfo" preferences, drop the continue flag, or
 * cancel. The list screen reads these keys when it rebuilds.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ShopappSudokuQuest extends Activity {

	CustomSudokuView m_CustomSudokuView;
	ImageView m_ImageView_1;
	ImageView m_ImageView_2;
	ImageView m_ImageView_3;
	ImageView m_ImageView_4;
	ImageView m_ImageView_5;
	ImageView m_ImageView_6;
	ImageView m_ImageView_7;
	ImageView m_ImageView_8;
	ImageView m_ImageView_9;
	ImageView m_ImageView_erase;
	ImageView m_ImageView_mode;

	/**
	 * Tracks which icon the mode button shows, with true for pen and false for memo. setModeChange
	 * is given no argument, so this flag only drives the icon.
	 */
	boolean m_bIsPenMode;
	/**
	 * Digits are handed to the view as strings, one constant for each keypad image.
	 */
	private static final String ONE = "1";
	private static final String TWO = "2";
	private static final String THREE = "3";
	private static final String FOUR = "4";
	private static final String FIVE = "5";
	private static final String SIX = "6";
	private static final String SEVEN = "7";
	private static final String EIGHT = "8";
	private static final String NINE = "9";
	
	DocQuestInfo m_docQuestInfo;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_quest);
		//初期はペンモード
		m_bIsPenMode = true;
		//各種コントロールを設定
		m_CustomSudokuView = (CustomSudokuView) findViewById(R.id.sudokuview);
		m_ImageView_1 = (ImageView)findViewById(R.id.iv_sudoku_1);
		m_ImageView_2 = (ImageView)findViewById(R.id.iv_sudoku_2);
		m_ImageView_3 = (ImageView)findViewById(R.id.iv_sudoku_3);
		m_ImageView_4 = (ImageView)findViewById(R.id.iv_sudoku_4);
		m_ImageView_5 = (ImageView)findViewById(R.id.iv_sudoku_5);
		m_ImageView_6 = (ImageView)findViewById(R.id.iv_sudoku_6);
		m_ImageView_7 = (ImageView)findViewById(R.id.iv_sudoku_7);
		m_ImageView_8 = (ImageView)findViewById(R.id.iv_sudoku_8);
		m_ImageView_9 = (ImageView)findViewById(R.id.iv_sudoku_9);
		m_ImageView_erase = (ImageView)findViewById(R.id.iv_sudoku_erase);
		m_ImageView_mode = (ImageView)findViewById(R.id.iv_sudoku_mode);
		
		//タッチリスナーを登録
		setAllImageViewOnTouchListener();
		// The intent must carry the extra the list screen puts under "questinfo", and everything
		// below reads from it.
		m_docQuestInfo = (DocQuestInfo)getIntent().getSerializableExtra("questinfo");
		//クエストデータ設定
		m_CustomSudokuView.setQuestData(this, m_docQuestInfo.m_nNumber, m_docQuestInfo.m_strQuestData);
		//もし途中のデータが存在するなら登録されている回答を元にする
		if(m_docQuestInfo.m_bIsContinue == true){
			m_CustomSudokuView.setAnswerData(m_docQuestInfo.m_strAnswerData);
		}	
		
	}

	//次選択候補をクリック用リソースをすべてOFFに
	private void setAllImageOff(){
		// Resets every keypad image to its off state so a single one can be relit after a touch.
		// The mode image is left alone because it shows a separate toggle.
		m_ImageView_1.setImageResource(R.drawable.sudoku_1_off);
		m_ImageView_2.setImageResource(R.drawable.sudoku_2_off);
		m_ImageView_3.setImageResource(R.drawable.sudoku_3_off);
		m_ImageView_4.setImageResource(R.drawable.sudoku_4_off);
		m_ImageView_5.setImageResource(R.drawable.sudoku_5_off);
		m_ImageView_6.setImageResource(R.drawable.sudoku_6_off);
		m_ImageView_7.setImageResource(R.drawable.sudoku_7_off);
		m_ImageView_8.setImageResource(R.drawable.sudoku_8_off);
		m_ImageView_9.setImageResource(R.drawable.sudoku_9_off);
		m_ImageView_erase.setImageResource(R.drawable.sudoku_erase_off);

	}
	
	//次選択候補タッチリスナーを登録
	private void setAllImageViewOnTouchListener(){
		m_ImageView_1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Everything goes off first and then this image is relit, so only the chosen digit
				// looks selected. Returning false leaves the touch unconsumed for the view's own
				// handling.
				setAllImageOff();
				m_ImageView_1.setImageResource(R.drawable.sudoku_1_on);
				m_CustomSudokuView.setNowSelectAnswer(ONE);
				return false;
			}
		});
		m_ImageView_2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_2.setImageResource(R.drawable.sudoku_2_on);
				m_CustomSudokuView.setNowSelectAnswer(TWO);
				return false;
			}
		});
		m_ImageView_3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_3.setImageResource(R.drawable.sudoku_3_on);
				m_CustomSudokuView.setNowSelectAnswer(THREE);
				return false;
			}
		});
		m_ImageView_4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_4.setImageResource(R.drawable.sudoku_4_on);
				m_CustomSudokuView.setNowSelectAnswer(FOUR);
				return false;
			}
		});
		m_ImageView_5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_5.setImageResource(R.drawable.sudoku_5_on);
				m_CustomSudokuView.setNowSelectAnswer(FIVE);
				return false;
			}
		});
		m_ImageView_6.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_6.setImageResource(R.drawable.sudoku_6_on);
				m_CustomSudokuView.setNowSelectAnswer(SIX);
				return false;
			}
		});
		m_ImageView_7.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_7.setImageResource(R.drawable.sudoku_7_on);
				m_CustomSudokuView.setNowSelectAnswer(SEVEN);
				return false;
			}
		});
		m_ImageView_8.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_8.setImageResource(R.drawable.sudoku_8_on);
				m_CustomSudokuView.setNowSelectAnswer(EIGHT);
				return false;
			}
		});
		m_ImageView_9.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				setAllImageOff();
				m_ImageView_9.setImageResource(R.drawable.sudoku_9_on);
				m_CustomSudokuView.setNowSelectAnswer(NINE);
				return false;
			}
		});
		m_ImageView_erase.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Erase takes the place of any digit selection, so every digit image is turned off
				// and only the erase image is lit.
				setAllImageOff();
				m_CustomSudokuView.setEraseModeOn();
				m_ImageView_erase.setImageResource(R.drawable.sudoku_erase_on);
				return false;
			}
		});
		m_ImageView_mode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The icon and flag flip together before the view is told to toggle, so the icon
				// names the mode now in force.
				if(m_bIsPenMode == true){
					m_ImageView_mode.setImageResource(R.drawable.memo_on);
					m_bIsPenMode = false;
				}else{
					m_ImageView_mode.setImageResource(R.drawable.pen_on);
					m_bIsPenMode = true;
				}
				
				m_CustomSudokuView.setModeChange();
				return false;
			}
		});
	}

	
	//編集中に戻るキーが押されたら保存確認ダイアログを表示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is intercepted only once the board has been edited, and otherwise it falls through
	    // to the default handling at the end.
	    if(keyCode == KeyEvent.KEYCODE_BACK && m_CustomSudokuView.getisEdited() == true) {
	        new AlertDialog.Builder(this)
	        .setTitle("確認")
	        .setPositiveButton("保存して終了", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//終了時のみ保存
	            	String anserData = m_CustomSudokuView.getAnswer();
	        		SharedPreferences dataStorage = m_CustomSudokuView.getContext().getSharedPreferences("QuestInfo",0);
	        		SharedPreferences.Editor editor = dataStorage.edit();
	        		// Keys are prefixed with the puzzle number, matching what the list screen
	        		// reads when it rebuilds on resume.
	        		editor.putBoolean(String.valueOf(m_docQuestInfo.m_nNumber) + "_continue", true);
	        		editor.putString(String.valueOf(m_docQuestInfo.m_nNumber) + "_answer", anserData);
	        		editor.commit();
	            	finish();
	            }
	        })
	        .setNeutralButton("保存せず終了", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
		        	//途中データを無効にしてアクティビティ終了
	        		SharedPreferences dataStorage = m_CustomSudokuView.getContext().getSharedPreferences("QuestInfo",0);
	        		SharedPreferences.Editor editor = dataStorage.edit();
	        		// Only the continue flag is reset. Any earlier answer string stays stored but
	        		// is not restored on the next open, because restoring depends on this flag.
	        		editor.putBoolean(String.valueOf(m_docQuestInfo.m_nNumber) + "_continue", false);
	        		editor.commit();
		            finish();
	            }
	        })
	        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//なにもしない
	            }
	        })
	        .show();
	        //ダイアログで選ばせるため、ここでは戻る処理をしない
	        return true;
	    }
	    // Other keys, and back on an unedited board, take the default path, which closes the
	    // screen for back.
	    return super.onKeyDown(keyCode, event);
	}

}
