package apply2.demo04.model;

import java.util.Date;

/**
 * The main menu's billboard: top color, scrolling text and slideshow images. Parsed by Gson, so
 * the field names are the JSON keys; dates use "yyyy-MM-dd HH:mm:ss".
 */
public class Billboard {
    // "ffffff", "8b8b8b" or another color for the top area
    public String topBackgroundColor;

    // Scrolling text, shown only between the two dates; null means none.
    public String text;
    // "1" (slowest) to "5"
    public String textSpeed;
    public Date startBillboardShow;
    public Date endBillboardShow;

    // Slideshow file names, empty when the slot is unused.
    public String imageFilename1;
    public String imageFilename2;
    public String imageFilename3;
    public String imageFilename4;
    public String imageFilename5;
}
