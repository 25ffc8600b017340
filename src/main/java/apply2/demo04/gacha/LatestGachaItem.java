package apply2.demo04.gacha;

/**
 * One row of latest_items: the uid of the newest item of a rarity.
 */
class LatestGachaItem {
    final int uid;
    final int rarity;

    LatestGachaItem(int uid, int rarity) {
        this.uid = uid;
        this.rarity = rarity;
    }
}
