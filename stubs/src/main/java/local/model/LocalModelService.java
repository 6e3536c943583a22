// Local replacement for the code-completion model service (the maker's; its address is the region service's
// com.huawei.devecostudio.region / assistant). It answers on loopback only: a POST to /model/jar/config (the body names
// the service, type and supported version of the plug-in's completeConfig/modelJarConfig.yaml) gets
//   [{"archives": [{"size": BYTES, "checksum": SHA-256, "url": ADDRESS}]}]
// for the completion runtime: the DJL ONNX Runtime engine jar (a served package) that the start's class path holds,
// its SHA-256 computed from its bytes; a GET of that address gives the jar. A POST to /model/config (the body names
// the language as service, the type "token" or "api" and the supported version, from tokenModelConfig.yaml and
// apiModelConfig.yaml) gets
//   [{"name": LANGUAGE, "version": VERSION, "ext": {"modelVersion": "1.0", "modelFiles": {FILE: SHA-256},
//     "maxFilesCount": N, "unzipFilesSize": BYTES}, "archives": [{"size", "checksum", "url"}]}]
// for the stand-in model zip of that type, written by StandInModels at the start from the corpus (the .ets and .ts
// files under CORPUS, by default the working folder), each checksum computed from the bytes served. Any other type
// or path answers 404.
//   java local.model.LocalModelService PORT [CORPUS]
package local.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LocalModelService implements AutoCloseable {
    private static final String RUNTIME = "ai/djl/onnxruntime/engine/OrtEngine.class";

    private HttpServer server;
    private Path models;

    public static void main(String[] args) throws IOException {
        LocalModelService service = new LocalModelService().start(Integer.parseInt(args[0]),
            Paths.get(args.length > 1 ? args[1] : "."));
        System.out.println("model service at " + service.url());
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one), with the stand-in models made from the corpus. */
    public LocalModelService start(int port, Path corpus) throws IOException {
        models = Files.createTempDirectory("stand-in-models");
        StandInModels.write(models, corpus);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    /** The address to give the region service for com.huawei.devecostudio.region / assistant. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path runtime = runtime();
        if (runtime != null && "/model/jar/config".equals(path)) {
            JSONObject archive = new JSONObject();
            archive.put("size", String.valueOf(Files.size(runtime)));
            archive.put("checksum", sha256(runtime));
            archive.put("url", url() + "/files/" + runtime.getFileName());
            send(exchange, 200, JSON.toJSONString(List.of(new JSONObject().fluentPut("archives", List.of(archive))))
                .getBytes(StandardCharsets.UTF_8));
        } else if (runtime != null && path.equals("/files/" + runtime.getFileName())) {
            send(exchange, 200, Files.readAllBytes(runtime));
        } else if ("/model/config".equals(path)) {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
            String type = request == null ? null : request.getString("type");
            if ("token".equals(type) || "api".equals(type)) {
                send(exchange, 200, JSON.toJSONString(List.of(model(request, models.resolve(type + "-model.zip"))))
                    .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else if (path.startsWith("/files/") && Files.isRegularFile(models.resolve(path.substring(7)))
            && path.endsWith("-model.zip")) {
            send(exchange, 200, Files.readAllBytes(models.resolve(path.substring(7))));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The description of a model zip: its files' checksums, count and size, and where it is. */
    private JSONObject model(JSONObject request, Path zip) throws IOException {
        JSONObject files = new JSONObject(true);
        long size = 0;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory()) {
                    byte[] bytes = in.readAllBytes();
                    files.put(entry.getName().substring(entry.getName().indexOf('/') + 1), sha256(bytes));
                    size += bytes.length + 512;
                }
            }
        }
        JSONObject ext = new JSONObject(true).fluentPut("modelVersion", "1.0").fluentPut("modelFiles", files)
            .fluentPut("maxFilesCount", files.size()).fluentPut("unzipFilesSize", size + 512);
        JSONObject archive = new JSONObject(true).fluentPut("size", String.valueOf(Files.size(zip)))
            .fluentPut("checksum", sha256(Files.readAllBytes(zip))).fluentPut("url", url() + "/files/" + zip.getFileName());
        return new JSONObject(true).fluentPut("name", request.getString("service"))
            .fluentPut("version", request.getString("supportVersion")).fluentPut("ext", ext)
            .fluentPut("archives", List.of(archive));
    }

    /** The jar of the class path that holds the ONNX Runtime engine, if any does. */
    private static Path runtime() {
        URL url = LocalModelService.class.getClassLoader().getResource(RUNTIME);
        if (url == null || !"jar".equals(url.getProtocol())) {
            return null;
        }
        String file = url.getPath();
        try {
            return Paths.get(new URL(file.substring(0, file.indexOf("!/"))).toURI());
        } catch (IOException | URISyntaxException exception) {
            return null;
        }
    }

    private static String sha256(Path file) throws IOException {
        return sha256(Files.readAllBytes(file));
    }

    private static String sha256(byte[] bytes) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException(exception);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
