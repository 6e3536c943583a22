// Plain stand-in for the remote device service (a device farm that lends real devices over the network; it is not
// rebuilt). It answers on loopback, under /api/8/v2/remoteserver of the address that the region service gives for
// com.huawei.devecostudio.region / deveco, the calls the plug-in's remote emulator makes (RemoteEmulatorAPI):
//   device models by form (/device/v4/models), cross-device sets (/compose/v3/list), the account's time left and its
//   top-up (/userInfo/v3/leftTime, /userInfo/v3/setTime), the session token (/userInfo/v3/token), apply, release and
//   extend a device (/device/v4/apply, /device/v3/release, /device/v3/delay, /device/v3/userDevice) or a set
//   (/compose/v3/apply, /compose/v3/release, /compose/v3/userTestbed).
// A call without the signed-in account's accessToken header is answered 401. One account holds one session at a
// time. An applied device has two WebSocket channels on a second loopback port:
//   - its hdc channel: each request, a JSON line {"argv": [...]}, is run by the hdc stand-in (its device is the
//     stand-in device) and answered with the command's output and a last line "\0EXIT code";
//   - its screen, served as VNC (RFB 3.8, no authentication, Tight encoding with zlib): the stand-in device's screen is
//     an image of its name, the session's time and the taps it was sent; the plug-in's mouse press (EVENT_MOUSE, a
//     text message) is a tap.
//   java local.remote.LocalRemoteDeviceServer PORT HDC   (prints the address to give the region service)
package local.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

public final class LocalRemoteDeviceServer implements AutoCloseable {
    private static final String BASE = "/api/8/v2/remoteserver";

    private static final int SCREEN_WIDTH = 540;

    /** The device models lent, by form (each form lends the same models). */
    private static final String[][] MODELS = {
        // model, display name, device type, xres, yres
        {"SIP-AL00", "Stand-in Phone", "phone", "1080", "2340"},
        {"SIT-W09", "Stand-in Tablet", "tablet", "1600", "2560"},
        {"SIW-B19", "Stand-in Watch", "wearable", "466", "466"},
    };

    private final String hdc;

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();

    /** The account's time left, in seconds. */
    private int leftTime = 3 * 3600;

    private HttpServer http;

    private Channels channels;

    public LocalRemoteDeviceServer(String hdc) {
        this.hdc = hdc;
    }

    public static void main(String[] args) throws Exception {
        LocalRemoteDeviceServer server = new LocalRemoteDeviceServer(args[1]).start(Integer.parseInt(args[0]));
        System.out.println("remote device service at " + server.url());
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one); the device channels on a free port. */
    public LocalRemoteDeviceServer start(int port) throws IOException {
        channels = new Channels();
        channels.setReuseAddr(true);
        channels.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        http.start();
        return this;
    }

    /** The address to give the region service for com.huawei.devecostudio.region / deveco. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The sessions held now, by history id. */
    public Map<String, Session> sessions() {
        return sessions;
    }

