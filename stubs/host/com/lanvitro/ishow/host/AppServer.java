// Stand-in for the app's own server, which is not served: a small working replacement on the JDK's HTTP
// server. It answers from the folders of a data directory (layout in stubs/sample-data/README.md):
//   POST /config                        the config file config.json ("${server}" becomes this server's address)
//   POST /ideas   start, count          the Ideas list: a page of ideas/ with the real total (status 0 when none)
//   GET  /images/<photoName>[?width=N]  an image of ideas/ or feed/, scaled down to N pixels wide
//   GET  /icons/<file>                  a file of icons/ (more-apps icons)
//   GET  /services/feeds/photos_public.gne   the public photo feed FlickerGrid reads: feed/ listed
//   GET  /stickers/pack<i>.zip          stickers/pack<i>/ zipped on the fly (category folders at the top)
//   GET  /frames.zip                    frames/ zipped on the fly (category folders at the top)
//   POST /crash                         a crash-report form, stored in crash-reports/ (read back: crashReports())
// Run: main(dataDir) listens at the port of the app's server address, api.ImageUriProvider.BASE_URL (system
// property "ishow.server", default http://127.0.0.1:8089/).
package com.lanvitro.ishow.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppServer {

    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8089/";
    private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "webp", "bmp");
    private static final AtomicInteger reportCount = new AtomicInteger();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static volatile File dataDir;
    private static int port;

    /** Starts the server at the port of the app's server address (or only switches folders if it runs there). */
    public static synchronized void start(File dir) throws IOException {
        String base;
        try {
            base = (String) Class.forName("api.ImageUriProvider").getField("BASE_URL").get(null);
        } catch (Throwable appNotOnClasspath) {
            base = System.getProperty("ishow.server", DEFAULT_ADDRESS);
        }
        start(dir, URI.create(base).getPort());
    }

    /** Starts the server at 127.0.0.1:port answering from dir (or only switches folders if it runs there). */
    public static synchronized void start(File dir, int listenPort) throws IOException {
        dataDir = dir.getAbsoluteFile();
        if (server != null && port == listenPort) {
            return;
        }
        stop();
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", listenPort), 0);
        http.createContext("/", AppServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        server = http;
        port = listenPort;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** This server's address, e.g. http://127.0.0.1:8089/ */
    public static String address() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The crash reports received so far, oldest first, as field name to value. */
    public static List<Map<String, String>> crashReports() throws IOException {
        List<Map<String, String>> reports = new ArrayList<>();
        for (File f : listSorted(new File(dataDir, "crash-reports"))) {
            reports.add(GSON.fromJson(read(f), new TypeToken<LinkedHashMap<String, String>>() {
            }.getType()));
        }
        return reports;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/sample-data");
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("no data folder " + dir.getAbsolutePath());
        }
        start(dir);
        System.out.println("App server at " + address() + " answering from " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ----- requests

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals("/config")) {
                config(ex);
            } else if (path.equals("/ideas")) {
                ideas(ex, params);
            } else if (path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()), params.get("width"));
            } else if (path.startsWith("/icons/")) {
                File f = new File(new File(dataDir, "icons"), path.substring("/icons/".length()));
                if (!inside(f, new File(dataDir, "icons")) || !f.isFile()) {
                    send(ex, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                }
            } else if (path.equals("/services/feeds/photos_public.gne")) {
                feed(ex, params);
            } else if (path.matches("/stickers/pack\\d+\\.zip")) {
                zip(ex, new File(new File(dataDir, "stickers"), path.substring("/stickers/".length(), path.length() - 4)));
            } else if (path.equals("/frames.zip")) {
                zip(ex, new File(dataDir, "frames"));
            } else if (path.equals("/crash")) {
                crash(ex, params);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("AppServer: " + ex.getRequestURI() + " failed: " + e);
            send(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void config(HttpExchange ex) throws IOException {
        JsonObject config = readConfig();
        if (config == null) {
            send(ex, 500, "text/plain", "no config".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendJson(ex, config);
    }

    /** config.json with "${server}" replaced by this server's address; null when missing or broken. */
    private static JsonObject readConfig() {
        File f = new File(dataDir, "config.json");
        try {
            return JsonParser.parseString(read(f).replace("${server}", address())).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void ideas(HttpExchange ex, Map<String, String> params) throws IOException {
        File folder = new File(dataDir, "ideas");
        if (folder.exists() && !folder.isDirectory()) {
            throw new IOException("ideas is not a folder");
        }
        int start, count;
        try {
            start = Integer.parseInt(params.getOrDefault("start", "0").trim());
            count = Integer.parseInt(params.getOrDefault("count", "6").trim());
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "bad start/count".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject config = readConfig();
        JsonObject answer = new JsonObject();
        if (config != null && config.has("status") && config.get("status").getAsInt() == 3) {
            answer.addProperty("status", 3);
            sendJson(ex, answer);
            return;
        }
        List<File> images = images(folder);
        answer.addProperty("total", images.size());
        if (start < 0 || count <= 0 || start >= images.size()) {
            answer.addProperty("status", 0);
            sendJson(ex, answer);
            return;
        }
        boolean noAds = config != null && config.has("adDisabled") && config.get("adDisabled").getAsInt() == 1;
        answer.addProperty("status", noAds ? 2 : 1);
        JsonArray list = new JsonArray();
        for (File f : images.subList(start, Math.min(images.size(), start + count))) {
            JsonObject item = new JsonObject();
            item.addProperty("photoName", photoName(f));
            item.addProperty("photoUrl", address() + "images/" + photoName(f));
            item.addProperty("label", photoName(f));
            list.add(item);
        }
        answer.add("images", list);
        sendJson(ex, answer);
    }

    private static void image(HttpExchange ex, String name, String width) throws IOException {
        File found = null;
        for (String folder : new String[]{"ideas", "feed"}) {
            for (File f : images(new File(dataDir, folder))) {
                if (found == null && photoName(f).equals(name)) {
                    found = f;
                }
            }
        }
        if (found == null) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(found.toPath());
        int w = 0;
        try {
            w = width == null ? 0 : Integer.parseInt(width.trim());
        } catch (NumberFormatException ignored) {
        }
        String type = contentType(found.getName());
        if (w > 0) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null && img.getWidth() > w) {
                int h = Math.max(1, img.getHeight() * w / img.getWidth());
                BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(img, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(scaled, "png", out);
                bytes = out.toByteArray();
                type = "image/png";
            }
        }
        send(ex, 200, type, bytes);
    }

    /**
     * Flickr's public feed filters by the tags parameter and answers in Atom unless format=json is
     * asked for; this stub ignores every parameter but nojsoncallback, always answers JSON, and
     * lists every image of feed/ with a fixed author and empty tags.
     */
    private static void feed(HttpExchange ex, Map<String, String> params) throws IOException {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject feed = new JsonObject();
        feed.addProperty("title", "Uploads from everyone");
        feed.addProperty("link", address() + "photos/");
        feed.addProperty("description", "");
        feed.addProperty("modified", iso.format(new Date()));
        feed.addProperty("generator", address());
        JsonArray items = new JsonArray();
        for (File f : images(new File(dataDir, "feed"))) {
            String name = photoName(f);
            JsonObject item = new JsonObject();
            item.addProperty("title", name);
            item.addProperty("link", address() + "photos/" + name + "/");
            JsonObject media = new JsonObject();
            media.addProperty("m", address() + "images/" + name + "?width=240");
            item.add("media", media);
            String date = iso.format(new Date(f.lastModified()));
            item.addProperty("date_taken", date);
            item.addProperty("description", "");
            item.addProperty("published", date);
            item.addProperty("author", "nobody@example.com (\"sample\")");
            item.addProperty("author_id", "0");
            item.addProperty("tags", "");
            items.add(item);
        }
        feed.add("items", items);
        String json = GSON.toJson(feed);
        if (!"1".equals(params.get("nojsoncallback"))) {
            json = "jsonFlickrFeed(" + json + ")";
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void zip(HttpExchange ex, File folder) throws IOException {
        if (!inside(folder, dataDir) || !folder.isDirectory()) {
            send(ex, 404, "text/plain", "no such pack".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File f : listSorted(folder)) {
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void crash(HttpExchange ex, Map<String, String> params) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || params.isEmpty()) {
            send(ex, 400, "text/plain", "no report".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File folder = new File(dataDir, "crash-reports");
        folder.mkdirs();
        String name = String.format(Locale.US, "report-%d-%05d.json", System.currentTimeMillis(), reportCount.incrementAndGet());
        Files.write(new File(folder, name).toPath(), GSON.toJson(params).getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        sendJson(ex, answer);
    }

    // ----- helpers

    /** Query and urlencoded form fields of a request. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    /** The image files of a folder, sorted by name (none when the folder is missing). */
    private static List<File> images(File folder) {
        List<File> images = new ArrayList<>();
        for (File f : listSorted(folder)) {
            String n = f.getName().toLowerCase(Locale.US);
            if (f.isFile() && !n.startsWith(".") && IMAGE_TYPES.contains(n.substring(n.lastIndexOf('.') + 1))) {
                images.add(f);
            }
        }
        return images;
    }

    /** An image's id: its file name without extension, '_' and blanks made '-' (downloads split names on '_'). */
    private static String photoName(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return (dot > 0 ? n.substring(0, dot) : n).replaceAll("[_\\s]", "-");
    }

    private static List<File> listSorted(File folder) {
        File[] files = folder.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    private static boolean inside(File f, File folder) throws IOException {
        return f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
