/*
 * Shows one point ticket and spends its points in three steps: the use button checks the stored
 * beacon point balance, BeaconPointUsePopupDialog asks for confirmation, and usePoint spends and
 * commits the points and then calls the listener. setContentParam must run before the button does
 * anything, because the click handler returns while m_ticket is null. Balance, spending and commit
 * all go through ResourceManager2's shared preference data.
 */
package apply2.demo04.ibeacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_PointTicket;

import timber.log.Timber;

/**
 * One point ticket with its use button. Using it asks for confirmation, spends the ticket's points
 * from the stored balance and then reports the ticket through OnPointUsed.
 */
public class BeaconCouponView extends FrameLayout {
    private static final String TAG = "BeaconCouponView";

    private static final String MESSAGE_SHORTAGE = "ポイントが足りません";

    public interface OnPointUsed {
        void onPointUsed(St_PointTicket ticket);
    }

    private OnPointUsed m_listener = null;
    private St_PointTicket m_ticket = null;
    // 必要ポイント（数値でない場合は -1）
    private int m_nNecessaryPoint = -1;

    private TextView m_tvTitle = null;
    private TextView m_tvPoint = null;
    private TextView m_tvExpiration = null;
    private TextView m_tvDescription = null;
    private Button m_btnUse = null;

    private BeaconPointUsePopupDialog m_dlgUse = null;

    public BeaconCouponView(Context context, OnPointUsed listener) {
        super(context);
        m_listener = listener;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.beacon_coupon_row, this);

        m_tvTitle = (TextView) parent.findViewById(R.id.ticket_title);
        m_tvPoint = (TextView) parent.findViewById(R.id.ticket_point);
        m_tvExpiration = (TextView) parent.findViewById(R.id.ticket_expiration);
        m_tvDescription = (TextView) parent.findViewById(R.id.ticket_description);
        m_btnUse = (Button) parent.findViewById(R.id.button_use);

        // ポイント使用確認ダイアログ
        m_dlgUse = new BeaconPointUsePopupDialog(context);
        // usePoint runs only on confirmation, and it checks the balance again, since the balance
        // may change while the dialog is open.
        m_dlgUse.setPointUseCallback(this::usePoint);

        // The tap only checks the balance; the points are spent when the dialog is confirmed.
        m_btnUse.setOnClickListener(v -> {
            if (m_ticket == null) {
                return;
            }
            int nowPoint = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint();
            // For example, a 300 pt ticket with a 250 pt balance gives 300 > 250, so the shortage
            // toast shows and no dialog opens. At 300 pt or more, the dialog opens.
            if (m_nNecessaryPoint > nowPoint) {
                Toast.makeText(getContext(), MESSAGE_SHORTAGE, Toast.LENGTH_SHORT).show();
                return;
            }
            m_dlgUse.show(m_nNecessaryPoint);
        });

        //全体のレイアウトを調整
        FrameLayout.LayoutParams param
                = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT );
        // Converts 8 dp to pixels for the top and bottom margins. At density 2.0 this gives 16 px;
        // at 1.5 it gives 12 px, and the cast drops any fraction.
        int margin = (int)(8 * context.getResources().getDisplayMetrics().density);
        param.setMargins(0, margin, 0, margin);
        setLayoutParams(param);
    }

    /**
     * Shows the ticket. A ticket whose necessary_point is not an integer is shown without a usable
     * button.
     */
    public void setContentParam(St_PointTicket ticket, int color) {
        m_ticket = ticket;

        try {
            // "500" gives 500 and enables the button. null, "" or "500pt" throw and land in the
            // catch. The enabled state is set again on every call, so a reused view does not keep
            // the previous ticket's state.
            m_nNecessaryPoint = Integer.valueOf(ticket.necessary_point);
            m_btnUse.setEnabled(true);
        } catch (NumberFormatException e) {
            m_nNecessaryPoint = -1;
            m_btnUse.setEnabled(false);
        }

        m_tvTitle.setText(ticket.title);
        m_tvPoint.setText(ticket.necessary_point + " pt");
        // A null or empty date clears the text, so a reused view does not keep the previous
        // ticket's expiration.
        if (ticket.expiration_date_display != null && !ticket.expiration_date_display.isEmpty()) {
            m_tvExpiration.setText("使用期限：" + ticket.expiration_date_display);
        } else {
            m_tvExpiration.setText("");
        }
        m_tvDescription.setText(ticket.description);

        m_tvTitle.setTextColor(color);
        m_tvPoint.setTextColor(color);
        m_tvExpiration.setTextColor(color);
        m_tvDescription.setTextColor(color);
    }

    /**
     * Spends the points and commits them on the same preference object, then reports the ticket.
     */
    private void usePoint() {
        ResourceManager2 resource = ResourceManager2.GetInstance();
        ResourceManager2.StPreferenceData data = resource.GetPreferenceData();
        // On a false result nothing is committed and the listener is not called.
        if (!data.useBeaconPoint(m_nNecessaryPoint)) {
            // 確認中に残高が減った場合など
            Toast.makeText(getContext(), MESSAGE_SHORTAGE, Toast.LENGTH_SHORT).show();
            return;
        }
        // The commit runs only after a successful spend, and before the listener is told.
        resource.CommitPreferenceData();
        Timber.d("ポイント使用 : " + m_nNecessaryPoint);

        // The constructor accepts a null listener, in which case the points are spent without any
        // report.
        if (m_listener != null) {
            m_listener.onPointUsed(m_ticket);
        }
    }
}
