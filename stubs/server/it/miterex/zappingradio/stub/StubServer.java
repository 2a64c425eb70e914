/*
 * StubServer: a stand-in, for tests and the README's start command, for the app's own server
 * (radio-app.example) and for the iTunes search, iTunes charts (rss.itunes.apple.com) and podcast
 * RSS services. It is not part of the app. Every answer is computed from the data files in
 * stubs/data (system property zappingradio.stubdata overrides the folder): lists come from the
 * files, look-ups and searches filter them, POSTs are stored in memory and answered with an id.
 * URLs that come back in data (station streams, podcast feeds, episode and preview audio) are
 * written with this server's own address.
 *
 * Endpoints (the app keeps path and query and only changes the host):
 *   GET  /json_file/{file}[.json]         list of Station: station_id, name, image, description,
 *                                         genre [..], stream (= http://127.0.0.1:PORT/stream/{station_id}).
 *                                         Files: stations_italia, stations_france, stations_us_newyork,
 *                                         stations_us_california, stations_japan (empty list),
 *                                         stations_usa (union of the US states' files),
 *                                         sponsored (sponsored stations), categories (list of Category:
 *                                         category_id, name, genre [..], category_image). Unknown -> 404.
 *   GET  /json_file/mobile/countries      list of Continente: id, name, countries [Country: country_name,
 *                                         iso_name, flag, stations_file, continente (index of its
 *                                         continent in this list), states [State: state_id, state_name,
 *                                         flag_state, state_station_file] (only where the country has them)].
 *   GET  /mobileapp/getCountry.php?coutry_iso=XX   the Country whose iso_name matches (any case),
 *                                         as above; unknown or missing -> 404 (Retrofit body null).
 *   GET  /api/v1/stationsByCategory?category_id=N[&country_code=XX]   list of Station of every
 *                                         country/state stations file (countries file order, each
 *                                         station once) sharing a genre with category N; country_code
 *                                         keeps one country's files. No match -> []; unknown
 *                                         category -> 404; bad category_id -> 400.
 *   POST /api/v1/register                 JSON body stored; answers a new integer id (JSON number).
 *   POST /api/v1/registerUser             JSON body stored; answers the stored user's id when its
 *                                         e-mail (a key containing "mail", or an x@y string) was
 *                                         registered before, a new id otherwise. Not JSON -> 400.
 *   GET  /{cc}/search?term=..&entity=..&country=..&limit=..   (also /search)  iTunes search JSON
 *                                         {resultCount, results[..]}; entity podcast | audiobook |
 *                                         song | musicTrack (none: all kinds; other: 400); every word
 *                                         of term must occur in artistName/collectionName/trackName
 *                                         (any case, accents ignored; empty term: no results);
 *                                         country (else cc) keeps items that list it or list none;
 *                                         limit default 50, at most 200. Result fields: wrapperType,
 *                                         kind, trackId, collectionId, artistName, collectionName,
 *                                         trackName, artworkUrl100, primaryGenreName, releaseDate,
 *                                         trackViewUrl, collectionViewUrl, previewUrl (songs,
 *                                         audiobooks: /stream/pv-{trackId}), feedUrl and trackCount
 *                                         (podcasts: /rss/{trackId}).
 *   GET  /api/v1/{cc}/{media}/{feed}/all/{n}/explicit.json   chart {feed: {title, country, results
 *                                         [name, artistName, id, kind, releaseDate, collectionName,
 *                                         artworkUrl100, genres [{name}], url, trackViewUrl,
 *                                         collectionViewUrl]}}; media audiobooks | itunes-music |
 *                                         apple-music | podcasts; feed top-* (by rank) or new-* (newest
 *                                         first); n items at most; cc filters as in search.
 *   GET  /rss/{trackId}                   RSS 2.0 feed of that podcast: channel title, link,
 *                                         description, items with title, description, pubDate
 *                                         ("EEE, dd MMM yyyy HH:mm:ss +0000"), guid, enclosure
 *                                         url=/stream/ep-{n} length type="audio/mpeg", itunes:duration.
 *                                         Podcast 103 has no items. Unknown -> 404.
 *   GET  /stream/{id}                     audio/mpeg for a station id, ep-{n} (episode) or
 *                                         pv-{trackId} (preview); unknown -> 404. With request header
 *                                         "Icy-MetaData: 1" the answer has header icy-metaint: 8192
 *                                         and after every 8192 audio bytes a block: length byte L,
 *                                         then L*16 bytes "StreamTitle='Artist - Title';" zero-padded
 *                                         (Latin-1), or a single 0 byte while the title is unchanged.
 *                                         Titles: the station's now_playing list (each title for 16
 *                                         blocks, in turn), else its name; "artist - episode title" for
 *                                         episodes. A station sends at most 2 MB or 30 s, an episode
 *                                         seconds*16000 bytes, a preview 30 s; a burst of 64 KB, then
 *                                         16000 bytes/s (setStreamBytesPerSecond, property
 *                                         zappingradio.streamrate; 0 = no pacing). Connection: close.
 *
 * Use from a test: StubServer s = StubServer.start(); ... s.url() ... s.received("api/v1/registerUser")
 * ... s.stop(). Start command: java -cp <classes>:<gson.jar> it.miterex.zappingradio.stub.StubServer [port]
 *
 * Why no com.sun.net.httpserver: its Headers class rewrites every header name ("icy-metaint" goes out
 * as "Icy-metaint"), and the JDK HttpURLConnection that ParsingMetaData uses on the JVM looks the
 * header up case-sensitively. So this is a small HTTP/1.1 server on a ServerSocket (keep-alive,
 * Content-Length and chunked request bodies, Content-Length responses, streams end by closing).
 */
