package apply2.demo04.ibeacon;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

/**
 * One row of the beacon message history: the message, read as HTML so that the links the screen
 * puts in can be tapped, and the day it was received.
 */
public class BeaconNewsView extends FrameLayout {
    private static final String TAG = "BeaconNewsView";

    private TextView m_tvDescription = null;
    private TextView m_tvTimestamp = null;

    public BeaconNewsView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.beacon_news_row, this);

        m_tvDescription = (TextView) parent.findViewById(R.id.news_description);
        m_tvTimestamp = (TextView) parent.findViewById(R.id.news_timestamp);

        //テキストのリンクタップを可能に設定
        m_tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        //全体のレイアウトを調整
        FrameLayout.LayoutParams param
                = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT );
        int margin = (int)(8 * context.getResources().getDisplayMetrics().density);
        param.setMargins(0, margin, 0, margin);
        setLayoutParams(param);
    }

    /**
     * @param html      message with its links already as anchor tags
     * @param timestamp day of the notification ("yyyy/MM/dd", as stored)
     * @param color     text color of both lines (link colors come from the HTML)
     */
    public void setContentParam(String html, String timestamp, int color) {
        m_tvDescription.setText(Html.fromHtml(html));
        m_tvTimestamp.setText(timestamp);

        m_tvDescription.setTextColor(color);
        m_tvTimestamp.setTextColor(color);
    }
}
