// Small working replacement for the developer console's code-upload service (the region service's
// com.huawei.devecostudio.region/hagconsole), answered by the account stand-in (LocalAccountServer) under
// /console-cn/openapi/v1/ide, for the access tokens of its sessions (Authorization: Bearer TOKEN, else 401):
//   POST saas/check                           200 where the account may upload (to the team of x-teamId), else 403
//   POST user-team-list                       {"data":{"teams":[{"id","name"}]}}: the stand-in account's teams
//   POST file-proc/upload-task/create         {fileSha256, fileSize, fileName}: {taskId, partInfoList, ...}
//   POST file-proc/upload-task/multiparts/prepare, multipart/upload (a part as multipart/form-data, header multipartId)
//   POST file-proc/upload-task/query          {"status":"SUCCESS"}, or "FAILED" where the parts do not make the file
//   POST file-proc/upload-task/complete       keeps the archive: FOLDER/TEAM/PACKAGE-VERSION.zip, FOLDER the system
//                                             property account.uploads, else account-uploads in the temporary folder
//   POST file-proc/upload-task/cancel         drops the task
package local.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class LocalUploadConsole {
    public static final String PATH = "/console-cn/openapi/v1/ide/";

    /** The stand-in account's teams: id to name. */
    private static final Map<String, String> TEAMS = Map.of("team-1", "Stand-in Team", "team-2", "Second Team");

    private static final int PART_SIZE = 4 * 1024 * 1024;

    private final Predicate<String> liveAccessToken;

    /** taskId to the task: its create request, headers, and parts (multipartId to bytes). */
    private final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();

    LocalUploadConsole(Predicate<String> liveAccessToken) {
        this.liveAccessToken = liveAccessToken;
    }

    void answer(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PATH.length());
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!authorization.startsWith("Bearer ") || !liveAccessToken.test(authorization.substring(7))) {
            send(exchange, 401, new JSONObject());
            return;
        }
        String team = exchange.getRequestHeaders().getFirst("x-teamId");
        JSONObject answer = new JSONObject();
        if ("saas/check".equals(call)) {
            send(exchange, team == null || TEAMS.containsKey(team) ? 200 : 403, answer);
            return;
        }
        if ("user-team-list".equals(call)) {
            JSONArray teams = new JSONArray();
            new TreeMap<>(TEAMS).forEach((id, name) -> teams.add(new JSONObject(Map.of("id", id, "name", name))));
            answer.put("data", new JSONObject(Map.of("teams", teams)));
            send(exchange, 200, answer);
            return;
        }
        if (!TEAMS.containsKey(team)) {
            send(exchange, 403, answer);
            return;
        }
        if ("file-proc/upload-task/multipart/upload".equals(call)) {
            JSONObject task = tasks.get(String.valueOf(exchange.getRequestHeaders().getFirst("taskId")));
            if (task == null) {
                send(exchange, 400, answer);
                return;
            }
            task.getJSONObject("parts").put(exchange.getRequestHeaders().getFirst("multipartId"),
                part(body, exchange.getRequestHeaders().getFirst("Content-Type")));
            answer.put("multipartId", exchange.getRequestHeaders().getFirst("multipartId"));
            send(exchange, 200, answer);
            return;
        }
        JSONObject request = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
        if ("file-proc/upload-task/create".equals(call)) {
            String taskId = UUID.randomUUID().toString();
            long size = request.getLongValue("fileSize");
            JSONArray parts = new JSONArray();
            for (int id = 1; (long) (id - 1) * PART_SIZE < Math.max(size, 1); id++) {
                parts.add(new JSONObject(Map.of("multipartId", id, "multipartSize", PART_SIZE)));
            }
            request.put("team", team);
            request.put("package", exchange.getRequestHeaders().getFirst("package-name"));
            request.put("version", exchange.getRequestHeaders().getFirst("version"));
            request.put("parts", new JSONObject());
            tasks.put(taskId, request);
            answer.put("taskId", taskId);
            answer.put("partInfoList", parts);
            answer.put("recommendParallelNum", 1);
            send(exchange, 200, answer);
            return;
        }
        JSONObject task = tasks.get(request.getString("taskId"));
        if (task == null) {
            send(exchange, 400, answer);
            return;
        }
        if ("file-proc/upload-task/query".equals(call)) {
            answer.put("status", sha256(archive(task)).equals(task.getString("fileSha256")) ? "SUCCESS" : "FAILED");
        } else if ("file-proc/upload-task/complete".equals(call)) {
            byte[] archive = archive(task);
            Path kept = Paths.get(System.getProperty("account.uploads",
                Paths.get(System.getProperty("java.io.tmpdir"), "account-uploads").toString()), team,
                task.getString("package") + "-" + task.getString("version") + ".zip");
            Files.createDirectories(kept.getParent());
            Files.write(kept, archive);
            tasks.remove(request.getString("taskId"));
            System.out.println("[account] code upload of " + task.getString("package") + " to " + TEAMS.get(team)
                + ": " + kept + " (" + archive.length + " bytes)");
        } else if ("file-proc/upload-task/cancel".equals(call)) {
            tasks.remove(request.getString("taskId"));
        }
        send(exchange, 200, answer);
    }

    /** The parts put together in their order. */
    private static byte[] archive(JSONObject task) {
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        JSONObject parts = task.getJSONObject("parts");
        for (int id = 1; parts.containsKey(String.valueOf(id)); id++) {
            archive.writeBytes((byte[]) parts.get(String.valueOf(id)));
        }
        return archive.toByteArray();
    }

    /** The file of a multipart/form-data body of one part. */
    private static byte[] part(byte[] body, String contentType) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String end = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9) + "--";
        int start = text.indexOf("\r\n\r\n") + 4;
        return text.substring(start, text.lastIndexOf(end)).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
