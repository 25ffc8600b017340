/*
 * Shows the member's segment push-notification history. onCreate builds the list, then sends a
 * request carrying the app id, the member id and the menu info from the launching Intent. The
 * response comes back through getSegmentNotificationCallback. A non-empty result is reformatted by
 * setupList (URLs wrapped in colored links, dashes in dates turned into slashes, newest first) and
 * handed to the adapter. An empty result shows a message whose button closes the screen, a failure
 * closes it at once, and the callback is unregistered in onDestroy.
 */
package apply2.demo04.push_notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity.Enquete;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationModel;
import apply2.demo04.push_notification.model.Request;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RPreferences;

public class ShopappMemberSegmentPushNotificationHistory extends Activity {
	private static final String TAG = ShopappMemberSegmentPushNotificationHistory.class.getSimpleName();
	private GetSegmentPushNotificationModel m_model;
	PushNotificationListAdapter m_pnListAdapter;
	private int m_templateNo;
	private DocMenuInfo m_menu;

    /**
     * Kept in a field so that the same instance can be removed in onDestroy.
     */
    private final BaseModel.ResponseCallback getSegmentNotificationCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            GetSegmentPushNotificationEntity entity2 = (GetSegmentPushNotificationEntity) entity;
            if(entity2.listEnquete.isEmpty()) {
                // Pressing the dialog button closes the screen, so the user never sees an empty
                // list.
                RAlertDialog.RMessageBox(ShopappMemberSegmentPushNotificationHistory.this, "まだお知らせはありません",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }else {
                setupList(entity2);
            }
        }

        @Override
        public void onFailed(BaseEntity entity, int errorCode, String errorMessage) {
            // A failure closes the screen without showing any message.
            finish();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopapp_member_segment_push_notification_history);
		// 受け取ったデータを格納
		Intent intent = getIntent();
		m_menu = (DocMenuInfo) intent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		//画面割り振り
		initViews();
		// initViews has already run at this point, so m_pnListAdapter exists by the time a
		// response reaches setupList.
		m_model = GetSegmentPushNotificationModel.create(this);
		m_model.addResponseCallback(getSegmentNotificationCallback);
		Request request = new Request();
		request.appid = getString(R.string.app_id);
		request.memberid = ResourceManager2.GetInstance().GetPreferenceData().user_id;
		request.menuInfo = m_menu;
		m_model.request(request);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops a late response from calling into this finished Activity.
		m_model.removeResponseCallback(getSegmentNotificationCallback);
		super.onDestroy();
	}

	/**
	 * 画面割り振り
     */
	private void initViews() {
		// テンプレートNo.取得
		m_templateNo = (new RPreferences(this , getString(R.string.PRE_NAME), 0)).GetPreferencesInt(
				getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		// 背景色設定.
		findViewById(R.id.llNotificationsMain)
				.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_templateNo));

		ListView lvPushNotification = (ListView)findViewById(R.id.lvNotifications);
		// The adapter receives the same template number, read from preferences with 1 as the
		// fallback, so row title colors match the background theme.
		m_pnListAdapter = new PushNotificationListAdapter(this, m_templateNo);
		lvPushNotification.setAdapter(m_pnListAdapter);
	}

	/**
	 * 一覧をセットアップ
     */
	private void setupList(GetSegmentPushNotificationEntity entity){
		//htmlリンク設定
		Pattern urlPattern = Pattern.compile("(https?)://[-a-zA-Z0-9+&@#/%?=~_|$!:,.;]*[a-zA-Z0-9+&@#/%?=~_|$]");
		// Every '-' in the date becomes '/', so YYYY-MM-DD is shown as YYYY/MM/DD.
		Pattern datePattern = Pattern.compile("-");

		final int STRING_COLOR = DefShopapp.GetStringColorDarkBackground(this, m_templateNo);
		// A matched URL U becomes <b><font color="C"><a href="U">U</a></font></b>, where C is
		// STRING_COLOR written as a decimal int. The pattern's last character class leaves a
		// trailing '.' or ',' outside the link.
		final String HEADER = "<b><font color=\"" + STRING_COLOR +"\"><a href=\"";
		final String FOOTER = "</a></font></b>";
		ArrayList<Enquete> enquetes = new ArrayList<>(entity.listEnquete.size());

		//整形
		for(Enquete enquete : entity.listEnquete){
			//ボディhtml整形
			Matcher urlMatcher = urlPattern.matcher(enquete.content);
			// New Enquete objects are built here, so the entity's own entries keep their raw text.
			Enquete enq = new Enquete();
			enq.content = urlMatcher.replaceAll(HEADER + "$0" + "\">" + "$0" + FOOTER);

			//日時整形
			Matcher dateMatcher = datePattern.matcher(enquete.sentDate);
			enq.sentDate = dateMatcher.replaceAll("/");

			//後から設定したものを最上段に
			enquetes.add(0, enq);
		}
		// Because each entry was inserted at index 0, the server order is reversed: entries A, B,
		// C arrive in that order and are displayed as C, B, A.
		m_pnListAdapter.setEnquetes(enquetes);

		//更新フラグをオフに戻す
		m_menu.m_bUpdate = false;
	}

}
