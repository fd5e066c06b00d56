/*
 * Drives the camera over Wi-Fi: each method builds a command URL through Util, fetches it, parses
 * the XML and reduces it to "success", a Value string, a map or a ParseResult, with null when no
 * usable answer comes. Events come from a reader thread on a socket that setWifiEventListener
 * opens, and go to whichever Handler is current. One LibVLC player at a time shows the camera's
 * stream; play and videoStop create and release it together with the frame's layout listener. All
 * state is static, and the constructor must run before the phone-hotspot methods, which use the
 * stored context.
 */
package com.tortetec.nvtkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.util.FileItem;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The camera's protocol: each command is an HTTP GET of device_http + "/?custom=1&cmd=N[&par=P|&str=S]"
 * (the URLs Util builds), answered in XML (&lt;Function&gt;&lt;Cmd/&gt;&lt;Status/&gt;&lt;Value/&gt;
 * &lt;/Function&gt;, or a &lt;LIST&gt;). Status 0 is success. The camera's events come as lines of text
 * on a socket (port 3333, or the HTTP port + 1 when device_ip names a port) and reach the Handler
 * given to setWifiEventListener as Message.obj Strings; "6" when the connection is lost.
 */
public class NVTKitModel {

    public static boolean isRecAble = true;
    /**
     * Set true by devHeartBeat only when a reply carried a Status other than "-256"; false when no
     * answer came or the reply had no Status.
     */
    public static boolean isHeartbeat = false;

    /**
     * These numbers go in the cmd parameter of each request; changing one changes which camera
     * function a method triggers.
     */
    static final String CMD_CAPTURE = "1001";
    static final String CMD_CAPTURE_SIZE = "1002";
    static final String CMD_FREE_PIC_NUM = "1003";
    static final String CMD_RECORD = "2001";
    static final String CMD_MOVIE_REC_SIZE = "2002";
    static final String CMD_CYCLIC_REC = "2003";
    static final String CMD_MOVIE_EV = "2005";
    static final String CMD_MOVIE_AUDIO = "2007";
    static final String CMD_MAX_REC_SEC = "2009";
    static final String CMD_GSENSOR_SENS = "2011";
    static final String CMD_BRC_LEVEL = "2015";
    static final String CMD_TRIGGER_RAWENC = "2017";
    static final String CMD_BRC_FW_ADJUST = "2018";
    static final String CMD_LIVE_VIEW_FMT = "2019";
    static final String CMD_MODE = "3001";
    static final String CMD_SET_SSID = "3003";
    static final String CMD_SET_PASSPHRASE = "3004";
    static final String CMD_POWER_OFF = "3007";
    static final String CMD_FORMAT = "3010";
    static final String CMD_SYS_RESET = "3011";
    static final String CMD_FW_VERSION = "3012";
    static final String CMD_STATUS = "3014";
    static final String CMD_FILE_LIST = "3015";
    static final String CMD_HEARTBEAT = "3016";
    static final String CMD_DISK_SPACE = "3017";
    static final String CMD_RECONNECT = "3018";
    static final String CMD_BATTERY = "3019";
    static final String CMD_SAVE_SETTINGS = "3021";
    static final String CMD_CARD_STATUS = "3024";
    static final String CMD_QRY_SSID = "3029";
    static final String CMD_REC_SIZE_LIST = "3030";
    static final String CMD_TV_OUT_CAP = "3031";
    static final String CMD_HOTSPOT = "3032";
    static final String CMD_STATION_MODE = "3033";
    static final String CMD_SESSION = "3034";
    static final String CMD_MAC = "3035";
    static final String CMD_QRY_MODE = "3037";
    static final String CMD_TV_FORMAT = "3038";
    static final String CMD_DELETE = "4003";
    static final String CMD_GPS = "4010";

    private static final int AP_STATE_BASE = 10;

    /**
     * Application context stored by the constructor; only wifiManager() reads it.
     */
    private static Context context;
    /**
     * Starts at 0, so getInitState reports ready until a heartbeat has run.
     */
    private static int initState = 0;
    /**
     * Read only when a player is created, so a new value affects the next play, not the running
     * one.
     */
    private static int network_cache = 1000;

