/*
 * Fills HapInfo from a config JSON. API versions come from app.apiVersion; device types and the
 * module name and type come from module and module.distro. apiType is set to fa only when module
 * is present.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class FaHapInfo extends HapInfo{

    public FaHapInfo(JSONObject configJson) {
        JSONObject app = configJson.getJSONObject("app");
        // Each early return leaves the later fields null, and installationFree false.
        if (app == null) {
            return;
        }
        JSONObject apiVersion = app.getJSONObject("apiVersion");
        if(apiVersion == null) {
            return;
        }
        this.setTargetAPIVersion(apiVersion.getString("target"));
        this.setMinAPIVersion(apiVersion.getString("compatible"));

        JSONObject module = configJson.getJSONObject("module");
        if(module == null) {
            return;
        }
        this.setApiType("fa");
        Set<String> deviceTypes = new HashSet<>();
        // Requires module.deviceType and module.distro to be present; without them a
        // NullPointerException is thrown. Each element is stored through toString, so duplicates
        // collapse in the set.
        module.getJSONArray("deviceType")
            .forEach(it -> deviceTypes.add(it.toString()));
        this.setSupportDevices(deviceTypes);
        JSONObject distro = module.getJSONObject("distro");
        this.setModuleName(distro.getString("moduleName"));
        this.setModuleType(distro.getString("moduleType"));
        // installationFree stays false unless the key exists.
        if(distro.containsKey("installationFree")) {
            this.setInstallationFree(distro.getBoolean("installationFree"));
        }
    }
}
