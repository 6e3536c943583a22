/*
 * Small local replacement for the remote SDK repository (a download server that cannot be had here). It listens on
 * loopback and serves, from a folder the user makes, the component lists, the licence texts and the archives that
 * the SDK manager asks for. The folder holds index.json and the files it names:
 *
 *   {"hos":  [{"path": "toolchains", "version": "3.1.0.0", "apiVersion": 9, "displayName": "Toolchains",
 *              "license": "sdk-license", "archive": "toolchains.zip"}],
 *    "ohos": [ ...same fields... ]}
 *
 * plus licenses/ID.txt for each licence id and the archive files. Sizes and SHA-256 checksums are computed from the
 * archive files; download addresses point back at this server. Start: java sdkrepository.SdkRepositoryServer FOLDER PORT
 * (the SDK manager finds it through sdk.domain / ohsdk.domain of sdk-hos-core.properties / sdk-oh-core.properties).
 */
package sdkrepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Each request goes to its own context handler. The list, download and licence handlers build JSON
 * from index.json, which index() reads again on every call, so edits to the folder take effect
 * without a restart. The constructor registers every context and then starts the server, so the
 * server answers as soon as construction returns; close stops it at once, and main never closes
 * it. Files under /licenses/ and /archives/ are looked up by the last segment of the request path
 * only. A missing licence file reads as an empty string, and an unmatched download request gets an
 * empty 200 reply.
 */
public final class SdkRepositoryServer implements AutoCloseable {
    private final Path folder;
    private final HttpServer server;

    public SdkRepositoryServer(Path folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdkmanager/v5/hos/getSdkList", exchange -> reply(exchange, list("hos", true)));
        server.createContext("/sdkmanager/v5/ohos/getSdkList", exchange -> reply(exchange, list("ohos", false)));
        server.createContext("/sdkmanager/v5/hos/download", exchange -> reply(exchange, downloadAddress(exchange)));
        server.createContext("/sdkmanager/license", exchange -> reply(exchange, licenceTexts(exchange)));
        server.createContext("/sdkmanager/v4/ohos/licenses", exchange -> reply(exchange, licenceAddresses(exchange)));
        server.createContext("/licenses/", exchange -> reply(exchange,
            read(folder.resolve("licenses").resolve(name(exchange, "/licenses/") + ".txt"))));
        server.createContext("/archives/", this::sendArchive);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://localhost:" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private JSONArray index(String flavour) throws IOException {
        JSONArray components = JSON.parseObject(read(folder.resolve("index.json"))).getJSONArray(flavour);
        return components == null ? new JSONArray() : components;
    }

    /** The components of one flavour, with their archive's size and checksum (and address, for the OpenHarmony list). */
    private String list(String flavour, boolean hos) throws IOException {
        JSONArray result = new JSONArray();
        for (Object item : index(flavour)) {
            JSONObject entry = (JSONObject) item;
            Path archive = folder.resolve(entry.getString("archive"));
            JSONObject component = new JSONObject();
            for (String key : new String[] {"path", "version", "apiVersion", "displayName", "releaseType", "license"}) {
                component.put(key, entry.get(key));
            }
            component.put("meta", new JSONObject().fluentPut("metaVersion", "3.0.0"));
            String size = String.valueOf(Files.size(archive));
            if (hos) {
                component.put("experimentalFlag", "0");
                component.put("archive", new JSONObject().fluentPut("complete",
                    new JSONObject().fluentPut("size", size).fluentPut("checksum", sha256(archive))));
            } else {
                component.put("archive", new JSONObject().fluentPut("size", Long.parseLong(size))
                    .fluentPut("checksum", sha256(archive)).fluentPut("osType", "linux")
                    .fluentPut("url", getAddress() + "/archives/" + entry.getString("archive")));
            }
            result.add(component);
        }
        return result.toJSONString();
    }

    /** The download address of the archive of the component asked for, by path and version. */
    private String downloadAddress(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(body(exchange)).getJSONObject("path");
        for (Object item : index("hos")) {
            JSONObject entry = (JSONObject) item;
            if (entry.getString("path").equals(request.getString("path"))
                && entry.getString("version").equals(request.getString("version"))) {
                return new JSONObject().fluentPut("versionType", 1)
                    .fluentPut("url", getAddress() + "/archives/" + entry.getString("archive")).toJSONString();
            }
        }
        return "";
    }

    private String licenceTexts(HttpExchange exchange) throws IOException {
        JSONArray result = new JSONArray();
        for (Object id : JSON.parseObject(body(exchange)).getJSONArray("licenseIds")) {
            Path text = folder.resolve("licenses").resolve(id + ".txt");
            if (Files.exists(text)) {
                result.add(new JSONObject().fluentPut("name", id).fluentPut("content", read(text)));
            }
        }
        return result.toJSONString();
    }

    private String licenceAddresses(HttpExchange exchange) throws IOException {
        JSONArray result = new JSONArray();
        for (Object id : JSON.parseObject(body(exchange)).getJSONArray("licenseIds")) {
            if (Files.exists(folder.resolve("licenses").resolve(id + ".txt"))) {
                result.add(new JSONObject().fluentPut("licenseId", id).fluentPut("url", getAddress() + "/licenses/" + id));
            }
        }
        return result.toJSONString();
    }

    private void sendArchive(HttpExchange exchange) throws IOException {
        Path archive = folder.resolve(name(exchange, "/archives/"));
        if (!Files.isRegularFile(archive)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(archive));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(archive, out);
        }
    }

    private static String name(HttpExchange exchange, String prefix) {
        return Paths.get(exchange.getRequestURI().getPath().substring(prefix.length())).getFileName().toString();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        System.out.println("SDK repository: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(Path file) throws IOException {
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    private static String sha256(Path file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        SdkRepositoryServer server = new SdkRepositoryServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("SDK repository of " + args[0] + " at " + server.getAddress());
    }
}
