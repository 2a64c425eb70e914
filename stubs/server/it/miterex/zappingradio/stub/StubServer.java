/*
 * StubServer: a stand-in, for the tests and the README's start command, for the app's own server
 * (radio-app.example) and for the iTunes search, iTunes chart (rss.itunes.apple.com) and podcast
 * RSS services. It is not part of the app. Every answer is computed from the data files in
 * stubs/data: lists come from the files, look-ups and searches filter them, POSTs are kept in
 * memory and answered with an id. URLs that come back in answers (station streams, podcast feeds,
 * episode and preview audio) are written with this server's own address.
 *
 * Endpoints (the app keeps path and query and only changes the host):
 *   GET  /json_file/{name}[.json]          the data file json_file/{name}.json (station lists,
 *                                          sponsored, categories, mobile/countries); each station
 *                                          gets stream = /stream/{station_id}. Unknown -> 404.
 *   GET  /mobileapp/getCountry.php?coutry_iso=XX   the country of mobile/countries whose iso_name
 *                                          is XX (any case), with continente = the index of its
 *                                          continent. Unknown or missing -> 404.
 *   GET  /api/v1/stationsByCategory?category_id=N   the stations of every country's and state's
 *                                          file (countries file order) sharing a genre with category N.
 *   POST /api/v1/registerUser              JSON body kept (see received); answers, as a JSON number,
 *                                          the id given before to the same "mail", else a new id.
 *   GET  /{cc}/search?entity=E&term=T[&country=XX]   (also /search) {resultCount, results}: the
 *                                          itunes.json items of entity podcast, audiobook or song
 *                                          whose artistName, collectionName and trackName together
 *                                          hold every word of T (any case) and that list XX in
 *                                          countries or list no countries. Podcasts get feedUrl (/rss/{trackId}),
 *                                          audiobooks previewUrl (/stream/pv-{trackId}) and
 *                                          collectionViewUrl, songs trackViewUrl.
 *   GET  /api/v1/{cc}/audiobooks/top-audiobooks/all/{n}/explicit.json   {feed: {results}}: the
 *                                          audiobooks of country cc in file order, with name.
 *   GET  /rss/{trackId}                    RSS 2.0 feed of that podcast: items with title, pubDate
 *                                          ("EEE, dd MMM yyyy HH:mm:ss +0000") and enclosure url
 *                                          (/stream/ep-{id}). Unknown -> 404.
 *   GET  /stream/{id}                      audio/mpeg of a station (station_id), episode (ep-{id})
 *                                          or audiobook preview (pv-{trackId}), 1 MiB, then the
 *                                          connection closes; unknown -> 404. With request header
 *                                          "Icy-MetaData: 1" the answer has icy-metaint: 8192 and
 *                                          after every 8192 audio bytes a metadata block: the first
 *                                          holds "StreamTitle='title';" (the station's now_playing,
 *                                          else its name; the episode title; "artist - book"), the
 *                                          others are a single 0 byte (title unchanged).
 *                                          Sent at 16000 bytes/s (setStreamBytesPerSecond).
 * Every answer has Connection: close.
 *
 * Use from a test: StubServer s = StubServer.start(); ... s.url() ... s.received("api/v1/registerUser")
 * ... s.stop(). Manual start: java -cp <classes>:<gson.jar> it.miterex.zappingradio.stub.StubServer [port]
 *
 * Why no com.sun.net.httpserver: its Headers class rewrites every header name ("icy-metaint" goes out
 * as "Icy-metaint"), and the JDK HttpURLConnection that ParsingMetaData uses on the JVM looks the
 * header up case-sensitively. So this is a small HTTP server on a ServerSocket: one request per
 * connection, request bodies by Content-Length.
 */
package it.miterex.zappingradio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Stream;

public final class StubServer {

    private static final Gson GSON = new Gson();
    private static final Path DATA = Paths.get("stubs/data");
    private static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    /** Audio bytes between two ICY metadata blocks. */
    private static final int METAINT = 8192;
    /** Blocks of METAINT bytes in a stream: 1 MiB, so a client that never stops reading ends. */
    private static final int STREAM_BLOCKS = 128;
    /** One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz: header FF FB 90 64, 417 bytes. */
    private static final byte[] FRAME = Arrays.copyOf(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 417);

