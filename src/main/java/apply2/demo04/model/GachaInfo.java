package apply2.demo04.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server settings of the gacha. Parsed by Gson, so the field names are the JSON keys; dates use
 * "yyyy-MM-dd HH:mm:ss".
 */
public class GachaInfo {
    // Background and text colors, hex without "#"
    public String bgColor;
    public String fgColor;
    public String bannerUrl;
    public String description;
    // Maximum coins a user can hold (decimal text)
    public String coinMax;
    public ArrayList<Item> items;
    // Coins handed out by the server, each at its time
    public List<CoinAdd> coinAdd;

    public static class Item {
        // Rarity "1", "2", "3", "5"; "6" means no hit
        public String rare;
        // Weight of this item in the draw (decimal text)
        public String rate;
        public String title;
        public String description;
        public String imageUrl;
        public String thumbnailUrl;
        // "当選後日数" = valid termDays days after the hit; anything else = valid from termF to termT
        public String termType;
        public String termDays;
        // "yyyy-MM-dd"
        public String termF;
        public String termT;
    }

    public static class CoinAdd {
        public Date addTime;
        // Coins added (decimal text)
        public String coin;
    }
}
