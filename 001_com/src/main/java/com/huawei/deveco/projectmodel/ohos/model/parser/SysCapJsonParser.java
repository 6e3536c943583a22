/*
 * Reads a module's src/main/syscap.json into an OhosSysCap, caching one parser per module path in
 * a static map. parseSysCapJson returns null when the path is empty or the file is not on disk,
 * and an empty OhosSysCap when the text is empty or has no "devices" object. Under "devices", the
 * "general" array contributes strings and the "custom" array contributes objects converted to
 * OhosIpCamera. A JSON parse failure is logged and whatever was filled before it is returned.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosIpCamera;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSysCap;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Description: As a module owns a syscap.json.
 */
public class SysCapJsonParser {
    private static final Logger LOGGER = Logger.getInstance(SysCapJsonParser.class);

    private static final Map<String, SysCapJsonParser> CONFIG_JSON_PARSER_MAP = new ConcurrentHashMap<>();

    private static final String PARSER_SYS_CAP_JSON_ERROR_MSG = "parse syscap.json error. Cause: ";

    /**
     * Module path
     */
    private final String modulePath;

    private SysCapJsonParser(@NotNull String path) {
        this.modulePath = path;
    }

    /**
     * Get the corresponding instances according to paths.
     */
    public static SysCapJsonParser getInstance(@NotNull String path) {
        // Repeated calls with the same module path string return the same instance.
        return CONFIG_JSON_PARSER_MAP.computeIfAbsent(path, key -> new SysCapJsonParser(path));
    }

    /**
     * Retrieve syscap.json file under the {@code modulePath/src/main} directory.
     */
    public OhosSysCap parseSysCapJson(@NotNull Project project) {
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn(PARSER_SYS_CAP_JSON_ERROR_MSG + modulePath + " is empty.");
            return null;
        }
        Path sysCapJsonPath = Paths.get(modulePath, "src", "main", "syscap.json");
        // Existence is checked on disk, while the content itself is read through PsiJsonFileUtil
        // for the project.
        if (!sysCapJsonPath.toFile().isFile()) {
            return null;
        }
        LOGGER.info(String.format(Locale.ROOT, "parse syscap json start %1$s", modulePath));
        OhosSysCap sysCap = new OhosSysCap();
        try {
            String sysCapJsonStr = PsiJsonFileUtil.getPsiFileContent(project, sysCapJsonPath);
            if (StringUtil.isEmpty(sysCapJsonStr)) {
                // From here on the caller gets a non-null object; null only means no path or no
                // file.
                return sysCap;
            }
            JSONObject sysCapJsonObject = JSON.parseObject(sysCapJsonStr);
            if (sysCapJsonObject == null) {
                return sysCap;
            }
            JSONObject devicesObject = sysCapJsonObject.getJSONObject("devices");
            if (devicesObject == null) {
                return sysCap;
            }
            // parse general
            parserGeneral(devicesObject, sysCap);
            // parse custom
            parserCustom(devicesObject, sysCap);
            LOGGER.info(String.format(Locale.ROOT, "parse syscap json end %1$s", modulePath));
        } catch (JSONException exception) {
            LOGGER.warn(PARSER_SYS_CAP_JSON_ERROR_MSG + "parse json object error.");
        }
        return sysCap;
    }

    private void parserGeneral(JSONObject devicesObject, OhosSysCap sysCap) {
        JSONArray jsonArray = devicesObject.getJSONArray("general");
        if (jsonArray == null) {
            return;
        }
        for (Object object : jsonArray) {
            // Numbers, objects or nulls in the array are skipped without logging.
            if (!(object instanceof String)) {
                continue;
            }
            sysCap.getGeneral().add((String) object);
        }
    }

    private void parserCustom(JSONObject devicesObject, OhosSysCap sysCap) {
        JSONArray jsonArray = devicesObject.getJSONArray("custom");
        if (jsonArray == null) {
            return;
        }
        for (Object object : jsonArray) {
            if (!(object instanceof JSONObject)) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) object;
            // Maps the object's fields onto OhosIpCamera by name; any JSONException thrown here
            // ends the loop via the catch in parseSysCapJson, keeping entries already added.
            OhosIpCamera ipCamera = JSON.toJavaObject(jsonObject, OhosIpCamera.class);
            sysCap.getCustom().add(ipCamera);
        }
    }
}
