/*
 * Shows one limited-use coupon, passed in the launching Intent together with its menu info, and
 * lets the user spend its uses. onCreate reads the coupon and template number, adds
 * remaining-count and expiry rows according to the coupon type, and parses the remaining count. If
 * the coupon is already used up, the activity ends at once; otherwise onCreate builds the confirm
 * dialog, wires the Use button and colors views by template. Each confirmed use decrements the
 * count, saves it to SharedPreferences under the coupon ID, and then either refreshes the count
 * text or ends. Ending and Back both return RESULT_OK with the coupon ID and remaining count.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import fenlelin.RLib.RPreferences;

import timber.log.Timber;

/**
 * m_nCouponRemain is the counter read by IsEnd, SaveRemain, UpdateRemainText and SetResultData.
 */
public class ShopappLimitedCoupon extends Activity {
    private static final String TAG = "ShopappLimitedCoupon";
    /**
     * Screen density, set in onCreate before AddDynamicView; the dp constants below are multiplied
     * by it, e.g. 28 * 2.0 gives 56 px.
     */
    private float m_fDP = 1.0f;
    /**
     * Stays null when the coupon or its ID is missing; SaveRemain uses it as both the preferences
     * file name and the key.
     */
    private String m_strCouponID = null;
    /**
     * Defaults to "" so IsEnd can call equals without a null check.
     */
    private String m_strCouponType = "";
    
    /**
     * Stays 0 when the coupon has no remaining-count text, so such a coupon of any type but "term"
     * ends as soon as onCreate checks IsEnd.
     */
    private int m_nCouponRemain = 0;
    /**
     * Non-null only when AddDynamicView added a remaining-count row; UpdateRemainText skips the
     * refresh otherwise.
     */
    private TextView m_tvCouponRemain = null;
    
    /**
     * Built once in onCreate and shown again on each button press.
     */
    private AlertDialog m_dlgConfirmUseCoupon = null;
    
    private Activity m_csActivity = null;
    private DocMenuInfo m_dMenu = null;
    /**
     * Falls back to 1 when no template number is stored.
     */
    private int m_nTemplateNo = 0;

    DocLimitedCouponInfo m_dCoupon;

    // 定数
    private static final String TEXT_TERM = "有効期限";
    private static final String TEXT_REMAIN = "残りの使用可能回数";

    /**
     * Title-label spacing and size, in dp and sp.
     */
    private static final int TITLE_MARGIN_LEFT = 28;
    private static final int TITLE_MARGIN_TOP = 15;
    private static final int TITLE_MARGIN_BOTTOM = 5;
    private static final int TITLE_TEXT_SIZE = 16;

