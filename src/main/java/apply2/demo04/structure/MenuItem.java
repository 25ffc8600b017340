package apply2.demo04.structure;

/**
 * One tile of the menu grid (sample data in ap2.Debug).
 */
public class MenuItem {

    public String title;
    public int imgResouseId;
    public boolean isNew;
    public boolean invisible;
}
