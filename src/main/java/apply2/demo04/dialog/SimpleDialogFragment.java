/*
 * Builds an AlertDialog from a fragment argument bundle and reports button presses and showing to
 * a listener found when the dialog is created. Callers either fill the bundle by hand with the
 * KEY_ constants and call show, or use the nested Builder, which turns its fields into the same
 * bundle. onCreateDialog reads the title, message, button texts and cancelable flag, adding each
 * only when its key is present. It binds the target fragment, or else the host activity, as the
 * listener. Every button forwards the fragment tag, the dialog and the button constant to
 * onButtonClick.
 */
package apply2.demo04.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import timber.log.Timber;

/**
 * ユーザー側の細かい処理などを気にしない高機能ダイアログ
 */
public class SimpleDialogFragment extends DialogFragment
{
    private static final String TAG = SimpleDialogFragment.class.getSimpleName();

    public static final String KEY_TITLE            = "KEY_TITLE";
    public static final String KEY_MESSAGE          = "KEY_MESSAGE";
    public static final String KEY_POSITIVE_TEXT    = "KEY_POSITIVE_TEXT";
    public static final String KEY_NEGATIVE_TEXT    = "KEY_NEGATIVE_TEXT";
    public static final String KEY_NEUTRAL_TEXT     = "KEY_NEUTRAL_TEXT";
    public static final String KEY_CANCELABLE       = "KEY_CANCELABLE";

    /**
     * These alias the DialogInterface constants and are the values that arrive as whichButton.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEUTRAL  = DialogInterface.BUTTON_NEUTRAL;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    /**
     * Set in onCreateDialog by setListener. They stay null when the owner implements neither
     * interface, and then clicks and show events are dropped.
     */
    private OnButtonClickListener m_ClickListener = null;
    private OnShowListener m_ShowListener = null;

    /**
     * The created dialog, which is handed to the listeners instead of the DialogInterface argument
     * of the callbacks.
     */
    private AlertDialog m_Dialog = null;

    public interface OnButtonClickListener
    {
        void onButtonClick(String dialogTag, Dialog dialog, int whichButton);
    }

