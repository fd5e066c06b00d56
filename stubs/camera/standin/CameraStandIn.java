/*
 * Gives tests a camera to talk to: start() binds an HTTP server to a free loopback port and an
 * event socket on the next port, making up to eleven tries when that next port is taken, so
 * address() and stop() work only after start() has run. Each HTTP request is handled by command(),
 * which holds the object's lock while it reads or changes the shared settings, values, mode and
 * recording state; the test-side methods take the same lock, so a test sees a consistent state.
 * Recording changes push "1" or "2" to every event listener from inside that lock, and
 * removeCard() and insertCard() push "10" and "9" after releasing it. Card answers come from the
 * folder passed in, where only MP4, MOV, TS and JPG files count, and free space is the fixed
 * capacity minus their total size.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the dash camera (a device that can't be had here). An HTTP server on 127.0.0.1
 * answering the app's commands (/?custom=1&cmd=N[&par=P|&str=S]) in the camera's XML, keeping its
 * mode, recording, settings, card state, battery and free space; serving the files of a folder as its card
 * (Range downloads, delete, thumbnails with cmd=4001, each video's GPS track from a NAME.gps file
 * beside it); and sending its events as lines of text on a socket at the HTTP port + 1.
 * Java methods let a test or the start act on the device (card in/out, battery, add files, send events).
 */
public class CameraStandIn {
    public static final long CARD_CAPACITY = 32L * 1024 * 1024 * 1024;
    private static final long BYTES_PER_RECORD_SECOND = 1024 * 1024;
    private static final long BYTES_PER_PHOTO = 3 * 1024 * 1024;
    /** Downloads go at about 4 MB/s, as over the camera's Wi-Fi. */
    private static final int DOWNLOAD_CHUNK = 64 * 1024;
    private static final long DOWNLOAD_CHUNK_MS = 16;

    private final File card;
    private HttpServer http;
    private ServerSocket events;
    private final List<Socket> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<String> recSizes = new ArrayList<>();
    private boolean cardInserted = true;
    private boolean recording;
    private String recordCommand;
    private String mode = "1";
    /** The battery code the camera reports (3019): 0 full, 1 75%, 2 half, 3 empty, 4 25%, 5 charging. */
    private int battery = 5;

    public CameraStandIn(File card) {
        this.card = card;
        reset();
        recSizes.add("1080P");
        recSizes.add("720P");
    }

