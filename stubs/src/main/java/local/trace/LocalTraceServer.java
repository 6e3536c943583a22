// Local replacement for the remote usage-trace service that receives the plug-in's batch uploads. It answers on
// loopback only: a POST to /common/<service id> (or /ide/data/traceLog) whose body is a gzip-compressed package
// {"header":{...},"event":"<encrypted events>"} is kept and answered 200; any other body gets 400. The plug-in
// finds it through the region service (see local.grs.LocalGrsServer): give that one the service
// "com.huawei.devecostudio.tracelog" with the key "ROOT" set to url().
//   java local.trace.LocalTraceServer PORT
package local.trace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class LocalTraceServer implements AutoCloseable {
    private final List<JSONObject> packages = new CopyOnWriteArrayList<>();

    private HttpServer server;

    /** Starts on 127.0.0.1 at the port (0 for a free one). */
    public LocalTraceServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::receive);
        server.start();
        return this;
    }

    /** The address to give the region service for the trace service. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The packages received, each with the path and the App-Id header it came with. */
    public List<JSONObject> packages() {
        return packages;
    }

    private void receive(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject pack = null;
        if ("POST".equals(exchange.getRequestMethod())
            && (path.startsWith("/common/") || "/ide/data/traceLog".equals(path))) {
            try (InputStream body = exchange.getRequestBody()) {
                byte[] bytes = new GZIPInputStream(new ByteArrayInputStream(body.readAllBytes())).readAllBytes();
                Object parsed = JSON.parse(new String(bytes, StandardCharsets.UTF_8));
                if (parsed instanceof JSONObject && ((JSONObject) parsed).get("header") instanceof JSONObject
                    && ((JSONObject) parsed).get("event") instanceof String) {
                    pack = (JSONObject) parsed;
                }
            } catch (IOException | RuntimeException e) {
                pack = null;
            }
        }
        if (pack != null) {
            pack.put("path", path);
            pack.put("appId", exchange.getRequestHeaders().getFirst("App-Id"));
            packages.add(pack);
            System.out.println("trace service: received " + path + " from " + pack.get("appId") + ", header "
                + pack.getJSONObject("header") + ", " + pack.getString("event").length() + " characters of events");
        }
        exchange.sendResponseHeaders(pack == null ? 400 : 200, -1);
        exchange.close();
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalTraceServer trace = new LocalTraceServer().start(Integer.parseInt(args[0]));
        System.out.println("trace service at " + trace.url());
    }
}
