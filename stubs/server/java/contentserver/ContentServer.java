// Replacement content server (a stand-in for the unavailable real content server of the shop app).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The replacement content server: a stand-in for the unavailable real content server of the shop
 * app apply2.demo04. It serves the demo shop in stubs/server/content over HTTPS on 127.0.0.1 and
 * keeps what the app writes (see {@link Store}) in memory.
 *
 * <p>Usage: {@code java -cp <classes> contentserver.ContentServer [--port=18443]
 * [--keystore=target/server.p12] [--password=changeit] [--content=stubs/server/content]
 * [--make-keystore]} (or the system properties contentserver.port, contentserver.keystore,
 * contentserver.password, contentserver.content). A missing keystore is made with keytool, with its
 * truststore beside it (target/server-trust.p12); a client JVM trusts the server with
 * {@code -Djavax.net.ssl.trustStore=target/server-trust.p12}. {@code --make-keystore} only makes
 * the two files and exits.
 *
 * <p>In tests: {@code ContentServer s = ContentServer.start(); ... s.received("api/modules3.php");
 * s.store().users(); s.stop();}
 */
public final class ContentServer {
    public static final int DEFAULT_PORT = 18443;
    public static final String DEFAULT_KEYSTORE = "target/server.p12";
    public static final String DEFAULT_PASSWORD = "changeit";
    public static final String DEFAULT_CONTENT = "stubs/server/content";

    static final String XML = "text/xml; charset=utf-8";
    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";

