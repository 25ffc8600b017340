// Replacement content server (a stand-in for the unavailable real content server of the shop app).
package contentserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server keeps in memory while it runs: device registrations, push tokens, registered
 * users and their answers, usage counts, awarded points, beacon visits and coupon uses, votes and
 * segment pushes sent to members, and the staff's settings; and the shop's vote events and AR
 * contents, which start from the content files and can be changed, and what the staff do for each
 * new member, from the content file. The getters return copies.
 */
public final class Store {
    /** One use of a beacon coupon, as coupon-use-info.php received it. */
    public static final class CouponUse {
        public final String userId;
        public final String title;

        CouponUse(String userId, String title) {
            this.userId = userId;
            this.title = title;
        }
    }

    /** One point award, as point-beacons.php lists it. */
    public static final class Point {
        public final int point;
        public final String date;

        Point(int point, String date) {
            this.point = point;
            this.date = date;
        }
    }

    /** One vote (vote.php): points a device gave an entry of an event. */
    public static final class Vote {
        public final String device;
        public final String event;
        public final String entry;
        public final int point;

        Vote(String device, String event, String entry, int point) {
            this.device = device;
            this.event = event;
            this.entry = entry;
            this.point = point;
        }
    }

    /** A segment push sent to a member, as enquete-history.php lists it. */
    public static final class Push {
        public final String body;
        public final String date;

        Push(String body, String date) {
            this.body = body;
            this.date = date;
        }
    }

    private final Map<String, Integer> devices = new LinkedHashMap<>();
    private final Map<String, Integer> pushTokens = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> userOfDevice = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> usage = new LinkedHashMap<>();
    private final Map<String, List<Point>> points = new LinkedHashMap<>();
    private final Map<String, List<String>> visits = new LinkedHashMap<>();
    private final Map<String, List<CouponUse>> couponUses = new LinkedHashMap<>();
    private final List<Vote> votes = new ArrayList<>();
    private final Map<String, List<Push>> pushes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> voteEvents = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> arContents = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Point> gachaCoinGrants = new ArrayList<>();
    private final List<Map<String, String>> welcome = new ArrayList<>();
    private int nextUserId = 100001;
    private long lastAward;
    private long lastPush;

    /** Registers a device id (registration-gcm.php); returns its number, the same for the same id. */
    public synchronized int registerDevice(String regid) {
        return number(devices, regid);
    }

    /** Registers a push token (registration-fcm.php); returns its number, the same for the same token. */
    public synchronized int registerPushToken(String token) {
        return number(pushTokens, token);
    }

    private static int number(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        if (n == null) {
            n = map.size() + 1;
            map.put(key, n);
        }
        return n;
    }

    /**
     * Registers a user from the form of user-regist.php (devid, sex, pref, addr1, birthday, enq);
     * a device that registered before keeps its user id and gets its answers replaced. A new member
     * gets what the staff do for each new member (addWelcome).
     */
    public synchronized String registerUser(Map<String, String> answers) {
        String devid = answers.get("devid");
        String id = userOfDevice.get(devid);
        if (id == null) {
            id = String.valueOf(nextUserId++);
            userOfDevice.put(devid, id);
            for (Map<String, String> action : welcome) {
                if (action.get("kind").equals("point")) {
                    awardPoints(id, Integer.parseInt(action.get("value")));
                } else {
                    sendSegmentPush(id, action.get("value"));
                }
            }
        }
        users.put(id, new LinkedHashMap<>(answers));
        return id;
    }

    /** Adds what the staff do for each new member: kind "point" (an award) or "push" (a segment push), and its value. */
    public synchronized void addWelcome(Map<String, String> action) {
        welcome.add(new LinkedHashMap<>(action));
    }

    /** Counts one usage event (app-usage.php) of a device. */
    public synchronized int countUsage(String devid, String event) {
        Map<String, Integer> counts = usage.computeIfAbsent(devid, k -> new LinkedHashMap<>());
        int n = counts.getOrDefault(event, 0) + 1;
        counts.put(event, n);
        return n;
    }

