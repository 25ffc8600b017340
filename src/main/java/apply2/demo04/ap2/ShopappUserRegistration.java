/*
 * Runs a user registration screen that collects sex, prefecture and municipality, birth date and
 * one survey answer through spinners, then sends them with API_UserRegist. onCreate marks the app
 * as launched, reads the colour template number, sends the push token, takes the category and menu
 * lists from the intent on a first run, inflates the layout, and colours and wires the views in
 * findviews. It then requests the survey. Only a successful survey response runs init, which fills
 * every spinner; a failed one shows a dialog that closes the screen. Register needs every spinner
 * past its first entry and a confirmation before it sends. Skip, or a successful registration,
 * either opens the main menu (first run) or just finishes.
 */
package apply2.demo04.ap2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.PushTokenRegisterTask;
import apply2.demo04.R;
import apply2.demo04.RIntentManager;
import apply2.demo04.api.API_GetUserEnquete;
import apply2.demo04.api.API_UserRegist;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.manager.AddressManager;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fenlelin.RLib.RPreferences;

import timber.log.Timber;

public class ShopappUserRegistration extends FragmentActivity implements View.OnClickListener {

    //-------------------------------------------------------------------------
    //	宣言
    //-------------------------------------------------------------------------
    //.. Context
    private Context mContext;
    /**
     * mContext and mActivity both hold this activity, so the anonymous callbacks below can reach
     * it without an outer-class reference.
     */
    private Activity mActivity;

    //..対象データ
    ArrayAdapter<String> adapter_todohuken;
    ArrayAdapter<String> adapter_shikutyoson;
    ArrayAdapter<String> adapter_custom;
    /**
     * Built in the same order as adapter_todohuken, so a spinner position is also an index into
     * this list; the prefecture listener relies on that to find the chosen entry.
     */
    List<AddressManager.StAddress> list_todohuken;
    List<AddressManager.StAddress> list_shikutyoson;

    /**
     * Placeholder shown at position 0 of the sex, municipality, year, month, day and survey
     * spinners; checkInputValidation treats position 0 as nothing chosen.
     */
    private final String TXT_ITEM_DEF = "未選択";

    // 初回登録フラグ
    private boolean isFirst;
    private RPreferences m_csRPre = null;
    private ArrayList<DocCategoryInfo> m_aryCategory;
    private ArrayList<DocMenuInfo> m_aryMenuInfo;
    /**
     * Falls back to 1 when the preference is missing; findviews passes it to every DefShopapp
     * colour lookup.
     */
    private int m_nTemplateNo = 0;

    TextView mBtnResist;
    TextView mBtnSkip;
    Spinner mSprSex;
    Spinner mSprTodouhuken;
    Spinner mSprShi;
    Spinner mSprYear;
    Spinner mSprMonth;
    Spinner mSprDay;
    Spinner mSprCustom;

    TextView mTvCustom;

    //=========================================================================
    //	関数
    //=========================================================================
    //-------------------------------------------------------------------------
    //	create
    //-------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;

        //..APPLAUNCH
        ResourceManager2.GetInstance().GetPreferenceData().isLaunched = true;
        // The launched flag is changed in memory first and only kept once this commit runs.
        ResourceManager2.GetInstance().CommitPreferenceData();

        isFirst = this.getIntent().getBooleanExtra("isFirst", false);

