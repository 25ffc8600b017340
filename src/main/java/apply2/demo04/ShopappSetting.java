/*
 * Settings screen that binds toggles to stored preferences and shows the member number. onCreate
 * reads the template number and the notification-dialog flag, wires the notification toggle to
 * save 1 or 0, and hides the member row when user registration is unsupported. It then sets up the
 * pachislot and gacha light-effect toggles through repositories from App, hiding each section when
 * its function is unavailable. onResume refreshes the member row every time the screen returns, so
 * a number registered elsewhere appears, and a tap on the row while unregistered opens
 * registration.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.GachaRepository;
import apply2.demo04.repository.PachiSlotRepository;

import fenlelin.RLib.RPreferences;

public class ShopappSetting extends Activity implements View.OnClickListener {
    private RPreferences m_csRPre = null;
    private int m_nTemplateNo = 0;
    private GachaRepository _gachaRepo;
    private PachiSlotRepository _pachiSlotRepo;
    private Context m_csContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both repositories come from the application object, so the application class must be
        // App.
        _pachiSlotRepo = ((App)getApplication()).repositories().pachiSlot();
        _gachaRepo = ((App)getApplication()).repositories().gacha();

        setContentView(R.layout.setting_main);

        //アプリケーションコンテキスト
        m_csContext = getApplicationContext();

        //カスタムユーザ設定取得の為
        m_csRPre = new RPreferences(m_csContext, m_csContext.getString(R.string.PRE_NAME), MODE_PRIVATE);
        //ダイアログ表示フラグとテンプレートNoを取得
        final int nDialogFlg = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
        m_nTemplateNo = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        //背景色を変更
        findViewById(R.id.svSettingMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));
        //TexViewの文字色を変更
        ((TextView)findViewById(R.id.tvSetting)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
        ((TextView)findViewById(R.id.tvSetting2)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

        // The listener is attached before setChecked below, so setting the initial state may fire
        // it and save the flag back.
        final ToggleButton toggleButton = findViewById(R.id.tbNotification);
        //ダイアログ表示の設定変更
        toggleButton.setOnCheckedChangeListener((theButton, b) -> m_csRPre.SetPreferencesInt(
                m_csContext.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG),
                b ? 1 : 0));
        //ダイヤログ表示の状態を変更（初期状態）
        if (nDialogFlg == 1) {
            // A stored value of 1 (or a missing value, which defaults to 1) shows the toggle on;
            // any other value shows it off.
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        //会員登録に対応しているかどうか
        if (!App.GetInstance().getResourceReader().IsEnableUserRegistration()) {
            //linearLayout2（会員番号の表示）をOFF
            ((ViewGroup)findViewById(R.id.linearLayout2)).setVisibility(View.GONE);
        }

        setupPachiSlotSetting();
        setupGachaSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //会員番号の初期化
        String userId = ResourceManager2.GetInstance().GetPreferenceData().user_id;
        //会員番号が定義されているかどうか
        if (userId == null || userId.length() == 0) {
            //会員番号が未登録の時のみ登録文字にリスナー登録
            findViewById(R.id.tvRegist).setOnClickListener(this);
        } else {
            // The click listener is removed once a number exists, so tapping the row can no longer
            // reopen registration.
            findViewById(R.id.tvRegist).setOnClickListener(null);
            //登録文字の色を変更
            ((TextView)findViewById(R.id.tvRegist)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
            //会員番号が登録されていれば、会員番号をTextViewに書き込み
            ((TextView)findViewById(R.id.tvSetting2)).setText("会員番号");
            ((TextView)findViewById(R.id.tvRegist)).setText(userId);
        }
    }

    @Override
    public void onClick(View view) {
        //登録文字を選択したら
        int viewId = view.getId();
        if (viewId == R.id.tvRegist) {
            // Opens user registration only when the member-number row was tapped.
            RIntentManager.StartIntentUserRegistration(this, null, null, false);
        }
    }

    private void setupPachiSlotSetting() {
        //パチスロの演出機能が提供されてあるかどうか
        if (_pachiSlotRepo.isEnablePachiSlotFunction()) {
            //TVの文字色を変更
            ((TextView)findViewById(R.id.tv_pachi_slot)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
            //トグルボタンの設定変更
            final ToggleButton toggleButton = findViewById(R.id.tb_pachi_slot);
            // As with the notification toggle, the listener is set before setChecked, so the
            // initial state may be written back through the repository.
            toggleButton.setOnCheckedChangeListener((theButton, b) -> _pachiSlotRepo.enablePachiSlotLightEffect(b));
            toggleButton.setChecked(_pachiSlotRepo.isEnablePachiSlotLightEffect());
        } else {
            // Without pachislot support the whole section is hidden rather than disabled.
            findViewById(R.id.pachi_slot).setVisibility(View.GONE);
        }
    }

    private void setupGachaSetting() {
        //ガチャマシンの演出機能が提供されてあるかどうか
        if (_gachaRepo.isEnableGachaFunction()) {
            //TVの文字色を変更
            ((TextView)findViewById(R.id.tv_gacha)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
            //トグルボタンの設定変更
            final ToggleButton toggleButton = findViewById(R.id.tb_gacha);
            toggleButton.setOnCheckedChangeListener((theButton, b) -> _gachaRepo.enableGachaLightEffect(b));
            toggleButton.setChecked(_gachaRepo.isEnableGachaLightEffect());
        } else {
            // Without gacha support the whole section is hidden, in the same way as the pachislot
            // section.
            findViewById(R.id.gacha).setVisibility(View.GONE);
        }
    }
}
