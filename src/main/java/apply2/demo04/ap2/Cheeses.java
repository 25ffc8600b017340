package apply2.demo04.ap2;

import apply2.demo04.DocMenuInfo;

/**
 * Sample tiles for the grid layout test screen (GridActivity). Each one only has a name.
 */
public class Cheeses {

    public static final DocMenuInfo[] sCheeseStrings = {
            sample("Abbaye de Belloc"), sample("Asiago"), sample("Brie"), sample("Camembert"),
            sample("Cheddar"), sample("Comte"), sample("Edam"), sample("Emmental"),
            sample("Feta"), sample("Gorgonzola"), sample("Gouda"), sample("Gruyere"),
            sample("Mozzarella"), sample("Parmesan"), sample("Raclette"), sample("Roquefort")
    };

    private static DocMenuInfo sample(String name) {
        DocMenuInfo item = new DocMenuInfo();
        item.m_strModuleName = name;
        return item;
    }
}