    @Override
    public void close() throws Exception {
        http.stop(0);
        channels.stop(1000);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject json = type != null && type.contains("json") ? JSON.parseObject(new String(body, StandardCharsets.UTF_8)) : null;
        if (json == null) {
            readForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String accessToken = exchange.getRequestHeaders().getFirst("accessToken");
        JSONObject reply;
        if (accessToken == null || accessToken.isEmpty()) {
            reply = null;
        } else {
            synchronized (this) {
                reply = call(path.startsWith(BASE) ? path.substring(BASE.length()) : path, params, json);
            }
            System.out.println("[remote device service] " + exchange.getRequestMethod() + " " + path + " " + params
                + (json == null ? "" : " " + json) + " -> " + reply);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readForm(String text, Map<String, String> into) {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            into.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private JSONObject call(String call, Map<String, String> params, JSONObject json) {
        switch (call) {
            case "/device/v4/models":
                JSONObject page = new JSONObject();
                page.put("content", models(params.get("deviceForm")));
                return ok(page);
            case "/compose/v3/list":
                JSONArray models = models(params.get("deviceForm"));
                JSONObject set = new JSONObject();
                set.put("valid", "1");
                set.put("models", new JSONArray(List.of(models.get(0), models.get(2))));
                return ok(new JSONArray(List.of(set)));
            case "/userInfo/v3/leftTime":
                return ok(new JSONObject(Map.of("leftTime", leftTime)));
            case "/userInfo/v3/setTime":
                leftTime += 60 * Integer.parseInt(params.getOrDefault("timeInMinutes", "0"));
                return ok(new JSONObject(Map.of("leftTime", leftTime)));
            case "/userInfo/v3/token":
                String token = UUID.randomUUID().toString();
                tokens.put(token, true);
                return ok(new JSONObject(Map.of("token", token)));
            case "/device/v3/userDevice":
            case "/compose/v3/userTestbed":
                JSONArray held = new JSONArray();
                sessions.keySet().forEach(id -> held.add(new JSONObject(Map.of("historyId", id))));
                return ok(held);
            case "/device/v4/apply":
                return apply(List.of(params), Integer.parseInt(params.getOrDefault("timeInMinutes", "0")), false);
            case "/compose/v3/apply":
                List<Map<String, String>> items = new ArrayList<>();
                for (Object item : json.getJSONArray("items")) {
                    Map<String, String> fields = new LinkedHashMap<>();
                    ((JSONObject) item).forEach((key, value) -> fields.put(key, String.valueOf(value)));
                    items.add(fields);
                }
                return apply(items, json.getIntValue("timeInMinutes"), true);
            case "/device/v3/release":
            case "/compose/v3/release":
                Session released = sessions.remove(params.getOrDefault("historyId", params.get("testbedHistoryId")));
                if (released == null) {
                    return fail("No such session.");
                }
                released.release();
                return ok(null);
            case "/device/v3/delay":
                Session session = sessions.get(params.get("historyId"));
                int minutes = Integer.parseInt(params.getOrDefault("timeInMinutes", "0"));
                if (session == null || leftTime < minutes * 60) {
                    return fail(session == null ? "No such session." : "Not enough time left.");
                }
                leftTime -= minutes * 60;
                session.endsAt += minutes * 60_000L;
                return ok(null);
            default:
                return fail("Unknown call " + call);
        }
    }

    private static JSONArray models(String form) {
        JSONArray models = new JSONArray();
        for (String[] model : MODELS) {
            JSONObject device = new JSONObject(new LinkedHashMap<>());
            device.put("model", model[0]);
            device.put("displayName", model[1]);
            device.put("phoneName", model[1]);
            device.put("deviceType", model[2]);
            device.put("xres", model[3]);
            device.put("yres", model[4]);
            device.put("deviceForm", form == null ? "VIRTUAL" : form);
            device.put("harmonySdk", "9");
            device.put("harmonyVersion", "3.1.0");
            device.put("emui", "3.1.0");
            device.put("series", "Stand-in");
            device.put("hardware", "standin");
            device.put("valid", 1);
            device.put("areas", new JSONArray(List.of(new JSONObject(Map.of("id", "1")))));
            models.add(device);
        }
        return models;
    }

    private JSONObject apply(List<Map<String, String>> items, int minutes, boolean set) {
        if (!sessions.isEmpty()) {
            return fail("The account already holds a device. Release it first.");
        }
        if (leftTime < minutes * 60) {
            return fail("Not enough time left.");
        }
        leftTime -= minutes * 60;
        String historyId = UUID.randomUUID().toString();
        Session session = new Session(historyId, System.currentTimeMillis() + minutes * 60_000L);
        JSONArray devices = new JSONArray();
        for (Map<String, String> item : items) {
            String[] model = MODELS[0];
            for (String[] known : MODELS) {
                model = known[0].equals(item.get("model")) ? known : model;
            }
            String serial = historyId.substring(0, 8) + "-" + devices.size();
            JSONObject device = new JSONObject(new LinkedHashMap<>());
            device.put("historyId", historyId);
            device.put("model", model[0]);
            device.put("displayName", model[1]);
            device.put("deviceType", model[2]);
            device.put("deviceForm", item.get("deviceForm"));
            device.put("streamType", "vnc");
            String channel = "ws://127.0.0.1:" + channels.getPort() + "/" + historyId + "/" + serial;
            device.put("clientDebugUrl", channel + "/hdc");
            device.put("clientUrl", channel + "/screen");
            session.screens.put(serial, new Screen(model[1], Integer.parseInt(model[3]), Integer.parseInt(model[4]), session));
            devices.add(device);
        }
        sessions.put(historyId, session);
        if (!set) {
            return ok(devices.getJSONObject(0));
        }
        JSONObject data = new JSONObject();
        data.put("historyId", historyId);
        data.put("userDeviceVOS", devices);
        return ok(data);
    }

    private static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("code", 0);
        reply.put("data", data);
        return reply;
    }

    private static JSONObject fail(String message) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("code", 1);
        reply.put("msg", message);
        return reply;
    }

    /** One account's session: its devices' screens and the channels open to them. */
    public static final class Session {
        final String historyId;

        volatile long endsAt;

        final Map<String, Screen> screens = new LinkedHashMap<>();

        final List<WebSocket> sockets = new ArrayList<>();

        Session(String historyId, long endsAt) {
            this.historyId = historyId;
            this.endsAt = endsAt;
        }

        /** The screens of the session's devices, by serial. */
        public Map<String, Screen> screens() {
            return screens;
        }

        void release() {
            synchronized (sockets) {
                sockets.forEach(WebSocket::close);
            }
        }
    }

    /** A lent device's screen: its name, the session's time left and the taps it got. */
    public static final class Screen {
        private final String name;

        private final Session session;

        private final int width;

        private final int height;

        private final List<Point> taps = new ArrayList<>();

        Screen(String name, int xres, int yres, Session session) {
            this.name = name;
            this.session = session;
            this.width = SCREEN_WIDTH;
            this.height = SCREEN_WIDTH * yres / xres;
        }

        /** The taps the device got, in screen coordinates. */
        public synchronized List<Point> taps() {
            return new ArrayList<>(taps);
        }

        synchronized void tap(int x, int y) {
            taps.add(new Point(x, y));
            System.out.println("[remote device service] " + name + ": tap at " + x + "," + y);
        }

        synchronized BufferedImage image() {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x20, 0x30, 0x48));
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(Color.WHITE);
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            graphics.drawString(name, 24, 60);
            graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
            long minutes = Math.max(0, session.endsAt - System.currentTimeMillis()) / 60_000;
            graphics.drawString(minutes + " min left, " + taps.size() + " taps", 24, 92);
            graphics.setColor(Color.ORANGE);
            for (Point tap : taps) {
                graphics.fillOval(tap.x - 8, tap.y - 8, 16, 16);
            }
            graphics.dispose();
            return image;
        }
    }

