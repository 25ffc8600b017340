/*
 * Builds an alert saying no coupon can be used, whose OK button finishes the owning activity. The
 * dialog is created once in the constructor and shown on demand with Show.
 */
package apply2.demo04.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import timber.log.Timber;

/**
 * 使用できるクーポンが無い場合に表示するダイアログ
 */
public class CouponNotFoundDialog {
	@SuppressWarnings("unused")
	private static final String TAG = CouponNotFoundDialog.class.getSimpleName();

	private static final String TITLE = "クーポン";
	private static final String MESSAGE = "使用できるクーポンはありません";
	AlertDialog m_AlertDialog = null;
	Activity	m_Activity = null;
	
	public CouponNotFoundDialog(Activity activity) {
		
		m_Activity = activity;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Activity);
		dialog.setTitle(TITLE);
		dialog.setMessage(MESSAGE);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (m_Activity != null) {
					m_Activity.finish();
				}
			}
		});
		// Back presses and outside taps cannot dismiss it, so OK is the only way out, and that
		// ends the activity.
		dialog.setCancelable(false);
		m_AlertDialog = dialog.create();
		if (m_AlertDialog == null) {
			Timber.e("Alert Dialog is null");
		}
	}
	
	public void Show() {

		// Does nothing if the builder returned no dialog.
		if (m_AlertDialog != null) {
			m_AlertDialog.show();
		}
	}
}
