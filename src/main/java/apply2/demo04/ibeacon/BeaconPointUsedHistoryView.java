/*
 * A list-row view that inflates a row layout into itself and lets the caller fill in a title, a
 * point value and one shared text color. The constructor also sets its own layout params: full
 * parent width, content height, and equal vertical margins.
 */
package apply2.demo04.ibeacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class BeaconPointUsedHistoryView extends FrameLayout {
    private static final String TAG = "BeaconPointUsedHistoryView";

    private TextView m_tvTitle = null;
    private TextView m_tvPoint = null;

    public BeaconPointUsedHistoryView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this FrameLayout as root attaches the row directly, and the root is
        // returned. The lookups below therefore search this view.
        ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.point_used_history_row, this);

        m_tvTitle = (TextView) parent.findViewById(R.id.title);
        m_tvPoint = (TextView) parent.findViewById(R.id.point);

        //全体のレイアウトを調整
        FrameLayout.LayoutParams param
                = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT );
        // Eight density-independent pixels converted to pixels. At density 2.0 this gives 16 px,
        // used for the top and bottom margins.
        int margin = (int)(8 * context.getResources().getDisplayMetrics().density);
        param.setMargins(0, margin, 0, margin);
        setLayoutParams(param);
    }

    /**
     * Applies the color to all four text views. The prefix and unit labels are not cached and are
     * looked up by id on each call.
     */
    public void setContentParam(String title, int point, int color) {
        m_tvTitle.setText(title);
        m_tvPoint.setText(String.valueOf(point));

        m_tvTitle.setTextColor(color);
        m_tvPoint.setTextColor(color);
        ((TextView)findViewById(R.id.point_pre)).setTextColor(color);
        ((TextView)findViewById(R.id.point_unit)).setTextColor(color);
    }
}
