// Local replacement for the remote template market: answers the market's search, detail and update queries on
// loopback from a catalogue file, and serves the template archives of the catalogue's folder under /files/.
//   java local.market.LocalTemplateMarketServer PORT CATALOGUE.json
// The catalogue is {"templates": [...]}, each entry with the fields of a market template (categoryId, name, version,
// author, tag, apiVersion, projectType, runtimeOS, resourceUrl, size, checksum, description, ...) and, for a newer
// version of a template, "replaces": the categoryId it replaces. The plug-in finds the market at the region
// service's address, or at grs.cn.default.domain of ProjectMgmtConfig.properties (http://127.0.0.1:18080).
// It is the sample catalogue too (/sample/getSamples?type=T, at sample.grs.default.url, the same address): the
// catalogue's "samples" holds, by type ("2": OpenHarmony samples), the categories of samples ({"id", "title",
// "repoUrl", "samples": [{"id", "title", "description", "type", "url", "snapshots": [{"url"}]}]}); a category's
// samples are the folders CATEGORY/SAMPLE of its Git repository (a loopback Git server: git daemon).
package local.market;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

public final class LocalTemplateMarketServer {
    private static final String API = "/competence/center/openApi/v1/";

    private final HttpServer server;
    private final List<JSONObject> templates;
    private final JSONObject samples;
    private final Path folder;

    public LocalTemplateMarketServer(int port, Path catalogue) throws IOException {
        JSONObject root = JSON.parseObject(Files.readString(catalogue));
        this.templates = root.getJSONArray("templates").toJavaList(JSONObject.class);
        this.samples = root.containsKey("samples") ? root.getJSONObject("samples") : new JSONObject();
        this.folder = catalogue.toAbsolutePath().getParent();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API + "searchCategoryByProjectType", exchange -> answer(exchange, search(body(exchange))));
        server.createContext(API + "categoryDetail", exchange -> answer(exchange,
            detail(find(body(exchange).getString("categoryId")))));
        server.createContext(API + "categoryDetailList", exchange -> answer(exchange, detailList(body(exchange))));
        server.createContext(API + "updateInfo", exchange -> answer(exchange, updates(body(exchange))));
        server.createContext("/files/", this::file);
        server.createContext("/sample/getSamples", exchange -> answer(exchange, samples(exchange.getRequestURI()
            .getQuery())));
    }

    public static void main(String[] args) throws IOException {
        LocalTemplateMarketServer market = new LocalTemplateMarketServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        market.start();
        System.out.println("template market on http://127.0.0.1:" + market.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isBlank() ? null : JSON.parseObject(text);
        return body == null ? new JSONObject() : body;
    }

    private static void answer(HttpExchange exchange, Object json) throws IOException {
        byte[] bytes = JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
        System.out.println("market: " + exchange.getRequestURI().getPath() + " -> " + bytes.length + " bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject find(String categoryId) {
        return templates.stream().filter(t -> t.getString("categoryId").equals(categoryId)).findFirst().orElse(null);
    }

    /** The templates whose name holds the searched text, of the project type asked, one page of them. */
    private JSONObject search(JSONObject request) {
        String name = request.getString("categoryName");
        String projectType = request.getString("projectType");
        List<JSONObject> found = templates.stream()
            .filter(t -> name == null || t.getString("name").toLowerCase().contains(name.toLowerCase()))
            .filter(t -> projectType == null || t.getString("projectType") == null
                || t.getString("projectType").contains(projectType))
            .collect(Collectors.toList());
        int size = request.getIntValue("pageSize") > 0 ? request.getIntValue("pageSize") : found.size();
        int from = Math.min(found.size(), Math.max(0, request.getIntValue("pageNum") - 1) * size);
        JSONObject answer = new JSONObject();
        answer.put("categoryBasicVO", found.subList(from, Math.min(found.size(), from + size)));
        return answer;
    }

    private static JSONObject detail(JSONObject template) {
        if (template == null) {
            return new JSONObject();
        }
        JSONObject detail = new JSONObject();
        detail.put("categoryBasicInfo", template);
        for (String key : new String[] {"releaseTime", "size", "checksum", "apiVersion", "resourceUrl", "projectType",
            "runtimeOS"}) {
            detail.put(key, template.get(key));
        }
        return detail;
    }

    private JSONArray detailList(JSONObject request) {
        JSONArray details = new JSONArray();
        for (Object id : request.getJSONArray("categoryIdList")) {
            details.add(detail(find(String.valueOf(id))));
        }
        return details;
    }

    /** For each id asked, the template that replaces it, if there is one. */
    private JSONObject updates(JSONObject request) {
        JSONArray pairs = new JSONArray();
        for (Object id : request.getJSONArray("categoryIdList")) {
            for (JSONObject template : templates) {
                if (String.valueOf(id).equals(template.getString("replaces"))) {
                    JSONObject pair = new JSONObject();
                    pair.put("oldCategoryId", id);
                    pair.put("newCategoryId", template.getString("categoryId"));
                    pairs.add(pair);
                }
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("categoryIdList", pairs);
        return answer;
    }

    /** The categories of samples of the type the query names. */
    private JSONObject samples(String query) {
        String type = query == null ? "" : query.replaceAll("^(.*&)?type=([^&]*).*$", "$2");
        JSONObject answer = new JSONObject();
        answer.put("data", samples.containsKey(type) ? samples.getJSONArray(type) : new JSONArray());
        return answer;
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }
}
