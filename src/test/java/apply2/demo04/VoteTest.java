/*
 * Walks the vote screens against the content server from TestServer. openVote opens the loading
 * screen from the server's "voteindex" menu entry, and selectEvent waits for the events and the
 * loading screen's 5 s. eventTop taps the first open event, and next builds each screen from the
 * intent the previous one started. rows reads one text view from every row of a screen's list by
 * asking the adapter for fresh views. The tests cover voting and what the server receives and
 * stores, the event top's info and ranking screens, past events, the case of no events,
 * VoteManager's open and past windows, and the points kept per event and entry.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.server.ServerInfo;
import contentserver.ContentServer;
import contentserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    /** Opens the vote menu: its loading screen, which loads the entries and the events. */
    private static Activity_Vote_Loading openVote() throws Exception {
        // The tile is tapped on this plain activity, which serves as the menu screen.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = TestServer.openFromMenu(menu, "voteindex");
        return Robolectric.buildActivity(Activity_Vote_Loading.class, intent).setup().get();
    }

    /** The event list the loading screen hands on to once the events are loaded and 5 s have passed. */
    private static Activity_Vote_SelectEvent selectEvent() throws Exception {
        Activity_Vote_Loading loading = openVote();
        // The events load in the background, and VoteManager's event list filling up marks their
        // arrival.
        TestServer.waitFor(() -> !VoteManager.GetInstance().GetEventList().isEmpty());
        // The loading screen moves on only after 5 s of clock time, so the clock is advanced here
        // instead of waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(loading.isFinishing());
        return next(loading, Activity_Vote_SelectEvent.class).get();
    }

    /** The top of the open event, as a tap in the event list opens it, with its entries loaded. */
    private static ActivityController<Activity_Vote_Main> eventTop() throws Exception {
        Activity_Vote_SelectEvent select = selectEvent();
        ((ListView) select.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        ActivityController<Activity_Vote_Main> main = next(select, Activity_Vote_Main.class);
        // The event top loads its entries in the background and sets the adapter once they arrive.
        TestServer.waitFor(() -> ((ListView) main.get().findViewById(R.id.listView)).getAdapter() != null);
        return main;
    }

    /** The screen the activity started last, created and resumed. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static TextView text(Activity activity, ListAdapter adapter, int row, int id) {
        // A null convertView makes the adapter inflate a new row, so rows outside the laid-out
        // children can be read too.
        return adapter.getView(row, null, activity.findViewById(R.id.listView)).findViewById(id);
    }

    private static List<String> rows(Activity activity, int id) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list without an adapter yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(activity, adapter, i, id).getText().toString());
        }
        return rows;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void givesAnEntryOfTheOpenEventPointsThatTheServerCountsAndTheEventTopShows() throws Exception {
        ContentServer server = TestServer.get();
        // Earlier votes on the shared server are counted so that the request read below is the one
        // this test sends.
        int before = server.received("api/vote.php").size();
        // The hidden, the past and the coming events are left out.
        assertEquals(List.of("春のスタッフ人気投票"), rows(selectEvent(), R.id.Text));

        ActivityController<Activity_Vote_Main> main = eventTop();
        ListView entries = main.get().findViewById(R.id.listView);
        assertEquals(List.of("佐藤 はな", "鈴木 りく", "高橋 みお"), rows(main.get(), R.id.Name));
        View row = entries.getAdapter().getView(2, null, entries);
        assertEquals(R.drawable.person_no_image, shadowOf(((ImageView) row.findViewById(R.id.Thumbnail)).getDrawable())
                .getCreatedFromResId());

        // Position 1 is the second entry, 鈴木 りく, which the server knows as entry 2.
        entries.performItemClick(null, 1, 1);
        Activity_Vote_Detail detail = next(main.get(), Activity_Vote_Detail.class).get();
        assertEquals("鈴木 りく", ((TextView) detail.findViewById(R.id.Name)).getText().toString());
        assertEquals("キッチン担当。自慢のパスタを作ります。", ((TextView) detail.findViewById(R.id.Message)).getText().toString());
        assertTrue(((ImageView) detail.findViewById(R.id.Image)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.Button).performClick();
        // With no points used yet for the event, the list offers 10 choices; item 2 is the third
        // choice, 3 points.
        assertEquals(10, dialog().getListView().getAdapter().getCount());
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("3ポイントでよろしいでしょうか？\n※投票はトータルで10ポイントのみです", shadowOf(dialog()).getMessage().toString());
        // The positive button sends the vote, and the detail screen finishes once the server has
        // answered.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(detail::isFinishing);

        // The request carries the app id, event 1 as index_id, entry 2 and the 3 points chosen.
        Map<String, String> sent = server.received("api/vote.php").get(before);
        assertEquals("1001", sent.get("appid"));
        assertEquals("1", sent.get("index_id"));
        assertEquals("2", sent.get("entry_id"));
        assertEquals("3", sent.get("point"));
        // The newest stored vote holds the device id the app sends and the points given.
        Store.Vote vote = server.store().votes().get(server.store().votes().size() - 1);
        assertEquals("3f2a9c1d7e5b4a60", vote.device);
        assertEquals(3, vote.point);
        Activity_Vote_Thankyou thanks = next(detail, Activity_Vote_Thankyou.class).get();
        // The thank-you screen closes itself after 3 s of clock time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(thanks.isFinishing());

        // Back on the event top, the entry shows the points given to it.
        main.pause().resume();
        // Only the second row, the entry just voted for, shows points.
        assertEquals(List.of("", "3", ""), rows(main.get(), R.id.Point));
    }

    @Test
    public void eventTopShowsTheInfoAndHowToImagesAndTheRealTimeRankingOfTheVotesReceived() throws Exception {
        Store store = TestServer.get().store();
        // These votes all go to event 1: entry 3 gets 20 points from two devices and entry 1 gets
        // 10, which ranks 高橋 みお first and 佐藤 はな second, with 鈴木 りく third.
        store.vote("device-a", "1", "3", 10);
        store.vote("device-b", "1", "3", 10);
        store.vote("device-c", "1", "1", 10);
        Activity_Vote_Main main = eventTop().get();
        // Image addresses are built from the app's server path, the app id and the vote folder.
        String root = ServerInfo.getServerPath();

        main.findViewById(R.id.Button_Info).performClick();
        // peek leaves the intent queued, so next can still take it and build the screen.
        Intent info = shadowOf(main).peekNextStartedActivity();
        assertEquals(root + "resource/file/1001/vote/info.png", info.getStringExtra("imageURL"));
        Activity_Vote_Infomation infoScreen = next(main, Activity_Vote_Infomation.class).get();
        // The progress bar is hidden once the image has loaded.
        TestServer.waitFor(() -> infoScreen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("投票機能とは", ((TextView) infoScreen.findViewById(R.id.Title)).getText().toString());
        // The loaded image is scaled to the screen width.
        assertEquals(infoScreen.getResources().getDisplayMetrics().widthPixels,
                ((ImageView) infoScreen.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());
        main.findViewById(R.id.Button_Howto).performClick();
        // This call consumes the how-to intent; only its extras are checked, and no screen is
        // built from it.
        Intent howTo = shadowOf(main).getNextStartedActivity();
        assertEquals(root + "resource/file/1001/vote/howto.png", howTo.getStringExtra("imageURL"));
        assertEquals("投票方法", howTo.getStringExtra("title"));

        main.findViewById(R.id.Button_RealTime).performClick();
        Activity_Vote_RealTime realTime = next(main, Activity_Vote_RealTime.class).get();
        TestServer.waitFor(() -> ((ListView) realTime.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals(List.of("★暫定チャンピオン★", "★暫定2位★", "★暫定3位★"), rows(realTime, R.id.Rank));
        assertEquals(List.of("高橋 みお", "佐藤 はな", "鈴木 りく"), rows(realTime, R.id.Name));
    }

    @Test
    public void pastEventsListOnlyFinishedOnesAndShowTheirFinalRanking() throws Exception {
        // Four points for entry 2 in event 3 make 鈴木 りく the winner of that finished event.
        TestServer.get().store().vote("device-a", "3", "2", 4);
        Activity_Vote_SelectEvent select = selectEvent();

        select.findViewById(R.id.Button_archive).performClick();
        Activity_Vote_RankingSelect past = next(select, Activity_Vote_RankingSelect.class).get();
        // Only the one finished, shown event is offered.
        assertEquals(List.of("冬のスタッフ人気投票"), rows(past, R.id.Text));
        ((ListView) past.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Activity_Vote_RankingArchive archive = next(past, Activity_Vote_RankingArchive.class).get();
        TestServer.waitFor(() -> ((ListView) archive.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals("冬のスタッフ人気投票", ((TextView) archive.findViewById(R.id.Title)).getText().toString());
        assertEquals(List.of("★チャンピオン★", "★2位★", "★3位★"), rows(archive, R.id.Rank));
        assertEquals(List.of("鈴木 りく", "佐藤 はな", "高橋 みお"), rows(archive, R.id.Name));
    }

    @Test
    public void noEventsSaysSoAndOpensNoEventList() throws Exception {
        Store store = TestServer.get().store();
        List<Map<String, String>> events = store.voteEvents();
        // Every event is removed from the store shared by all tests, and finally puts them back so
        // later tests still see them.
        events.forEach(e -> store.removeVoteEvent(e.get("id")));
        try {
            Activity_Vote_Loading loading = openVote();
            TestServer.waitFor(() -> dialog() != null);
            assertEquals("現在イベントがありません。", shadowOf(dialog()).getMessage().toString());
            // The 5 s of the loading screen pass behind the dialog.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The dialog holds the loading screen: after 5 s it has started nothing and stays open
            // until OK is pressed.
            assertNull(shadowOf(loading).getNextStartedActivity());
            assertFalse(loading.isFinishing());
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(loading.isFinishing());
        } finally {
            events.forEach(store::putVoteEvent);
        }
    }

    private static StEventInfo event(String title, long start, long end, int display) {
        // Times are formatted in the default time zone; start and end are millisecond offsets from
        // now, negative for the past.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StEventInfo event = new StEventInfo();
        // The title doubles as the id, so rows can be matched by title alone.
        event.strID = title;
        event.strTitle = title;
        event.strStart = format.format(new Date(System.currentTimeMillis() + start));
        event.strEnd = format.format(new Date(System.currentTimeMillis() + end));
        // A display value of 0 keeps the event out of both lists.
        event.sDisplay = display;
        return event;
    }

    @Test
    public void eventsAreOpenFromTheirStartToADayAfterTheirEndAndPastOnceEnded() {
        long hour = 3600000L;
        VoteManager.GetInstance().Initialize();
        // An event counts as open from its start until a day after its end: one that ended 23 h
        // ago is still open, one that ended 25 h ago is not, and one starting in an hour is not
        // open yet.
        VoteManager.GetInstance().AddEventInfo(event("始まったところ", -60000L, 24 * hour, 1));
        VoteManager.GetInstance().AddEventInfo(event("23時間前に終了", -72 * hour, -23 * hour, 1));
        VoteManager.GetInstance().AddEventInfo(event("25時間前に終了", -72 * hour, -25 * hour, 1));
        VoteManager.GetInstance().AddEventInfo(event("これから", hour, 48 * hour, 1));
        VoteManager.GetInstance().AddEventInfo(event("非表示", -72 * hour, -25 * hour, 0));

        Activity_Vote_SelectEvent select = Robolectric.buildActivity(Activity_Vote_SelectEvent.class).setup().get();
        // Past means ended, including the event that is still open; the hidden event is in neither
        // list.
        assertEquals(List.of("始まったところ", "23時間前に終了"), rows(select, R.id.Text));
        // The alert line is hidden while some event is open.
        assertEquals(View.GONE, select.findViewById(R.id.textView_Alert).getVisibility());
        Activity_Vote_RankingSelect past = Robolectric.buildActivity(Activity_Vote_RankingSelect.class).setup().get();
        assertEquals(List.of("23時間前に終了", "25時間前に終了"), rows(past, R.id.Text));

        // Only a coming event: none open, none past.
        VoteManager.GetInstance().Initialize();
        VoteManager.GetInstance().AddEventInfo(event("これから", hour, 48 * hour, 1));
        select = Robolectric.buildActivity(Activity_Vote_SelectEvent.class).setup().get();
        // With no open event, the alert line shows.
        assertEquals(View.VISIBLE, select.findViewById(R.id.textView_Alert).getVisibility());
        past = Robolectric.buildActivity(Activity_Vote_RankingSelect.class).setup().get();
        // With no past event, the past list opens this dialog, and its OK closes the screen.
        assertEquals("過去のイベントが現在ありません。", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(past.isFinishing());
    }

    /** The entry's screen as the event top opens it. */
    private static Activity_Vote_Detail detail(String entry, String event) {
        // Name, message and image are left empty; only the entry and event ids matter for the
        // points.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Vote_Detail.class)
                .putExtra("Name", "").putExtra("Message", "").putExtra("ImageURL", "")
                .putExtra("EntryID", entry).putExtra("EventID", event);
        return Robolectric.buildActivity(Activity_Vote_Detail.class, intent).setup().get();
    }

    @Test
    public void anEntryTakesPointsOnceAndOnlyFromThePointsLeftForTheEvent() throws Exception {
        TestServer.get();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Preference", 0);
        // The points left for an event are kept under its id followed by "totalpoint"; here event
        // 1 starts with 4.
        prefs.edit().putInt("1totalpoint", 4).commit();

        Activity_Vote_Detail detail = detail("2", "1");
        detail.findViewById(R.id.Button).performClick();
        // The choices are capped by the points left, 4 here, so item 3 spends all 4.
        assertEquals(4, dialog().getListView().getAdapter().getCount());
        shadowOf(dialog()).clickOnItem(3);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(detail::isFinishing);
        // The points given are kept under the entry id followed by the event id, so entry "2" and
        // event "1" give "21"; the event's points left drop from 4 to 0.
        assertEquals(4, prefs.getInt("21", 0));
        assertEquals(0, prefs.getInt("1totalpoint", -1));

        detail("3", "1").findViewById(R.id.Button).performClick();
        // Another entry of the same event now finds no points left.
        assertEquals("投票可能なポイントがありません。", shadowOf(dialog()).getMessage().toString());
        // The entry already voted for opens without its vote button.
        assertEquals(View.GONE, detail("2", "1").findViewById(R.id.Button).getVisibility());
    }
}
