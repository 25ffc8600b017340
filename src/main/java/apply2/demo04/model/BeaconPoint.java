package apply2.demo04.model;

/**
 * Points given by a point beacon. Parsed by Gson, so the field names are the JSON keys.
 */
public class BeaconPoint {
    public int point;
    // "yyyy-MM-dd HH:mm:ss"; compared as text with the last acquired date
    public String date;
}
