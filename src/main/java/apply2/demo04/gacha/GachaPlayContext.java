package apply2.demo04.gacha;

import android.support.v4.app.DialogFragment;

/**
 * What the result and "play again" dialogs need from their target fragment. Fragment_GachaPlay
 * implements it.
 */
interface GachaPlayContext {
    GachaItem getCurrentItem();

    int getRestCoin();

    void showDialogFragment(DialogFragment dialog, String tag);

    void startGacha();
}