    /** The files under json_file, by path without ".json" ("stations_italia", "mobile/countries"). */
    private final Map<String, JsonElement> files = new HashMap<>();
    /** itunes.json: {podcasts, audiobooks, songs}. */
    private final JsonObject itunes;

    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> userIds = new HashMap<>();
    private int lastUserId;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    /** 128 kbit/s; 0 sends as fast as the client reads. */
    private volatile int streamBytesPerSecond = 16000;

    /** Starts on 127.0.0.1 on a free port. */
    public static StubServer start() {
        return new StubServer(0);
    }

    /** Manual start: prints the server's address and serves until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private StubServer(int port) {
        try (Stream<Path> paths = Files.walk(DATA.resolve("json_file"))) {
            for (Path p : paths.filter(p -> p.toString().endsWith(".json")).toList()) {
                String name = DATA.resolve("json_file").relativize(p).toString();
                files.put(name.substring(0, name.length() - ".json".length()), read(p));
            }
            itunes = read(DATA.resolve("itunes.json")).getAsJsonObject();
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: " + e.getMessage(), e);
        }
        pool.execute(this::acceptLoop);
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** The bodies POSTed to a path ("api/v1/registerUser" or "/api/v1/registerUser"), oldest first. */
    public List<String> received(String path) {
        List<String> list = received.getOrDefault(path.startsWith("/") ? path : "/" + path, List.of());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Every request line seen without its version ("GET /json_file/stations_italia.json"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Pace of stream audio; 0 sends as fast as the client reads. */
    public void setStreamBytesPerSecond(int bytesPerSecond) {
        streamBytesPerSecond = bytesPerSecond;
    }

    // ---- endpoints ----

    /** A station as the app gets it: the data without now_playing, with the stream URL here. */
    private JsonObject stationOut(JsonObject station) {
        JsonObject out = station.deepCopy();
        out.remove("now_playing");
        out.addProperty("stream", url() + "stream/" + str(station, "station_id"));
        return out;
    }

    private JsonElement jsonFile(String name) {
        JsonElement file = files.get(name.endsWith(".json") ? name.substring(0, name.length() - 5) : name);
        if (file == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : objects(file)) {
            out.add(o.has("station_id") ? stationOut(o) : o);
        }
        return out;
    }

    private JsonElement getCountry(String iso) {
        List<JsonObject> continents = objects(files.get("mobile/countries"));
        for (int i = 0; i < continents.size(); i++) {
            for (JsonObject country : objects(continents.get(i).get("countries"))) {
                if (str(country, "iso_name").equalsIgnoreCase(iso)) {
                    JsonObject out = country.deepCopy();
                    out.addProperty("continente", i);
                    return out;
                }
            }
        }
        return null;
    }

    private JsonElement stationsByCategory(String categoryId) {
        List<JsonElement> genres = new ArrayList<>();
        for (JsonObject category : objects(files.get("categories"))) {
            if (str(category, "category_id").equals(categoryId)) {
                category.get("genre").getAsJsonArray().forEach(genres::add);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject continent : objects(files.get("mobile/countries"))) {
            for (JsonObject country : objects(continent.get("countries"))) {
                List<String> stationFiles = new ArrayList<>(List.of(str(country, "stations_file")));
                for (JsonObject state : objects(country.get("states"))) {
                    stationFiles.add(str(state, "state_station_file"));
                }
                for (String f : stationFiles) {
                    for (JsonObject station : objects(files.get(f))) {
                        for (JsonElement genre : station.get("genre").getAsJsonArray()) {
                            if (genres.contains(genre)) {
                                out.add(stationOut(station));
                                break;
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    private synchronized JsonElement registerUser(String body) {
        String mail = str(GSON.fromJson(body, JsonObject.class), "mail").toLowerCase(Locale.ROOT);
        return GSON.toJsonTree(mail.isEmpty() ? ++lastUserId : userIds.computeIfAbsent(mail, m -> ++lastUserId));
    }

    /**
     * The iTunes Search API returns at most limit results (50 when limit is absent) and searches
     * the US store when country is missing. This stub returns every match, ignores any limit
     * parameter and, with no country, keeps items of all countries.
     */
    private JsonElement search(Map<String, String> q) {
        String entity = q.getOrDefault("entity", "");
        String[] words = q.getOrDefault("term", "").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        JsonArray results = new JsonArray();
        for (JsonObject item : objects(itunes.get(entity + "s"))) {
            String text = (str(item, "artistName") + " " + str(item, "collectionName") + " "
                    + str(item, "trackName")).toLowerCase(Locale.ROOT);
            if (inCountry(item, q.get("country")) && Arrays.stream(words).allMatch(text::contains)) {
                results.add(result(entity, item));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultCount", results.size());
        out.add("results", results);
        return out;
    }

    /** An itunes.json item as the iTunes search gives it, with the URLs of its kind. */
    private JsonObject result(String entity, JsonObject item) {
        JsonObject r = item.deepCopy();
        r.remove("countries");
        r.remove("episodes");
        String id = str(item, "trackId");
        String page = "https://itunes.apple.com/" + entity + "/id" + id;
        // Real search results for podcasts also carry trackViewUrl and collectionViewUrl, and
        // songs carry a previewUrl. Here each kind gets only the URLs set below, plus whatever its
        // itunes.json entry already holds.
        switch (entity) {
            case "podcast":
                r.addProperty("feedUrl", url() + "rss/" + id);
                break;
            case "audiobook":
                r.addProperty("previewUrl", url() + "stream/pv-" + id);
                r.addProperty("collectionViewUrl", page);
                break;
            default:
                r.addProperty("trackViewUrl", page);
        }
        return r;
    }

    /**
     * The {n} path segment is never read. The iTunes chart feed returns at most n entries, while
     * this returns every audiobook that lists cc or lists no countries, so a request for 10 can
     * get more than 10.
     */
    private JsonElement chart(String cc) {
        JsonArray results = new JsonArray();
        for (JsonObject book : objects(itunes.get("audiobooks"))) {
            if (inCountry(book, cc)) {
                JsonObject r = result("audiobook", book);
                r.addProperty("name", str(book, "collectionName"));
                results.add(r);
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("results", results);
        JsonObject out = new JsonObject();
        out.add("feed", feed);
        return out;
    }

    private String rss(String trackId) {
        for (JsonObject podcast : objects(itunes.get("podcasts"))) {
            if (str(podcast, "trackId").equals(trackId)) {
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                        .append("<title>").append(xml(str(podcast, "collectionName"))).append("</title>\n");
                for (JsonObject ep : objects(podcast.get("episodes"))) {
                    x.append("<item><title>").append(xml(str(ep, "title"))).append("</title>")
                            .append("<pubDate>").append(RFC822.format(Instant.parse(str(ep, "date")).atOffset(ZoneOffset.UTC)))
                            .append("</pubDate><enclosure url=\"").append(url()).append("stream/ep-").append(str(ep, "id"))
                            .append("\" type=\"audio/mpeg\"/></item>\n");
                }
                return x.append("</channel>\n</rss>\n").toString();
            }
        }
        return null;
    }

    /** The ICY title of a stream id, or null when there is no such stream. */
    private String streamTitle(String id) {
        for (JsonElement file : files.values()) {
            for (JsonObject station : objects(file)) {
                if (id.equals(str(station, "station_id"))) {
                    return str(station, station.has("now_playing") ? "now_playing" : "name");
                }
            }
        }
        for (JsonObject podcast : objects(itunes.get("podcasts"))) {
            for (JsonObject ep : objects(podcast.get("episodes"))) {
                if (id.equals("ep-" + str(ep, "id"))) {
                    return str(ep, "title");
                }
            }
        }
        for (JsonObject book : objects(itunes.get("audiobooks"))) {
            if (id.equals("pv-" + str(book, "trackId"))) {
                return str(book, "artistName") + " - " + str(book, "collectionName");
            }
        }
        return null;
    }

    private void stream(String title, boolean icy, OutputStream out) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\n"
                + (icy ? "icy-metaint: " + METAINT + "\r\n" : "")
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        byte[] meta = metaBlock(title);
        byte[] audio = new byte[METAINT];
        for (int block = 0; block < STREAM_BLOCKS; block++) {
            for (int i = 0; i < METAINT; i++) {
                // Unlike a live station's encoded programme, the audio is FRAME repeated over and
                // over. The offset (block*METAINT+i) % FRAME.length carries on across blocks, so
                // block 1 starts 269 bytes into a frame (8192 % 417), where block 0 cut it off.
                audio[i] = FRAME[(block * METAINT + i) % FRAME.length];
            }
            out.write(audio);
            if (icy) {
                out.write(meta);
                meta = new byte[] {0};
            }
            out.flush();
            int rate = streamBytesPerSecond;
            if (rate > 0) {
                try {
                    Thread.sleep(METAINT * 1000L / rate);
                } catch (InterruptedException e) {
                    return; // stop()
                }
            }
        }
    }

    /** One ICY metadata block: a length byte L, then L*16 bytes "StreamTitle='...';" zero-padded (Latin-1). */
    private static byte[] metaBlock(String title) {
        // ParsingMetaData's pattern allows neither ' nor ; inside the value, and it drops the
        // block's last byte, so at least one byte of padding follows the text.
        byte[] text = ("StreamTitle='" + title.replace('\'', '`').replace(';', ',') + "';")
                .getBytes(StandardCharsets.ISO_8859_1);
        int len = Math.min(255, text.length / 16 + 1);
        byte[] b = new byte[1 + len * 16];
        b[0] = (byte) len;
        System.arraycopy(text, 0, b, 1, Math.min(text.length, len * 16 - 1));
        return b;
    }

    // ---- HTTP ----

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            }
        } catch (IOException | RejectedExecutionException e) {
            // stop()
        }
    }

    /** Answers one request and closes the connection. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" "); // GET /path?query HTTP/1.1
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String body = new String(in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0"))),
                    StandardCharsets.UTF_8);
            String method = line[0];
            String target = line[1];
            requests.add(method + " " + target);
            int qm = target.indexOf('?');
            String path = qm < 0 ? target : target.substring(0, qm);
            Map<String, String> query = new HashMap<>();
            for (String pair : qm < 0 ? new String[0] : target.substring(qm + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            if (method.equals("POST")) {
                received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
            }
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String title = path.startsWith("/stream/") ? streamTitle(path.substring("/stream/".length())) : null;
            if (title != null) {
                stream(title, "1".equals(headers.get("icy-metadata")), out);
            } else if (path.startsWith("/rss/")) {
                send(out, "application/rss+xml; charset=utf-8", rss(path.substring("/rss/".length())));
            } else {
                JsonElement json = answer(method, path, query, body);
                send(out, "application/json; charset=utf-8", json == null ? null : GSON.toJson(json));
            }
        } catch (IOException ignored) {
            // the client went away, or stop()
        }
    }

    /** The JSON answer to a request, or null for 404. */
    private JsonElement answer(String method, String path, Map<String, String> q, String body) {
        String[] seg = path.split("/"); // "", "api", "v1", ...
        if (method.equals("POST")) {
            return path.equals("/api/v1/registerUser") ? registerUser(body) : null;
        } else if (path.startsWith("/json_file/")) {
            return jsonFile(path.substring("/json_file/".length()));
        } else if (path.equals("/mobileapp/getCountry.php")) {
            return getCountry(q.get("coutry_iso"));
        } else if (path.equals("/api/v1/stationsByCategory")) {
            return stationsByCategory(q.get("category_id"));
        } else if (path.equals("/search") || seg.length == 3 && seg[2].equals("search")) {
            return search(q);
        } else if (path.matches("/api/v1/[a-z]+/audiobooks/top-audiobooks/all/\\d+/explicit\\.json")) {
            return chart(seg[3]);
        }
        return null;
    }

    /** A 200 answer with the body, or 404 when it is null. */
    private static void send(OutputStream out, String type, String body) throws IOException {
        byte[] b = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\n"
                + "Content-Type: " + (body == null ? "text/plain" : type) + "\r\n"
                + "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    /** A line without its CR LF (ISO-8859-1). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new EOFException();
            }
            line.write(b);
        }
        String s = line.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    // ---- JSON helpers ----

    private static JsonElement read(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonElement.class);
        }
    }

    /** The objects of a JSON array; none for null. */
    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            array.getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? "" : e.getAsString();
    }

    private static boolean inCountry(JsonObject item, String cc) {
        if (cc == null || !item.has("countries")) {
            return true;
        }
        for (JsonElement c : item.get("countries").getAsJsonArray()) {
            if (c.getAsString().equalsIgnoreCase(cc)) {
                return true;
            }
        }
        return false;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
