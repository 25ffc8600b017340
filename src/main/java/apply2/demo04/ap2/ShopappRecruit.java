/*
 * Shows the recruiting details for one menu entry. onCreate reads the app id, the menu info from
 * the intent and the template number from preferences, binds the views, styles the header, and
 * then starts AsyncGetRecruitInfo. That task fetches recruit XML from the server, parses it into
 * m_recruit and updates the menu's record in the local database; onPostExecute then either fills
 * the screen through setData or shows an error that closes the screen. The mail, phone and line
 * buttons build intents from m_recruit fields. LifecycleState records the latest lifecycle
 * callback so that late-arriving data can check whether the screen is still in front.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RXmlParser;
import apply2.demo04.ShopappMainMenu;
import apply2.demo04.ap2.view.RecruiteTabAndContentView;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.structure.St_Recruit;
import apply2.demo04.view.SlideShowView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RPreferences;

public class ShopappRecruit extends FragmentActivity implements View.OnClickListener, SimpleDialogFragment.OnButtonClickListener {

    /**
     * Package looked up once by existApp in init; the line button can be revealed only if this
     * package is installed.
     */
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    private Activity m_csActivity = null;
    ScrollView          mScrollView;
    TextView            mTvDisplayTitle;
    TextView            mTvTitle;
    SlideShowView       mSlideShowView;
    TextView            mTvSubTitle1;
    TextView            mTvSubTitle2;

    ViewPager           mViewpager;
    Button              mBtnMail;
    Button              mBtnTell;
    Button              mBtnLine;
    private RecruiteTabAndContentView   m_tabAndContentView;

    /**
     * Null until the background task parses the server response; written on the worker thread and
     * read on the UI thread by setData and the click handlers.
     */
    private St_Recruit	m_recruit;
    private DocMenuInfo m_dMenu;
    /**
     * Defaults to 1 when no template is stored; it selects the header colours in init.
     */
    private int         m_nTemplateNo = 0;
    private int         m_nAppID = 0;
    private SimpleDialogFragment    m_tellConfirmationDialog;
    private static final String TAG_TELL_DIALOG = "tell_dialog";
    private Handler                 mUpdateUIHandler;
    private Runnable                mShowLineButtonRunnable;
    /**
     * Computed on the UI thread in init before the task starts, then read by doInBackground.
     */
    private boolean                 mExistLineApp;
    private LifecycleState  mState = new LifecycleState();
    private AsyncGetRecruitInfo     m_asyncTask;

    /**
     * The constants are plain compile-time ints, and their ascending order is relied on: setData
     * compares against PAUSE with "<", so CREATE, START and RESUME count as "still in front".
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Lifecycle {
        public static final int CREATE = 1;
        public static final int START = 2;
        public static final int RESUME = 3;
        public static final int PAUSE = 4;
        public static final int STOP = 5;
        public static final int DESTROY = 6;
    }

    /**
     * Holds only the most recent callback, set first thing in each lifecycle override; it is read
     * on the UI thread in setData.
     */
    private class LifecycleState {

        private @Lifecycle int state = Lifecycle.CREATE;

        void setState(@Lifecycle int state) {
            this.state = state;
        }

        boolean is(@Lifecycle int state) {
            return this.state == state;
        }

        @Lifecycle
        int getState() {
            return state;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mState.setState(Lifecycle.CREATE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recruit);

        m_csActivity = this;

        // Integer.parseInt throws NumberFormatException if the app_id resource is not a decimal
        // number.
        m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));

        RPreferences prefs = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // init reads m_strModuleName from this object, so the starting intent must carry this
        // extra.
        m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
        m_nTemplateNo = prefs.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // Order matters: init uses the views bound here, and the task started below reads
        // mUpdateUIHandler and mExistLineApp, which init sets.
        findviews();
        init();

        m_asyncTask = new AsyncGetRecruitInfo();
        m_asyncTask.execute();
    }

    private void findviews() {
        mScrollView         = findViewById(R.id.sv_recruit);
        // Posting defers the scroll until the view has been laid out, so the page opens at its
        // top.
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_UP));
        mSlideShowView  	= findViewById(R.id.slide_show);
        mTvDisplayTitle     = findViewById(R.id.tvTitle_header);
        mTvTitle 		    = findViewById(R.id.tvTitle);
        mTvSubTitle1 		= findViewById(R.id.tvSubTitle1_rct);
        mTvSubTitle2 		= findViewById(R.id.tvSubTitle2_rct);
        mBtnMail    		= findViewById(R.id.btnMail_rct);
        mBtnTell    		= findViewById(R.id.btnTell_rct);
        mBtnLine    		= findViewById(R.id.btnLine_rct);
        m_tabAndContentView = findViewById(R.id.tab_and_content_view);
    }

    @Override
    protected void onStart() {
        mState.setState(Lifecycle.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        mState.setState(Lifecycle.RESUME);
        super.onResume();

        // The slide show is paused and resumed together with the activity.
        mSlideShowView.onResume();
    }

    @Override
    protected void onPause()
    {
        mState.setState(Lifecycle.PAUSE);
        super.onPause();

        mSlideShowView.onPause();
    }

    @Override
    protected void onStop() {
        mState.setState(Lifecycle.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mState.setState(Lifecycle.DESTROY);
        if (m_asyncTask != null) {
            // cancel(false) does not interrupt the worker; doInBackground polls isCancelled
            // between steps and returns -2, and AsyncTask then calls onCancelled on the UI thread.
            m_asyncTask.cancel(false);
            if (m_asyncTask.progressDialog != null) {
                m_asyncTask.progressDialog.dismiss();
            }
        }
        // Drops a pending "show line button" post so it cannot run after destruction; the handler
        // is always created in init, which onCreate runs first.
        mUpdateUIHandler.removeCallbacks(mShowLineButtonRunnable);
        super.onDestroy();
    }

    private void init() {
        mTvDisplayTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo));
        mTvDisplayTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
        mTvDisplayTitle.setText(m_dMenu.m_strModuleName);

        mBtnMail.setOnClickListener(this);
        mBtnTell.setOnClickListener(this);
        mBtnLine.setOnClickListener(this);

        // Only the first of the three tabs starts active.
        m_tabAndContentView.setActive(0, true);
        m_tabAndContentView.setActive(1, false);
        m_tabAndContentView.setActive(2, false);

        mUpdateUIHandler = new Handler();
        // The worker thread posts this to a handler created on the UI thread, so the visibility
        // change runs on the main thread.
        mShowLineButtonRunnable = () -> mBtnLine.setVisibility(View.VISIBLE);

        mExistLineApp = existApp(LINE_PACKAGE_NAME);
    }

    private void setData() {
        mTvTitle.setText(m_recruit.title);
        mTvSubTitle1.setText(m_recruit.remark1);
        mTvSubTitle2.setText(m_recruit.remark2);
        String[] tabTitles = {m_recruit.title1, m_recruit.title2, m_recruit.title3};
        String[][] contentSubtitles = {{m_recruit.sub1_1, m_recruit.sub1_2, m_recruit.sub1_3},
                {m_recruit.sub2_1, m_recruit.sub2_2, m_recruit.sub2_3},
                {m_recruit.sub3_1, m_recruit.sub3_2, m_recruit.sub3_3}};
        String[][] contentDetails = {{m_recruit.desc1_1, m_recruit.desc1_2, m_recruit.desc1_3},
                {m_recruit.desc2_1, m_recruit.desc2_2, m_recruit.desc2_3},
                {m_recruit.desc3_1, m_recruit.desc3_2, m_recruit.desc3_3}};

        // The data is a fixed 3x3 grid: three tabs, each with three subtitle/detail pairs; the
        // inner bound uses contentDetails.length, which is also 3.
        for (int tab = 0; tab < contentSubtitles.length; tab++) {
            m_tabAndContentView.setTabTitle(tab, tabTitles[tab]);
            for (int content = 0; content < contentDetails.length; content++) {
                m_tabAndContentView.setContentSubtitle(tab, content, contentSubtitles[tab][content]);
                m_tabAndContentView.setContentDetail(tab, content, contentDetails[tab][content]);
            }
        }

        String appID = m_csActivity.getString(R.string.app_id);
        // The %02d placeholder is left unformatted and handed to getValidImagePath; for app id 12
        // the path ends in "file/12/recruit/image%02d/".
        String path = ServerInfo.getResourcePath() + "file/" + appID + "/recruit/image%02d/";
        List<String> images = m_recruit.getValidImagePath(path);

        // If the data arrives after onPause, onStop or onDestroy, the slide show is not started at
        // all.
        if (mState.getState() < Lifecycle.PAUSE) {
            mSlideShowView.start(images);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMail_rct:
                Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SENDTO);
                // The recruit mail address becomes the mailto recipient; the subject is a fixed
                // inquiry title and the body is empty.
                emailIntent.setData(Uri.parse("mailto:" + m_recruit.mail));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "お問い合わせ");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(emailIntent);
                break;

            case R.id.btnTell_rct:
                // A non-null field means the confirmation is already open, so a second tap does
                // nothing; onButtonClick clears it.
                if (m_tellConfirmationDialog != null) break;
                m_tellConfirmationDialog = SimpleDialogFragment.Builder.newInstance(this)
                        .message(m_recruit.phone + "に電話をかけます。\n宜しいですか？")
                        .tag(TAG_TELL_DIALOG)
                        .setPositiveButtonText("電話する")
                        .setNegativeButtonText("キャンセル")
                        .show();
                break;

            case R.id.btnLine_rct: {
                Intent lineIntent = new Intent();
                lineIntent.setAction(Intent.ACTION_VIEW);
                lineIntent.setData(Uri.parse("line://msg/text/" + m_recruit.line));
                try {
                    startActivity(lineIntent);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * The Integer parameters are unused. The result is 0 on success, or offline when the database
     * opens; -1 on failure; -2 when cancelled.
     */
    private class AsyncGetRecruitInfo extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(m_csActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Checked before any network work so a task cancelled early does no I/O.
            if (this.isCancelled() == true) {
                return -2;
            }

            int ret = 0;
            boolean isConnect = false;
            isConnect = RDeviceManager.isNetWorkConnected(m_csActivity);
            if (isConnect == true) {
                InputStream Is = null;
                Is = HttpRequest.PostGetPamphletInfo(m_nAppID, "recruit");
                if (isCancelled() == true) {
                    return -2;
                }
                if (Is != null) {
                    RXmlParser Parser = new RXmlParser();
                    // Set on the worker thread; onPostExecute runs after doInBackground returns
                    // and sees this value.
                    m_recruit = Parser.GetRecruitXmlData(Is);
                    try {
                        Is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (isCancelled() == true) {
                        return -2;
                    }
                    if (m_recruit == null) {
                        ret = -1;
                    } else {
                        RDBShopapp Db = new RDBShopapp();
                        // If the database fails to open, the last-modified update is skipped but
                        // the result stays 0, because recruit data was obtained.
                        if (Db.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {
                            if (isCancelled() == true) {
                                Db.CloseDB();
                                return -2;
                            }
                            Db.UpdateMenuInfoLastModified(m_dMenu);
                            Db.CloseDB();
                            // Clears the update flag on the menu selected in ShopappMainMenu, held
                            // in a static field there, after the database write.
                            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
                        }

                        // The button is revealed only when the recruit data has a non-empty line
                        // value, the app is installed, and the task has not been cancelled.
                        boolean isDisplayLine = m_recruit.line != null && !m_recruit.line.equals("");
                        if (isDisplayLine && mExistLineApp && !isCancelled()) {
                            mUpdateUIHandler.post(mShowLineButtonRunnable);
                        }
                    }
                }
                else {
                    ret = -1;
                }
            }
            else {
                // Offline, nothing is fetched; the database is only opened and closed, and
                // m_recruit keeps its earlier value, null on first load.
                RDBShopapp Db = new RDBShopapp();
                if (Db.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {
                    Db.CloseDB();
                } else {
                    ret = -1;
                }
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only -1, or a result with no recruit data, shows the error. A -2 return means the task was cancelled, and AsyncTask
            // then calls onCancelled instead of this method. Offline, 0 is returned whenever the
            // database opens.
            if (result != -1 && m_recruit != null) {
                setData();
            } else {
                // Pressing the alert's button finishes the activity.
                RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), (dialog, which ) -> { finish(); });
            }
        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Cancellation comes from onDestroy, so this finish only confirms the activity is
            // closing.
            m_csActivity.finish();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which turns into false;
     * any found package gives true.
     */
    private boolean existApp(String packageName) {
        // インストール済みアプリに指定パッケージがあるか確認
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onButtonClick(String tag, Dialog d, int which) {
        // The dialog is dismissed whichever button was pressed, and the field is reset so the next
        // tap can open it again.
        if (tag.equals(TAG_TELL_DIALOG)) {
            if (Dialog.BUTTON_POSITIVE == which) {
                // ACTION_CALL places the call directly without the dialer step; Android permits
                // this only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + m_recruit.phone));
                startActivity(intent);
            }
            m_tellConfirmationDialog.dismissAllowingStateLoss();
            m_tellConfirmationDialog = null;
        }
    }
}