        m_csRPre = new RPreferences(this, getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
        // 選択されたテンプレ番号を読み込む
        m_nTemplateNo = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        /** プッシュトークン送信 **/
        PushTokenRegisterTask.register().subscribe(result -> {
            Timber.d("result : " + result);
        }, Timber::e);

        //..インテントからカテゴリ・メニュー情報を取得
        if (isFirst) {
            m_aryCategory = (ArrayList<DocCategoryInfo>) getIntent()
                    .getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
            m_aryMenuInfo = (ArrayList<DocMenuInfo>) getIntent()
                    .getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));
        }

        // The layout must be set before findviews, because findViewById finds nothing until the
        // content view exists.
        this.setContentView(R.layout.activity_register);
        //..レイアウトから要素を取得
        findviews();

        // init reads the survey question and answers from ResourceManager2's app data, so it runs
        // only after this call succeeds; until then the spinners have no adapters. A failure shows
        // an error dialog instead.
        new API_GetUserEnquete(mContext, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(final HTTPConection.StResponseData data, HTTPConection connection) {
                init();
            }

            @Override
            public void onFailed(final HTTPConection.StResponseData data, HTTPConection connection) {
                showErrorDialog();
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection connection) {

            }
        }).Connection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //-------------------------------------------------------------------------
    //	レイアウトから要素の取得
    //-------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    private void findviews() {
        // Background, title and label colours all come from m_nTemplateNo, so this must run after
        // the template number is read.
        LinearLayout LLuserRegist = (LinearLayout) findViewById(R.id.llUserRegist);
        LLuserRegist.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

        TextView tvTitle_rgst = (TextView) this.findViewById(R.id.tvTitle_rgst);
        tvTitle_rgst.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo));

        TextView tvSex_rgst = (TextView) this.findViewById(R.id.tvSex_rgst);
        tvSex_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvAddress_rgst = (TextView) this.findViewById(R.id.tvAddress_rgst);
        tvAddress_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvTodohuken_rgst = (TextView) this.findViewById(R.id.tvTodohuken_rgst);
        tvTodohuken_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvShityoson_rgst = (TextView) this.findViewById(R.id.tvShityoson_rgst);
        tvShityoson_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvTitle_birth = (TextView) this.findViewById(R.id.title_birth);
        tvTitle_birth.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvNen_rgst = (TextView) this.findViewById(R.id.tvNen_rgst);
        tvNen_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvTsuki_rgst = (TextView) this.findViewById(R.id.tvTsuki_rgst);
        tvTsuki_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        TextView tvHi_rgst = (TextView) this.findViewById(R.id.tvHi_rgst);
        tvHi_rgst.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        mSprSex = (Spinner) findViewById(R.id.spinner_sex);
        mSprTodouhuken = (Spinner) findViewById(R.id.spinner_todohuken);
        mSprShi = (Spinner) findViewById(R.id.spinner_shi);
        mSprYear = (Spinner) findViewById(R.id.spinner_year);
        mSprMonth = (Spinner) findViewById(R.id.spinner_moonth);
        mSprDay = (Spinner) findViewById(R.id.spinner_day);

        mTvCustom = (TextView) findViewById(R.id.title_custom);
        mTvCustom.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        mSprCustom = (Spinner) findViewById(R.id.spinner_custom);

        mBtnSkip = (TextView) findViewById(R.id.btn_skip);
        mBtnSkip.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
        mBtnSkip.setOnClickListener(this);
        // Greys the text while pressed and restores the template colour on release, cancel or
        // outside. Returning false leaves the event unconsumed, so the click listener still gets
        // the tap.
        mBtnSkip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBtnSkip.setTextColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        mBtnSkip.setTextColor(DefShopapp.GetStringColorThinMainText(mContext, m_nTemplateNo));
                        break;
                }
                return false;
            }
        });
        mBtnResist = (TextView) findViewById(R.id.btn_resist);
        mBtnResist.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
        mBtnResist.setOnClickListener(this);
        // Same press feedback as the skip button; returning false keeps onClick working for
        // registration.
        mBtnResist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBtnResist.setTextColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        mBtnResist.setTextColor(DefShopapp.GetStringColorThinMainText(mContext, m_nTemplateNo));
                        break;
                }
                return false;
            }
        });
    }

    private void init() {

        // Sex choices: position 0 is the placeholder, 1 is female, 2 is male. The registration
        // sends the selected text, not the position.
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(TXT_ITEM_DEF);
        adapter.add("女性");
        adapter.add("男性");
        mSprSex.setAdapter(adapter);

        // AddressManager is initialised with the context before its prefecture list is read.
        AddressManager.getInstance().init(mContext);

        adapter_todohuken = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter_todohuken.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // No placeholder is added here, so position 0 is the first entry of the address list, and
        // checkInputValidation still rejects position 0 for this spinner.
        list_todohuken = AddressManager.getInstance().getTodohuken();
        for (AddressManager.StAddress st : list_todohuken) {
            adapter_todohuken.add(st.strTodohukenKj);
        }
        mSprTodouhuken.setAdapter(adapter_todohuken);
        // Each prefecture selection rebuilds the municipality spinner from that prefecture's
        // entry, which resets the municipality choice to the placeholder.
        mSprTodouhuken.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id_item) {
                AddressManager.StAddress item = list_todohuken.get(position);
                setShikutyoson(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Until a prefecture selection replaces it, the municipality spinner holds only the
        // placeholder.
        adapter_shikutyoson = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter_shikutyoson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_shikutyoson.add(TXT_ITEM_DEF);
        mSprShi.setAdapter(adapter_shikutyoson);

        Calendar cal = Calendar.getInstance();

        adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(TXT_ITEM_DEF);
        // Eighty years counting back from the current one: in year Y, positions 1 to 80 hold Y
        // down to Y-79.
        for (int i = 0; i < 80; i++) {
            adapter.add(String.valueOf(cal.get(Calendar.YEAR) - i));
        }
        mSprYear.setAdapter(adapter);
        mSprYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // A new year can change February's length, so the day list is rebuilt and the old day
            // position restored if it still exists. Example: day 29 in a leap year, then switch to
            // a common year: the list becomes placeholder plus 28 days (count 29), 29 < 29 fails,
            // and the day falls back to the placeholder.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int day = mSprDay.getSelectedItemPosition();
                setDaySpr(mSprMonth.getSelectedItemPosition());
                if (day > 0 && day < mSprDay.getCount()) {
                    mSprDay.setSelection(day);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(TXT_ITEM_DEF);
        for (int i = 0; i < 12; i++) {
            adapter.add(String.valueOf(i + 1));
        }
        mSprMonth.setAdapter(adapter);
        // Because the placeholder sits at position 0, the position equals the month number (1 to
        // 12). Unlike the year listener, the day is not restored, so changing the month resets the
        // day.
        mSprMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                int month = position;
                setDaySpr(month);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Month 0 gives a day list holding only the placeholder until a month is chosen.
        setDaySpr(0);

        adapter_custom = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter_custom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The question text and answer choices come from ResourceManager2's app data; the answers
        // follow the placeholder in their list order.
        mTvCustom.setText(ResourceManager2.GetInstance().GetAppHoldData().strQuestion);
        List<String> list = ResourceManager2.GetInstance().GetAppHoldData().lst_Enqete;
        adapter_custom.add(TXT_ITEM_DEF);
        for (String item : list) {
            adapter_custom.add(item);
        }
        mSprCustom.setAdapter(adapter_custom);


    }

    /**
     * Replaces the municipality adapter with a placeholder followed by the municipalities that
     * AddressManager returns for the prefecture's name, and keeps that list in list_shikutyoson.
     */
    private void setShikutyoson(AddressManager.StAddress todohuken) {

        adapter_shikutyoson = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter_shikutyoson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_shikutyoson.add(TXT_ITEM_DEF);
        list_shikutyoson = AddressManager.getInstance().getShikutyoson(todohuken.strTodohukenKj);
        if (!todohuken.equals(TXT_ITEM_DEF)) {
            for (AddressManager.StAddress st : list_shikutyoson) {
                adapter_shikutyoson.add(st.strShikutyosonKj);
            }
        }

        mSprShi.setAdapter(adapter_shikutyoson);
    }

    /**
     * Builds a new day adapter each time, so the day selection always goes back to the
     * placeholder. Month 0 adds no days.
     */
    private void setDaySpr(int month) {
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(TXT_ITEM_DEF);
        if (month != 0) {
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so month 1 becomes 0 (January). The number of days
            // comes from the chosen year, or the current year if none is chosen.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (mSprYear.getSelectedItemPosition() > 0) {
                // A position above 0 means a year string is selected, not the placeholder, so the
                // text parses as an integer.
                cal.set(Calendar.YEAR, Integer.parseInt((String) mSprYear.getSelectedItem()));
            }
            // Because the day was set to 1 above, setting the month cannot roll over: on the 31st,
            // setting February without it would move the date into March and give March's length.
            cal.set(Calendar.MONTH, month - 1);
            // Length of the chosen month, for example 28 for February in a common year, so the
            // adapter holds the placeholder plus days 1 to 28.
            int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < max; i++) {
                adapter.add(String.valueOf(i + 1));
            }
        }
        mSprDay.setAdapter(adapter);


    }

    //-------------------------------------------------------------------------
    //	onClick
    //-------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Only the register and skip views are dispatched; any other view id is ignored.
        switch (view.getId()) {
            case R.id.btn_resist:
                // Input that fails validation only shows a notice; nothing is sent.
                if (checkInputValidation()) {
                    showDialog();
                } else {
                    showValidationNGDialog();
                }
                break;
            case R.id.btn_skip:
                //..アクティビティ遷移
                if (isFirst) {
                    RIntentManager.StartIntentMainMenu(this, m_aryCategory, m_aryMenuInfo);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the seven spinners must be past position 0; the first one still at 0 makes the check
     * fail.
     */
    private boolean checkInputValidation() {
        if (mSprSex.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprTodouhuken.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprShi.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprYear.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprMonth.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprDay.getSelectedItemPosition() == 0) {
            return false;
        }
        if (mSprCustom.getSelectedItemPosition() == 0) {
            return false;
        }
        return true;
    }


    //-------------------------------------------------------------------------
    //	アラートダイアログ表示
    //-------------------------------------------------------------------------
    public void showDialog() {
        // The button labelled "いいえ" (set as positive) does nothing, and the one labelled "はい" (set
        // as negative) runs the registration.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle("確認") ;
        builder.setMessage("以上の内容でよろしいですか？") ;
        builder.setPositiveButton("いいえ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }) ;
        builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeAPI_regist();
            }
        }) ;

        // Back or an outside tap closes the dialog without registering.
        builder.setCancelable(true) ;
        AlertDialog dialog = builder.create() ;
        dialog.show() ;
    }

    //-------------------------------------------------------------------------
    //	アラートダイアログ表示
    //-------------------------------------------------------------------------
    public void showValidationNGDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle("確認") ;
        builder.setMessage("未選択の箇所があります。") ;
        builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }) ;

        builder.setCancelable(true) ;
        AlertDialog dialog = builder.create() ;
        dialog.show() ;
    }

    //-------------------------------------------------------------------------
    //	<HTTP通信>ユーザ登録
    //-------------------------------------------------------------------------
    private void executeAPI_regist() {

        // Values are sent as displayed text; the birthday joins the year, month and day strings
        // with dashes and no zero padding, for example year 1990, month 3, day 7 gives "1990-3-7".
        String sex = (String) mSprSex.getSelectedItem();
        String m_strTodohuken = (String) mSprTodouhuken.getSelectedItem();
        String m_strShikutyoson = (String) mSprShi.getSelectedItem();
        String m_strBirthday = (String) mSprYear.getSelectedItem() + "-" + (String) mSprMonth.getSelectedItem() + "-" + (String) mSprDay.getSelectedItem();
        String m_strEnquete = (String) mSprCustom.getSelectedItem();

        // Success leaves the screen the same way skip does; a failure only shows a toast and keeps
        // the screen open, so the user can press register again.
        new API_UserRegist(mContext, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(final HTTPConection.StResponseData data, HTTPConection connection) {
                //..アクティビティ遷移
                //..初回起動時のみメインメニュー適応
                if (isFirst) {
                    RIntentManager.StartIntentMainMenu(mActivity, m_aryCategory, m_aryMenuInfo);
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(HTTPConection.StResponseData data, HTTPConection connection) {
                Toast.makeText(mContext, "登録に失敗しました", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection connection) {

            }
        }).Connection(sex, m_strTodohuken, m_strShikutyoson, m_strBirthday, m_strEnquete);
    }

    //-------------------------------------------------------------------------
    //	public：アラートダイアログ表示
    //-------------------------------------------------------------------------
    public void showErrorDialog() {
        // Not cancelable, so only the button can close it, and the button finishes the activity,
        // because init never ran and the spinners are empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("通信エラー") ;
        builder.setMessage("情報の取得に失敗しました") ;
        builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        }) ;

        builder.setCancelable(false) ;
        AlertDialog dialog  = builder.create() ;
        dialog.show() ;
    }

}
