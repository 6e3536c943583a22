/*
 * Fills HapInfo from a module JSON and always marks apiType as stage. The module name, type,
 * installation flag and device types come from module; API versions come from app.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class StageHapInfo extends HapInfo{

    public StageHapInfo(JSONObject moduleJson) {
        JSONObject module = moduleJson.getJSONObject("module");
        // Set before the null check, so even JSON with no module yields apiType stage.
        this.setApiType("stage");
        if(module == null) {
            return;
        }
        this.setModuleName(module.getString("name"));
        this.setModuleType(module.getString("type"));
        // getBooleanValue gives false when the key is missing.
        this.setInstallationFree(module.getBooleanValue("installationFree"));

        Set<String> deviceTypes = new HashSet<>();
        JSONArray deviceTypeArray = module.getJSONArray("deviceTypes");
        // Without deviceTypes, supportDevices stays null rather than empty.
        if (deviceTypeArray != null) {
            deviceTypeArray.forEach(it -> deviceTypes.add(it.toString()));
            this.setSupportDevices(deviceTypes);
        }

        // Read only after module; when module is absent, the return above skips the API versions
        // even if app is present.
        JSONObject app = moduleJson.getJSONObject("app");
        if(app == null) {
            return;
        }
        this.setTargetAPIVersion(app.getString("targetAPIVersion"));
        this.setMinAPIVersion(app.getString("minAPIVersion"));
    }
}
