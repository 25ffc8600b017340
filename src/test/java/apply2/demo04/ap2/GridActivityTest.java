/*
 * Loads the app info through the shared test server as the splash does, then builds GridActivity
 * and checks that its grid has one tile per sample cheese string and that the first tile's title
 * is drawn in black.
 */
package apply2.demo04.ap2;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import apply2.demo04.R;
import apply2.demo04.TestServer;
import apply2.demo04.repository.AppInfoRepository;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    @Test
    public void showsTheSampleCheeses() throws Exception {
        // Returns the shared content server, called before the app info request; the value is not
        // kept here because the test reads nothing from the server's log.
        TestServer.get();
        TestServer.loadAppInfo(new AppInfoRepository.Request(false, false)); // the billboard, as the splash loads it

        GridActivity screen = Robolectric.buildActivity(GridActivity.class).setup().get();

        GridView grid = screen.findViewById(R.id.dynamic_grid);
        // Adapter count, not child count, so the check holds even when not every tile is laid out.
        assertEquals(Cheeses.sCheeseStrings.length, grid.getAdapter().getCount());
        TextView first = grid.getChildAt(0).findViewById(R.id.item_title);
        assertEquals("Abbaye de Belloc", first.getText().toString());
        assertEquals(0xFF000000, first.getCurrentTextColor()); // on the billboard's white top
    }
}
