package apply2.demo04;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappSudokuTest {

    /** The intent the menu's "sudoku" entry starts (RIntentManager.StartIntentModuleSudoku). */
    private static ShopappSudoku open() {
        Context menu = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(menu, ShopappSudoku.class)
                .putExtra(menu.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), new DocMenuInfo());
        return Robolectric.buildActivity(ShopappSudoku.class, intent).setup().get();
    }

    @Test
    public void listsTheQuestsOfTheCsvThenTheClearHistoryRow() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuestInfo", 0).edit()
                .putBoolean("2_clear", true).commit();

        ListView list = open().findViewById(R.id.lv_quest);

        assertEquals(5 + 1, list.getAdapter().getCount());
        View second = list.getChildAt(1);
        assertEquals("002", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(R.drawable.sudoku_oukan,
                shadowOf(((ImageView) second.findViewById(R.id.iv_sudoku_4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sudoku_star_on,
                shadowOf(second.findViewById(R.id.iv_star1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sudoku_star_off,
                shadowOf(second.findViewById(R.id.iv_star2).getBackground()).getCreatedFromResId());
        View last = list.getChildAt(5);
        assertEquals(View.GONE, last.findViewById(R.id.tv_number).getVisibility());
        assertEquals("クリア履歴クリア", ((TextView) last.findViewById(R.id.tv_clean)).getText().toString());
    }

    @Test
    public void tappingAQuestOpensItInTheQuestScreen() throws Exception {
        ShopappSudoku sudoku = open();
        ListView list = sudoku.findViewById(R.id.lv_quest);

        shadowOf(list).performItemClick(2);

        Intent started = shadowOf(sudoku).getNextStartedActivity();
        assertEquals(ShopappSudokuQuest.class.getName(), started.getComponent().getClassName());
        DocQuestInfo quest = (DocQuestInfo) started.getSerializableExtra("questinfo");
        assertEquals(3, quest.m_nNumber);
        assertEquals(thirdLineOfTheCsv(), quest.m_strQuestData);
    }

    private static String thirdLineOfTheCsv() throws Exception {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("question.csv")))) {
            r.readLine();
            r.readLine();
            return r.readLine();
        }
    }
}