    /**
     * At most one LibVLC and player pair exists; play releases the old pair through videoStop
     * before building a new one.
     */
    private static LibVLC libVLC;
    private static MediaPlayer player;
    /**
     * Kept so that videoStop can remove the very listener that play added.
     */
    private static FrameLayout playerFrame;
    private static View.OnLayoutChangeListener playerLayoutListener;

    /**
     * Guarded by the class lock; eventSocket marks the current reader thread, and postEvent drops
     * lines from any older socket.
     */
    private static Handler eventHandler;
    private static Socket eventSocket;

    public NVTKitModel(Context context, Handler handler) {
        // Only the application context is kept, so the static field does not hold an Activity.
        NVTKitModel.context = context.getApplicationContext();
    }

    // ---------------------------------------------------------------- transport

    /** The reply body, null when the camera does not answer. */
    public static String customFunctionForCommand(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 3 s to connect and 15 s to read; a timeout is an IOException and gives null, as a
            // camera that is off does.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(15000);
            // Any code other than 200 also counts as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, so the whole body is copied before
            // decoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, the early null return included, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Turns a body into its root element; null in or unparsable text out gives null, which callers
     * treat as no answer.
     */
    private static Element parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            // Trimmed because whitespace before an XML declaration makes the parser fail.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.trim().getBytes("UTF-8"))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element send(String url) {
        return parse(customFunctionForCommand(url));
    }

