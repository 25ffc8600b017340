/*
 * Credits the beacon points passed in the launching intent to the stored preference data, then
 * shows a non-cancelable dialog announcing the amount and finishes once its OK button is pressed.
 * Points are added and committed in onCreate before the dialog is built, and only on a fresh
 * start. The activity closes at once if no point value was sent.
 */
package apply2.demo04.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import apply2.demo04.manager.ResourceManager2;

import timber.log.Timber;

public class GetShopPointDialogActivity extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener
{
    private static final String TAG = "GetShopPointDialogActivity";

    public static final String KEY_POINT = "KEY_POINT";

    GetShopPointDialogActivity m_This = this;

    SimpleDialogFragment m_dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On recreation the dialog fragment is restored under "point_dlg". Returning here also
        // keeps the points from being added a second time.
        if (savedInstanceState != null)
        {
            m_dlg = (SimpleDialogFragment) getSupportFragmentManager().findFragmentByTag("point_dlg");
            return;
        }

        Bundle extras = getIntent().getExtras();
        String pointStr;
        if(extras.containsKey(KEY_POINT))
        {
            // The point is saved before the dialog is shown, so it is kept even if OK is never
            // pressed. For example, KEY_POINT 50 adds 50, and the message starts with "50 pt".
            int point = extras.getInt(KEY_POINT);
            pointStr = String.valueOf(point);

            //獲得ポイント対応
            ResourceManager2.GetInstance().GetPreferenceData().addBeaconPoint(point);
            ResourceManager2.GetInstance().CommitPreferenceData();
        }
        else //Pointが設定されていないばあい
        {
            finish();
            return;
        }

        m_dlg = new SimpleDialogFragment();

        Bundle args = new Bundle();
        args.putString(SimpleDialogFragment.KEY_TITLE, "ポイントタイトル");
        args.putString(SimpleDialogFragment.KEY_MESSAGE, pointStr + " pt獲得しました！");
        // There is only a positive button and the dialog is not cancelable, so OK is the way to
        // close it.
        args.putString(SimpleDialogFragment.KEY_POSITIVE_TEXT, "OK");
        args.putBoolean(SimpleDialogFragment.KEY_CANCELABLE, false);
        m_dlg.setArguments(args);

        m_dlg.show(getSupportFragmentManager(), "point_dlg");
    }

    @Override
    public void onButtonClick(String dialogTag, Dialog dialog, int whichButton)
    {
        if (m_dlg == null)
        {
            return;
        }

        // The tag is "point_dlg". A match dismisses the dialog, clears m_dlg and finishes the
        // activity.
        if (m_dlg.getTag().equals(dialogTag))
        {
            dialog.dismiss();
            m_dlg = null;
            m_This.finish();
            Timber.d("ポイント取得");
        }
    }
}
