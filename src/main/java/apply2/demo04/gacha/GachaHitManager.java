/*
 * Picks a rarity at random, weighted by each item's rate: setupHitInfo turns the rates into
 * running totals, and checkHit draws 1 to the total and returns the first bucket it falls in.
 */
package apply2.demo04.gacha;

import apply2.demo04.model.GachaInfo;

import java.util.ArrayList;
import java.util.Random;

class GachaHitManager {

    private final ArrayList<HitInfo> _hitInfo = new ArrayList<>();
    private final Random _random = new Random();
    private int _hitRange;

    public void setupHitInfo(ArrayList<GachaInfo.Item> items) {
        _hitInfo.clear();
        _hitRange = 0;
        for (GachaInfo.Item item : items) {
            int rate = Integer.valueOf(item.rate);
            if (rate == 0) {
                continue;
            }
            HitInfo info = new HitInfo();
            info.rarity = Integer.valueOf(item.rare);
            info.hitRate = _hitRange + rate;
            _hitInfo.add(info);
            _hitRange += rate;
        }
    }

    public int checkHit() {
        // _hitRange must be above zero, or nextInt throws IllegalArgumentException. Rates 10, 0,
        // 30 give totals 10 and 40: r = 10 picks the first rarity and r = 11 picks the third
        // item's.
        int r = _random.nextInt(_hitRange) + 1;
        for (HitInfo info : _hitInfo) {
            if (r <= info.hitRate) {
                return info.rarity;
            }
        }
        // 6 matches GachaItem.RARITY_NONE.
        return 6;
    }

    private class HitInfo {
        int rarity;
        int hitRate;
    }
}