    /**
     * Searches all descendants, not only direct children, and takes the first match; a missing tag
     * or null element gives null.
     */
    private static String text(Element element, String tag) {
        if (element == null) {
            return null;
        }
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /**
     * Also descendants, in document order, so nested items of a list reply are found at any depth.
     */
    private static List<Element> children(Element element, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = element.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The Value of a query, null when it fails. */
    private static String query(String cmd) {
        // The Value only counts when Status is "0": Status 0 with Value 3 gives "3", Status -1
        // gives null even with a Value present.
        Element reply = send(Util.Set_cmdStrs(cmd));
        return "0".equals(text(reply, "Status")) ? text(reply, "Value") : null;
    }

    /** "success" when the camera takes the command, else null. */
    private static String result(String url) {
        // No reply makes text() null, so "0".equals fails and null comes back.
        return "0".equals(text(send(url), "Status")) ? "success" : null;
    }

    /**
     * set sends a par value, setStr a text value, both through the same success check.
     */
    private static String set(String cmd, String par) {
        return result(Util.Set_cmd(cmd, par));
    }

    private static String setStr(String cmd, String str) {
        return result(Util.Set_cmdStr(cmd, str));
    }

    // ---------------------------------------------------------------- session

    /** The heartbeat's status, null when no camera answers; it sets getInitState(). */
    public static String devHeartBeat() {
        // The raw body is taken first so that a server which answers without XML is told apart
        // from no answer at all.
        String body = customFunctionForCommand(Util.Set_cmdStrs(CMD_HEARTBEAT));
        if (body == null) {
            isHeartbeat = false;
            return null;
        }
        String status = text(parse(body), "Status");
        // Status "0" gives 0, "-256" gives 2, any other status such as "-1" also gives 0, and no
        // Status gives 3.
        initState = status == null ? 3 : "-256".equals(status) ? 2 : 0;
        isHeartbeat = initState == 0;
        // Callers get the status text, or the whole body when it had no Status.
        return status == null ? body : status;
    }

    /** 0 ready, 2 the camera refused the command, 3 not a camera. */
    public static int getInitState() {
        return initState;
    }

    public static String devAPPSessionOpen() {
        // 1 opens the session and 0 closes it; both give "success" or null.
        return set(CMD_SESSION, "1");
    }

    public static String devAPPSessionClose() {
        return set(CMD_SESSION, "0");
    }

    /** Reports the end of a step to an automatic test host; there is none to report to here. */
    public static void autoTestDone() {
    }

    /** Stops the player and the heartbeat and forgets the event listener. */
    public static void releaseNVTKitModel() {
        // The player and heartbeat stop first; clearing the handler under the class lock then
        // makes postEvent drop any further lines from the reader thread.
        videoStop();
        SocketHBModel.stopSocketHB();
        synchronized (NVTKitModel.class) {
            eventHandler = null;
        }
    }

    public static String devSaveAllSettings() {
        return result(Util.Set_cmdStrs(CMD_SAVE_SETTINGS));
    }

    public static String devSysReset() {
        return result(Util.Set_cmdStrs(CMD_SYS_RESET));
    }

    /** null when the camera does not answer, "success", or the camera's error status. */
    public static String devFormatStorage(String par) {
        // Unlike set, the camera's error status is passed on: Status "-1" returns "-1", no reply
        // returns null.
        Element reply = send(Util.Set_cmd(CMD_FORMAT, par));
        String status = text(reply, "Status");
        if (status == null) {
            return null;
        }
        return "0".equals(status) ? "success" : status;
    }

    // ---------------------------------------------------------------- events

    public static synchronized void setWifiEventListener(Handler handler) {
        // The handler is replaced even when a socket already runs, so a new screen takes over the
        // running stream; the heartbeat is started on each call.
        eventHandler = handler;
        if (eventSocket == null) {
            openEventSocket();
        }
        SocketHBModel.startSocketHB();
    }

    /** Reconnects the event socket, keeping the listener. */
    public static synchronized void resetWifiEventListener() {
        // Closing first ends the old reader, and its last lines and its "6" are dropped because
        // postEvent no longer sees its socket as current.
        closeEventSocket();
        if (eventHandler != null) {
            // Only reopens when a listener is set; after releaseNVTKitModel it stays closed.
            openEventSocket();
        }
    }

    /** Stops the camera's events; resetWifiEventListener starts them again for the same listener. */
    public static synchronized void removeWifiEventListener() {
        // The handler is kept, which lets resetWifiEventListener reopen for it.
        closeEventSocket();
    }

    private static void closeEventSocket() {
        if (eventSocket != null) {
            try {
                // Closing makes the reader's blocked readLine throw, which ends its thread.
                eventSocket.close();
            } catch (IOException ignored) {
            }
            // With no current socket, postEvent rejects every line until the next open.
            eventSocket = null;
        }
    }

    private static void openEventSocket() {
        // The socket is stored before the thread starts, so closeEventSocket can reach it even
        // while connect is still pending.
        final Socket socket = new Socket();
        eventSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // device_ip is read when the thread runs: "host:8080" connects to port 8081, a
                // value without a colon to 3333.
                String[] address = Util.device_ip.split(":");
                int port = address.length > 1 ? Integer.parseInt(address[1]) + 1 : 3333;
                try {
                    // 3 s to connect; a failure falls through to the "6" event below.
                    socket.connect(new InetSocketAddress(address[0], port), 3000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    for (String line; (line = reader.readLine()) != null; ) {
                        // Blank lines are skipped and every other line is trimmed before it is
                        // posted.
                        if (!line.trim().isEmpty()) {
                            postEvent(socket, line.trim());
                        }
                    }
                } catch (IOException ignored) {
                }
                // Reached after end of stream, a read error or a failed connect; it reaches the
                // handler only if this socket is still current.
                postEvent(socket, "6");
            }
        }, "NVTKitModel-events").start();
    }

    private static synchronized void postEvent(Socket socket, String event) {
        // The identity check lets an old thread finish without reaching the handler; the line is
        // sent as what 0 with the text as obj.
        if (socket == eventSocket && eventHandler != null) {
            Message.obtain(eventHandler, 0, event).sendToTarget();
        }
    }

    // ---------------------------------------------------------------- mode and record

    public static String changeMode(int mode) {
        // The mode number is sent as par.
        return set(CMD_MODE, String.valueOf(mode));
    }

    public static String qryMode() {
        return query(CMD_QRY_MODE);
    }

    public static String recordStart() {
        return set(CMD_RECORD, "1");
    }

    public static String recordStop() {
        return set(CMD_RECORD, "0");
    }

