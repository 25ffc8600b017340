/*
 * Wraps a ProgressDialog in a DialogFragment whose settings travel in the argument bundle, so they
 * are rebuilt when the fragment is recreated. The nested Builder writes every setting into the
 * bundle and shows the fragment. onCreateDialog reads the settings back into a fresh
 * ProgressDialog, and getProgress and setProgress then act on that dialog.
 */
package apply2.demo04.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class SimpleProgressDialog extends DialogFragment
{
    private static final String KEY_TITLE          = "KEY_TITLE";
    private static final String KEY_MESSAGE        = "KEY_MESSAGE";
    private static final String KEY_PROGRESS_STYLE = "KEY_PROGRESS_STYLE";
    private static final String KEY_PROGRESS_MAX   = "KEY_PROGRESS_MAX";
    private static final String KEY_TAG            = "KEY_TAG";
    private static final String KEY_CANCELABLE     = "KEY_CANCELABLE";

    /**
     * These equal ProgressDialog.STYLE_SPINNER and STYLE_HORIZONTAL, because the value is passed
     * straight to setProgressStyle.
     */
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private static final String TAG = SimpleProgressDialog.class.getSimpleName();

    private ProgressDialog m_dialog;

    /**
     * Set by the Builder and again from KEY_TAG in onCreateDialog, because a recreated fragment
     * keeps its arguments but not its field values.
     */
    private String m_strTag = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        FragmentActivity activity = getActivity();

        // Each call builds a new dialog and replaces m_dialog.
        m_dialog = new ProgressDialog(activity);

        Bundle args = getArguments();

        if (args.containsKey(KEY_TITLE))
            m_dialog.setTitle(args.getString(KEY_TITLE));

        if (args.containsKey(KEY_MESSAGE))
            m_dialog.setMessage(args.getString(KEY_MESSAGE));

        if (args.containsKey(KEY_PROGRESS_STYLE))
            m_dialog.setProgressStyle(args.getInt(KEY_PROGRESS_STYLE));

        if (args.containsKey(KEY_PROGRESS_MAX))
            m_dialog.setMax(args.getInt(KEY_PROGRESS_MAX));

        if (args.containsKey(KEY_TAG))
            m_strTag = args.getString(KEY_TAG);

        if (args.containsKey(KEY_CANCELABLE))
            setCancelable(args.getBoolean(KEY_CANCELABLE));

        return m_dialog;
    }

    /**
     * Shows the fragment under m_strTag, which is empty unless it was set through the Builder.
     */
    public void show(FragmentActivity activity)
    {
        show(activity.getSupportFragmentManager(), m_strTag);
    }

    /**
     * getProgress and setProgress need m_dialog, which exists only once onCreateDialog has run;
     * before that it is null.
     */
    public int getProgress()
    {
        return m_dialog.getProgress();
    }

    public void setProgress(int progress)
    {
        m_dialog.setProgress(progress);
    }

    public static class Builder
    {
        /**
         * Defaults are an empty title and message, spinner style, max 1, an empty tag, and not
         * cancelable.
         */
        private String m_strTitle ="";
        private String m_strMessage = "";
        private int m_sStyle = 0;
        private int m_sMax = 1;
        private String m_strTag = "";
        private boolean m_bCancelable = false;

        private Builder(){}

        public static Builder newInstance()
        {
            return new Builder();
        }

        public Builder title(@NonNull String title)
        {
            m_strTitle = title;

            return this;
        }

        public Builder message(@NonNull String message)
        {
            m_strMessage = message;

            return this;
        }

        public Builder style(int style)
        {
            m_sStyle = style;

            return this;
        }

        public Builder max(int max)
        {
            m_sMax = max;

            return this;
        }

        public Builder tag(@NonNull String tag)
        {
            m_strTag = tag;

            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            m_bCancelable = cancelable;

            return this;
        }

        /**
         * Every key is written, so each branch in onCreateDialog runs, and an unset style gives 0,
         * the spinner. The tag is also copied straight into the field so that show(activity) has
         * it before any dialog exists.
         */
        public SimpleProgressDialog create()
        {
            SimpleProgressDialog progressDialog = new SimpleProgressDialog();

            Bundle args = new Bundle();
            args.putString(KEY_TITLE, m_strTitle);
            args.putString(KEY_MESSAGE, m_strMessage);
            args.putInt(KEY_PROGRESS_STYLE, m_sStyle);
            args.putInt(KEY_PROGRESS_MAX, m_sMax);
            args.putBoolean(KEY_CANCELABLE, m_bCancelable);
            args.putString(KEY_TAG, m_strTag);
            progressDialog.setArguments(args);
            progressDialog.m_strTag = m_strTag;

            return progressDialog;
        }

        /**
         * Returns null without creating anything when the activity is finishing.
         */
        public SimpleProgressDialog show(FragmentActivity activity)
        {
            if(activity.isFinishing())
                return null;

            SimpleProgressDialog progressDialog = create();

            progressDialog.show(activity.getSupportFragmentManager(), m_strTag);

            return progressDialog;
        }
    }
}