package it.miterex.zappingradio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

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
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer implements AutoCloseable {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final String COUNTRIES_FILE = "countries";
    static final String CATEGORIES_FILE = "categories";

    /** Audio bytes between two ICY metadata blocks. */
    public static final int METAINT = 8192;
    /** 128 kbit/s MPEG audio. */
    private static final int AUDIO_BYTES_PER_SECOND = 16000;
    private static final int BURST_BYTES = 64 * 1024;
    private static final long STATION_MAX_BYTES = 2L * 1024 * 1024;
    private static final long STATION_MAX_MILLIS = 30_000;
    private static final int BLOCKS_PER_TITLE = 16;
    private static final int PREVIEW_SECONDS = 30;
    private static final int MAX_BODY = 1 << 20;
    private static final int MAX_LINE = 16 * 1024;

    /** One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, joint stereo: 417 bytes, header FF FB 90 64. */
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
        for (int i = 4; i < FRAME.length; i++) {
            FRAME[i] = (byte) (i % 2 == 0 ? 0x55 : 0x2A);
        }
    }

    // ---- data (read once at start) ----
    private final Map<String, JsonElement> jsonFiles = new LinkedHashMap<>();
    private final Map<String, JsonElement> mobileFiles = new LinkedHashMap<>();
    private final Map<String, JsonObject> stationsById = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> itunes = new LinkedHashMap<>(); // kind -> items
    private final Map<Integer, JsonObject[]> episodesById = new LinkedHashMap<>(); // n -> {podcast, episode}

    // ---- what clients sent ----
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, Integer> nextId = new HashMap<>();
    private final Map<String, Integer> userIdByMail = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    // ---- server ----
    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    private final CountDownLatch stoppedLatch = new CountDownLatch(1);
    private volatile boolean stopped;
    private volatile int streamBytesPerSecond =
            Integer.getInteger("zappingradio.streamrate", AUDIO_BYTES_PER_SECOND);

    /** Starts on 127.0.0.1 on a free port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts on 127.0.0.1 on the given port (0: a free one). */
    public static StubServer start(int port) {
        return new StubServer(dataDir(), port);
    }

    public static Path dataDir() {
        String dir = System.getProperty("zappingradio.stubdata");
        return Paths.get(dir != null && !dir.isEmpty() ? dir : "stubs/data");
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.url());
        System.out.flush();
        server.stoppedLatch.await();
    }

    private StubServer(Path data, int port) {
        try {
            loadData(data);
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: " + e.getMessage(), e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Ends the server and every open connection. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : openSockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
        stoppedLatch.countDown();
    }

    @Override
    public void close() {
        stop();
    }

    /** The JSON bodies POSTed to a path ("api/v1/registerUser" or "/api/v1/registerUser"), oldest first. */
    public List<String> received(String path) {
        List<String> list = received.get(path.startsWith("/") ? path : "/" + path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Every request line seen ("GET /json_file/stations_italia.json"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Pace of stream audio after the first 64 KB; 0 sends as fast as the client reads. */
    public void setStreamBytesPerSecond(int bytesPerSecond) {
        this.streamBytesPerSecond = Math.max(0, bytesPerSecond);
    }

    // =====================================================================================
    // Data
    // =====================================================================================

    private void loadData(Path data) throws IOException {
        if (!Files.isDirectory(data)) {
            throw new IOException("no data folder " + data.toAbsolutePath()
                    + " (set -Dzappingradio.stubdata=...)");
        }
        readFolder(data.resolve("json_file"), jsonFiles);
        readFolder(data.resolve("json_file").resolve("mobile"), mobileFiles);
        for (JsonElement file : jsonFiles.values()) {
            for (JsonObject station : objects(file)) {
                if (station.has("station_id")) {
                    stationsById.putIfAbsent(str(station, "station_id"), station);
                }
            }
        }
        JsonElement it = readJson(data.resolve("itunes.json"));
        for (String kind : new String[] {"podcast", "audiobook", "song"}) {
            List<JsonObject> items = new ArrayList<>();
            if (it.isJsonObject()) {
                items.addAll(objects(it.getAsJsonObject().get(kind + "s")));
            }
            itunes.put(kind, items);
        }
        for (JsonObject podcast : itunes.get("podcast")) {
            for (JsonObject episode : objects(podcast.get("episodes"))) {
                episodesById.put(episode.get("id").getAsInt(), new JsonObject[] {podcast, episode});
            }
        }
    }

    private static void readFolder(Path dir, Map<String, JsonElement> into) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
            ds.forEach(files::add);
        }
        Collections.sort(files);
        for (Path p : files) {
            String name = p.getFileName().toString();
            into.put(name.substring(0, name.length() - ".json".length()), readJson(p));
        }
    }

    private static JsonElement readJson(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            JsonElement e = GSON.fromJson(r, JsonElement.class);
            return e == null ? JsonNull.INSTANCE : e;
        } catch (JsonParseException e) {
            throw new IOException("bad JSON in " + p + ": " + e.getMessage(), e);
        }
    }

    private static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    list.add(x.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private JsonArray continents() {
        JsonElement e = mobileFiles.get(COUNTRIES_FILE);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A station as the app gets it: the data minus now_playing, plus the stream URL here. */
    private JsonObject stationOut(JsonObject station) {
        JsonObject out = station.deepCopy();
        out.remove("now_playing");
        out.addProperty("stream", url() + "stream/" + str(station, "station_id"));
        return out;
    }

    /** A country as the app gets it, continente set to its continent's index in the countries file. */
    private static JsonObject countryOut(JsonObject country, int continentIndex) {
        JsonObject out = country.deepCopy();
        out.addProperty("continente", continentIndex);
        return out;
    }

    /** Names of the station files of a country: its own file (when there is one) and its states' files. */
    private List<String> stationFilesOf(JsonObject country) {
        List<String> names = new ArrayList<>();
        String own = str(country, "stations_file");
        if (jsonFiles.containsKey(own)) {
            names.add(own);
        }
        for (JsonObject state : objects(country.get("states"))) {
            String f = str(state, "state_station_file");
            if (jsonFiles.containsKey(f) && !names.contains(f)) {
                names.add(f);
            }
        }
        return names;
    }

    private List<JsonObject> stationsOf(List<String> fileNames) {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (String f : fileNames) {
            for (JsonObject st : objects(jsonFiles.get(f))) {
                byId.putIfAbsent(str(st, "station_id"), st);
            }
        }
        return new ArrayList<>(byId.values());
    }

    // =====================================================================================
    // Endpoints
    // =====================================================================================

    private Response jsonFile(String name) {
        name = stripJson(name);
        JsonElement file = jsonFiles.get(name);
        if (file == null) {
            // A country whose stations live in its states' files: their union.
            for (JsonElement c : continents()) {
                for (JsonObject country : objects(c.getAsJsonObject().get("countries"))) {
                    if (name.equals(str(country, "stations_file")) && country.has("states")) {
                        JsonArray out = new JsonArray();
                        for (JsonObject st : stationsOf(stationFilesOf(country))) {
                            out.add(stationOut(st));
                        }
                        return Response.json(200, out);
                    }
                }
            }
            return Response.error(404, "no file " + name);
        }
        if (!file.isJsonArray()) {
            return Response.json(200, file);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : file.getAsJsonArray()) {
            out.add(e.isJsonObject() && e.getAsJsonObject().has("station_id")
                    ? stationOut(e.getAsJsonObject()) : e.deepCopy());
        }
        return Response.json(200, out);
    }

    private Response mobileFile(String name) {
        name = stripJson(name);
        JsonElement file = mobileFiles.get(name);
        if (file == null) {
            return Response.error(404, "no file mobile/" + name);
        }
        if (!file.isJsonArray()) {
            return Response.json(200, file);
        }
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : file.getAsJsonArray()) {
            JsonElement copy = e.deepCopy();
            if (copy.isJsonObject() && copy.getAsJsonObject().has("countries")) {
                JsonArray countries = new JsonArray();
                for (JsonObject country : objects(copy.getAsJsonObject().get("countries"))) {
                    countries.add(countryOut(country, index));
                }
                copy.getAsJsonObject().add("countries", countries);
            }
            out.add(copy);
            index++;
        }
        return Response.json(200, out);
    }

    private Response getCountry(Map<String, String> q) {
        String iso = q.containsKey("coutry_iso") ? q.get("coutry_iso") : q.get("country_iso");
        if (iso == null || iso.trim().isEmpty()) {
            return Response.error(404, "no coutry_iso");
        }
        JsonArray continents = continents();
        for (int i = 0; i < continents.size(); i++) {
            if (!continents.get(i).isJsonObject()) {
                continue;
            }
            for (JsonObject country : objects(continents.get(i).getAsJsonObject().get("countries"))) {
                if (str(country, "iso_name").equalsIgnoreCase(iso.trim())) {
                    return Response.json(200, countryOut(country, i));
                }
            }
        }
        return Response.error(404, "unknown country " + iso);
    }

    private Response stationsByCategory(Map<String, String> q) {
        int categoryId;
        try {
            categoryId = Integer.parseInt(q.getOrDefault("category_id", "").trim());
        } catch (NumberFormatException e) {
            return Response.error(400, "category_id must be a number");
        }
        JsonObject category = null;
        for (JsonObject c : objects(jsonFiles.get(CATEGORIES_FILE))) {
            if (c.has("category_id") && c.get("category_id").getAsInt() == categoryId) {
                category = c;
            }
        }
        if (category == null) {
            return Response.error(404, "unknown category " + categoryId);
        }
        Set<String> genres = new LinkedHashSet<>();
        for (JsonElement g : jsonArray(category.get("genre"))) {
            genres.add(g.getAsString().toLowerCase(Locale.ROOT));
        }
        String cc = q.get("country_code");
        List<String> files = new ArrayList<>();
        for (JsonElement c : continents()) {
            for (JsonObject country : objects(c.getAsJsonObject().get("countries"))) {
                if (cc == null || cc.isEmpty() || str(country, "iso_name").equalsIgnoreCase(cc)) {
                    files.addAll(stationFilesOf(country));
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject st : stationsOf(files)) {
            for (JsonElement g : jsonArray(st.get("genre"))) {
                if (genres.contains(g.getAsString().toLowerCase(Locale.ROOT))) {
                    out.add(stationOut(st));
                    break;
                }
            }
        }
        return Response.json(200, out);
    }

    private synchronized Response register(String path, byte[] body, boolean user) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement json;
        try {
            json = GSON.fromJson(text, JsonElement.class);
        } catch (JsonParseException e) {
            return Response.error(400, "body is not JSON");
        }
        if (json == null || json.isJsonNull()) {
            return Response.error(400, "empty body");
        }
        received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(text);
        String mail = user && json.isJsonObject() ? findMail(json.getAsJsonObject()) : null;
        Integer id = mail == null ? null : userIdByMail.get(mail);
        if (id == null) {
            id = nextId.merge(path, 1, Integer::sum);
            if (mail != null) {
                userIdByMail.put(mail, id);
            }
        }
        return Response.json(200, new JsonPrimitive(id));
    }

    private static String findMail(JsonObject o) {
        String any = null;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
                continue;
            }
            String s = v.getAsString().trim().toLowerCase(Locale.ROOT);
            if (s.isEmpty()) {
                continue;
            }
            if (e.getKey().toLowerCase(Locale.ROOT).contains("mail")) {
                return s;
            }
            if (any == null && s.matches("[^@\\s]+@[^@\\s]+")) {
                any = s;
            }
        }
        return any;
    }

    private Response search(String pathCc, Map<String, String> q) {
        List<String> kinds = new ArrayList<>();
        String entity = q.getOrDefault("entity", "").trim().toLowerCase(Locale.ROOT);
        String media = q.getOrDefault("media", "").trim().toLowerCase(Locale.ROOT);
        if (!entity.isEmpty()) {
            switch (entity) {
                case "podcast": kinds.add("podcast"); break;
                case "audiobook": kinds.add("audiobook"); break;
                case "song": case "musictrack": kinds.add("song"); break;
                default: return Response.itunesError("Invalid value(s) for key(s): [entity]");
            }
        } else {
            switch (media) {
                case "podcast": kinds.add("podcast"); break;
                case "audiobook": kinds.add("audiobook"); break;
                case "music": kinds.add("song"); break;
                case "": case "all": kinds.addAll(itunes.keySet()); break;
                default: return Response.itunesError("Invalid value(s) for key(s): [media]");
            }
        }
        int limit = 50;
        try {
            limit = Math.max(1, Math.min(200, Integer.parseInt(q.getOrDefault("limit", "50").trim())));
        } catch (NumberFormatException ignored) {
        }
        String cc = q.get("country");
        if (cc == null || cc.trim().isEmpty()) {
            cc = pathCc == null ? "us" : pathCc;
        }
        List<String> words = words(q.getOrDefault("term", ""));
        JsonArray results = new JsonArray();
        if (!words.isEmpty()) {
            for (String kind : kinds) {
                for (JsonObject item : itunes.get(kind)) {
                    if (results.size() >= limit) {
                        break;
                    }
                    String text = " " + String.join(" ", words(str(item, "artistName") + " "
                            + str(item, "collectionName") + " " + str(item, "trackName"))) + " ";
                    boolean all = inCountry(item, cc);
                    for (String w : words) {
                        all &= text.contains(w);
                    }
                    if (all) {
                        results.add(searchResult(kind, item, cc));
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultCount", results.size());
        out.add("results", results);
        return Response.json(200, out);
    }

    private JsonObject searchResult(String kind, JsonObject item, String cc) {
        JsonObject r = new JsonObject();
        int id = item.get("trackId").getAsInt();
        String view = viewUrl(kind, id, cc);
        r.addProperty("wrapperType", kind.equals("audiobook") ? "audiobook" : "track");
        if (!kind.equals("audiobook")) {
            r.addProperty("kind", kind);
        }
        r.addProperty("trackId", id);
        r.addProperty("collectionId", id);
        r.addProperty("artistName", str(item, "artistName"));
        r.addProperty("collectionName", str(item, "collectionName"));
        if (kind.equals("song")) {
            r.addProperty("trackName", str(item, "trackName"));
        } else if (kind.equals("podcast")) {
            r.addProperty("trackName", str(item, "collectionName"));
        }
        r.addProperty("artworkUrl100", str(item, "artworkUrl100"));
        r.addProperty("primaryGenreName", str(item, "primaryGenreName"));
        r.addProperty("releaseDate", str(item, "releaseDate"));
        if (!kind.equals("audiobook")) {
            r.addProperty("trackViewUrl", view);
        }
        r.addProperty("collectionViewUrl", view);
        if (kind.equals("podcast")) {
            r.addProperty("feedUrl", url() + "rss/" + id);
            r.addProperty("trackCount", jsonArray(item.get("episodes")).size());
        } else {
            r.addProperty("previewUrl", url() + "stream/pv-" + id);
        }
        return r;
    }

    private static String viewUrl(String kind, int id, String cc) {
        return "https://itunes.apple.com/" + cc.toLowerCase(Locale.ROOT) + "/"
                + (kind.equals("song") ? "album" : kind) + "/id" + id + "?uo=4";
    }

    private Response chart(String cc, String media, String feed, String count, String last) {
        String kind;
        switch (media) {
            case "audiobooks": kind = "audiobook"; break;
            case "itunes-music": case "apple-music": kind = "song"; break;
            case "podcasts": kind = "podcast"; break;
            default: return Response.error(404, "unknown media " + media);
        }
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return Response.error(404, "bad count " + count);
        }
        if (n < 1 || n > 200 || !last.endsWith(".json")) {
            return Response.error(404, "bad chart path");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : itunes.get(kind)) {
            if (inCountry(item, cc)) {
                items.add(item);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> o.get("trackId").getAsInt());
        if (feed.startsWith("top-")) {
            items.sort(Comparator.<JsonObject>comparingInt(
                    o -> o.has("rank") ? o.get("rank").getAsInt() : Integer.MAX_VALUE).thenComparing(byId));
        } else if (feed.startsWith("new-")) {
            items.sort(Comparator.<JsonObject, String>comparing(o -> str(o, "releaseDate")).reversed()
                    .thenComparing(byId));
        } else {
            return Response.error(404, "unknown feed " + feed);
        }
        JsonArray results = new JsonArray();
        for (JsonObject item : items.subList(0, Math.min(n, items.size()))) {
            int id = item.get("trackId").getAsInt();
            String view = viewUrl(kind, id, cc);
            JsonObject r = new JsonObject();
            r.addProperty("artistName", str(item, "artistName"));
            r.addProperty("id", String.valueOf(id));
            r.addProperty("releaseDate", str(item, "releaseDate").length() >= 10
                    ? str(item, "releaseDate").substring(0, 10) : str(item, "releaseDate"));
            r.addProperty("name", kind.equals("song") ? str(item, "trackName") : str(item, "collectionName"));
            r.addProperty("kind", kind.equals("song") ? "song" : kind.equals("podcast") ? "podcast" : "audiobook");
            r.addProperty("collectionName", str(item, "collectionName"));
            r.addProperty("artworkUrl100", str(item, "artworkUrl100"));
            JsonArray genres = new JsonArray();
            JsonObject genre = new JsonObject();
            genre.addProperty("name", str(item, "primaryGenreName"));
            genres.add(genre);
            r.add("genres", genres);
            r.addProperty("url", view);
            r.addProperty("trackViewUrl", view);
            r.addProperty("collectionViewUrl", view);
            results.add(r);
        }
        StringBuilder title = new StringBuilder();
        for (String w : feed.split("-")) {
            if (!w.isEmpty()) {
                title.append(title.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("title", title.toString());
        f.addProperty("country", cc.toLowerCase(Locale.ROOT));
        f.add("results", results);
        JsonObject out = new JsonObject();
        out.add("feed", f);
        return Response.json(200, out);
    }

    private Response rss(String id) {
        JsonObject podcast = null;
        for (JsonObject p : itunes.get("podcast")) {
            if (String.valueOf(p.get("trackId").getAsInt()).equals(id)) {
                podcast = p;
            }
        }
        if (podcast == null) {
            return Response.error(404, "no podcast " + id);
        }
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n")
                .append("<channel>\n")
                .append("<title>").append(xml(str(podcast, "collectionName"))).append("</title>\n")
                .append("<link>").append(xml(viewUrl("podcast", podcast.get("trackId").getAsInt(), "us"))).append("</link>\n")
                .append("<description>").append(xml(str(podcast, "collectionName") + " by " + str(podcast, "artistName")))
                .append("</description>\n")
                .append("<itunes:author>").append(xml(str(podcast, "artistName"))).append("</itunes:author>\n")
                .append("<itunes:image href=\"").append(xml(str(podcast, "artworkUrl100"))).append("\"/>\n");
        for (JsonObject ep : objects(podcast.get("episodes"))) {
            int n = ep.get("id").getAsInt();
            int seconds = ep.get("seconds").getAsInt();
            String date = rfc822.format(Date.from(Instant.parse(str(ep, "date"))));
            x.append("<item>\n")
                    .append("<title>").append(xml(str(ep, "title"))).append("</title>\n")
                    .append("<description>").append(xml(str(ep, "title") + " - " + str(podcast, "collectionName")))
                    .append("</description>\n")
                    .append("<pubDate>").append(date).append("</pubDate>\n")
                    .append("<guid isPermaLink=\"false\">ep-").append(n).append("</guid>\n")
                    .append("<enclosure url=\"").append(xml(url() + "stream/ep-" + n)).append("\" length=\"")
                    .append((long) seconds * AUDIO_BYTES_PER_SECOND).append("\" type=\"audio/mpeg\"/>\n")
                    .append("<itunes:duration>").append(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60))
                    .append("</itunes:duration>\n")
                    .append("</item>\n");
        }
        x.append("</channel>\n</rss>\n");
        return new Response(200, "application/rss+xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a stream answer; returns null when it did, or a response (404) to send instead. */
    private Response stream(String id, Request req, OutputStream out, boolean head) throws IOException {
        List<String> titles = new ArrayList<>();
        String name;
        long total;
        boolean finite;
        JsonObject station = stationsById.get(id);
        if (station != null) {
            name = str(station, "name");
            for (JsonElement t : jsonArray(station.get("now_playing"))) {
                titles.add(t.getAsString());
            }
            if (titles.isEmpty()) {
                titles.add(name);
            }
            total = STATION_MAX_BYTES;
            finite = false;
        } else if (id.startsWith("ep-") && episodesById.containsKey(parseInt(id.substring(3)))) {
            JsonObject[] pe = episodesById.get(parseInt(id.substring(3)));
            name = str(pe[0], "collectionName");
            titles.add(str(pe[0], "artistName") + " - " + str(pe[1], "title"));
            total = pe[1].get("seconds").getAsLong() * AUDIO_BYTES_PER_SECOND;
            finite = true;
        } else if (id.startsWith("pv-") && findItem(parseInt(id.substring(3))) != null) {
            JsonObject item = findItem(parseInt(id.substring(3)));
            name = str(item, "collectionName");
            titles.add(str(item, "artistName") + " - "
                    + (item.has("trackName") ? str(item, "trackName") : str(item, "collectionName")));
            total = (long) PREVIEW_SECONDS * AUDIO_BYTES_PER_SECOND;
            finite = true;
        } else {
            return Response.error(404, "no stream " + id);
        }
        boolean icy = "1".equals(req.headers.getOrDefault("icy-metadata", "").trim());
        StringBuilder h = new StringBuilder("HTTP/1.1 200 OK\r\n")
                .append("Content-Type: audio/mpeg\r\n")
                .append("icy-name: ").append(name.replaceAll("[\\r\\n]", " ")).append("\r\n")
                .append("icy-br: 128\r\n");
        if (icy) {
            h.append("icy-metaint: ").append(METAINT).append("\r\n");
        } else if (finite) {
            h.append("Content-Length: ").append(total).append("\r\n");
        }
        h.append("Cache-Control: no-cache\r\nConnection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        if (head) {
            return null;
        }
        byte[] chunk = new byte[4096];
        long sent = 0;
        int sinceMeta = 0;
        int block = 0;
        String lastTitle = null;
        long startNanos = System.nanoTime();
        while (sent < total && !stopped) {
            if (!finite && System.nanoTime() - startNanos > STATION_MAX_MILLIS * 1_000_000L) {
                break;
            }
            int n = (int) Math.min(chunk.length, total - sent);
            if (icy) {
                n = Math.min(n, METAINT - sinceMeta);
            }
            for (int i = 0; i < n; i++) {
                chunk[i] = FRAME[(int) ((sent + i) % FRAME.length)];
            }
            out.write(chunk, 0, n);
            sent += n;
            sinceMeta += n;
            if (icy && sinceMeta == METAINT) {
                String title = titles.get((block / BLOCKS_PER_TITLE) % titles.size());
                out.write(metaBlock(title.equals(lastTitle) ? null : title));
                lastTitle = title;
                block++;
                sinceMeta = 0;
            }
            out.flush();
            int rate = streamBytesPerSecond;
            if (rate > 0 && sent > BURST_BYTES) {
                long due = startNanos + (sent - BURST_BYTES) * 1_000_000_000L / rate;
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        return null;
    }

    /** One ICY metadata block: a length byte L and L*16 bytes, or just 0 for "no change". */
    static byte[] metaBlock(String title) {
        if (title == null) {
            return new byte[] {0};
        }
        // ParsingMetaData's pattern allows neither ' nor ; inside the value.
        String clean = title.replace('\'', '`').replace(';', ',');
        byte[] text = ("StreamTitle='" + clean + "';").getBytes(StandardCharsets.ISO_8859_1);
        int len = Math.min(255, (text.length + 15) / 16);
        byte[] b = new byte[1 + len * 16];
        b[0] = (byte) len;
        System.arraycopy(text, 0, b, 1, Math.min(text.length, len * 16));
        return b;
    }

    private JsonObject findItem(int trackId) {
        for (String kind : new String[] {"song", "audiobook"}) {
            for (JsonObject item : itunes.get(kind)) {
                if (item.get("trackId").getAsInt() == trackId) {
                    return item;
                }
            }
        }
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static JsonArray jsonArray(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean inCountry(JsonObject item, String cc) {
        if (cc == null || cc.trim().isEmpty() || !item.has("countries")) {
            return true;
        }
        for (JsonElement c : jsonArray(item.get("countries"))) {
            if (c.getAsString().equalsIgnoreCase(cc.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case words without accents: "Les Misérables!" -> [les, miserables]. */
    static List<String> words(String s) {
        String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (String w : plain.split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static String stripJson(String name) {
        return name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    private static final class Request {
        String method;
        String target;
        String version;
        List<String> segments = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, JsonElement e) {
            return new Response(status, "application/json; charset=utf-8",
                    GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Response error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(status, o);
        }

        static Response itunesError(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("errorMessage", message);
            return json(400, o);
        }
    }

    private static final class BadRequest extends IOException {
        private static final long serialVersionUID = 1L;

        BadRequest(String m) {
            super(m);
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = serverSocket.accept();
                openSockets.add(s);
                try {
                    pool.execute(() -> serve(s));
                } catch (RuntimeException e) {
                    openSockets.remove(s);
                    s.close();
                }
            } catch (IOException e) {
                if (stopped) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60_000);
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (!stopped) {
                Request req;
                try {
                    req = readRequest(in, out);
                } catch (BadRequest e) {
                    write(out, Response.error(400, e.getMessage()), false, false);
                    return;
                }
                if (req == null) {
                    return;
                }
                requests.add(req.method + " " + req.target);
                boolean keep = req.version.equals("HTTP/1.1")
                        && !"close".equalsIgnoreCase(req.headers.getOrDefault("connection", "").trim());
                boolean head = req.method.equals("HEAD");
                boolean isStream = req.segments.size() == 2 && req.segments.get(0).equals("stream")
                        && (req.method.equals("GET") || head);
                Response resp;
                try {
                    if (isStream) {
                        resp = stream(req.segments.get(1), req, out, head);
                        if (resp == null) {
                            return; // a stream always ends its connection
                        }
                    } else {
                        resp = route(req);
                    }
                } catch (IOException e) {
                    throw e;
                } catch (RuntimeException e) {
                    resp = Response.error(500, String.valueOf(e));
                }
                write(out, resp, head, keep);
                if (!keep) {
                    return;
                }
            }
        } catch (IOException ignored) {
            // client went away, timeout, or stop()
        } finally {
            openSockets.remove(socket);
        }
    }

    private Response route(Request r) {
        List<String> seg = r.segments;
        int n = seg.size();
        boolean get = r.method.equals("GET") || r.method.equals("HEAD");
        boolean post = r.method.equals("POST");
        String first = n > 0 ? seg.get(0) : "";
        if (first.equals("json_file") && n == 2) {
            return get ? jsonFile(seg.get(1)) : notAllowed();
        }
        if (first.equals("json_file") && n == 3 && seg.get(1).equals("mobile")) {
            return get ? mobileFile(seg.get(2)) : notAllowed();
        }
        if (n == 2 && first.equals("mobileapp") && seg.get(1).equals("getCountry.php")) {
            return get ? getCountry(r.query) : notAllowed();
        }
        if (n >= 3 && first.equals("api") && seg.get(1).equals("v1")) {
            if (n == 3 && (seg.get(2).equals("register") || seg.get(2).equals("registerUser"))) {
                return post ? register("/api/v1/" + seg.get(2), r.body, seg.get(2).equals("registerUser")) : notAllowed();
            }
            if (n == 3 && seg.get(2).equals("stationsByCategory")) {
                return get ? stationsByCategory(r.query) : notAllowed();
            }
            if (n == 8 && seg.get(5).equals("all")) {
                return get ? chart(seg.get(2), seg.get(3), seg.get(4), seg.get(6), seg.get(7)) : notAllowed();
            }
        }
        if ((n == 2 && seg.get(1).equals("search")) || (n == 1 && first.equals("search"))) {
            return get ? search(n == 2 ? first : null, r.query) : notAllowed();
        }
        if (n == 2 && first.equals("rss")) {
            return get ? rss(seg.get(1)) : notAllowed();
        }
        return Response.error(404, "no such path");
    }

    private static Response notAllowed() {
        return Response.error(405, "method not allowed");
    }

    private static void write(OutputStream out, Response r, boolean head, boolean keep) throws IOException {
        String head1 = "HTTP/1.1 " + r.status + " " + reason(r.status) + "\r\n"
                + "Content-Type: " + r.type + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Server: zappingradio-stub\r\n"
                + (keep ? "" : "Connection: close\r\n")
                + "\r\n";
        out.write(head1.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(r.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    /** Reads one request; null at a clean end of the connection. */
    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        String line;
        try {
            do {
                line = readLine(in);
                if (line == null) {
                    return null;
                }
            } while (line.isEmpty());
        } catch (SocketTimeoutException e) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
            throw new BadRequest("bad request line");
        }
        Request r = new Request();
        r.method = parts[0];
        r.target = parts[1];
        r.version = parts[2];
        while (true) {
            String h = readLine(in);
            if (h == null) {
                throw new EOFException();
            }
            if (h.isEmpty()) {
                break;
            }
            int colon = h.indexOf(':');
            if (colon <= 0) {
                throw new BadRequest("bad header");
            }
            String key = h.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = h.substring(colon + 1).trim();
            r.headers.merge(key, value, (a, b) -> a + ", " + b);
        }
        String target = r.target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int qm = target.indexOf('?');
        String rawPath = qm < 0 ? target : target.substring(0, qm);
        try {
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) {
                    r.segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            if (qm >= 0) {
                for (String pair : target.substring(qm + 1).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    r.query.putIfAbsent(k, v);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequest("bad escape in " + r.target);
        }
        if ("100-continue".equalsIgnoreCase(r.headers.getOrDefault("expect", ""))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if (r.headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    throw new EOFException();
                }
                int semi = size.indexOf(';');
                int len;
                try {
                    len = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                } catch (NumberFormatException e) {
                    throw new BadRequest("bad chunk size");
                }
                if (len == 0) {
                    String trailer;
                    do {
                        trailer = readLine(in);
                    } while (trailer != null && !trailer.isEmpty());
                    break;
                }
                if (len < 0 || body.size() + len > MAX_BODY) {
                    throw new BadRequest("body too large");
                }
                body.write(readFully(in, len));
                readLine(in);
            }
            r.body = body.toByteArray();
        } else if (r.headers.containsKey("content-length")) {
            int len;
            try {
                len = Integer.parseInt(r.headers.get("content-length").trim());
            } catch (NumberFormatException e) {
                throw new BadRequest("bad Content-Length");
            }
            if (len < 0 || len > MAX_BODY) {
                throw new BadRequest("bad Content-Length");
            }
            r.body = readFully(in, len);
        }
        return r;
    }

    private static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] b = in.readNBytes(len);
        if (b.length != len) {
            throw new EOFException();
        }
        return b;
    }

    /** A line without its CR LF (ISO-8859-1); null at end of stream before any byte. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (line.size() >= MAX_LINE) {
                throw new BadRequest("line too long");
            }
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String s = line.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