    public static String movie_rec_trigger_rawenc() {
        return result(Util.Set_cmdStrs(CMD_TRIGGER_RAWENC));
    }

    /** The reply's fields (FREEPICNUM, NAME, FPATH), null when no photo was taken. */
    public static Map<String, String> takePhoto() {
        // Any answer whose Status is not "0", or no answer, gives null.
        Element reply = send(Util.Set_cmdStrs(CMD_CAPTURE));
        if (!"0".equals(text(reply, "Status"))) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // "*" matches every descendant element, so the map also holds Cmd and Status; a tag that
        // appears twice keeps its last text.
        NodeList nodes = reply.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            map.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent().trim());
        }
        return map;
    }

    // ---------------------------------------------------------------- queries

    /** The camera's record sizes: the values and, in parallel, their names. */
    public static ParseResult qryDeviceRecSizeList() {
        // No answer gives null; an answer with no Item gives empty lists.
        Element reply = send(Util.Set_cmdStrs(CMD_REC_SIZE_LIST));
        if (reply == null) {
            return null;
        }
        ParseResult result = new ParseResult();
        // Both lists grow once per Item, so index i of one matches index i of the other; a missing
        // tag adds null and keeps them aligned.
        for (Element item : children(reply, "Item")) {
            result.getRecIndexList().add(text(item, "Index"));
            result.getRecInfoList().add(text(item, "Name"));
        }
        // The shared list is replaced only when names came, so an empty answer keeps the old
        // names; it is a copy, separate from result's list.
        if (!result.getRecInfoList().isEmpty()) {
            ProfileItem.movie_res_infoList = new ArrayList<>(result.getRecInfoList());
        }
        return result;
    }

    /** Each setting's command number and its current value. */
    public static Map<String, String> qryDeviceStatus() {
        // Walks only the root's direct children, pairing each Cmd with the Status after it: Cmd
        // 2002, Status 1, Cmd 2007, Status 0 gives {2002=1, 2007=0} in the camera's order.
        Element reply = send(Util.Set_cmdStrs(CMD_STATUS));
        if (reply == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        String cmd = null;
        NodeList nodes = reply.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ("Cmd".equals(node.getNodeName())) {
                cmd = node.getTextContent().trim();
            } else if ("Status".equals(node.getNodeName()) && cmd != null) {
                map.put(cmd, node.getTextContent().trim());
                cmd = null;
            }
        }
        return map;
    }

    /**
     * These queries return the Value text as the camera sends it, or null when the Status is not
     * "0".
     */
    public static String qryCardStatus() {
        return query(CMD_CARD_STATUS);
    }

    public static String qryDiskSpace() {
        return query(CMD_DISK_SPACE);
    }

    public static String qryBatteryStatus() {
        return query(CMD_BATTERY);
    }

    public static String qryMaxRecSec() {
        return query(CMD_MAX_REC_SEC);
    }

    public static String qryMaxPhotoNum() {
        return query(CMD_FREE_PIC_NUM);
    }

    public static String qryFWVersion() {
        return query(CMD_FW_VERSION);
    }

    public static String qryDeviceCapForTVOut() {
        return query(CMD_TV_OUT_CAP);
    }

    public static String getDeviceMac() {
        return query(CMD_MAC);
    }

    /** "ssid" and "passphrase" of the camera's Wi-Fi. */
    public static Map<String, String> qrySSID() {
        Element reply = send(Util.Set_cmdStrs(CMD_QRY_SSID));
        // Null also when the answer lacks an SSID; the passphrase may be null on its own.
        if (reply == null || text(reply, "SSID") == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ssid", text(reply, "SSID"));
        map.put("passphrase", text(reply, "PASSPHRASE"));
        return map;
    }

    /** "MovieLiveViewLink" and "PhotoLiveViewLink". */
    public static Map<String, String> get_liveView_FMT() {
        Element reply = send(Util.Set_cmdStrs(CMD_LIVE_VIEW_FMT));
        if (reply == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // A link tag the camera leaves out maps to null.
        map.put("MovieLiveViewLink", text(reply, "MovieLiveViewLink"));
        map.put("PhotoLiveViewLink", text(reply, "PhotoLiveViewLink"));
        return map;
    }

    // ---------------------------------------------------------------- settings

    public static String setMovieEV(String par) {
        // Setting values are passed as given and checked only by the camera; each returns
        // "success" or null.
        return set(CMD_MOVIE_EV, par);
    }

    public static String setMovieGSensorSens(String par) {
        return set(CMD_GSENSOR_SENS, par);
    }

    public static String setMovieAudio(boolean on) {
        // Booleans go as "1" and "0".
        return set(CMD_MOVIE_AUDIO, on ? "1" : "0");
    }

    public static String setPowerOffTime(String par) {
        return set(CMD_POWER_OFF, par);
    }

    public static String setMovieCyclicRec(String par) {
        return set(CMD_CYCLIC_REC, par);
    }

    public static String setPhotoSize(String par) {
        return set(CMD_CAPTURE_SIZE, par);
    }

    public static String setTVFormat(String par) {
        return set(CMD_TV_FORMAT, par);
    }

    public static String setMovieRecordSize(String par) {
        return set(CMD_MOVIE_REC_SIZE, par);
    }

    public static String setMovieBRCLevel(int level) {
        return set(CMD_BRC_LEVEL, String.valueOf(level));
    }

    public static String setMovieBRCEnableFWAdjust(boolean on) {
        return set(CMD_BRC_FW_ADJUST, on ? "1" : "0");
    }

    public static String netSetSSID(String ssid) {
        return setStr(CMD_SET_SSID, ssid);
    }

    public static String netSetPassword(String password) {
        return setStr(CMD_SET_PASSPHRASE, password);
    }

    /** The live stream's network cache in ms (the player's buffer). */
    public static void setNetwork_cache(int ms) {
        // Takes effect on the next play.
        network_cache = ms;
    }

    public static int getNetwork_cache() {
        return network_cache;
    }

    // ---------------------------------------------------------------- files

    public static ParseResult getFileList() {
        // No answer gives null; a card without files gives an empty list.
        Element reply = send(Util.Set_cmdStrs(CMD_FILE_LIST));
        if (reply == null) {
            return null;
        }
        ParseResult result = new ParseResult();
        // Each File element, at any depth, gives one FileItem; absent tags leave its fields null.
        for (Element file : children(reply, "File")) {
            FileItem item = new FileItem();
            item.NAME = text(file, "NAME");
            item.FPATH = text(file, "FPATH");
            item.SIZE = text(file, "SIZE");
            item.TIME = text(file, "TIME");
            result.getFileItemList().add(item);
        }
        return result;
    }

    public static String delFileFromUrl(String alreadyEncodedPath) {
        // The path goes to the camera unchanged.
        return setStr(CMD_DELETE, alreadyEncodedPath);
    }

    // ---------------------------------------------------------------- GPS

    /**
     * The GPS track of a video on the card. Status "0" ok, "-13" the video has no track, "-3" the
     * camera is not in playback mode, "-5" the data does not parse, "-256" the camera has no such
     * command, "-1" no answer.
     */
    public static NVTKitGPSFile GetGpsFile(String videoHttpUrl) {
        NVTKitGPSFile file = new NVTKitGPSFile();
        String path;
        try {
            // Only the URL's path part is sent, the file's place on the card; an unparsable URL is
            // sent whole (MalformedURLException is an IOException).
            path = new URL(videoHttpUrl).getPath();
        } catch (IOException e) {
            path = videoHttpUrl;
        }
        Element reply = send(Util.Set_cmdStr(CMD_GPS, path));
        String status = text(reply, "Status");
        // Status is always stored, with "-1" standing for no reply.
        file.put("Status", status == null ? "-1" : status);
        if ("0".equals(status)) {
            file.put("GPSFMT", text(reply, "GPSFMT"));
            ArrayList<NVTKitGPS> points = parsePoints(text(reply, "Value"));
            // A good Status with an unreadable Value is turned into "-5", and then there is no
            // gps_list.
            if (points == null) {
                file.put("Status", "-5");
            } else {
                file.put("gps_list", points);
            }
        }
        return file;
    }

    /** Points as "A|V,lat,lng" separated by ';' (A valid, V no fix); null when they don't parse. */
    private static ArrayList<NVTKitGPS> parsePoints(String data) {
        // "A,22.5,113.9;V,0,0" gives two points, the first valid and the second without fix; a
        // trailing ';' leaves an empty piece that is skipped, and an empty string gives an empty
        // list.
        ArrayList<NVTKitGPS> points = new ArrayList<>();
        if (data == null) {
            return null;
        }
        try {
            for (String point : data.split(";")) {
                if (point.trim().isEmpty()) {
                    continue;
                }
                String[] parts = point.trim().split(",");
                points.add(new NVTKitGPS("A".equals(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return points;
    }

    public static void saveGPSFile(NVTKitGPSFile file, String path) {
        // Writes the format line, then one "A|V,lat,lng;" point per line, which loadGPSFile and
        // parsePoints read back.
        StringBuilder data = new StringBuilder();
        for (NVTKitGPS point : file.getGPSDataList()) {
            data.append(point.isValid ? "A" : "V").append(',').append(point.lat).append(',').append(point.lng).append(";\n");
        }
        try (Writer writer = new FileWriter(path)) {
            writer.write(file.getGPSFormat() + "\n" + data);
        } catch (IOException e) {
            // A write error is only printed; the file may then be partly written.
            e.printStackTrace();
        }
    }

    /** The saved track, null when there is none. */
    public static NVTKitGPSFile loadGPSFile(String path) {
        // A missing file gives null rather than an empty track.
        if (!new File(path).isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            NVTKitGPSFile file = new NVTKitGPSFile();
            // The first line is the format; the rest are joined without separators, which works
            // because each point ends in ';', as in "A,1.0,2.0;V,3.0,4.0;".
            file.put("GPSFMT", reader.readLine());
            StringBuilder data = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                data.append(line);
            }
            ArrayList<NVTKitGPS> points = parsePoints(data.toString());
            // A readable but empty track gives Status "0" and an empty list.
            file.put("Status", points == null ? "-5" : "0");
            if (points != null) {
                file.put("gps_list", points);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- phone hotspot and network

    private static WifiManager wifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone hotspot's state; a value outside WifiManager's AP states counts as disabled. */
    public static Util.WIFI_AP_STATE getWifiApState() {
        // The platform value minus the base indexes Util.WIFI_AP_STATE in declaration order: 13
        // gives index 3; a value below 10 or past the enum's length gives DISABLED.
        int state = wifiManager().getWifiApState() - AP_STATE_BASE;
        Util.WIFI_AP_STATE[] states = Util.WIFI_AP_STATE.values();
        return state >= 0 && state < states.length ? states[state] : Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED;
    }

    public static boolean setWifiApEnabled(android.net.wifi.WifiConfiguration config, boolean enabled) {
        try {
            // Called by reflection; any failure, a missing method or an exception inside included,
            // returns false.
            return (Boolean) WifiManager.class.getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager(), config, enabled);
        } catch (Exception e) {
            return false;
        }
    }

    private static android.net.wifi.WifiConfiguration apConfiguration() {
        return wifiManager().getWifiApConfiguration();
    }

    public static String getWifiApSSID() {
        android.net.wifi.WifiConfiguration config = apConfiguration();
        // No configuration gives null.
        return config == null ? null : config.SSID;
    }

    public static String getWifiApPWD() {
        android.net.wifi.WifiConfiguration config = apConfiguration();
        return config == null ? null : config.preSharedKey;
    }

    /** Tells the camera the phone hotspot to join in station mode. */
    public static String send_hotspot_ssid_pwd(String ssid, String password) {
        // Sent as one str value, the name and the password joined by ':'.
        return setStr(CMD_HOTSPOT, ssid + ":" + password);
    }

    public static String set_station_mode(boolean station) {
        // 1 turns station mode on, 0 off.
        return set(CMD_STATION_MODE, station ? "1" : "0");
    }

    public static String netReConnect() {
        return result(Util.Set_cmdStrs(CMD_RECONNECT));
    }

    /**
     * Polls the camera until it answers with the given MAC, then reports its address on the main
     * thread; after ms it reports null on the polling thread.
     */
    public static void checkDeviceConnect(final String mac, final int ms, final FinishScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each round is one MAC query, up to 3 s to connect and 15 s to read, plus 1 s of
                // sleep, so the last round can end after ms.
                long end = System.currentTimeMillis() + ms;
                while (System.currentTimeMillis() < end) {
                    String found = getDeviceMac();
                    // Compared without case, so "AA:BB" matches "aa:bb".
                    if (found != null && found.equalsIgnoreCase(mac)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDeviceConnect(Util.getDeciceIP());
                            }
                        });
                        // Returning here skips the null report after the loop.
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the polling early and null is reported.
                        break;
                    }
                }
                listener.onDeviceConnect(null);
            }
        }).start();
    }

    // ---------------------------------------------------------------- player

    /** Plays the camera's live stream (Util.movie_url) on the TextureView. */
    public static void videoPlayForLiveView(Activity activity, FrameLayout frame, Handler handler, TextureView view,
                                            View.OnLayoutChangeListener layoutListener) {
        play(activity, frame, handler, view, layoutListener, Util.movie_url);
    }

    /** Plays the camera's photo-mode view (Util.photo_url) on the TextureView. */
    public static void videoPlayForPhotoCapture(Activity activity, FrameLayout frame, Handler handler, TextureView view,
                                                View.OnLayoutChangeListener layoutListener) {
        play(activity, frame, handler, view, layoutListener, Util.photo_url);
    }

    private static void play(Activity activity, FrameLayout frame, final Handler handler, TextureView view,
                             View.OnLayoutChangeListener layoutListener, String url) {
        // Releasing the old player first keeps one stream playing at a time.
        videoStop();
        ArrayList<String> options = new ArrayList<>();
        // A cache of 1000 becomes the option ":network-caching=1000".
        options.add(":network-caching=" + network_cache);
        libVLC = new LibVLC(activity, options);
        player = new MediaPlayer(libVLC);
        SurfaceTexture surface = view.getSurfaceTexture();
        // The TextureView's surface is null until it is available; the player then starts with no
        // video output attached.
        if (surface != null) {
            player.getVLCVout().setVideoSurface(surface);
            player.getVLCVout().attachViews();
        }
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                // Playing sends "reSize" so the screen can fit the picture; Buffering below 100%
                // sends "BRC_LEVEL_DOWN" and at 100% "BRC_LEVEL_UP", all as what 0.
                if (event.type == MediaPlayer.Event.Playing) {
                    handler.sendMessage(handler.obtainMessage(0, "reSize"));
                } else if (event.type == MediaPlayer.Event.Buffering) {
                    handler.sendMessage(handler.obtainMessage(0, event.getBuffering() < 100f ? "BRC_LEVEL_DOWN" : "BRC_LEVEL_UP"));
                }
            }
        });
        // Stored so that videoStop removes this same listener from this frame.
        playerFrame = frame;
        playerLayoutListener = layoutListener;
        frame.addOnLayoutChangeListener(layoutListener);
        player.setMedia(new Media(libVLC, Uri.parse(url)));
        player.play();
    }

    /** Fits the picture to the frame it plays in. */
    public static void updateVideoSurfaces() {
        if (player == null || playerFrame == null) {
            return;
        }
        int width = playerFrame.getWidth();
        int height = playerFrame.getHeight();
        // A frame not laid out yet has size 0 and is skipped; 1280 by 720 gives aspect "1280:720".
        if (width > 0 && height > 0) {
            player.getVLCVout().setWindowSize(width, height);
            player.setAspectRatio(width + ":" + height);
            // Scale 0 lets LibVLC fit the picture to the window size.
            player.setScale(0);
        }
    }

    /**
     * Does nothing when nothing plays; the player is stopped and released before the LibVLC
     * instance it was built from.
     */
    public static void videoStop() {
        if (playerFrame != null) {
            playerFrame.removeOnLayoutChangeListener(playerLayoutListener);
            playerFrame = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
    }
}
