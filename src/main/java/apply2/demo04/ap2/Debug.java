/*
 * Builds a fixed list of placeholder MenuItem entries so menu screens can be exercised without
 * real data. createDummyItemList creates 36 separate MenuItem objects in three runs titled "1" to
 * "12", each with a drawable resource id and isNew set to true. It returns them in insertion
 * order. Only the first run's item "3" also sets invisible, so the second and third runs are
 * identical to each other but not to the first.
 */
package apply2.demo04.ap2;

import apply2.demo04.R;
import apply2.demo04.structure.MenuItem;

import java.util.ArrayList;

public class Debug {
    /**
     * Returns a new ArrayList on each call, so callers may reorder or remove entries without
     * affecting the list a later call returns.
     */
    public static ArrayList<MenuItem> createDummyItemList() {
        ArrayList<MenuItem> tempList = new ArrayList<>();

        // One variable is reused, but each entry gets its own new MenuItem before its fields are
        // set, so no two list slots share an object.
        MenuItem item = new MenuItem();
        item.title = "1";
        item.imgResouseId = R.drawable.ic_menu_attend;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "2";
        item.imgResouseId = R.drawable.ic_menu_beer;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "3";
        item.imgResouseId = R.drawable.ic_menu_bike;
        item.isNew = true;
        // This is the only entry of the 36 whose invisible field is set; its copies at positions
        // 14 and 26 leave that field unset.
        item.invisible = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "4";
        item.imgResouseId = R.drawable.ic_menu_blog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "5";
        item.imgResouseId = R.drawable.ic_menu_car;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "6";
        item.imgResouseId = R.drawable.ic_menu_cart;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "7";
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "8";
        // Entries "7" and "8" use the same ic_menu_catalog drawable, so within each run they
        // differ only by title.
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "9";
        item.imgResouseId = R.drawable.ic_menu_catalog2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "10";
        item.imgResouseId = R.drawable.ic_menu_coupon;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "11";
        item.imgResouseId = R.drawable.ic_menu_coupon2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "12";
        // The twelfth entry of each run uses the launcher drawable instead of one of the menu
        // drawables.
        item.imgResouseId = R.drawable.ic_launcher;
        item.isNew = true;
        tempList.add(item);

        // Second run, positions 12 to 23: the same titles and drawables as the first, with item
        // "3" left visible. Because titles repeat, a title alone does not identify an entry.
        item = new MenuItem();
        item.title = "1";
        item.imgResouseId = R.drawable.ic_menu_attend;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "2";
        item.imgResouseId = R.drawable.ic_menu_beer;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "3";
        item.imgResouseId = R.drawable.ic_menu_bike;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "4";
        item.imgResouseId = R.drawable.ic_menu_blog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "5";
        item.imgResouseId = R.drawable.ic_menu_car;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "6";
        item.imgResouseId = R.drawable.ic_menu_cart;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "7";
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "8";
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "9";
        item.imgResouseId = R.drawable.ic_menu_catalog2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "10";
        item.imgResouseId = R.drawable.ic_menu_coupon;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "11";
        item.imgResouseId = R.drawable.ic_menu_coupon2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "12";
        item.imgResouseId = R.drawable.ic_launcher;
        item.isNew = true;
        tempList.add(item);

        // Third run, positions 24 to 35, repeats the second run field for field.
        item = new MenuItem();
        item.title = "1";
        item.imgResouseId = R.drawable.ic_menu_attend;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "2";
        item.imgResouseId = R.drawable.ic_menu_beer;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "3";
        item.imgResouseId = R.drawable.ic_menu_bike;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "4";
        item.imgResouseId = R.drawable.ic_menu_blog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "5";
        item.imgResouseId = R.drawable.ic_menu_car;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "6";
        item.imgResouseId = R.drawable.ic_menu_cart;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "7";
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "8";
        item.imgResouseId = R.drawable.ic_menu_catalog;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "9";
        item.imgResouseId = R.drawable.ic_menu_catalog2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "10";
        item.imgResouseId = R.drawable.ic_menu_coupon;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "11";
        item.imgResouseId = R.drawable.ic_menu_coupon2;
        item.isNew = true;
        tempList.add(item);
        item = new MenuItem();
        item.title = "12";
        item.imgResouseId = R.drawable.ic_launcher;
        item.isNew = true;
        tempList.add(item);

        // The returned list always holds 36 entries; the entry at index i has title (i mod 12) +
        // 1, e.g. index 26 has title "3".
        return tempList;
    }
}
