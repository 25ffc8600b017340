/*
 * Drives the sudoku screens under Robolectric. The quest list is opened either from a hand-built
 * intent or from the server's menu through TestServer, and tapping a row yields the intent of the
 * play screen. solve parses the quest's comma-separated givens and completes them with the
 * recursive fill, so no test holds a fixed answer. enter then replays that board on the play
 * screen as key-then-cell touches. A correct board must bring up the clear dialog and crown the
 * quest in the list, while a board whose rows alone are right must not.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappSudokuTest {

    /** The intent the menu's "sudoku" entry starts (RIntentManager.StartIntentModuleSudoku). */
    private static ShopappSudoku open() {
        // The application context is enough to build the intent and read the key string; the extra
        // is an empty DocMenuInfo under the menu-info key.
        Context menu = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(menu, ShopappSudoku.class)
                .putExtra(menu.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), new DocMenuInfo());
        // setup runs create, start and resume, so the list rows exist when the tests read them.
        return Robolectric.buildActivity(ShopappSudoku.class, intent).setup().get();
    }

    @Test
    public void listsTheQuestsOfTheCsvThenTheClearHistoryRow() throws Exception {
        // commit writes synchronously, so the flag is stored before the list is created; from this
        // key alone the test expects quest 002 to show the crown with only its first star lit.
        RuntimeEnvironment.getApplication().getSharedPreferences("QuestInfo", 0).edit()
                .putBoolean("2_clear", true).commit();

        ListView list = open().findViewById(R.id.lv_quest);

        // Five quest rows plus one closing row.
        assertEquals(5 + 1, list.getAdapter().getCount());
        View second = list.getChildAt(1);
        assertEquals("002", ((TextView) second.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(R.drawable.sudoku_oukan,
                shadowOf(((ImageView) second.findViewById(R.id.iv_sudoku_4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sudoku_star_on,
                shadowOf(second.findViewById(R.id.iv_star1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sudoku_star_off,
                shadowOf(second.findViewById(R.id.iv_star2).getBackground()).getCreatedFromResId());
        // The sixth child is that closing row: its number is hidden and only its clear-history
        // text shows.
        View last = list.getChildAt(5);
        assertEquals(View.GONE, last.findViewById(R.id.tv_number).getVisibility());
        assertEquals("クリア履歴クリア", ((TextView) last.findViewById(R.id.tv_clean)).getText().toString());
    }

    @Test
    public void aQuestOpenedFromTheMenuAndFilledCorrectlyIsRecognisedAndCrowned() throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = TestServer.openFromMenu(menu, "sudoku");
        ActivityController<ShopappSudoku> list = Robolectric.buildActivity(ShopappSudoku.class, open).setup();
        // The first quest row is tapped, and the intent it starts is taken back and built into the
        // play screen by hand.
        shadowOf((ListView) list.get().findViewById(R.id.lv_quest)).performItemClick(0);
        Intent play = shadowOf(list.get()).getNextStartedActivity();
        ShopappSudokuQuest quest = Robolectric.buildActivity(ShopappSudokuQuest.class, play).setup().get();
        // The quest data from the intent's "questinfo" extra is solved here, so the answer fits
        // whatever quest the server sent.
        int[] board = solve(((DocQuestInfo) play.getSerializableExtra("questinfo")).m_strQuestData);
        enter(quest, board);

        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("クリア！", shadowOf(clear).getMessage().toString());
        // Idling the main looper after the positive button runs the work the dialog posts, after
        // which the play screen must be finishing.
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quest.isFinishing());
        // Pausing and resuming makes the list read the stored clears again, and populateItems lays
        // out its rows anew so the first child reflects that.
        list.pause().resume();
        ListView quests = list.get().findViewById(R.id.lv_quest);
        shadowOf(quests).populateItems();
        View first = quests.getChildAt(0);
        assertEquals(R.drawable.sudoku_oukan,
                shadowOf(((ImageView) first.findViewById(R.id.iv_sudoku_4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBoardWhoseRowsHoldOneToNineButWhoseColumnsRepeatIsNotCleared() throws Exception {
        ShopappSudoku list = open();
        shadowOf((ListView) list.findViewById(R.id.lv_quest)).performItemClick(0);
        Intent play = shadowOf(list).getNextStartedActivity();
        ShopappSudokuQuest quest = Robolectric.buildActivity(ShopappSudokuQuest.class, play).setup().get();
        String data = ((DocQuestInfo) play.getSerializableExtra("questinfo")).m_strQuestData;
        int[] board = solve(data);
        // Two blanks of the first row swap their digits: each row still sums to 45, two columns repeat.
        String[] given = data.split(",");
        // a is the first blank of the board and b the next blank before index 9, so both lie in
        // the first row when it holds two blanks; for blanks at 2 and 5 solved as 4 and 7, column
        // 2 then holds two 7s.
        int a = Arrays.asList(given).indexOf("-1");
        int b = Arrays.asList(given).subList(a + 1, 9).indexOf("-1") + a + 1;
        int t = board[a];
        board[a] = board[b];
        board[b] = t;
        enter(quest, board);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(quest.isFinishing());
    }

    /** Puts board's digit in each of the 81 cells, as a player does: the digit key, then the cell. */
    private static void enter(ShopappSudokuQuest quest, int[] board) {
        // sudokuview holds nine row groups of nine cell groups each; cell i is row i / 9, column i
        // % 9, so i = 40 is row 4, column 4.
        ViewGroup rows = quest.findViewById(R.id.sudokuview);
        int[] keys = {R.id.iv_sudoku_1, R.id.iv_sudoku_2, R.id.iv_sudoku_3, R.id.iv_sudoku_4, R.id.iv_sudoku_5,
                R.id.iv_sudoku_6, R.id.iv_sudoku_7, R.id.iv_sudoku_8, R.id.iv_sudoku_9};
        for (int i = 0; i < 81; i++) {
            ViewGroup cell = (ViewGroup) ((ViewGroup) rows.getChildAt(i / 9)).getChildAt(i % 9);
            // board[i] - 1 maps digits 1 to 9 onto keys 0 to 8; given cells get their digit
            // entered just like blanks.
            down(quest.findViewById(keys[board[i] - 1]));
            down(cell.getChildAt(cell.getChildCount() - 1));
        }
    }

    private static void down(View view) {
        // Down time and event time are both the current uptime; only ACTION_DOWN at (1, 1) is
        // sent, with no ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The quest's board solved by backtracking (blanks are -1). */
    private static int[] solve(String quest) {
        // Each value is trimmed before parsing, so spaces around commas are accepted; blanks come
        // through as -1.
        int[] b = Arrays.stream(quest.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
        // The test fails here if the givens admit no solution.
        assertTrue(fill(b, 0));
        return b;
    }

    /**
     * Fills b from index i onward by depth-first search in row-major order and returns whether all
     * 81 cells could be completed; on failure the blank cells it set are back at -1.
     */
    private static boolean fill(int[] b, int i) {
        if (i == 81) {
            return true;
        }
        if (b[i] != -1) {
            return fill(b, i + 1);
        }
        for (int d = 1; d <= 9; d++) {
            boolean free = true;
            for (int k = 0; k < 9 && free; k++) {
                // The k-th cell of i's 3×3 box: for i = 40, k = 0 gives 3 * 9 + 3 = 30 and k = 8
                // gives 5 * 9 + 5 = 50, the box of rows and columns 3 to 5.
                int box = (i / 27 * 3 + k / 3) * 9 + (i % 9 / 3 * 3 + k % 3);
                // b[i] itself is -1 or an earlier, different digit, so the cell never blocks its
                // own candidate.
                free = b[i / 9 * 9 + k] != d && b[k * 9 + i % 9] != d && b[box] != d;
            }
            if (free) {
                b[i] = d;
                if (fill(b, i + 1)) {
                    return true;
                }
            }
        }
        // Resetting lets the caller's next digit be checked against an empty cell rather than this
        // failed one.
        b[i] = -1;
        return false;
    }
}