    /**
     * Awards points to a user, dated now but always a second after the previous award, since the app
     * takes only entries dated after the last one it saw; point-beacons.php lists them afterwards.
     */
    public synchronized Point awardPoints(String userId, int point) {
        lastAward = Math.max(System.currentTimeMillis() / 1000 * 1000, lastAward + 1000);
        Point p = new Point(point, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastAward)));
        points.computeIfAbsent(userId, k -> new ArrayList<>()).add(p);
        return p;
    }

    /**
     * Grants gacha coins to every player, dated as awardPoints dates its awards; gacha-info.php lists
     * the grants newest first.
     */
    public synchronized Point grantGachaCoins(int coins) {
        lastAward = Math.max(System.currentTimeMillis() / 1000 * 1000, lastAward + 1000);
        Point p = new Point(coins, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastAward)));
        gachaCoinGrants.add(0, p);
        return p;
    }

    /** The gacha coin grants, newest first. */
    public synchronized List<Point> gachaCoinGrants() {
        return new ArrayList<>(gachaCoinGrants);
    }

    public synchronized List<Point> points(String userId) {
        return new ArrayList<>(points.getOrDefault(userId, Collections.<Point>emptyList()));
    }

    /** Adds a user's visit dates (visit-info.php), in the order sent. */
    public synchronized void addVisits(String userId, List<String> dates) {
        visits.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(dates);
    }

    public synchronized List<String> visits(String userId) {
        return new ArrayList<>(visits.getOrDefault(userId, Collections.<String>emptyList()));
    }

    /** Records a use of a coupon (coupon-use-info.php); each use lowers what ibeacon-list.php says is left. */
    public synchronized void useCoupon(String userId, String couponId, String title) {
        couponUses.computeIfAbsent(couponId, k -> new ArrayList<>()).add(new CouponUse(userId, title));
    }

    public synchronized List<CouponUse> couponUses(String couponId) {
        return new ArrayList<>(couponUses.getOrDefault(couponId, Collections.<CouponUse>emptyList()));
    }

    /**
     * Sets what the shop's staff would set on the real server, such as a game's hit rate; the content
     * files name each setting as ${name} and app.properties holds its default.
     */
    public synchronized void set(String name, String value) {
        settings.put(name, value);
    }

    /** Forgets a setting given by set(), so that its default applies again. */
    public synchronized void unset(String name) {
        settings.remove(name);
    }

    public synchronized String setting(String name, String fallback) {
        return settings.getOrDefault(name, fallback);
    }

    public synchronized Map<String, Integer> devices() {
        return new LinkedHashMap<>(devices);
    }

    public synchronized Map<String, Integer> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** user id → the answers it registered with (devid included). */
    public synchronized Map<String, Map<String, String>> users() {
        return new LinkedHashMap<>(users);
    }

    public synchronized String userOfDevice(String devid) {
        return userOfDevice.get(devid);
    }

    /** device id → event → count. */
    public synchronized Map<String, Map<String, Integer>> usage() {
        Map<String, Map<String, Integer>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Integer>> e : usage.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return copy;
    }

    /** Records a vote (vote.php). */
    public synchronized void vote(String device, String event, String entry, int point) {
        votes.add(new Vote(device, event, entry, point));
    }

    public synchronized List<Vote> votes() {
        return new ArrayList<>(votes);
    }

    /** The points an entry has received in an event, from every device. */
    public synchronized int votePoints(String event, String entry) {
        int sum = 0;
        for (Vote v : votes) {
            if (v.event.equals(event) && v.entry.equals(entry)) {
                sum += v.point;
            }
        }
        return sum;
    }

    /** Sends a segment push to a member, dated now but always a second after the previous one. */
    public synchronized Push sendSegmentPush(String memberId, String body) {
        lastPush = Math.max(System.currentTimeMillis() / 1000 * 1000, lastPush + 1000);
        Push p = new Push(body, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastPush)));
        pushes.computeIfAbsent(memberId, k -> new ArrayList<>()).add(p);
        return p;
    }

    /** The pushes sent to a member, oldest first. */
    public synchronized List<Push> pushes(String memberId) {
        return new ArrayList<>(pushes.getOrDefault(memberId, Collections.<Push>emptyList()));
    }

    /** Adds a vote event, or replaces the one with its "id"; the values may hold ${...} placeholders. */
    public synchronized void putVoteEvent(Map<String, String> event) {
        voteEvents.put(event.get("id"), new LinkedHashMap<>(event));
    }

    public synchronized Map<String, String> removeVoteEvent(String id) {
        return voteEvents.remove(id);
    }

    public synchronized List<Map<String, String>> voteEvents() {
        return copies(voteEvents);
    }

    /** Adds an AR content, or replaces the one with its "id"; the values may hold ${...} placeholders. */
    public synchronized void putArContent(Map<String, String> content) {
        arContents.put(content.get("id"), new LinkedHashMap<>(content));
    }

    public synchronized Map<String, String> removeArContent(String id) {
        return arContents.remove(id);
    }

    public synchronized List<Map<String, String>> arContents() {
        return copies(arContents);
    }

    private static List<Map<String, String>> copies(Map<String, Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : rows.values()) {
            list.add(new LinkedHashMap<>(row));
        }
        return list;
    }
}