    public interface OnShowListener
    {
        void onShow(String dialogTag, Dialog dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Arguments must be set before the dialog is shown; without them the first containsKey
        // call fails.
        Bundle bundle = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Listeners are looked up each time the dialog is built, so after recreation they refer to
        // the new activity or fragment. A target fragment takes priority over the activity.
        if (getTargetFragment() != null)
            setListener(getTargetFragment());

        else if (getActivity() != null)
            setListener(getActivity());

        if (bundle.containsKey(KEY_TITLE))
        {
            String title = bundle.getString(KEY_TITLE);
            builder.setTitle(title);
            Timber.d("Title");
        }

        if (bundle.containsKey(KEY_MESSAGE))
        {
            String message = bundle.getString(KEY_MESSAGE);
            builder.setMessage(message);
            Timber.d("Message");
        }

        InitializeButtons(builder, bundle);

        // The flag is applied to both the builder and the fragment. DialogFragment reapplies its
        // own flag to the dialog after creation, so setting only the builder would be overridden.
        // When the key is absent, both stay at their cancelable default.
        if (bundle.containsKey(KEY_CANCELABLE))
        {
            boolean bCancelable = bundle.getBoolean(KEY_CANCELABLE);
            builder.setCancelable(bCancelable);
            setCancelable(bCancelable);
            Timber.d("Cancelable " + String.valueOf(bCancelable));
        }

        m_Dialog = builder.create();

        // The show callback is wired only if setListener found a listener. It passes the fragment
        // tag so one owner can tell several dialogs apart.
        if(m_ShowListener != null)
        {
            m_Dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    m_ShowListener.onShow(getTag(), m_Dialog);
                }
            });
            Timber.d("OnShowListener");
        }

        return m_Dialog;
    }

    private void setListener(Object obj)
    {
        // Both checks run, so an object implementing both interfaces becomes both listeners.
        if (obj instanceof OnButtonClickListener)
        {
            m_ClickListener = (OnButtonClickListener) obj;
        }

        if (obj instanceof OnShowListener)
        {
            m_ShowListener = (OnShowListener) obj;
        }
    }

    /**
     * Only buttons whose text key is present are added, so with none the dialog has no buttons.
     * The three handlers differ only by slot, and which carries BUTTON_POSITIVE, BUTTON_NEGATIVE
     * or BUTTON_NEUTRAL accordingly.
     */
    private void InitializeButtons(AlertDialog.Builder builder, Bundle bundle)
    {
        if (bundle.containsKey(KEY_POSITIVE_TEXT))
        {
            String strPositive = bundle.getString(KEY_POSITIVE_TEXT);
            builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (m_ClickListener != null)
                    {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Positive Button");
        }

        if (bundle.containsKey(KEY_NEGATIVE_TEXT))
        {
            String strNegative = bundle.getString(KEY_NEGATIVE_TEXT);
            builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (m_ClickListener != null)
                    {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Negative Button");
        }

        if (bundle.containsKey(KEY_NEUTRAL_TEXT))
        {
            String strNeutral = bundle.getString(KEY_NEUTRAL_TEXT);
            builder.setNeutralButton(strNeutral, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (m_ClickListener != null)
                    {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Neutral Button");
        }
    }

    /**
     * Collects dialog settings and turns them into the argument bundle. A null text leaves its key
     * out, so that part of the dialog is not shown.
     */
    public static class Builder
    {
        private Bundle m_args;
        private FragmentActivity m_activity;
        private String m_strTitle;
        private String m_strMessage;
        private String m_strPositiveButton;
        private String m_strNeutralButton;
        private String m_strNegativeButton;
        private String m_strCustomTag;
        private boolean m_bCancelable;

        /**
         * The constructor is private, so instances come from newInstance. The activity supplies
         * the fragment manager for show and the isFinishing check.
         */
        private Builder(FragmentActivity activity)
        {
            m_args = new Bundle();
            m_strTitle = null;
            m_strMessage = null;
            m_strPositiveButton = null;
            m_strNeutralButton = null;
            m_strNegativeButton = null;
            m_strCustomTag = null;
            m_bCancelable = false;
            m_activity = activity;
        }

        public static Builder newInstance(FragmentActivity activity)
        {
            return new Builder(activity);
        }

        public Builder title(String title)
        {
            m_strTitle = title;
            return this;
        }

        public Builder message(String message)
        {
            m_strMessage = message;
            return this;
        }

        public Builder cancelable(boolean cancelable)
        {
            m_bCancelable = cancelable;
            return this;
        }

        public Builder tag(String tag)
        {
            m_strCustomTag = tag;
            return this;
        }

        public Builder setPositiveButtonText(String positiveText)
        {
            m_strPositiveButton = positiveText;
            return this;
        }

        public Builder setNeutralButtonText(String neutralText)
        {
            m_strNeutralButton = neutralText;
            return this;
        }

        public Builder setNegativeButtonText(String negativeText)
        {
            m_strNegativeButton = negativeText;
            return this;
        }

        /**
         * Returns null when the activity is finishing, so callers must check the result.
         * KEY_CANCELABLE is always written, so a dialog built here is not cancelable unless
         * cancelable(true) was called.
         */
        public SimpleDialogFragment create()
        {
            if(m_activity.isFinishing())
                return null;

            if (m_strTitle != null)
                m_args.putString(KEY_TITLE, m_strTitle);

            if (m_strMessage != null)
                m_args.putString(KEY_MESSAGE, m_strMessage);

            m_args.putBoolean(KEY_CANCELABLE, m_bCancelable);

            if (m_strPositiveButton != null)
                m_args.putString(KEY_POSITIVE_TEXT, m_strPositiveButton);

            if (m_strNeutralButton != null)
                m_args.putString(KEY_NEUTRAL_TEXT, m_strNeutralButton);

            if (m_strNegativeButton != null)
                m_args.putString(KEY_NEGATIVE_TEXT, m_strNegativeButton);

            SimpleDialogFragment dlg = new SimpleDialogFragment();
            dlg.setArguments(m_args);
            return dlg;
        }

        /**
         * Without a custom tag the fragment is shown under TAG, the class's simple name, which is
         * the tag listeners then receive.
         */
        public SimpleDialogFragment show()
        {
            SimpleDialogFragment dialogfragment = create();
            if(dialogfragment == null)
                return null;

            if(m_strCustomTag == null)
            {
                dialogfragment.show(m_activity.getSupportFragmentManager(), TAG);
            }
            else
            {
                dialogfragment.show(m_activity.getSupportFragmentManager(), m_strCustomTag);
            }

            return dialogfragment;
        }
    }
}
