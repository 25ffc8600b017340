package apply2.demo04.model;

import java.util.List;

/**
 * Server settings of the pachi-slot game. Parsed by Gson, so the field names are the JSON keys.
 */
public class PachiSlotInfo {
    // Server reset time, "yyyy-MM-dd HH:mm:ss"
    public String reset;
    // Points given at each reset (decimal text)
    public String coin;
    // Title and description of the hit popup
    public String title;
    public String description;
    // Hit rate (decimal text)
    public String rate;
    // Privileges won by a hit
    public List<Item> items;

    public static class Item {
        public String title;
        public String proviso;
        public String imageUrl;
        public String thumbnailUrl;
    }
}
