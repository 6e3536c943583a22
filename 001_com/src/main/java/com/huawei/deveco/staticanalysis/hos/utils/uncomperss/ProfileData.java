package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import com.alibaba.fastjson.JSONObject;

/**
 * The raw profile of one hap with the parts the rules read from it: the app and module objects,
 * the bundle name and the main ability.
 */
public class ProfileData {
    private final String jsonString;
    private final JSONObject jsonObject;
    private final JSONObject app;
    private final String bundleName;
    private final JSONObject module;
    private String mainAbility;

    public ProfileData(String jsonString, JSONObject jsonObject, JSONObject app, String bundleName,
                       JSONObject module, String mainAbility) {
        this.jsonString = jsonString;
        this.jsonObject = jsonObject;
        this.app = app;
        this.bundleName = bundleName;
        this.module = module;
        this.mainAbility = mainAbility;
    }

    public String getJsonString() {
        return jsonString;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONObject getApp() {
        return app;
    }

    public String getBundleName() {
        return bundleName;
    }

    public JSONObject getModule() {
        return module;
    }

    public String getMainAbility() {
        return mainAbility;
    }

    public void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }
}
