/*
 * Small working replacement for the SDK's packing tool (toolchains/lib/app_packing_tool.jar, which no registry serves),
 * doing what the plug-in's hot reload asks of it:
 *   --mode hqf --json-path patch.json --ets-path DIR --out-path OUT.hqf [--force true]
 *       the quick-fix patch: a zip of the patch.json (its app's bundleName and patchVersionCode, its module's name
 *       are checked) and the compiled files of DIR under ets/. An existing OUT is replaced only with --force true.
 * SignTool's install lays it beside the signing tool. Errors are printed as "error: ..." (exit 1).
 */
package signtool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PackingTool {
    private PackingTool() {
    }

    public static void main(String[] args) {
        try {
            Map<String, List<String>> options = SignTool.options(args);
            if (!"hqf".equals(SignTool.one(options, "--mode"))) {
                throw new IllegalArgumentException("--mode " + SignTool.one(options, "--mode") + " is not supported");
            }
            pack(Paths.get(SignTool.one(options, "--json-path")), Paths.get(SignTool.one(options, "--ets-path")),
                Paths.get(SignTool.one(options, "--out-path")), options.getOrDefault("--force", List.of()).contains("true"));
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void pack(Path json, Path ets, Path out, boolean force) throws Exception {
        if (!Files.isRegularFile(json)) {
            throw new IllegalArgumentException("--json-path " + json + " is not a file");
        }
        JSONObject patch = JSON.parseObject(Files.readString(json));
        JSONObject app = patch == null ? null : patch.getJSONObject("app");
        JSONObject module = patch == null ? null : patch.getJSONObject("module");
        if (app == null || module == null || app.getString("bundleName") == null
            || !(app.get("patchVersionCode") instanceof Integer) || module.getString("name") == null) {
            throw new IllegalArgumentException(json + ": app.bundleName, app.patchVersionCode and module.name are needed");
        }
        List<Path> files;
        try (Stream<Path> walk = Files.isDirectory(ets) ? Files.walk(ets) : Stream.empty()) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        if (files.isEmpty()) {
            throw new IllegalArgumentException("--ets-path " + ets + " holds no compiled file");
        }
        if (!out.getFileName().toString().endsWith(".hqf") || Files.exists(out) && !force) {
            throw new IllegalArgumentException("--out-path " + out + " must be a new .hqf file (or --force true)");
        }
        try (OutputStream file = Files.newOutputStream(out); ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry("patch.json"));
            zip.write(Files.readAllBytes(json));
            for (Path item : files) {
                zip.putNextEntry(new ZipEntry("ets/" + ets.relativize(item).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(item));
            }
        }
        System.out.println("Pack success: " + out);
    }
}
