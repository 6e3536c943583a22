// Plain stand-in for the developer cloud's gateway (cloud functions, Cloud DB, triggers, deploys), which runs the
// deployed functions and databases on other machines and is not rebuilt. It answers on loopback at the paths of
// messages/AgcConfig.properties and keeps what is deployed to it in a folder HOME:
//   HOME/functions/NAME/function.json  a function: id, name, handler, its settings, HTTP and event triggers, policy
//   HOME/functions/NAME/code/          the function's deployed code, run with Node.js (`node` on the PATH) when it
//                                      is tested: handler(event, context, callback, logger), its callback's value
//                                      is the answer, the logger's lines are in its header x-log-result
//   HOME/clouddb/schema-N.json         the object types and permissions of Cloud DB schema version N (one a deploy)
//   HOME/clouddb/data/                 the data entries deployed
// A deploy takes the package uploaded (template.yaml and each component's folder) and keeps each component, or
// fails it with its reason (a function without a "file.method" handler). The plug-in finds it through the region
// service: give local.grs.LocalGrsServer the service com.huawei.devecostudio.region with the key agccloudgw set to
// url(). The account's teams, apps (with their team and package name), projects and permissions are read from
// HOME/account.json ({"teams": [{"id", "name"}], "apps": [...], "projects": [...], "permissions": [...]}), where the
// server credentials created and the agreements signed (each team's, by type and version) are kept.
// Its signing service (the legacy automatic signing's certificates, devices and profiles, at the region service's
// agcsign) is local.agc.CloudSigning; the cloud's CA is made as it starts.
//   java local.agc.LocalDeveloperCloud PORT HOME
package local.agc;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.yaml.snakeyaml.Yaml;

public final class LocalDeveloperCloud implements AutoCloseable {
    private static final String RUNNER = "const [entry, handlerName, body] = process.argv.slice(2);\n"
        + "const logs = [];\n"
        + "const log = (level) => (...args) => logs.push({Level: level, Time: new Date().toISOString(), MSG: "
        + "args.map((a) => typeof a === 'string' ? a : JSON.stringify(a)).join(' ')});\n"
        + "const done = (value) => { process.stdout.write(JSON.stringify({result: value === undefined ? {} : value, "
        + "logs})); process.exit(0); };\n"
        + "let event = {};\n"
        + "try { event = body ? JSON.parse(body) : {}; } catch (e) { event = {body}; }\n"
        + "Promise.resolve(require(entry)[handlerName](event, {}, done, {debug: log('DEBUG'), info: log('INFO'), "
        + "warn: log('WARN'), error: log('ERROR')})).catch((e) => { process.stderr.write(String(e && e.stack || e)); "
        + "process.exit(1); });\n";

    private final Path home;

    private final Map<String, JSONObject> flows = new HashMap<>();

    private final Map<String, String> answerHeaders = new HashMap<>();

    private String teamId;

    private CloudSigning signing;

    private HttpServer server;

