/*
 * Plays the slide puzzle end to end: opens it from the menu, starts the clock, solves the shuffled
 * board with a breadth-first search, and makes each move with touch events on the board view. It
 * then accepts the clear-time dialog, checks that the clear screen shows the same time and the
 * server's closing text, and that the menu now opens that screen directly. The helpers read the
 * activity's piece array, taking board positions 1 to 9 with one cell empty.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopappGameSlidePuzzleTest {
    private static final String OPENING = "絵をそろえると特典がもらえます。スタートを押してください。";
    private static final String CLOSING = "クリア特典：ソフトドリンク1杯無料。この画面をレジでお見せください。";

    @Test
    public void solvingTheShuffledPuzzleShowsTheTimeThenTheClearScreenWithTheServersText() throws Exception {
        ContentServer server = TestServer.get();
        int before = server.received("api/contents.php").size();
        // A bare Activity serves as the menu context here instead of the app's menu screen.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();

        Intent open = TestServer.openFromMenu(menu, "game");
        assertEquals(ShopappGameSlidePuzzle.class.getName(), open.getComponent().getClassName());
        ShopappGameSlidePuzzle puzzle = Robolectric.buildActivity(ShopappGameSlidePuzzle.class, open).setup().get();
        TextView opening = puzzle.findViewById(R.id.tvPreCrearMsg);
        TestServer.waitFor(() -> OPENING.equals(opening.getText().toString()));
        // Only requests made since this test began are searched, so an earlier game request cannot
        // pass the check.
        assertTrue(server.received("api/contents.php").subList(before, server.received("api/contents.php").size())
                .stream().anyMatch(p -> "game".equals(p.get("modid"))));

        puzzle.findViewById(R.id.btnStart).performClick();
        assertEquals(View.GONE, puzzle.findViewById(R.id.btnStart).getVisibility());
        TextView clock = puzzle.findViewById(R.id.tvTime);
        TestServer.waitFor(() -> clock.getText().length() > 0);
        View board = puzzle.findViewById(R.id.svPuzzle);
        for (int position : solution(puzzle)) {
            slide(puzzle, board, position);
        }
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "パズル完成 ！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        String time = clock.getText().toString();
        // The time must be two digits, a dot and two digits, and not zero, so the clock really
        // ran; the dialog must quote the same string.
        assertTrue(time, time.matches("\\d\\d\\.\\d\\d") && !time.equals("00.00"));
        assertEquals("クリアタイム " + time + "秒", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(puzzle::isFinishing);

        Intent next = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(ShopappGameClear.class.getName(), next.getComponent().getClassName());
        ShopappGameClear clear = Robolectric.buildActivity(ShopappGameClear.class, next).setup().get();
        TextView coupon = clear.findViewById(R.id.tvCoupon);
        TestServer.waitFor(() -> CLOSING.equals(coupon.getText().toString()));
        assertEquals(time, ((TextView) clear.findViewById(R.id.tvClearTime)).getText().toString());
        // Opened again from the menu, the game goes straight to the clear screen.
        assertEquals(ShopappGameClear.class.getName(),
                TestServer.openFromMenu(menu, "game").getComponent().getClassName());
    }

    /** Drags the piece at a board position (1..9, row by row) one cell into the empty cell. */
    private static void slide(ShopappGameSlidePuzzle puzzle, View board, int position) {
        Rect from = null;
        // Finds the rectangle of the piece now at the given position; from stays null if no piece
        // is there.
        for (ShopappGameSlidePuzzle.PuzzlePiece p : puzzle.m_aryPuzzle) {
            if (p.m_nPosition == position) {
                from = p.m_csCurrentRect;
            }
        }
        int empty = emptyPosition(puzzle);
        int w = from.width();
        int h = from.height();
        // Column and row differences become a pixel offset: moving position 8 into empty 9 gives
        // dx = (2 - 1) * w and dy = 0, a drag one width to the right.
        float dx = ((empty - 1) % 3 - (position - 1) % 3) * w;
        float dy = ((empty - 1) / 3 - (position - 1) / 3) * h;
        // Down, move and up, with move and up at the same end point, form one drag dispatched
        // straight to the board view.
        touch(board, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        touch(board, MotionEvent.ACTION_MOVE, from.centerX() + dx, from.centerY() + dy);
        touch(board, MotionEvent.ACTION_UP, from.centerX() + dx, from.centerY() + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int emptyPosition(ShopappGameSlidePuzzle puzzle) {
        // Positions 1 to 9 sum to 45, so subtracting every occupied position leaves the empty one;
        // pieces on 1 to 8 leave 9.
        int sum = 45;
        for (ShopappGameSlidePuzzle.PuzzlePiece p : puzzle.m_aryPuzzle) {
            sum -= p.m_nPosition;
        }
        return sum;
    }

    /** The positions of the pieces to slide, in turn, to solve the board: a breadth-first search. */
    private static List<Integer> solution(ShopappGameSlidePuzzle puzzle) {
        // Encodes the board as nine characters with each piece id at index position - 1 and '0'
        // for the empty cell, so the goal has the ids in order and the blank last.
        char[] start = "000000000".toCharArray();
        for (ShopappGameSlidePuzzle.PuzzlePiece p : puzzle.m_aryPuzzle) {
            start[p.m_nPosition - 1] = (char) ('0' + p.m_nID);
        }
        String goal = "123456780";
        Map<String, String> parent = new HashMap<>();
        parent.put(new String(start), "");
        ArrayDeque<String> queue = new ArrayDeque<>(Collections.singleton(new String(start)));
        while (!parent.containsKey(goal)) {
            String s = queue.remove();
            int blank = s.indexOf('0');
            // The blank's neighbours are above, below, and left or right only when not on that
            // edge; -1 or out-of-range indices are skipped, and a move swaps the tile into the
            // blank.
            for (int n : new int[] {blank - 3, blank + 3, blank % 3 > 0 ? blank - 1 : -1, blank % 3 < 2 ? blank + 1 : -1}) {
                if (n >= 0 && n < 9) {
                    char[] c = s.toCharArray();
                    c[blank] = c[n];
                    c[n] = '0';
                    // putIfAbsent keeps the first parent found, so each state is queued once and
                    // the path found is a shortest one.
                    if (parent.putIfAbsent(new String(c), s) == null) {
                        queue.add(new String(c));
                    }
                }
            }
        }
        List<Integer> moves = new ArrayList<>();
        // Walks back from the goal to the start, whose parent is empty. In each state the blank
        // lies where the moved piece came from, so its 1-based index is the position to slide, and
        // inserting at 0 puts the moves in play order.
        for (String s = goal; !parent.get(s).isEmpty(); s = parent.get(s)) {
            moves.add(0, s.indexOf('0') + 1);
        }
        return moves;
    }
}
