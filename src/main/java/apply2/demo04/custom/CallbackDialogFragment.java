/*
 * Builds a two-button alert dialog whose title and message come from the fragment's arguments and
 * whose button taps are passed on to a listener. newInstance stores title and message in the
 * argument Bundle, and onCreateDialog reads them back each time the dialog is built. The button
 * labels and the listener live only in fields. Set them before the dialog is shown, because
 * onCreateDialog reads them when it builds the buttons.
 */
package apply2.demo04.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class CallbackDialogFragment extends DialogFragment{

    /**
     * Null until setCallbackListenr is called; both button handlers check for null, so a tap with
     * no listener only dismisses the dialog.
     */
    private OnCallbackListener mCallback;
    private String title;
    private String message;

    /**
     * Default button labels, kept unless setPositiveButton or setNegativeButton is given a
     * non-null string.
     */
    private String mPositive = "はい";
    private String mNegative = "いいえ";

    public static CallbackDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        CallbackDialogFragment fragment = new CallbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbackListenr(OnCallbackListener listener) {
        mCallback = listener;
    }

    public interface OnCallbackListener {
        public void onClickPositive();
        public void onClickNegative();
    }

    public void setPositiveButton(String str) {
        // A null argument is ignored and the current label stays.
        if (str != null) {
            mPositive = str;
        }
    }

    public void setNegativeButton(String str) {
        if (str != null) {
            mNegative = str;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The fields are filled from the arguments here, not in newInstance; without arguments,
        // title and message keep their field values, which may be null.
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.message = getArguments().getString("message");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title or message is left off the builder, so a dialog created with only
        // a message shows no title.
        if (isExist(this.title)) {
            builder.setTitle(this.title);
        }
        if (isExist(this.message)){
            builder.setMessage(message);
        }

        builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.onClickPositive();
                }
            }
        });

        builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.onClickNegative();
                }
            }
        });

        return builder.create();
    }

    /**
     * True only for a non-null string with at least one character; whitespace alone counts as
     * content.
     */
    private boolean isExist(String str) {
        if(null == str) return false;
        return str.length() != 0;
    }
}
