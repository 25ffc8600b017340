package apply2.demo04.gacha;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * What the gacha fragments need from the screen that hosts them: coins, the hit draw, the item
 * store and dialogs. ShopappGachaActivity implements it.
 */
interface GachaContext {
    boolean isLightEffectVersion();

    ArrayList<GachaItem> getLatestGachaItems();

    int getRestCoin();

    void useCoin();

    int getHitRarity();

    GachaItem getHitItem();

    GachaItem getNoHitItem();

    GachaItemDb getGachaItemDb();

    void saveImages(GachaItem item);

    void deleteImages(GachaItem item);

    void showDialog(String message);

    void showDialogFragment(DialogFragment dialogFragment, String tag);
}