    /**
     * Value-box margins, padding and text size, in dp and sp.
     */
    private static final int CONTENT_MARGIN_LEFT = 15;
    private static final int CONTENT_MARGIN_RIGHT = 15;
    private static final int CONTENT_MARGIN_TOP = 2;
    private static final int CONTENT_MARGIN_BOTTOM = 2;
    private static final int CONTENT_PADDING_LEFT = 10;
    private static final int CONTENT_PADDING_RIGHT = 10;
    private static final int CONTENT_PADDING_TOP = 15;
    private static final int CONTENT_PADDING_BOTTOM = 15;
    private static final int CONTENT_TEXT_SIZE = 20;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Timber.d("onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.limited_coupon_main);

        // 自分自身を保存
        m_csActivity = this;

        // クーポン情報を取得
        Intent csIntent = this.getIntent();
        // Both extras are cast without a type check; a null coupon is tolerated by AddDynamicView,
        // SetRemain and SetupButton.
        m_dCoupon = (DocLimitedCouponInfo)csIntent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO));
        m_dMenu = (DocMenuInfo) csIntent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

        // TemplateNo取得
        RPreferences rPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
   		m_nTemplateNo = rPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        ViewGroup main = (ViewGroup) findViewById(R.id.llCouponList);

        // DP
        m_fDP = getResources().getDisplayMetrics().density;

        // Runs after m_fDP is set, because AddToView scales every margin and padding by it.
        AddDynamicView(m_dCoupon);

        if (m_dCoupon != null) {
	        if (m_dCoupon.m_strId != null) {
	            m_strCouponID = m_dCoupon.m_strId;
	        }
	        if (m_dCoupon.m_strType != null) {
	        	m_strCouponType = m_dCoupon.m_strType;
	        }
        }
        
        // The count must be parsed before IsEnd; when it ends here, onCreate returns before the
        // dialog and button are set up.
        SetRemain(m_dCoupon);
        if(true == IsEnd()) {
        	EndProc();
        	return;
        }
        
        CreateConfirmUseCouponDialog();
        SetupButton(m_dCoupon);

        // 背景色変更
   		main.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
  
        // タイトル色変更
   		TextView tv = (TextView) findViewById(R.id.tvTitle);

          tv.setText(m_dMenu.m_strModuleName);
          
        TextView tvCp = (TextView) findViewById(R.id.TextView02);
        // 白背景→文字色を黒に
        if(Utility.IsBackGroundWhite(m_nTemplateNo)) {
            tv.setTextColor(Color.BLACK);
            tvCp.setTextColor(Color.BLACK);
        }
        
        // クーポンタイトル(中)文字色を変更
   		TextView textCoupon = (TextView) findViewById(R.id.tvCouponContent);
   		textCoupon.setText(m_dCoupon.m_strTitle);
   		textCoupon.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
   		
        // クーポン内容文字色を変更
   		TextView textCouponNaiyou = (TextView) findViewById(R.id.tvCouponNaiyou);
   		textCouponNaiyou.setText(m_dCoupon.m_strData);
   		textCouponNaiyou.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
   		
   		// フッター
		LinearLayout ll = (LinearLayout)findViewById(R.id.llFooter); // 共通レイアウトのリソースを取得
		ll.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
    }
	
    /**
     * クーポン種別に応じて「残りの使用可能回数」「有効期限」を表示する。
     * @param doc クーポンデータ
     */
    private void AddDynamicView(DocLimitedCouponInfo doc) {
    	boolean isUseCount = false;
		boolean isTerm = false;
		
    	
    	if (doc == null) {
    		return;
    	}
    	// A row is added only when the type names it and its string is non-empty; e.g. type "both"
    	// with remain "3" and an empty term adds just the remaining-count row.
    	boolean isBoth = "both".equals(doc.m_strType);
    	
		if (doc.m_strTerm != null && doc.m_strTerm.length() > 0
				&& ("term".equals(doc.m_strType) || isBoth)) {
		    isTerm = true;
		}

		if (doc.m_strRemain != null && doc.m_strRemain.length() > 0
				&& ("remain".equals(doc.m_strType) || isBoth)) {
		    isUseCount = true;
		}

		ViewGroup main = (ViewGroup) findViewById(R.id.llCouponDynamic);

		// The count row is added first, so it sits above the expiry row, and only its value view
		// is kept for later updates.
		if (isUseCount) {
		    // 残りの使用可能回数
		    m_tvCouponRemain = AddToView(main, TEXT_REMAIN, doc.m_strRemain);
		}
		if (isTerm) {
		    // 有効期限
		    AddToView(main, TEXT_TERM, doc.m_strTerm);
		}

		// 背景色変更
		main.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
	}

    /**
     * Adds two views to main, a left-aligned title label and a centered, full-width value box, and
     * returns the value box so the caller can change its text.
     */
    private TextView AddToView(ViewGroup main, String title, String content) {
        TextView textView = new TextView(this);
        if(Utility.IsBackGroundWhite(m_nTemplateNo)) {
        	textView.setTextColor(Color.BLACK);
        } else {
        	textView.setTextColor(getResources().getColor(R.color.public_table_title));
        }
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();

        layoutParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = TableLayout.LayoutParams.WRAP_CONTENT;

        // The int cast truncates after scaling; e.g. at density 1.5 the left margin is 28 * 1.5 =
        // 42 px and the bottom margin is 5 * 1.5 = 7.5, giving 7 px.
        layoutParams.setMargins((int)(TITLE_MARGIN_LEFT * m_fDP), (int)(TITLE_MARGIN_TOP * m_fDP), 0, (int)(TITLE_MARGIN_BOTTOM * m_fDP));
        textView.setLayoutParams(layoutParams);
        main.addView(textView);

        textView = new TextView(this);
        textView.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CONTENT_TEXT_SIZE);
        textView.setBackgroundResource(R.drawable.selector_coupon_background);
        textView.setPadding((int)(CONTENT_PADDING_LEFT * m_fDP), (int)(CONTENT_PADDING_TOP * m_fDP), (int)(CONTENT_PADDING_RIGHT * m_fDP), (int)(CONTENT_PADDING_BOTTOM * m_fDP));

        layoutParams = new TableLayout.LayoutParams();

        layoutParams.width = TableLayout.LayoutParams.FILL_PARENT;
        layoutParams.height = TableLayout.LayoutParams.WRAP_CONTENT;

        layoutParams.setMargins((int)(CONTENT_MARGIN_LEFT * m_fDP), (int)(CONTENT_MARGIN_TOP * m_fDP), (int)(CONTENT_MARGIN_RIGHT * m_fDP), (int)(CONTENT_MARGIN_BOTTOM * m_fDP) );
        textView.setLayoutParams(layoutParams);

        textView.setGravity(Gravity.CENTER);

        main.addView(textView);

        return textView;
    }
    
    /**
     * Missing or empty text leaves the count at 0; non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void SetRemain(DocLimitedCouponInfo doc) {
    	boolean hasRemain = false;
    	if(doc != null && doc.m_strRemain != null && !doc.m_strRemain.equals("")){
    		hasRemain = true;
    	}
    	
    	if(hasRemain){
    		m_nCouponRemain = Integer.parseInt(doc.m_strRemain);
    	}
    }
    
    /**
     * The cancel button has no listener and only dismisses; setCancelable(false) forces a choice
     * between the two buttons.
     */
    private void CreateConfirmUseCouponDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("クーポン使用");
		alert.setMessage("クーポンを使用してもよろしいですか？");
		alert.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// 使用ボタン押下時
					UseCoupon();
				}
		});
		alert.setNegativeButton("キャンセル", null);
		alert.setCancelable(false);
		m_dlgConfirmUseCoupon = alert.create(); 
    }
    
    /**
     * Returns false and leaves the button without a listener when the coupon or the button view is
     * missing.
     */
    private boolean SetupButton(DocLimitedCouponInfo dCoupon) {
		if(dCoupon == null) {
			return false;
		}
		
		Button btn = (Button)findViewById(R.id.btnCounponUse);
		if(btn == null) {
			return false;
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				Timber.d("button clicked");
				if(m_dlgConfirmUseCoupon != null){
					Timber.d("dialog show");
					m_dlgConfirmUseCoupon.show();
				}
			}
		};
		btn.setOnClickListener(onClickListener);
		return true;
	}
	
	/**
	 * The end check before the decrement keeps a spent coupon from being decremented again. For
	 * example, a count of 1 becomes 0, is saved, and the second check ends the screen. A "term"
	 * coupon never ends here, so its count can go from 0 to -1.
	 */
	private void UseCoupon() {
		if(IsEnd()){
			EndProc();
			return;
		}
		
		m_nCouponRemain--;
		
		// Saved before the end check so the final use is stored as well.
		SaveRemain();
		
		if(IsEnd()) {
			EndProc();
			return;
		}
		
		UpdateRemainText();
		Timber.d("coupon used");
	}
	
	private void SaveRemain() {
		SharedPreferences.Editor ed = getSharedPreferences(m_strCouponID, MODE_PRIVATE).edit();
		
		ed.putInt(m_strCouponID, m_nCouponRemain);
		// commit writes synchronously, so the new count is on disk before IsEnd may close the
		// screen.
		ed.commit();
	}
	
	/**
	 * 残り使用可能回数が0以下になっているかの確認
	 * @return 0以下なら true
	 */
	private boolean IsRemainBelowZero() {
		return m_nCouponRemain <= 0;
	}
	
	/**
	 * クーポン終了可否
	 * @return 終了なら true
	 */
	private boolean IsEnd(){
		// Coupons of type "term" never end by count; every other type, including "" when none was
		// given, ends at zero or below.
		return IsRemainBelowZero() && !m_strCouponType.equals("term");
	}
	
	private void UpdateRemainText() {
		if(m_tvCouponRemain != null) {
			m_tvCouponRemain.setText(String.valueOf(m_nCouponRemain));
		}
	}
	
	/**
	 * The isFinishing guard keeps the result from being set and finish from being called a second
	 * time, e.g. when Back arrives during finishing.
	 */
	private void EndProc() {
		if(!m_csActivity.isFinishing()){
			SetResultData();
			m_csActivity.finish();
		}
	}
	
    private void SetResultData() {
		Intent iResult = new Intent();
		Bundle bundle = new Bundle();
		// The ID is null when the coupon had none, and the count can be zero or negative.
		bundle.putString("COUPON_KEY_ID", m_strCouponID);
		bundle.putInt("COUPON_KEY_REMAIN", m_nCouponRemain);
		iResult.putExtras(bundle);
		setResult(RESULT_OK, iResult); 
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and ends the screen with a result; every other key returns false
		// without calling super, so default activity handling is skipped.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			EndProc();
			return true;
		}

		return false;
	}
}