    /** The devices' hdc and screen channels. */
    private final class Channels extends WebSocketServer {
        Channels() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            String[] resource = handshake.getResourceDescriptor().split("\\?", 2);
            String[] path = resource[0].split("/");
            Map<String, String> query = new LinkedHashMap<>();
            readForm(resource.length > 1 ? resource[1] : "", query);
            Session session = path.length == 4 ? sessions.get(path[1]) : null;
            Screen screen = session == null ? null : session.screens.get(path[2]);
            if (screen == null || tokens.get(query.getOrDefault("token", "")) == null) {
                socket.close(1008, "No such device, or no valid token.");
                return;
            }
            synchronized (session.sockets) {
                session.sockets.add(socket);
            }
            if ("screen".equals(path[3])) {
                Rfb rfb = new Rfb(socket, screen);
                socket.setAttachment(rfb);
                socket.send("RFB 003.008\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                socket.setAttachment(new HdcChannel(socket));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            // the screen's input: a mouse press on the shown screen ({"type": "EVENT_MOUSE", "message": {"event":
            // "down", "x", "y", "displayWidth", "displayHeight"}}) is a tap at that point of the device's screen;
            // keep-alive and key messages have nothing to do on the stand-in device
            JSONObject json = JSON.parseObject(message);
            JSONObject event = "EVENT_MOUSE".equals(json.getString("type")) ? json.getJSONObject("message") : null;
            if (socket.getAttachment() instanceof Rfb && event != null && "down".equals(event.getString("event"))) {
                Screen screen = ((Rfb) socket.getAttachment()).screen;
                screen.tap(event.getIntValue("x") * screen.width / Math.max(1, event.getIntValue("displayWidth")),
                    event.getIntValue("y") * screen.height / Math.max(1, event.getIntValue("displayHeight")));
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteBuffer message) {
            Object channel = socket.getAttachment();
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            if (channel instanceof Rfb) {
                ((Rfb) channel).receive(bytes);
            } else if (channel instanceof HdcChannel) {
                ((HdcChannel) channel).receive(bytes);
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket socket, Exception error) {
            System.out.println("[remote device service] channel: " + error);
        }

        @Override
        public void onStart() {
        }
    }

    /** A device's hdc channel: each request line is run by the hdc stand-in, its output sent back. */
    private final class HdcChannel {
        private final WebSocket socket;

        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        HdcChannel(WebSocket socket) {
            this.socket = socket;
        }

        void receive(byte[] bytes) {
            for (byte b : bytes) {
                if (b != '\n') {
                    line.write(b);
                    continue;
                }
                JSONArray argv = JSON.parseObject(line.toString(StandardCharsets.UTF_8)).getJSONArray("argv");
                line.reset();
                new Thread(() -> run(argv.toJavaList(String.class)), "remote hdc").start();
            }
        }

        private void run(List<String> argv) {
            List<String> command = new ArrayList<>(List.of(hdc));
            command.addAll(argv);
            int code;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                try (InputStream out = process.getInputStream()) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = out.read(buffer)) > 0; ) {
                        socket.send(ByteBuffer.wrap(buffer, 0, n));
                    }
                }
                code = process.waitFor();
            } catch (IOException | InterruptedException e) {
                socket.send(("[Fail]" + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
                code = 1;
            }
            System.out.println("[remote device service] hdc " + String.join(" ", argv) + " -> exit " + code);
            socket.send(("\n\0EXIT " + code + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The RFB server of one screen channel. */
    private static final class Rfb {
        private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote screens");
            thread.setDaemon(true);
            return thread;
        });

        private final WebSocket socket;

        private final Screen screen;

        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        private final Deflater deflater = new Deflater();

        private int stage;


        private boolean pending;

        private int[] shown;

        Rfb(WebSocket socket, Screen screen) {
            this.socket = socket;
            this.screen = screen;
            TIMER.scheduleWithFixedDelay(this::update, 500, 500, TimeUnit.MILLISECONDS);
        }

        private synchronized void update() {
            if (!socket.isOpen()) {
                throw new IllegalStateException("closed"); // ends the schedule
            }
            BufferedImage image = screen.image();
            if (pending && !Arrays.equals(shown, image.getRGB(0, 0, screen.width, screen.height, null, 0, screen.width))) {
                pending = false;
                sendFrame(image);
            }
        }

        synchronized void receive(byte[] bytes) {
            received.write(bytes, 0, bytes.length);
            byte[] data = received.toByteArray();
            int used = 0;
            for (int n; (n = handle(data, used)) > 0; ) {
                used += n;
            }
            received.reset();
            received.write(data, used, data.length - used);
        }

        /** Handles one client message at the offset; gives its length, or 0 while it is incomplete. */
        private int handle(byte[] data, int at) {
            int left = data.length - at;
            // The client's 12-byte version string is consumed but never read, so this channel
            // always goes on as RFB 3.8, where an RFB server under the standard would switch to an
            // older version if the client asked for one.
            if (stage == 0 && left >= 12) {
                stage = 1;
                socket.send(new byte[] {1, 1}); // one security type: none
                return 12;
            }
            // The client's chosen security type is taken without checking that it is None (1), the
            // only type offered.
            if (stage == 1 && left >= 1) {
                stage = 2;
                socket.send(new byte[4]); // security result: OK
                return 1;
            }
            if (stage == 2 && left >= 1) {
                stage = 3;
                sendServerInit();
                return 1;
            }
            if (stage != 3 || left < 1) {
                return 0;
            }
            switch (data[at]) {
                case 0: // SetPixelFormat: the format of the server's init is kept
                    return left >= 20 ? 20 : 0;
                case 2: // SetEncodings
                    return left >= 4 && left >= 4 + 4 * u16(data, at + 2) ? 4 + 4 * u16(data, at + 2) : 0;
                case 3: // FramebufferUpdateRequest: the whole screen now, or (incremental) once it has changed
                    if (left < 10) {
                        return 0;
                    }
                    // Only the incremental flag is read. The requested x, y, width and height are
                    // ignored, and the frame always covers the whole screen, however small the
                    // region asked for.
                    if (data[at + 1] == 0) {
                        sendFrame(screen.image());
                    } else {
                        pending = true;
                    }
                    return 10;
                default:
                    // KeyEvent (type 4, 8 bytes), PointerEvent (type 5, 6 bytes) and ClientCutText
                    // (type 6) are not parsed by their lengths as the RFB standard lays them out.
                    // Instead, every byte buffered from such a message on is dropped, including
                    // any request queued behind it. RFB pointer events therefore never tap the
                    // screen; taps come only from EVENT_MOUSE text messages.
                    return left;
            }
        }

        private void sendServerInit() {
            byte[] name = screen.name.getBytes(StandardCharsets.UTF_8);
            ByteBuffer init = ByteBuffer.allocate(24 + name.length);
            init.putShort((short) screen.width).putShort((short) screen.height);
            // pixel format: 32 bits a pixel, depth 24, little endian, true colour, 8 bits each of red, green, blue
            init.put(new byte[] {32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0});
            init.putInt(name.length).put(name);
            socket.send(init.array());
        }

        /** A framebuffer update of the whole screen: one Tight rectangle, basic compression on zlib stream 0. */
        private void sendFrame(BufferedImage image) {
            shown = image.getRGB(0, 0, screen.width, screen.height, null, 0, screen.width);
            byte[] pixels = new byte[screen.width * screen.height * 3];
            int i = 0;
            for (int rgb : shown) {
                pixels[i++] = (byte) (rgb >> 16);
                pixels[i++] = (byte) (rgb >> 8);
                pixels[i++] = (byte) rgb;
            }
            deflater.setInput(pixels);
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH)) > 0; ) {
                compressed.write(buffer, 0, n);
            }
            int length = compressed.size();
            ByteBuffer frame = ByteBuffer.allocate(4 + 12 + 1 + 3 + length);
            frame.put((byte) 0).put((byte) 0).putShort((short) 1);
            frame.putShort((short) 0).putShort((short) 0).putShort((short) screen.width).putShort((short) screen.height);
            frame.putInt(7);
            frame.put((byte) 0);
            // The compact length always takes three bytes, with the first two flagged as
            // continued, where a Tight encoder would use one or two bytes for lengths below 128 or
            // 16384. Clients follow the flags, so it decodes the same. The third byte holds only
            // bits 14 to 21, so the compressed data must stay under 2^22 bytes.
            frame.put((byte) (length & 0x7f | 0x80)).put((byte) (length >> 7 & 0x7f | 0x80)).put((byte) (length >> 14));
            frame.put(compressed.toByteArray());
            socket.send(frame.array());
        }

        private static int u16(byte[] data, int at) {
            return (data[at] & 0xff) << 8 | data[at + 1] & 0xff;
        }
    }
}
