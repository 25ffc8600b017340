/*
 * Runs a slot machine screen that costs one coin per spin. onCreate loads slot settings from
 * ResourceManager2, restores the saved coins and hit flag from shared preferences, and may replace
 * them with a daily login bonus. If a hit is already recorded, it forwards straight to the
 * privilege screen. Otherwise it wires the start and stop buttons and starts a main-looper handler
 * that calls Update about every 16 ms. Update moves an enum state machine through the surface
 * view's START, ROLLING and ENDING animations, judges a hit, saves the result and waits for the
 * next bet. The touch listeners and Update share the state, coin and hit fields, and a recorded
 * hit stops the loop and shows a dialog leading to the privilege screen.
 */
package apply2.demo04.slot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.App;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.ShopappPrivilegeInfo;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.SlotInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SlotGameActivity extends Activity {

    /**
     * Update moves through SLOT_START, ROLLING, ENDING, HIT_JUDGE, WIN or LOSE, then UPDATE_RESULT
     * and back to SET_BET; the start button acts only in SET_BET and the stop button only in
     * ROLLING.
     */
    enum MACHINE_STATE
    {
        SET_BET,
        SLOT_START,
        ROLLING,
        ENDING,
        HIT_JUDGE,
        WIN,
        LOSE,
        UPDATE_RESULT
    }

    /**
     * This is the delay in milliseconds between Update calls, not a frame count: 16 ms gives
     * roughly 60 calls per second.
     */
    private static final int FPS = 16;
    /**
     * The runnable reposts itself only while this is non-null, so setting it to null is what ends
     * the loop.
     */
    private Handler m_UpdateThread = null;
    /**
     * When true, Update returns at once but the runnable keeps reposting, so onPause freezes the
     * game without ending the loop.
     */
    private boolean m_bUpdateThreadTerminated = false;
    private static final int PLAYER_DEFAULT_MONEY = 0;
    private static final boolean PLAYER_DEFAULT_HIT = false;
    private static final boolean PLAYER_HIT_ON = true;
    private static final String PLAYER_DATA_KEY = "PLAYER_MONEY_DATA";
    private static final String PLAYER_HIT_KEY = "PLAYER_HIT_DATA";
    private static final String PLAYER_LAST_RESET_TIME = "PLAYER_LAST_RESET_TIME";
    private static final String LOGIN_YEAR = "LOGIN_YEAR";
    private static final String LOGIN_MONTH = "LOGIN_MONTH";
    private static final String LOGIN_DAY = "LOGIN_DAY";

    private int m_nPlayerMoney = PLAYER_DEFAULT_MONEY;
    private boolean m_bIsAlreadyHit = PLAYER_DEFAULT_HIT;
    private MACHINE_STATE m_nSlotMachineState;
    /**
     * Built from SlotGameDef.REEL_IMAGE_ID and handed to the surface view; ReleaseImageData sets
     * it to null.
     */
    ArrayList<CSlotImage> m_Images = new ArrayList<>();
    private ImageView m_ivStartButton;
    private AnimationDrawable m_animStartButton;
    private ImageView m_ivStopButton;
    private AnimationDrawable m_animStopButton;

    SlotGameSurfaceView m_sgsv = null;
    AlertDialog m_HitDialog = null;

    private SlotInfo m_SlotInfo;
    //TODO 日時取得、比較クラス
    private Calendar m_Calendar;

    /**
     * Percentage that NormalizeHitRate clamps to 0..100 before passing it to CHitRateManager.
     */
    private int m_nHitRate = 0;
    private DocMenuInfo m_dMenu = null;
    private String m_strHitTitle = null;
    private String m_strHitText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slot_game_activity_main);

        while( m_sgsv == null ) {
            m_sgsv = (SlotGameSurfaceView)findViewById(R.id.SlotGameSurfaceView1);
        }

        // メニュー情報
        m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));


        // When the settings are missing, only a dialog that finishes the activity is shown; player
        // data, buttons and the loop stay unset, though images and the surface view below are
        // still prepared.
        m_SlotInfo = ResourceManager2.GetInstance().GetAppHoldData().getSlotInfo();
        if (m_SlotInfo == null) {
            new AlertDialog.Builder(this)
                    .setTitle("情報の取得に失敗しました")
                    .setPositiveButton("確認", (dialog, which) -> finish())
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            // Order matters: saved coins and hit flag are loaded first, the login bonus may
            // overwrite both, and the hit rate is clamped last, whichever step set it.
            InitializeCalendar();
            InitializePlayerData();
            JudgeLoginBonus();
            NormalizeHitRate();

            // A recorded hit that survived the reset-date check and the bonus step skips play
            // entirely; the return also skips image loading and surface setup.
            if( m_bIsAlreadyHit == PLAYER_HIT_ON )
            {
                CallPrivilegePage();
                App app = (App)getApplication();
                app.repositories().appInfo().notifyOpenSlot(getApplication());
                return;
            }

            // コインや演出を表示
            InitializeButtonEvent();
            // Must be set before the loop starts, because Update switches on this field.
            m_nSlotMachineState = MACHINE_STATE.SET_BET;
            InitializeUpdateThread();
            UpdateNumberOfCoin();
            ((App)getApplication()).repositories().appInfo().notifyOpenSlot(getApplication());
        }

        // 画像読み込み
        InitializeImageData();

        //以下サーフェスビューの生成
        m_sgsv.setZOrderOnTop(true);

        // Used together with setZOrderOnTop(true) above, which draws the surface view above the
        // window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        //スロットイメージ設定
        m_sgsv.SetReelImages(m_Images);

        // サーフェスビュー初期化
        m_sgsv.Initialize();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The handler kept reposting while paused, so clearing the flag is enough to resume.
        m_bUpdateThreadTerminated = false;
    }

    @Override
    public void onPause()
    {
        m_bUpdateThreadTerminated = true;

        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Saving happens only when settings loaded; otherwise the fields still hold defaults that
        // were never read from preferences.
        if( m_SlotInfo != null )
            SavePlayerData();

        ReleaseImageData();

        // With the handler null, the runnable will not repost after its next run.
        m_UpdateThread = null;
        m_bUpdateThreadTerminated = true;

        if( m_sgsv != null )
        {
            m_sgsv.Release();
            m_sgsv = null;
        }

        if( m_HitDialog != null )
            m_HitDialog.cancel();

        // Clears the drawable of every ImageView under the root layout.
        CleanUpView(findViewById(R.id.FrameLayout1));

        System.gc();

        super.onDestroy();
    }

    private void InitializeCalendar()
    {
        // JudgeLoginBonus compares this Tokyo-time value with the stored last-login date and
        // stores its year, month and day.
        this.m_Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
    }

    private void JudgeLoginBonus()
    {
        SharedPreferences pref = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE);
        // With nothing stored, the defaults give January 1, 1970 (Calendar months start at 0), so
        // the first run gets the bonus.
        int  lastYear = pref.getInt(LOGIN_YEAR , 1970);
        int  lastMonth = pref.getInt(LOGIN_MONTH , 0);
        int  lastDay = pref.getInt(LOGIN_DAY , 1);
        Calendar lastdate = Calendar.getInstance(this.m_Calendar.getTimeZone());
        // set changes only year, month and day, keeping the time of day this instance was created,
        // which is later than m_Calendar. On the stored day compareTo is therefore not positive
        // and no bonus is given; any later calendar day gives a positive result.
        lastdate.set(lastYear, lastMonth, lastDay);

        if( this.m_Calendar.compareTo(lastdate) > 0 )
        {
            // 最終ログイン日を超えていればボーナスコインを設定
            SetLoginBonus();
            // Storing today's date limits the bonus to once per Tokyo calendar day.
            SharedPreferences.Editor editor = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE).edit();
            editor.putInt(LOGIN_YEAR, this.m_Calendar.get(Calendar.YEAR));
            editor.putInt(LOGIN_MONTH, this.m_Calendar.get(Calendar.MONTH));
            editor.putInt(LOGIN_DAY, this.m_Calendar.get(Calendar.DAY_OF_MONTH));
            editor.apply();
        }
    }

    private void SetLoginBonus()
    {
        // ログインボーナスはServerにより初期値が設定される
        if( m_SlotInfo != null )
        {
            // The bonus replaces the coin balance rather than adding to it, and the hit rate is
            // reloaded too; Integer.valueOf throws NumberFormatException if coin or hitRate is not
            // a decimal integer.
            int nLoginBonusCoin = Integer.valueOf(m_SlotInfo.coin);
            m_nPlayerMoney = nLoginBonusCoin;

            int hitRate = Integer.valueOf(m_SlotInfo.hitRate);
            m_nHitRate = hitRate;
        }
        else
        {
            m_nPlayerMoney = PLAYER_DEFAULT_MONEY;
            m_nHitRate = 0;
        }
        // A new day's bonus clears any recorded hit, so play is allowed again.
        m_bIsAlreadyHit = PLAYER_DEFAULT_HIT;

        UpdateNumberOfCoin();

        new AlertDialog.Builder(this)
                .setTitle("ようこそ！")
                .setMessage("本日のボーナスコインは" + String.valueOf(m_nPlayerMoney) + "枚です。")
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    private void InitializePlayerData()
    {
        SharedPreferences pref = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE);
        // 最後にリセットした日時
        String datetime = pref.getString(PLAYER_LAST_RESET_TIME, "1970-01-01 00:00:00");
        // The string comparison orders timestamps only when both share the same fixed-width
        // layout, and resetDate must be non-null. A server resetDate later than the stored one
        // gives ret < 0, which clears the hit once and stores that date.
        int ret = datetime.compareTo(m_SlotInfo.resetDate);
        if (ret < 0) {
            // 最後にリセットした日時よりもリセット日時が新しい場合、当選状態をリセットする
            m_bIsAlreadyHit = false;
            pref.edit().putString(PLAYER_LAST_RESET_TIME, m_SlotInfo.resetDate).apply();
        } else {
            m_bIsAlreadyHit = pref.getBoolean(PLAYER_HIT_KEY, PLAYER_DEFAULT_HIT);
        }

        m_nHitRate = Integer.valueOf(m_SlotInfo.hitRate);

        m_nPlayerMoney = pref.getInt(PLAYER_DATA_KEY, PLAYER_DEFAULT_MONEY);

        m_strHitTitle = m_SlotInfo.applauseTitle;
        // Null texts become empty strings before they go into the hit dialog.
        if( m_strHitTitle == null )
            m_strHitTitle = "";

        m_strHitText = m_SlotInfo.applauseMessage;
        if( m_strHitText == null )
            m_strHitText = "";

    }

    private void SavePlayerData()
    {

        SharedPreferences.Editor editor = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE).edit();
        // Called at every round end and from onDestroy; apply writes asynchronously.
        editor.putBoolean(PLAYER_HIT_KEY, m_bIsAlreadyHit);
        editor.putInt(PLAYER_DATA_KEY, m_nPlayerMoney);
        editor.apply();
    }

    private void InitializeImageData()
    {
        Resources res = getResources();

        // One CSlotImage is created per id, in REEL_IMAGE_ID order.
        for( int nImageId : SlotGameDef.REEL_IMAGE_ID)
            m_Images.add(new CSlotImage(res, nImageId));
    }

    private void ReleaseImageData()
    {
        // Makes a second call harmless once the list has been released.
        if( m_Images == null )
            return;

        for( CSlotImage imgData : m_Images )
            imgData.Release();

        m_Images.clear();
        m_Images = null;
    }

    private void InitializeButtonEvent()
    {
        m_ivStartButton = (ImageView)findViewById(R.id.StartButton);
        // The start button loops its idle animation while bets are accepted.
        m_ivStartButton.setImageResource(R.drawable.slot_start_button_animation);
        m_animStartButton = (AnimationDrawable)m_ivStartButton.getDrawable();
        m_animStartButton.start();
        m_ivStartButton.setOnTouchListener((v, event) -> {
            switch (event.getAction())
            {
                // A press in SET_BET with at least one coin spends one coin, starts the START
                // animation and moves to SLOT_START. With zero coins or in any other state,
                // nothing happens.
                case MotionEvent.ACTION_DOWN:
                {
                    // ボタンを押していたらセットベットに入れる
                    if (m_nSlotMachineState == MACHINE_STATE.SET_BET) {
                        // コインが0以下なら処理しない
                        if (m_nPlayerMoney <= 0)
                            break;
                        -- m_nPlayerMoney;
                        UpdateNumberOfCoin();
                        m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.START);
                        TriggerStartButton();
                        m_nSlotMachineState = MACHINE_STATE.SLOT_START;

                        App app = (App)getApplication();
                        app.repositories().appInfo().notifyPlayingSlot(getApplication());
                    }
                    break;
                }
                // Lifting the finger during a spin restores the unpressed start image; in SET_BET
                // the idle animation keeps running.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    if( (m_nSlotMachineState == MACHINE_STATE.SLOT_START) || (m_nSlotMachineState == MACHINE_STATE.ROLLING) || (m_nSlotMachineState == MACHINE_STATE.ENDING) )
                    {
                        ReleaseStartButton();
                    }
                    break;
            }
            // Consuming ACTION_DOWN is what makes the view receive the later UP or CANCEL events.
            return true;
        });

        m_ivStopButton = (ImageView)findViewById(R.id.StopButton);
        m_ivStopButton.setImageResource(R.drawable.slot_stop_button_animation);
        m_animStopButton = (AnimationDrawable)m_ivStopButton.getDrawable();
        // The stop button starts still; TriggerStartButton animates it once a spin begins.
        m_animStopButton.stop();

        m_ivStopButton.setOnTouchListener((v, event) -> {
            switch( event.getAction() ){
                // Pressing during ROLLING starts the same ENDING animation that Update would start
                // when rolling finishes on its own.
                case MotionEvent.ACTION_DOWN:
                    // ボタンを押していたら停止処理実施
                    if( m_nSlotMachineState == MACHINE_STATE.ROLLING )
                    {
                        m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ENDING);
                        TriggerStopButton();
                        m_nSlotMachineState = MACHINE_STATE.ENDING;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if( m_nSlotMachineState == MACHINE_STATE.ENDING )
                    {
                        ReleaseStopButton();
                    }
                    break;
            }
            return true;
        });

        // アラートダイアログを生成
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // Built once here and shown by Update on a hit; because it is not cancelable, OK is the
        // only way out, and it leads to CallPrivilegePage.
        ad.setTitle(m_strHitTitle).setMessage(m_strHitText);
        ad.setPositiveButton("OK", (dialog, which) -> CallPrivilegePage());
        ad.setCancelable(false);
        m_HitDialog = ad.create();
    }

    private void InitializeUpdateThread()
    {
        // Prevents a second repeating runnable from being started.
        if( m_UpdateThread != null )
            return;

        Runnable update = new Runnable() {
            @Override
            public void run() {
                Update();
                if( m_UpdateThread != null )
                    m_UpdateThread.postDelayed(this, FPS);
            }
        };

        m_UpdateThread = new Handler(Looper.getMainLooper());
        m_UpdateThread.postDelayed(update, FPS);

        m_bUpdateThreadTerminated = false;
    }

    private void Update()
    {
        if( m_bUpdateThreadTerminated )
            return;

        switch( m_nSlotMachineState )
        {
            case SET_BET:
                // 特に処理なし
                break;

            case SLOT_START:
                // The surface view's Update returns true when the named animation has finished;
                // only then is the next one set up and the state advanced.
                if( m_sgsv.Update(SlotGameAnimationDef.Type.START) )
                {
                    m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ROLLING);
                    m_nSlotMachineState = MACHINE_STATE.ROLLING;
                }
                break;

            case ROLLING:
                if( m_sgsv.Update(SlotGameAnimationDef.Type.ROLLING) )
                {
                    m_sgsv.InitializeAnimation(SlotGameAnimationDef.Type.ENDING);
                    m_nSlotMachineState = MACHINE_STATE.ENDING;
                }
                break;

            case ENDING:
                if( m_sgsv.Update(SlotGameAnimationDef.Type.ENDING) )
                    m_nSlotMachineState = MACHINE_STATE.HIT_JUDGE;
                break;

            case HIT_JUDGE:
                // 当選判定
                if( m_sgsv.HitJudge() != -1 )
                    m_nSlotMachineState = MACHINE_STATE.WIN;
                else
                    m_nSlotMachineState = MACHINE_STATE.LOSE;
                break;

            case WIN:
                // No coins are paid out: a win only sets the hit flag, which ends play below.
                m_bIsAlreadyHit = true;
                m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;
                break;

            case LOSE:
                m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;
                break;

            // Both buttons return to idle, with the stop button on its first frame and the start
            // animation restarted, and a new bet is accepted.
            case UPDATE_RESULT:
                UpdateNumberOfCoin();
                SavePlayerData();

                SetStopButtonAnimation(R.drawable.slot_stop_button_animation);
                m_animStopButton.selectDrawable(0);
                m_animStopButton.stop();

                SetStartButtonAnimation(R.drawable.slot_start_button_animation);
                m_animStartButton.stop();
                m_animStartButton.start();

                m_nSlotMachineState = MACHINE_STATE.SET_BET;
                break;

            default:
                break;
        }

        // This is checked after every step, so the dialog appears on the same tick as WIN.
        // Stopping the loop first means UPDATE_RESULT never runs for that round; the hit flag is
        // saved by onDestroy after CallPrivilegePage finishes the activity.
        if( m_bIsAlreadyHit == PLAYER_HIT_ON )
        {
            StopUpdateThread();
            m_HitDialog.show();
        }
    }

    private void CleanUpView(View view)
    {
        if (view instanceof ImageView)
        {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(null);
        }

        // Recursion reaches every nested view depth-first.
        if (view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                CleanUpView(vg.getChildAt(i));
            }
        }
    }

    private void UpdateNumberOfCoin()
    {
        TextView tv_coin = (TextView)findViewById(R.id.coin_text);
        tv_coin.setText(String.valueOf(m_nPlayerMoney));
    }

    private void CallPrivilegePage()
    {
        StopUpdateThread();

        // The menu info received in onCreate is passed on, and finish leads to onDestroy, which
        // saves the player data.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), m_dMenu);
        intent.setClass(getApplicationContext(), ShopappPrivilegeInfo.class);
        startActivity(intent);
        finish();
    }

    private void StopUpdateThread()
    {
        // Nulling the handler ends reposting, and the flag makes a run that is already posted do
        // nothing.
        m_UpdateThread = null;
        m_bUpdateThreadTerminated = true;
    }

    private void TriggerStartButton()
    {
        // The start button shows its pressed image frozen, and the stop button starts animating to
        // show it can be pressed.
        SetStartButtonAnimation(R.drawable.slot_start_button_animation_over);
        while( m_animStartButton.isRunning() )
            m_animStartButton.stop();

        m_animStopButton.stop();
        m_animStopButton.start();
    }

    private void ReleaseStartButton()
    {
        SetStartButtonAnimation(R.drawable.slot_start_button_animation);
        // selectDrawable(0) shows the first frame before the animation is stopped.
        m_animStartButton.selectDrawable(0);
        while( m_animStartButton.isRunning() )
            m_animStartButton.stop();
    }

    private void TriggerStopButton()
    {
        SetStopButtonAnimation(R.drawable.slot_stop_button_animation_over);
        while( m_animStopButton.isRunning() )
            m_animStopButton.stop();
    }

    private void ReleaseStopButton()
    {
        SetStopButtonAnimation(R.drawable.slot_stop_button_animation);
        m_animStopButton.selectDrawable(0);
        while( m_animStopButton.isRunning() )
            m_animStopButton.stop();
    }

    private void SetStartButtonAnimation(int nResourceId)
    {
        m_ivStartButton.setImageResource(nResourceId);
        // setImageResource gives the ImageView a new drawable, so the cached AnimationDrawable
        // must be fetched again or later start and stop calls would act on the old one.
        m_animStartButton = (AnimationDrawable)m_ivStartButton.getDrawable();
    }

    private void SetStopButtonAnimation(int nResourceId)
    {
        m_ivStopButton.setImageResource(nResourceId);
        m_animStopButton = (AnimationDrawable)m_ivStopButton.getDrawable();
    }

    private void NormalizeHitRate()
    {
        // For example, a server rate of 150 becomes 100 and -5 becomes 0.
        m_nHitRate = Math.max(m_nHitRate, 0);
        m_nHitRate = Math.min(m_nHitRate, 100);

        CHitRateManager.SetHitRateInPercentage(m_nHitRate);
    }
}
