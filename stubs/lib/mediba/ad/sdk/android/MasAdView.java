// Stand-in for the unavailable mediba ad SDK view: a plain empty view that shows and loads nothing.
package mediba.ad.sdk.android;

import android.content.Context;
import android.widget.FrameLayout;

public class MasAdView extends FrameLayout {

    public MasAdView(Context context) {
        super(context);
    }

    /** No ads are requested, so the interval is ignored. */
    public void setRequestInterval(int seconds) {
    }

    /** No ads are shown, so the animation is ignored. */
    public void setRefreshAnimation(int animation) {
    }

    /** No ads are requested, so test mode is ignored. */
    public void testMode(boolean testMode) {
    }
}
