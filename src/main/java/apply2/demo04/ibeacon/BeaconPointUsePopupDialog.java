/*
 * Shows a confirmation dialog asking whether to spend a given number of points, and reports a
 * confirm press to a registered callback. The builder gets its title and both buttons once in the
 * constructor. The dialog itself is created on the first show and reused afterwards, with only its
 * message replaced on each call.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import timber.log.Timber;

public class BeaconPointUsePopupDialog {
    private static final String TAG = "BeaconPointUsePopupDialog";

    private static final String TITLE =  "ポイント使用";
    private static final String MESSAGE =  " pt使用します。\nよろしいですか？\n\n※ポイント消費は店員による\n操作で消費しなければ\n無効となります。";
    private static final String POSITIVE_BUTTON_TEXT = "確認";
    private static final String NEGATIVE_BUTTON_TEXT = "キャンセル";

    private AlertDialog m_dlg = null;
    private AlertDialog.Builder m_dlgBuilder = null;
    /**
     * May stay null. The confirm button then only closes the dialog, and nothing is reported.
     */
    PointUseCallback  m_callback = null;

    interface PointUseCallback {
        void onPointUse();
    }

    BeaconPointUsePopupDialog(Context context) {
        m_dlgBuilder = new AlertDialog.Builder(context);
        m_dlgBuilder.setPositiveButton(POSITIVE_BUTTON_TEXT, m_listenerPositive);
        m_dlgBuilder.setNegativeButton(NEGATIVE_BUTTON_TEXT, m_listenerNegative);
        m_dlgBuilder.setTitle(TITLE);
    }

    public void setPointUseCallback(PointUseCallback callback) {
        m_callback = callback;
    }

    /**
     * The point count is put in front of the fixed message, so show(30) displays "30" followed by
     * the message text.
     */
    public void show(int point) {
        if(m_dlg == null) {
            m_dlg =  m_dlgBuilder.create();
            Timber.d("ポイント使用ダイアログ生成");
        }
        m_dlg.setMessage(String.valueOf(point) + MESSAGE);
        m_dlg.show();
    }

    /**
     * Only the confirm button calls the callback. The cancel listener below cancels the dialog
     * without notifying anyone.
     */
    DialogInterface.OnClickListener m_listenerPositive = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(m_callback != null) {
                m_callback.onPointUse();
                Timber.d("ポイントを使用");
            }
        }
    };

    DialogInterface.OnClickListener m_listenerNegative = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };
}
