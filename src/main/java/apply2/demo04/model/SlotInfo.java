package apply2.demo04.model;

/**
 * Server settings of the slot game. Parsed by Gson, so the field names are the JSON keys.
 */
public class SlotInfo {
    // Coins given at each reset (decimal text)
    public String coin;
    // Hit rate (decimal text)
    public String hitRate;
    // "yyyy-MM-dd HH:mm:ss"; a newer value than the last one seen resets the hit state
    public String resetDate;
    // Title and message shown on a hit
    public String applauseTitle;
    public String applauseMessage;
}