    public LocalDeveloperCloud(Path home) {
        this.home = home;
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one). */
    public LocalDeveloperCloud start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        signing = new CloudSigning(home, url());
        Thread ca = new Thread(() -> {
            try {
                signing.ca();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ca.setDaemon(true);
        ca.start();
        return this;
    }

    /** The gateway's address, the region service's agccloudgw. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        teamId = String.valueOf(exchange.getRequestHeaders().getFirst("teamId"));
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (method.equals("POST") && !text.startsWith("{")) {
            params.putAll(form(text));
        }
        System.out.println("developer cloud: " + method + " " + exchange.getRequestURI());
        Object answer;
        try {
            answer = route(method, path, params, text, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = JSONObject.parseObject("{\"ret\":{\"code\":1,\"msg\":\"" + e + "\"}}");
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
            : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        answerHeaders.forEach(exchange.getResponseHeaders()::add);
        answerHeaders.clear();
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String[] path, Map<String, String> params, String text, byte[] body)
        throws IOException {
        String where = method + " " + String.join("/", path);
        if (where.equals("POST cfs/upload-url")) {
            String objectId = UUID.randomUUID().toString();
            return ret(0, "ok").fluentPut("urlInfo", new JSONObject().fluentPut("url", url() + "/cfs/objects/" + objectId)
                .fluentPut("headers", new JSONObject()).fluentPut("objectId", objectId));
        }
        if (where.startsWith("PUT cfs/objects/")) {
            Files.createDirectories(home.resolve("uploads"));
            Files.write(home.resolve("uploads").resolve(path[2] + ".zip"), body);
            return ret(0, "ok");
        }
        if (where.equals("POST cfs/security-check")) {
            JSONArray ids = JSONObject.parseObject(text).getJSONArray("objectIds");
            boolean known = ids.stream().allMatch(id -> Files.exists(home.resolve("uploads").resolve(id + ".zip")));
            return ret(known ? 0 : 1, known ? "ok" : "object not uploaded");
        }
        if (where.equals("POST slts/deploy")) {
            Path zip = home.resolve("uploads").resolve(params.get("packageUri") + ".zip");
            if (!Files.exists(zip)) {
                return new JSONObject().fluentPut("ret", ret(1, "package not uploaded"));
            }
            String flowId = UUID.randomUUID().toString();
            // The whole deploy runs here, before the flow id is returned, so the first
            // deploy-status poll already sees its final status and each component's status. The
            // cloud instead answers the deploy at once with a flow that the caller polls until it
            // ends.
            flows.put(flowId, deploy(zip));
            return ret(0, "ok").fluentPut("flowId", flowId);
        }
        if (where.equals("GET slts/deploy-status")) {
            JSONObject flow = flows.get(params.get("flowId"));
            return flow == null ? new JSONObject().fluentPut("ret", ret(1, "unknown flow")) : flow;
        }
        if (path[0].equals("functions")) {
            return functions(method, path, params, text);
        }
        if (path[0].equals("clouddb")) {
            return cloudDb(path, params);
        }
        if (path[0].equals("aps")) {
            return credentials(method, path, params, text);
        }
        if (path[0].equals("signing")) {
            Path file = home.resolve("account.json");
            try {
                return signing.route(method, path, teamId, params, text,
                    Files.exists(file) ? JSONObject.parseObject(Files.readString(file)) : new JSONObject());
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (path[0].equals("teams")) {
            return account("teams", params);
        }
        if (path[0].equals("ups") || path[0].equals("amis") || path[0].equals("cpms") && path[1].equals("projects")) {
            return account(path[1], params);
        }
        if (path[0].equals("tms")) {
            return agreements(where, params, text);
        }
        return null;
    }

    private JSONObject deploy(Path zip) throws IOException {
        Path unpacked = Files.createTempDirectory("deploy");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                Path to = unpacked.resolve(entry.getName()).normalize();
                if (!to.startsWith(unpacked) || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(to.getParent());
                Files.copy(in, to);
            }
        }
        Map<String, Object> template = new Yaml().load(Files.readString(unpacked.resolve("template.yaml")));
        JSONArray statuses = new JSONArray();
        int status = 0;
        for (Object item : (List<?>) template.get("components")) {
            JSONObject component = (JSONObject) JSON.toJSON(item);
            String name = component.getString("name");
            JSONObject properties = component.getJSONObject("properties");
            String reason = component.getString("type").endsWith("CloudDB")
                ? deployCloudDb(unpacked.resolve(name)) : deployFunction(name, properties, unpacked.resolve(name));
            statuses.add(new JSONObject().fluentPut("componentName", name).fluentPut("status", reason == null ? 0 : 2)
                .fluentPut("statusMessage", reason == null ? "deployed" : reason));
            status = reason == null ? status : 2;
        }
        return new JSONObject().fluentPut("ret", ret(0, "ok")).fluentPut("status", status)
            .fluentPut("componentsStatus", statuses);
    }

    private String deployFunction(String name, JSONObject properties, Path code) throws IOException {
        String handler = properties.getString("handler");
        if (handler == null || !handler.matches("[^.]+\\.[^.]+")) {
            return "the handler of function " + name + " is missing or not FILE.METHOD: " + handler;
        }
        if (!Files.isDirectory(code)) {
            return "the package holds no code of function " + name;
        }
        Path folder = home.resolve("functions").resolve(name);
        JSONObject function = function(name);
        if (function == null) {
            function = new JSONObject().fluentPut("id", UUID.randomUUID().toString().replace("-", ""));
        }
        function.putAll(properties);
        function.put("name", name);
        delete(folder.resolve("code"));
        copy(code, folder.resolve("code"));
        save(name, function);
        return null;
    }

    private String deployCloudDb(Path cloudDb) throws IOException {
        Path tables = cloudDb.resolve("Table/clouddb_tables.json");
        if (!Files.exists(tables)) {
            return "the package holds no object types";
        }
        Path folder = Files.createDirectories(home.resolve("clouddb/data"));
        Files.copy(tables, folder.resolveSibling("schema-" + (schemaVersions().size() + 1) + ".json"));
        if (Files.isDirectory(cloudDb.resolve("OverWrite"))) {
            copy(cloudDb.resolve("OverWrite"), folder);
        }
        return null;
    }

    private Object functions(String method, String[] path, Map<String, String> params, String text)
        throws IOException {
        if (path.length == 1) {
            List<String> names = functionNames();
            int size = Integer.parseInt(params.getOrDefault("pageSize", "10"));
            int from = Math.min(names.size(), (Integer.parseInt(params.getOrDefault("pageIndex", "1")) - 1) * size);
            JSONArray page = new JSONArray();
            for (String name : names.subList(from, Math.min(names.size(), from + size))) {
                page.add(brief(function(name)));
            }
            return code(0, "ok").fluentPut("functions", page)
                .fluentPut("pageInfo", new JSONObject().fluentPut("total", names.size()));
        }
        if (path[1].equals("id")) {
            return triggers(method, path[2].equals("new") ? JSONObject.parseObject(text).getString("funcId") : path[2],
                path[4], params, text);
        }
        JSONObject function = function(path[1]);
        if (path.length == 2 && method.equals("GET")) {
            return function == null ? ret(121001, "function " + path[1] + " not found")
                : ret(0, "ok").fluentPut("function", brief(function));
        }
        if (function == null) {
            return code(121001, "function " + path[1] + " not found");
        }
        if (path.length == 2) {
            delete(home.resolve("functions").resolve(path[1]));
            return code(0, "ok");
        }
        if (path[2].equals("invoke")) {
            return invoke(function, params.getOrDefault("body", ""));
        }
        JSONObject policy = function.getJSONObject("policy");
        if (method.equals("GET")) {
            return policy == null ? code(121051, "no policy") : code(0, "ok").fluentPut("result", policy);
        }
        if (policy == null) {
            policy = new JSONObject().fluentPut("revisionId", "0")
                .fluentPut("policy", new JSONObject().fluentPut("statements", new JSONArray()));
        }
        JSONArray statements = policy.getJSONObject("policy").getJSONArray("statements");
        if (method.equals("POST")) {
            JSONObject statement = JSONObject.parseObject(text);
            if (statement.containsKey("revisionId") && !statement.getString("revisionId")
                .equals(policy.getString("revisionId"))) {
                return code(121052, "revision " + statement.getString("revisionId") + " is not the latest");
            }
            statement.remove("revisionId");
            statements.add(statement.fluentPut("sid", "sid" + UUID.randomUUID().toString().substring(0, 8)));
        } else {
            if (!policy.getString("revisionId").equals(params.get("revisionId"))
                || !statements.removeIf(statement -> ((JSONObject) statement).getString("sid").equals(path[3]))) {
                return code(121053, "statement " + path[3] + " of revision " + params.get("revisionId") + " not found");
            }
        }
        policy.put("revisionId", String.valueOf(policy.getIntValue("revisionId") + 1));
        save(path[1], function.fluentPut("policy", policy));
        return code(0, "ok").fluentPut("result", new JSONObject().fluentPut("revisionId", policy.get("revisionId")));
    }

    private Object triggers(String method, String funcId, String kind, Map<String, String> params, String text)
        throws IOException {
        JSONObject function = null;
        for (String name : functionNames()) {
            function = funcId.equals(function(name).getString("id")) ? function(name) : function;
        }
        if (function == null) {
            return code(121001, "function " + funcId + " not found");
        }
        JSONArray triggers = function.getJSONArray(kind) == null ? new JSONArray() : function.getJSONArray(kind);
        if (method.equals("GET")) {
            return new JSONObject().fluentPut("message", "ok").fluentPut("result", new JSONObject()
                .fluentPut("count", triggers.size()).fluentPut("total", triggers.size()).fluentPut("triggers", triggers));
        }
        if (method.equals("DELETE")) {
            function.remove(kind);
        } else {
            JSONObject trigger = JSONObject.parseObject(text);
            boolean http = kind.equals("http");
            if (triggers.stream().anyMatch(old -> http || ((JSONObject) old).getString("triggerType")
                .equals(trigger.getString("triggerType")) && String.valueOf(((JSONObject) old).get("triggerName"))
                .equals(String.valueOf(trigger.get("triggerName"))))) {
                return code(http ? 160409 : 121087, "trigger already exists");
            }
            trigger.put("triggerId", UUID.randomUUID().toString().replace("-", ""));
            triggers.add(trigger);
            function.put(kind, triggers);
            save(function.getString("name"), function);
            return code(0, "ok").fluentPut("result", trigger);
        }
        save(function.getString("name"), function);
        return code(0, "ok");
    }

    private Object invoke(JSONObject function, String event) throws IOException {
        Path runner = home.resolve("runner.js");
        Files.writeString(runner, RUNNER);
        String[] handler = function.getString("handler").split("\\.");
        Path entry = home.resolve("functions").resolve(function.getString("name")).resolve("code").resolve(handler[0]);
        ProcessBuilder node = new ProcessBuilder("node", runner.toString(), entry.toString(), handler[1], event);
        JSONArray env = function.getJSONArray("env");
        for (int i = 0; env != null && i < env.size(); i++) {
            node.environment().put(env.getJSONObject(i).getString("key"), env.getJSONObject(i).getString("value"));
        }
        Process process = node.start();
        try {
            if (!process.waitFor(2, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return code(121005, "function " + function.getString("name") + " timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.exitValue() != 0) {
            return code(121004, new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject answer = JSONObject.parseObject(out);
        answerHeaders.put("x-log-result", java.util.Base64.getEncoder()
            .encodeToString(answer.getJSONArray("logs").toJSONString().getBytes(StandardCharsets.UTF_8)));
        return answer.get("result");
    }

    private Object cloudDb(String[] path, Map<String, String> params) throws IOException {
        JSONArray versions = schemaVersions();
        if (path[1].equals("schema-versions")) {
            return new JSONObject().fluentPut("ret", ret(0, "ok")).fluentPut("data", versions);
        }
        Path schema = home.resolve("clouddb/schema-" + params.get("schemaVersion") + ".json");
        return Files.exists(schema) ? Files.readString(schema)
            : new JSONObject().fluentPut("objectTypes", new JSONArray()).fluentPut("permissions", new JSONArray());
    }

    private Object credentials(String method, String[] path, Map<String, String> params, String text)
        throws IOException {
        Path file = home.resolve("account.json");
        JSONObject account = Files.exists(file) ? JSONObject.parseObject(Files.readString(file)) : new JSONObject();
        JSONArray clients = account.getJSONArray("clients") == null ? new JSONArray() : account.getJSONArray("clients");
        if (path[1].equals("client-config")) {
            for (Object client : clients) {
                if (((JSONObject) client).getString("clientId").equals(params.get("clientId"))) {
                    JSONObject content = new JSONObject().fluentPut("client_id", params.get("clientId"))
                        .fluentPut("client_secret", ((JSONObject) client).getString("secret"))
                        .fluentPut("project_id", ((JSONObject) client).getJSONArray("products").get(0));
                    return new JSONObject().fluentPut("ret", ret(0, "ok")).fluentPut("content", content.toJSONString());
                }
            }
            return new JSONObject().fluentPut("ret", ret(1, "client " + params.get("clientId") + " not found"));
        }
        if (method.equals("POST")) {
            JSONObject client = JSONObject.parseObject(text).fluentPut("clientId", String.valueOf(clients.size() + 1))
                .fluentPut("dimension", 2).fluentPut("secret", UUID.randomUUID().toString().replace("-", ""));
            clients.add(client);
            Files.createDirectories(home);
            Files.writeString(file, account.fluentPut("clients", clients).toJSONString());
            return new JSONObject().fluentPut("ret", ret(0, "ok")).fluentPut("clientId", client.get("clientId"));
        }
        return new JSONObject().fluentPut("ret", ret(0, "ok")).fluentPut("clients", clients.stream()
            .filter(client -> ((JSONObject) client).getJSONArray("products").contains(params.get("productId")))
            .collect(Collectors.toList()));
    }

    private Object account(String what, Map<String, String> params) throws IOException {
        Path file = home.resolve("account.json");
        JSONObject account = Files.exists(file) ? JSONObject.parseObject(Files.readString(file)) : new JSONObject();
        JSONObject answer = new JSONObject().fluentPut("ret", ret(0, "ok").get("ret"));
        if (what.equals("teams")) {
            return answer.fluentPut("teams", account.getJSONArray("teams"));
        }
        if (what.equals("permissions")) {
            return answer.fluentPut("permission", new JSONObject().fluentPut("teamId", teamId)
                .fluentPut("permissions", account.getJSONArray("permissions")));
        }
        String key = what.equals("apps") ? "apps" : "projects";
        List<Object> found = (account.getJSONArray(key) == null ? new JSONArray() : account.getJSONArray(key)).stream()
            .filter(item -> what.equals("apps") ? teamId.equals(((JSONObject) item).getString("teamId"))
                && (params.getOrDefault("packageNames", "").isEmpty()
                || params.get("packageNames").equals(((JSONObject) item).getString("packageName")))
                : List.of(params.getOrDefault("projectIds", "").split("&"))
                .contains(((JSONObject) item).getString("projectId"))).collect(Collectors.toList());
        return answer.fluentPut(what.equals("apps") ? "appInfos" : "projectList", found)
            .fluentPut("totalCount", found.size());
    }

    /**
     * The team's agreements: their state (signed in the latest version, in an older one, or not), the latest
     * version's template and its page, and the signing, kept in HOME/account.json ("agreements"; the latest version
     * of each is "agreementVersion", 1 if not given).
     */
    private Object agreements(String where, Map<String, String> params, String text) throws IOException {
        Path file = home.resolve("account.json");
        JSONObject account = Files.exists(file) ? JSONObject.parseObject(Files.readString(file)) : new JSONObject();
        JSONArray signed = account.getJSONArray("agreements") == null ? new JSONArray()
            : account.getJSONArray("agreements");
        long latest = account.getLongValue("agreementVersion") == 0 ? 1 : account.getLongValue("agreementVersion");
        if (where.startsWith("GET tms/agreement-templates/")) {
            return "Agreement " + where.substring(where.lastIndexOf('/') + 1) + ", version " + params.get("version")
                + ", for " + params.get("country");
        }
        JSONArray asked = JSONArray.parseArray(text);
        JSONArray list = new JSONArray();
        for (Object item : asked) {
            JSONObject agreement = (JSONObject) item;
            if (where.equals("POST tms/agreements/sign")) {
                signed.add(new JSONObject(agreement).fluentPut("teamId", teamId).fluentPut("signTime",
                    System.currentTimeMillis()).fluentPut("serialNo", UUID.randomUUID().toString()));
                list.add(signed.get(signed.size() - 1));
            } else if (where.equals("POST tms/agreement-templates")) {
                list.add(new JSONObject(agreement).fluentPut("agrName", "Developer Cloud Agreement " + agreement
                    .get("agrType")).fluentPut("url", url() + "/tms/agreement-templates/" + agreement.get("agrType")
                    + "?version=" + agreement.get("version") + "&country=" + agreement.get("country")));
            } else {
                List<Object> versions = signed.stream().filter(sign -> teamId.equals(((JSONObject) sign)
                    .getString("teamId")) && agreement.getString("agrType").equals(((JSONObject) sign)
                    .getString("agrType"))).collect(Collectors.toList());
                long last = versions.stream().mapToLong(sign -> ((JSONObject) sign).getLongValue("version")).max()
                    .orElse(0);
                list.add(new JSONObject(agreement).fluentPut("signStatus", last == 0 ? 3 : last < latest ? 2 : 1)
                    .fluentPut("isForcedSign", true).fluentPut("latestVersion", latest)
                    .fluentPut("versionInfoList", versions));
            }
        }
        if (where.equals("POST tms/agreements/sign")) {
            Files.createDirectories(home);
            Files.writeString(file, account.fluentPut("agreements", signed).toJSONString());
        }
        return ret(0, "ok").fluentPut(where.equals("POST tms/agreements/sign") ? "signRecords"
            : where.equals("POST tms/agreement-templates") ? "templateInfoList" : "signInfoList", list);
    }

    private JSONArray schemaVersions() throws IOException {
        JSONArray versions = new JSONArray();
        for (int version = 1; Files.exists(home.resolve("clouddb/schema-" + version + ".json")); version++) {
            versions.add(String.valueOf(version));
        }
        return versions;
    }

    private List<String> functionNames() throws IOException {
        Path functions = home.resolve("functions");
        if (!Files.isDirectory(functions)) {
            return List.of();
        }
        try (Stream<Path> list = Files.list(functions)) {
            return list.filter(folder -> Files.exists(folder.resolve("function.json")))
                .map(folder -> folder.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    private JSONObject function(String name) throws IOException {
        Path file = home.resolve("functions").resolve(name).resolve("function.json");
        return Files.exists(file) ? JSONObject.parseObject(Files.readString(file)) : null;
    }

    private void save(String name, JSONObject function) throws IOException {
        Path folder = Files.createDirectories(home.resolve("functions").resolve(name));
        Files.writeString(folder.resolve("function.json"), function.toJSONString());
    }

    private static JSONObject brief(JSONObject function) {
        return new JSONObject().fluentPut("id", function.get("id")).fluentPut("name", function.get("name"))
            .fluentPut("handler", function.get("handler"));
    }

    private static JSONObject ret(int code, String msg) {
        return new JSONObject().fluentPut("ret", new JSONObject().fluentPut("code", code).fluentPut("msg", msg));
    }

    private static JSONObject code(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path folder) throws IOException {
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(file);
                }
            }
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalDeveloperCloud cloud = new LocalDeveloperCloud(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("developer cloud at " + cloud.url());
    }
}
