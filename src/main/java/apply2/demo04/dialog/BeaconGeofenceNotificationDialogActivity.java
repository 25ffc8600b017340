/*
 * Shows a non-cancelable SimpleDialogFragment on a title-less FragmentActivity, with its title and
 * message taken from the launching intent, and finishes the activity once the dialog reports a
 * button press. The fragment binds this activity as its click listener. onCreate builds the dialog
 * and shows it under the tag "point_dlg", and onButtonClick checks that tag before acting. A
 * positive button that opens ShopappSplash is added only while the app is not in the foreground.
 * The neutral OK button only closes.
 */
package apply2.demo04.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import apply2.demo04.App;
import apply2.demo04.ShopappSplash;

import timber.log.Timber;

public class BeaconGeofenceNotificationDialogActivity extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener
{
    public static final String KEY_TITLE                   = "KEY_TITLE";
    public static final String KEY_MESSAGE                 = "KEY_MESSAGE";

    private static final String TAG = GetShopPointDialogActivity.class.getSimpleName();
    private static final String DEFAULT_MESSAGE            = "";

    BeaconGeofenceNotificationDialogActivity m_This = this;

    SimpleDialogFragment m_dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window feature is requested right after super.onCreate, before any content is added,
        // because window features can only be requested before then.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On recreation the fragment manager has already restored the dialog under "point_dlg", so
        // it is reused instead of adding a second copy. m_dlg must point at it for the tag check
        // in onButtonClick.
        if (savedInstanceState != null)
        {
            m_dlg = (SimpleDialogFragment) getSupportFragmentManager().findFragmentByTag("point_dlg");
            if (m_dlg != null)
                return;
        }

        m_dlg = new SimpleDialogFragment();

        Bundle extras = getIntent().getExtras();

        // Without extras the method returns before any dialog is shown.
        if (extras == null)
            return;

        Bundle args = new Bundle();
        if (extras.containsKey(KEY_TITLE))
        {
            args.putString(SimpleDialogFragment.KEY_TITLE, extras.getString(KEY_TITLE));
        }

        if (extras.containsKey(KEY_MESSAGE))
        {
            args.putString(SimpleDialogFragment.KEY_MESSAGE, extras.getString(KEY_MESSAGE));
        }
        else
        {
            // A missing message falls back to DEFAULT_MESSAGE, an empty string, while a missing
            // title is simply left out of args.
            args.putString(SimpleDialogFragment.KEY_MESSAGE, DEFAULT_MESSAGE);
        }

        //アプリケーションがバックグラウンドの場合のみ起動ボタンを出す
        if (IsApplicationBackground())
        {
            args.putString(SimpleDialogFragment.KEY_POSITIVE_TEXT, "起動");
        }

        // The neutral OK button is always added and the dialog is not cancelable, so a button
        // press is the way it closes and finishes this activity.
        args.putString(SimpleDialogFragment.KEY_NEUTRAL_TEXT, "OK");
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

        // Only clicks from the dialog this activity showed are handled; its tag is "point_dlg".
        if (TextUtils.equals(dialogTag, m_dlg.getTag()))
        {
            if (whichButton == DialogInterface.BUTTON_POSITIVE)
            {
                Intent intent = new Intent(m_This, ShopappSplash.class);
                // Starts the splash screen in a new task, since this activity finishes right
                // after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                m_This.startActivity(intent);
                Timber.d("起動");
            }
            else if(whichButton == DialogInterface.BUTTON_NEUTRAL)
            {
                Timber.d("OK");
            }

            // The dialog is dismissed, the reference dropped and the activity finished, so a later
            // click returns at the null check above.
            dialog.dismiss();
            m_dlg = null;
            m_This.finish();
        }
    }

    private boolean IsApplicationBackground()
    {
        // True when App reports it is not in the foreground; this decides whether the launch
        // button is added.
        return !(App.GetInstance().isForeground());
    }
}
