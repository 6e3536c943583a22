/*
 * Reads hapInfo.json from a build output folder into two parallel lists, one of hap paths and one
 * of device names, sharing an index per entry. parseHapInfo fills the lists, and the getters
 * return the lists themselves rather than copies. A missing file leaves the lists empty without
 * any message. Each call appends to what earlier calls added.
 */
package com.huawei.deveco.debugger.hos.run.app.info;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ParseJson {
    private static final Logger LOG = Logger.getInstance(ParseJson.class);

    /**
     * The two lists always grow together, so an index in one names the same entry in the other.
     */
    private List<String> hapPaths = new ArrayList<>();
    private List<String> devicesName = new ArrayList<>();

    public void parseHapInfo(Project project, String buildPath) {
        String path = Paths.get(buildPath, "hapInfo.json").toString();

        File jsonFile = new File(path);
        if (!jsonFile.exists()) {
            return;
        }

        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            // Expect an array of objects with "hapPath" and "device" entries
            JsonElement jsonElement = JsonParser.parseReader(reader);
            // Top-level content that is not an array yields no entries and no message.
            if (jsonElement instanceof JsonArray) {
                JsonArray arr = (JsonArray) jsonElement;
                for (JsonElement ele : arr) {
                    // An element that is not an object throws IllegalStateException, which is
                    // caught below.
                    JsonObject obj = ele.getAsJsonObject();

                    JsonElement hapPath = obj.get("hapPath");
                    JsonElement device = obj.get("device");

                    // A missing "hapPath" or "device" key gives null here, and getAsString then
                    // throws a NullPointerException that is caught below.
                    String hapPathStr = hapPath.getAsString();
                    String deviceName = device.getAsString();

                    // Both values are read before either list is changed, so a failing entry adds
                    // nothing to either list.
                    hapPaths.add(hapPathStr);
                    devicesName.add(deviceName);
                }
            }
        } catch (IOException | JsonSyntaxException | IllegalStateException | NullPointerException e) {
            // Entries read before the failure stay in the lists. The user is asked to check the
            // file's content.
            LOG.warn(e.getMessage());
            DebuggerUtil.notifyError("Verify content of the hapInfo.json file.",
                project);
        }
    }

    public List<String> getHapPaths() {
        return hapPaths;
    }

    public List<String> getDevicesName() {
        return devicesName;
    }
}
