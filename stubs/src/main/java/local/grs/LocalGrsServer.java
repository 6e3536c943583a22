// Local replacement for the remote region service (GRS) that gives service addresses by country.
// It answers on loopback only: a POST or GET with ?issue_country=CC gets
//   {"resultCode":"0","services":{SERVICE:{KEY:URL}}}
// from a JSON file {"CC":{SERVICE:{KEY:URL}}, "*":{...}} ("*" answers any other country), with a
// Cache-Control max-age. Point the plug-in at it with -Ddeveco.studio.grs.url=<url()>.
//   java local.grs.LocalGrsServer PORT SERVICES.json
package local.grs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalGrsServer implements AutoCloseable {
    private final JSONObject countries;

    private final AtomicInteger requests = new AtomicInteger();

    private HttpServer server;

    public LocalGrsServer(JSONObject countries) {
        this.countries = countries;
    }

    public static LocalGrsServer fromFile(Path services) throws IOException {
        return new LocalGrsServer(JSONObject.parseObject(new String(Files.readAllBytes(services), StandardCharsets.UTF_8)));
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one). */
    public LocalGrsServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    /** The address to set as deveco.studio.grs.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/grs";
    }

    /** How many lookups were answered. */
    public int requests() {
        return requests.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String country = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("issue_country=")) {
                country = URLDecoder.decode(pair.substring("issue_country=".length()), StandardCharsets.UTF_8);
            }
        }
        JSONObject services = countries.getJSONObject(country);
        if (services == null) {
            services = countries.getJSONObject("*");
        }
        JSONObject body = new JSONObject();
        body.put("resultCode", services == null ? "1" : "0");
        body.put("services", services == null ? new JSONObject() : services);
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("Cache-Control", "public, max-age=600");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalGrsServer grs = fromFile(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("region service at " + grs.url());
    }
}