    /** The factory settings: each setting's command and value. */
    private synchronized void reset() {
        settings.clear();
        settings.put("1002", "0");  // photo size
        settings.put("2002", "0");  // record size
        settings.put("2003", "1");  // loop length
        settings.put("2005", "3");  // EV
        settings.put("2007", "1");  // audio
        settings.put("2011", "2");  // G-sensor level
        settings.put("2015", "2");  // bit-rate level
        settings.put("2018", "0");  // bit rate adjusted by the firmware
        settings.put("3007", "0");  // auto power-off
        settings.put("3009", "0");  // frequency
        settings.put("3038", "0");  // TV format
        settings.put("3040", "0");  // time-lapse
        settings.put("8002", "0");  // time shrink
        settings.put("8003", "0");  // G-sensor shrink
        settings.put("8008", "1");  // frame shrink
        values.put("ssid", "DY16_CAM");
        values.put("passphrase", "12345678");
        values.put("3020", "1");  // GPS on
        values.put("8006", "0");  // recording-type tabs
        values.put("8012", "0");
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (int attempt = 0; ; attempt++) {
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 16);
            try {
                events = new ServerSocket(http.getAddress().getPort() + 1, 8, loopback);
                break;
            } catch (IOException e) {
                http.stop(0);
                if (attempt == 10) {
                    throw e;
                }
            }
        }
        http.createContext("/", this::handle);
        http.start();
        Thread accept = new Thread(() -> {
            while (!events.isClosed()) {
                try {
                    listeners.add(events.accept());
                } catch (IOException ignored) {
                }
            }
        }, "camera-events");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        http.stop(0);
        try {
            events.close();
            for (Socket socket : listeners) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** host:port, the value of the app's device_ip setting. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ acting on the device

    /** Sends one event line (a status code such as "1", "2", "9", "10", "-7") to every listener. */
    public void sendEvent(String event) {
        for (Socket socket : listeners) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((event + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                listeners.remove(socket);
            }
        }
    }

    /** Drops every event connection, as when the camera's Wi-Fi goes. */
    public void dropEventConnections() throws IOException {
        for (Socket socket : listeners) {
            socket.close();
        }
        listeners.clear();
    }

    public void insertCard() {
        synchronized (this) {
            cardInserted = true;
        }
        sendEvent("9");
    }

    public void removeCard() {
        synchronized (this) {
            cardInserted = false;
            recording = false;
        }
        sendEvent("10");
    }

    /** Sets the battery code, as the camera's battery runs down or charges. */
    public synchronized void setBattery(int code) {
        battery = code;
    }

    /** Erases the card, as its format menu does. */
    public synchronized void formatCard() {
        format("3010");
    }

    /** Writes a file on the card (path like "CARDV/MOVIE/x.MP4") and returns it. */
    public File addFile(String path, byte[] data) throws IOException {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** A video with its GPS track, one point a second from (lat, lng) going north-east. */
    public File addVideo(String path, int bytes, int seconds, double lat, double lng) throws IOException {
        File video = addFile(path, new byte[bytes]);
        StringBuilder track = new StringBuilder();
        for (int i = 0; i < seconds; i++) {
            track.append("A,").append(lat + i * 0.0001).append(',').append(lng + i * 0.0001).append(';');
        }
        addFile(path + ".gps", track.toString().getBytes(StandardCharsets.UTF_8));
        return video;
    }

    /** How many event connections the camera has. */
    public int eventListeners() {
        return listeners.size();
    }

    public synchronized String setting(String cmd) {
        return settings.containsKey(cmd) ? settings.get(cmd) : values.get(cmd);
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** The command that started the recording (2001 normal, 8004 time-lapse, 8005 zoom), null when none runs. */
    public synchronized String recordCommand() {
        return recordCommand;
    }

    /** How many photos and videos the card holds. */
    public synchronized int fileCount() {
        return cardFiles().size();
    }

    public synchronized String mode() {
        return mode;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (query.containsKey("cmd") && "/".equals(path)) {
                reply(exchange, 200, command(query.get("cmd"), query.get("par"), query.get("str")));
            } else if ("4001".equals(query.get("cmd"))) {
                thumbnail(exchange, cardFile(path));
            } else {
                download(exchange, cardFile(path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String function(String cmd, String status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + extra + "</Function>\n";
    }

    private static String value(String cmd, Object value) {
        return function(cmd, "0", "<Value>" + value + "</Value>\n");
    }

    private synchronized String command(String cmd, String par, String str) throws IOException {
        switch (cmd) {
            case "3016": // heartbeat
            case "3034": // app session
            case "3021": // save settings
            case "3018": // reconnect
            case "3020":
            case "8006":
            case "8012":
                if (par == null && str == null && values.containsKey(cmd)) {
                    return value(cmd, values.get(cmd));
                }
                return function(cmd, "0", "");
            case "3032": // hotspot to join
            case "3033": // station mode
                values.put(cmd, str != null ? str : par);
                return function(cmd, "0", "");
            case "3001":
                mode = par;
                if (!"1".equals(mode)) {
                    recording = false;
                }
                return function(cmd, "0", "");
            case "3037":
                return value(cmd, mode);
            case "2001":
            case "8004":
            case "8005":
                return record(cmd, "1".equals(par));
            case "2017": // a photo while recording
                return recording ? capture(cmd) : function(cmd, "-1", "");
            case "1001":
                return capture(cmd);
            case "3014":
                return status(cmd);
            case "3015":
                return fileList();
            case "3024":
                return value(cmd, cardInserted ? "1" : "0");
            case "3017":
                return value(cmd, freeSpace());
            case "3019":
                return value(cmd, battery);
            case "2009":
                return value(cmd, freeSpace() / BYTES_PER_RECORD_SECOND);
            case "1003":
                return value(cmd, freeSpace() / BYTES_PER_PHOTO);
            case "3012":
                return value(cmd, "DY16_V1.0.0_20261201");
            case "3031":
                return value(cmd, "17");
            case "3035":
                return value(cmd, "00:11:22:33:44:55");
            case "3029":
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<SSID>" + values.get("ssid")
                        + "</SSID>\n<PASSPHRASE>" + values.get("passphrase") + "</PASSPHRASE>\n</LIST>\n";
            case "3003":
                values.put("ssid", str);
                return function(cmd, "0", "");
            case "3004":
                values.put("passphrase", str);
                return function(cmd, "0", "");
            case "3030":
                StringBuilder sizes = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                for (int i = 0; i < recSizes.size(); i++) {
                    sizes.append("<Item><Index>").append(i).append("</Index><Name>").append(recSizes.get(i)).append("</Name></Item>\n");
                }
                return sizes.append("</LIST>\n").toString();
            case "2019":
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<MovieLiveViewLink>rtsp://" + address()
                        + "/xxx.mov</MovieLiveViewLink>\n<PhotoLiveViewLink>http://" + address()
                        + "</PhotoLiveViewLink>\n</LIST>\n";
            case "3005": // date
            case "3006": // time
            case "3041": // car id
            case "8010": // the app's settings screen open or closed
                values.put(cmd, par != null ? par : str);
                return function(cmd, "0", "");
            case "8009": // card-full acknowledged
                return function(cmd, "0", "");
            case "8013": // Wi-Fi off: kept as a setting, so that the stand-in stays reachable
                values.put(cmd, "off");
                return function(cmd, "0", "");
            case "3010":
                return format(cmd);
            case "3011":
                reset();
                return function(cmd, "0", "");
            case "4003":
                return delete(cmd, str);
            case "4010":
                return gps(cmd, str);
            default:
                if (settings.containsKey(cmd) && par != null) {
                    settings.put(cmd, par);
                    return function(cmd, "0", "");
                }
                return function(cmd, "-256", "");
        }
    }

    private String record(String cmd, boolean start) {
        if (start && (!cardInserted || freeSpace() < BYTES_PER_RECORD_SECOND)) {
            return function(cmd, "-11", "");
        }
        if (recording != start) {
            recording = start;
            recordCommand = start ? cmd : null;
            sendEvent(start ? "1" : "2");
        }
        return function(cmd, "0", "");
    }

    private String capture(String cmd) throws IOException {
        if (!cardInserted || freeSpace() < BYTES_PER_PHOTO) {
            return function(cmd, "-11", "");
        }
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date()) + "_" + fileCount() + ".JPG";
        addFile("CARDV/PHOTO/" + name, jpeg(name, 640, 360));
        return function(cmd, "0", "<File><NAME>" + name + "</NAME><FPATH>A:\\CARDV\\PHOTO\\" + name
                + "</FPATH></File>\n<FREEPICNUM>" + freeSpace() / BYTES_PER_PHOTO + "</FREEPICNUM>\n");
    }

    private String status(String cmd) {
        StringBuilder status = new StringBuilder();
        status.append("<Cmd>2001</Cmd>\n<Status>").append(recording ? "1" : "0").append("</Status>\n");
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            status.append("<Cmd>").append(entry.getKey()).append("</Cmd>\n<Status>").append(entry.getValue()).append("</Status>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + status + "</Function>\n";
    }

    private List<File> cardFiles() {
        List<File> files = new ArrayList<>();
        if (cardInserted) {
            collect(card, files);
        }
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().matches("(?i).*\\.(MP4|MOV|TS|JPG)")) {
                files.add(child);
            }
        }
    }

    private long freeSpace() {
        long used = 0;
        for (File file : cardFiles()) {
            used += file.length();
        }
        return cardInserted ? CARD_CAPACITY - used : 0;
    }

    private String cameraPath(File file) {
        return "A:\\" + card.toPath().relativize(file.toPath()).toString().replace('/', '\\');
    }

    private String fileList() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (File file : cardFiles()) {
            list.append("<ALLFile><File>\n<NAME>").append(file.getName()).append("</NAME>\n<FPATH>")
                    .append(cameraPath(file)).append("</FPATH>\n<SIZE>").append(file.length()).append("</SIZE>\n<TIME>")
                    .append(time.format(new Date(file.lastModified()))).append("</TIME>\n</File></ALLFile>\n");
        }
        return list.append("</LIST>\n").toString();
    }

    /** A card file from a URL path (/CARDV/MOVIE/x.MP4) or a camera path (A:\CARDV\MOVIE\x.MP4). */
    private File cardFile(String path) {
        String relative = path.replace('\\', '/').replaceFirst("^(A:)?/*", "");
        return new File(card, relative);
    }

    private String format(String cmd) {
        if (!cardInserted) {
            return function(cmd, "-1", "");
        }
        for (File file : cardFiles()) {
            file.delete();
            new File(file.getPath() + ".gps").delete();
        }
        recording = false;
        return function(cmd, "0", "");
    }

    private String delete(String cmd, String path) {
        File file = path == null ? null : cardFile(path);
        if (file == null || !cardInserted || !file.isFile()) {
            return function(cmd, "-1", "");
        }
        if (!file.canWrite()) {
            return function(cmd, "-10", ""); // locked file
        }
        file.delete();
        new File(file.getPath() + ".gps").delete();
        return function(cmd, "0", "");
    }

    private String gps(String cmd, String path) throws IOException {
        if (!"2".equals(mode)) {
            return function(cmd, "-3", "");
        }
        File video = path == null ? null : cardFile(path);
        if (video == null || !video.isFile()) {
            return function(cmd, "-1", "");
        }
        File track = new File(video.getPath() + ".gps");
        if (!track.isFile()) {
            return function(cmd, "-13", "");
        }
        return function(cmd, "0", "<GPSFMT>WGS84</GPSFMT>\n<Value>"
                + new String(Files.readAllBytes(track.toPath()), StandardCharsets.UTF_8) + "</Value>\n");
    }

    private void download(HttpExchange exchange, File file) throws IOException {
        if (!cardInserted || !file.isFile()) {
            reply(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6).split("-")[0]);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buffer = new byte[DOWNLOAD_CHUNK];
            OutputStream out = exchange.getResponseBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                try {
                    Thread.sleep(DOWNLOAD_CHUNK_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void thumbnail(HttpExchange exchange, File file) throws IOException {
        if (!cardInserted || !file.isFile()) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] image = jpeg(file.getName(), 160, 90);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        exchange.getResponseBody().write(image);
    }

    /** A solid picture whose colour comes from the name, so each file's picture differs. */
    private static byte[] jpeg(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