    /** A coupon of ibeacon/4.json up to its remain: its id is group 1, the remain group 2. */
    private static final Pattern COUPON = Pattern.compile("\\{\"id\":\"([^\"]+)\"[^{}]*?\"remain\":(\\d+)");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)(?:([+-]\\d+)d)?\\}");
    private static final Set<String> USAGE_EVENTS = new HashSet<>(
            Arrays.asList("open_slot", "play_slot", "open_pachi_slot", "play_pachi_slot"));

    /** The shape of an error answer, chosen so that the parser of that path takes it as a failure. */
    private enum Kind { XML, JSON, TEXT, NONE }

    private interface Handler {
        Reply handle(Request r);
    }

    private static final class Route {
        final Kind kind;
        final Handler handler;

        Route(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private static final class Request {
        final String method;
        final String path;
        final String host;
        final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange ex, int port) throws IOException {
            method = ex.getRequestMethod();
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            path = decode(q < 0 ? target : target.substring(0, q)).replaceFirst("^/", "");
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "localhost:" + port : h;
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            parseForm(new String(Tls.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }

        String param(String name) {
            return params.get(name);
        }

        String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new BadRequest("missing " + name);
            }
            return value;
        }
    }

    private final Path content;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> replaced = new HashMap<>();
    private final Properties app = new Properties();
    private final Set<String> appIds = new HashSet<>();
    private final Map<String, String> categoryOf = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Path keystore;
    private HttpsServer server;
    private ExecutorService executor;

    private ContentServer(Path content, Path keystore) throws IOException {
        this.content = content;
        this.keystore = keystore;
        loadContent();
        routes.put("api/modules3.php", new Route(Kind.XML, r -> xml(fill(text("modules.xml"), r))));
        routes.put("api/contents.php", new Route(Kind.XML, this::contents));
        routes.put("api/contents2.php", new Route(Kind.XML, this::contents));
        routes.put("api/registration-gcm.php",
                new Route(Kind.TEXT, r -> text(store.registerDevice(r.require("regid")))));
        routes.put("api/registration-fcm.php",
                new Route(Kind.TEXT, r -> text(store.registerPushToken(r.require("regid")))));
        routes.put("api/app-info.php", new Route(Kind.JSON, this::appInfo));
        routes.put("api/app-usage.php", new Route(Kind.TEXT, this::appUsage));
        routes.put("api/user-enquete.php", new Route(Kind.JSON, r -> json(fill(text("enquete.json"), r))));
        routes.put("api/user-regist.php", new Route(Kind.JSON, this::userRegist));
        routes.put("api/point-beacons.php", new Route(Kind.JSON, this::pointBeacons));
        routes.put("api/ibeacon-list.php", new Route(Kind.JSON, this::beaconList));
        routes.put("api/check-coupon-available.php", new Route(Kind.JSON, this::couponAvailable));
        routes.put("api/coupon-use-info.php", new Route(Kind.JSON, this::couponUseInfo));
        routes.put("api/visit-info.php", new Route(Kind.JSON, this::visitInfo));
        routes.put("api/ticket-list.php", new Route(Kind.JSON, r -> json(fill(text("tickets.json"), r))));
        routes.put("api/gacha-info.php", new Route(Kind.JSON, this::gachaInfo));
        routes.put("maps", new Route(Kind.NONE, this::maps));
        routes.put("api/voteentry.php", new Route(Kind.JSON, this::voteEntry));
        routes.put("api/voteindex.php", new Route(Kind.JSON, r -> json(array(store.voteEvents(), r))));
        routes.put("api/vote_index.php", new Route(Kind.JSON, this::voteRanking));
        routes.put("api/vote.php", new Route(Kind.JSON, this::vote));
        routes.put("api/ar-basic-settings.php", new Route(Kind.JSON, r -> json(fill(text("ar/basic-settings.json"), r))));
        routes.put("api/ar-contents.php", new Route(Kind.JSON, r -> json(array(store.arContents(), r))));
        routes.put("api/enquete-history.php", new Route(Kind.JSON, this::enqueteHistory));
        table("vote/events.tsv").forEach(store::putVoteEvent);
        table("ar/contents.tsv").forEach(store::putArContent);
        table("members/welcome.tsv").forEach(store::addWelcome);
        String popupCategory = categoryOf.get("popup");
        if (popupCategory != null) {
            routes.put("api/" + popupCategory + ".php", new Route(Kind.XML, this::popup));
        }
    }

    // ---- start / stop and what tests read ----

    /** Starts on the port, keystore, password and content given by system properties or the defaults. */
    public static ContentServer start() throws IOException {
        return start(Integer.parseInt(prop("port", String.valueOf(DEFAULT_PORT))));
    }

    /** Starts on the given port (0 = any free port) with the default keystore and content. */
    public static ContentServer start(int port) throws IOException {
        return start(port, Paths.get(prop("keystore", DEFAULT_KEYSTORE)), prop("password", DEFAULT_PASSWORD),
                Paths.get(prop("content", DEFAULT_CONTENT)));
    }

    public static ContentServer start(int port, Path keystore, String password, Path content) throws IOException {
        ContentServer s = new ContentServer(content, keystore);
        Tls.ensureKeystore(keystore, password);
        s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.setHttpsConfigurator(new HttpsConfigurator(Tls.context(keystore, password)));
        s.executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "content-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server root as the app names it, e.g. https://localhost:18443/. */
    public String baseUrl() {
        return "https://localhost:" + port() + "/";
    }

    /** The truststore holding this server's certificate. */
    public Path trustStore() {
        return Tls.trustStoreOf(keystore.toAbsolutePath());
    }

    public Store store() {
        return store;
    }

    /** Serves text as the content file name (e.g. "modules.xml"), as when the shop edits its data. */
    public synchronized void replaceContent(String name, String text) {
        replaced.putIfAbsent(name, files.get(name));
        files.put(name, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts back the content files that replaceContent changed. */
    public synchronized void restoreContent() {
        files.putAll(replaced);
        replaced.clear();
    }

    /** The parameters (query and form merged) of each request received on a path, e.g. "api/modules3.php". */
    public synchronized List<Map<String, String>> received(String path) {
        String key = path.replaceFirst("^/", "");
        List<Map<String, String>> list = received.getOrDefault(key, Collections.<Map<String, String>>emptyList());
        return new ArrayList<>(list);
    }

    /** Every request received, in order, as "METHOD path". */
    public synchronized List<String> received() {
        return new ArrayList<>(requests);
    }

    // ---- the exchange ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex, port());
            synchronized (this) {
                received.computeIfAbsent(r.path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(r.params));
                requests.add(r.method + " " + r.path);
            }
            reply = dispatch(r);
        } catch (RuntimeException e) {
            reply = new Reply(500, TEXT, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        ex.close();
    }

    private Reply dispatch(Request r) {
        Route route = routes.get(r.path);
        if (route == null && r.path.startsWith("resource/")) {
            return resource(r.path);
        }
        if (route == null) {
            return new Reply(404, TEXT, "not found: /" + r.path);
        }
        if (route.kind != Kind.NONE && !appIds.contains(r.param("appid"))) {
            return error(route.kind, "unknown appid");
        }
        try {
            return route.handler.handle(r);
        } catch (BadRequest e) {
            return error(route.kind, e.getMessage());
        }
    }

    /** 400 answers: XML that no parser accepts, JSON with a status, or text that is no int. */
    private static Reply error(Kind kind, String message) {
        switch (kind) {
            case JSON:
                return new Reply(400, JSON, "{\"status\":400,\"message\":\"" + message + "\"}");
            case XML:
                return new Reply(400, XML, "error: " + message);
            default:
                return new Reply(400, TEXT, "error: " + message);
        }
    }

    // ---- handlers ----

    private Reply contents(Request r) {
        String modid = r.require("modid");
        if (!modid.matches("[A-Za-z0-9_]+")) {
            throw new BadRequest("bad modid");
        }
        String name = "contents/" + modid + ".xml";
        return xml(files.containsKey(name) ? fill(text(name), r) : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><items/>");
    }

    private Reply popup(Request r) {
        if (!"popup".equals(r.param("modid"))) {
            throw new BadRequest("no popup " + r.param("modid"));
        }
        return xml(fill(text("popup.xml"), r));
    }

    private Reply appInfo(Request r) {
        StringBuilder b = new StringBuilder("{");
        b.append("\"existsSlot\":").append(categoryOf.containsKey("slot"));
        b.append(",\"displaySlot\":").append(Boolean.parseBoolean(app.getProperty("displaySlot", "true")));
        b.append(",\"existsPachiSlot\":").append(categoryOf.containsKey("pachi"));
        b.append(",\"displayPachiSlot\":").append(Boolean.parseBoolean(app.getProperty("displayPachiSlot", "true")));
        b.append(",\"billboard\":").append(fill(text("billboard.json"), r).trim());
        if ("1".equals(r.param("slot"))) {
            b.append(",\"slotInfo\":").append(fill(text("slot-info.json"), r).trim());
        }
        if ("1".equals(r.param("pachi"))) {
            b.append(",\"pachiSlotInfo\":").append(fill(text("pachi-slot-info.json"), r).trim());
        }
        return json(b.append("}").toString());
    }

    private Reply appUsage(Request r) {
        String devid = r.require("devid");
        String event = r.require("event");
        if (!USAGE_EVENTS.contains(event)) {
            throw new BadRequest("unknown event " + event);
        }
        store.countUsage(devid, event);
        return text(1);
    }

    private Reply userRegist(Request r) {
        r.require("devid");
        Map<String, String> answers = new LinkedHashMap<>(r.params);
        answers.remove("appid");
        return json("{\"user\":{\"user_id\":\"" + store.registerUser(answers) + "\"}}");
    }

    private Reply pointBeacons(Request r) {
        StringBuilder b = new StringBuilder("[");
        for (Store.Point p : store.points(r.require("user_id"))) {
            b.append(b.length() > 1 ? "," : "").append("{\"point\":").append(p.point)
                    .append(",\"date\":\"").append(p.date).append("\"}");
        }
        return json(b.append("]").toString());
    }

    /** The beacons of one major (1 point, 2 geofence, 3 product, 4 coupon); a coupon's remain less its uses. */
    private Reply beaconList(Request r) {
        String major = r.require("major");
        if (!major.matches("[1-4]")) {
            throw new BadRequest("unknown major " + major);
        }
        String list = fill(text("ibeacon/" + major + ".json"), r);
        Matcher m = COUPON.matcher(list);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(list.substring(m.start(), m.start(2))
                    + couponLeft(m.group(1), Integer.parseInt(m.group(2)))));
        }
        return json(m.appendTail(b).toString());
    }

    private int couponLeft(String id, int remain) {
        return Math.max(0, remain - store.couponUses(id).size());
    }

    /** result "1" while the coupon has some left, else "0". */
    private Reply couponAvailable(Request r) {
        String id = r.require("id");
        Matcher m = COUPON.matcher(text("ibeacon/4.json"));
        while (m.find()) {
            if (m.group(1).equals(id)) {
                int left = couponLeft(id, Integer.parseInt(m.group(2)));
                return json("{\"status\":\"200\",\"result\":\"" + (left > 0 ? 1 : 0) + "\"}");
            }
        }
        throw new BadRequest("unknown coupon " + id);
    }

    private Reply couponUseInfo(Request r) {
        r.require("token");
        store.useCoupon(r.require("user_id"), r.require("ticket_id"), r.param("title"));
        return json("{\"status\":200,\"message\":\"recorded\"}");
    }

    /** The visit dates doukou_date[0], doukou_date[1], ... of a user. */
    private Reply visitInfo(Request r) {
        r.require("token");
        List<String> dates = new ArrayList<>();
        for (int i = 0; r.param("doukou_date[" + i + "]") != null; i++) {
            dates.add(r.param("doukou_date[" + i + "]"));
        }
        if (dates.isEmpty()) {
            throw new BadRequest("missing doukou_date[0]");
        }
        store.addVisits(r.require("user_id"), dates);
        return json("{\"status\":200,\"message\":\"" + dates.size() + " recorded\"}");
    }

    /** gacha-info.json, with the staff's coin grants (newest first) before the content's own. */
    private Reply gachaInfo(Request r) {
        StringBuilder grants = new StringBuilder();
        for (Store.Point g : store.gachaCoinGrants()) {
            grants.append("{\"addTime\":\"").append(g.date).append("\",\"coin\":\"").append(g.point).append("\"},");
        }
        return json(fill(text("gacha-info.json"), r).replace("\"coinAdd\":[", "\"coinAdd\":[" + grants));
    }

    private Reply maps(Request r) {
        String query = r.params.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Reply(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>地図</title></head>"
                + "<body><h1>地図</h1><p>" + query + "</p></body></html>");
    }

    private Reply voteEntry(Request r) {
        return json(array(table("vote/entries.tsv"), r));
    }

    /** The event's candidates, most points received first (candidate order on a tie), in one info block. */
    private Reply voteRanking(Request r) {
        String event = r.require("index_id");
        List<Map<String, String>> candidates = candidates(event);
        candidates.sort((a, b) -> store.votePoints(event, b.get("id")) - store.votePoints(event, a.get("id")));
        StringBuilder b = new StringBuilder("{\"info\":[{\"candidate\":[");
        for (Map<String, String> c : candidates) {
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                    .append("{\"entry_id\":").append(quote(c.get("id")))
                    .append(",\"name\":").append(quote(c.get("name")))
                    .append(",\"text\":").append(quote(c.get("text")))
                    .append(",\"image\":").append(quote(fill(c.get("image"), r)))
                    .append(",\"point\":").append(store.votePoints(event, c.get("id"))).append("}");
        }
        return json(b.append("]}]}").toString());
    }

    private Reply vote(Request r) {
        String event = r.require("index_id");
        String entry = r.require("entry_id");
        int point;
        try {
            point = Integer.parseInt(r.require("point"));
        } catch (NumberFormatException e) {
            throw new BadRequest("bad point");
        }
        if (point < 1 || point > 10 || candidates(event).stream().noneMatch(c -> c.get("id").equals(entry))) {
            throw new BadRequest("no entry " + entry + " or bad point " + point);
        }
        store.vote(r.require("device_id"), event, entry, point);
        return json("{\"status\":200,\"message\":\"ok\"}");
    }

    /** The candidates of a known event, in candidate order. */
    private List<Map<String, String>> candidates(String event) {
        Map<String, String> found = null;
        for (Map<String, String> e : store.voteEvents()) {
            found = e.get("id").equals(event) ? e : found;
        }
        if (found == null) {
            throw new BadRequest("unknown index_id " + event);
        }
        List<String> ids = Arrays.asList(found.get("entries").split(","));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : table("vote/entries.tsv")) {
            if (ids.contains(c.get("id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The segment pushes sent to the member, oldest first; none for an unknown or missing member. */
    private Reply enqueteHistory(Request r) {
        String member = r.param("memberid");
        StringBuilder b = new StringBuilder("{\"status\":200,\"message\":\"ok\",\"enquete\":[");
        for (Store.Push p : store.pushes(member == null ? "" : member)) {
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"body\":").append(quote(p.body))
                    .append(",\"ctime\":").append(quote(p.date)).append("}");
        }
        return json(b.append("]}").toString());
    }

    private Reply resource(String path) {
        byte[] body = files.get(path);
        if (body == null) {
            return new Reply(404, TEXT, "not found: /" + path);
        }
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                : path.endsWith(".html") ? HTML
                : path.endsWith(".xml") ? XML
                : path.endsWith(".json") ? JSON
                : path.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        return new Reply(200, type, body);
    }

    // ---- content ----

    private void loadContent() throws IOException {
        if (!Files.isDirectory(content)) {
            throw new IOException("no content directory " + content.toAbsolutePath()
                    + " (start from the project root or give --content=DIR)");
        }
        try (Stream<Path> walk = Files.walk(content)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put(content.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
        app.load(new ByteArrayInputStream(files.get("app.properties")));
        for (String id : app.getProperty("appid", "").split(",")) {
            appIds.add(id.trim());
        }
        try {
            NodeList modules = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(files.get("modules.xml"))).getElementsByTagName("module");
            for (int i = 0; i < modules.getLength(); i++) {
                Element module = (Element) modules.item(i);
                categoryOf.putIfAbsent(module.getAttribute("modid"),
                        ((Element) module.getParentNode()).getAttribute("catid"));
            }
        } catch (Exception e) {
            throw new IOException("cannot read modules.xml", e);
        }
    }

    private String text(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            throw new IllegalStateException("missing content file " + name);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The rows of a tab-separated content file: a header line of names, then one row a line; "#" lines skipped. */
    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : text(name).split("\n")) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** A JSON array of the rows as objects of filled string values. */
    private String array(List<Map<String, String>> rows, Request r) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            b.append(b.length() > 1 ? ",{" : "{");
            for (Map.Entry<String, String> e : row.entrySet()) {
                b.append(b.charAt(b.length() - 1) == '{' ? "" : ",").append(quote(e.getKey())).append(":")
                        .append(quote(fill(e.getValue(), r)));
            }
            b.append("}");
        }
        return b.append("]").toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /**
     * Fills ${S} (server root), ${R} (resource path), ${appid}, ${now} and ${now+Nd} / ${now-Nd}
     * (yyyy-MM-dd HH:mm:ss), ${today} and ${today+Nd} / ${today-Nd} (yyyy-MM-dd), and any other
     * ${name} with the staff's setting (Store.set) or its default in app.properties.
     */
    private String fill(String template, Request r) {
        String root = "https://" + r.host + "/";
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String value;
            switch (m.group(1)) {
                case "S":
                    value = root;
                    break;
                case "R":
                    value = root + "resource/";
                    break;
                case "appid":
                    value = r.param("appid");
                    break;
                case "now":
                case "today":
                    long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
                    value = new SimpleDateFormat(m.group(1).equals("now") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
                            .format(new Date(System.currentTimeMillis() + days * 86400000L));
                    break;
                default:
                    value = store.setting(m.group(1), app.getProperty(m.group(1), m.group()));
            }
            m.appendReplacement(b, Matcher.quoteReplacement(value));
        }
        return m.appendTail(b).toString();
    }

    private static Reply xml(String body) {
        return new Reply(200, XML, body);
    }

    private static Reply json(String body) {
        return new Reply(200, JSON, body);
    }

    private static Reply text(int value) {
        return new Reply(200, TEXT, String.valueOf(value));
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                into.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String prop(String name, String fallback) {
        return System.getProperty("contentserver." + name, fallback);
    }

    public static void main(String[] args) throws Exception {
        String port = prop("port", String.valueOf(DEFAULT_PORT));
        String keystore = prop("keystore", DEFAULT_KEYSTORE);
        String password = prop("password", DEFAULT_PASSWORD);
        String content = prop("content", DEFAULT_CONTENT);
        boolean keystoreOnly = false;
        for (String a : args) {
            if (a.equals("--make-keystore")) {
                keystoreOnly = true;
            } else if (a.startsWith("--port=")) {
                port = a.substring(7);
            } else if (a.startsWith("--keystore=")) {
                keystore = a.substring(11);
            } else if (a.startsWith("--password=")) {
                password = a.substring(11);
            } else if (a.startsWith("--content=")) {
                content = a.substring(10);
            } else {
                System.err.println("usage: contentserver.ContentServer [--port=N] [--keystore=FILE] [--password=PW]"
                        + " [--content=DIR] [--make-keystore]");
                System.exit(2);
            }
        }
        if (keystoreOnly) {
            Tls.ensureKeystore(Paths.get(keystore), password);
            System.out.println("truststore: " + Tls.trustStoreOf(Paths.get(keystore).toAbsolutePath()));
            return;
        }
        ContentServer s = start(Integer.parseInt(port), Paths.get(keystore), password, Paths.get(content));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("content server on " + s.baseUrl() + " (trust store " + s.trustStore() + ")");
        new CountDownLatch(1).await();
    }
}
