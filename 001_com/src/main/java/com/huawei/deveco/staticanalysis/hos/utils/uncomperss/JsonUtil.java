/*
 * Turns config.json text into a ProfileInfo tree with fastjson. parseProfileInfo reads "app" into
 * AppInfo, then hands "module" and the bundle name to parseHapInfo, which builds the Distro, the
 * abilities with their skills, and the permissions. Missing data does not stop the walk: string
 * maps a missing key to "", strings maps a missing array to an empty list, and objects keeps only
 * the array items that are JSON objects.
 */
package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a hap's config.json: as a JSON object for the rules, and as a ProfileInfo.
 */
public class JsonUtil {
    private static final Logger LOG = Logger.getInstance(JsonUtil.class);

    /**
     * Parses JSON text; text that is not a JSON object gives an empty object.
     *
     * @param jsonString JSON text
     * @return the object
     */
    public static JSONObject parseJSONObject(String jsonString) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            // A null result from parseObject also becomes an empty object, so callers never get
            // null.
            return jsonObject == null ? new JSONObject() : jsonObject;
        } catch (JSONException | ClassCastException e) {
            LOG.info("JsonUtil::parseJSONObject invalid json");
            return new JSONObject();
        }
    }

    /**
     * Reads the profile of a hap from its config.json.
     *
     * @param jsonString config.json text
     * @param hapName the hap's file name without ".hap"
     * @return the profile, or null when the text has no "app" or "module" object
     */
    public static ProfileInfo parseProfileInfo(String jsonString, String hapName) {
        // Unparsable text arrives here as an empty object, so it ends in the null return below
        // rather than an exception.
        JSONObject root = parseJSONObject(jsonString);
        JSONObject app = root.getJSONObject("app");
        JSONObject module = root.getJSONObject("module");
        if (app == null || module == null) {
            return null;
        }
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setHapName(hapName);
        AppInfo appInfo = new AppInfo();
        appInfo.setBundleName(string(app, "bundleName"));
        // A missing "version" or "apiVersion" leaves the AppInfo defaults ("" and 0) instead of
        // failing.
        JSONObject version = app.getJSONObject("version");
        if (version != null) {
            appInfo.setVersionCode(string(version, "code"));
            appInfo.setVersionName(string(version, "name"));
        }
        JSONObject apiVersion = app.getJSONObject("apiVersion");
        if (apiVersion != null) {
            appInfo.setCompatibleApiVersion(apiVersion.getIntValue("compatible"));
            // getIntValue gives 0 for a missing or null key.
            appInfo.setTargetApiVersion(apiVersion.getIntValue("target"));
        }
        // getBooleanValue yields false when the key is missing.
        appInfo.setMultiFrameworkBundle(app.getBooleanValue("multiFrameworkBundle"));
        profileInfo.setAppInfo(appInfo);
        // The bundle name is passed on so relative ability names can be completed. It is "" when
        // the app has none.
        profileInfo.setHapInfo(parseHapInfo(module, appInfo.getBundleName()));
        return profileInfo;
    }

    private static HapInfo parseHapInfo(JSONObject module, String bundleName) {
        HapInfo hapInfo = new HapInfo();
        JSONObject distroObject = module.getJSONObject("distro");
        if (distroObject != null) {
            Distro distro = new Distro();
            distro.setModuleName(string(distroObject, "moduleName"));
            distro.setModuleType(string(distroObject, "moduleType"));
            // getBoolean, unlike getBooleanValue, keeps absence visible as null, so the default 2
            // survives. true maps to 1 and false to 0.
            Boolean isInstallationFree = distroObject.getBoolean("installationFree");
            if (isInstallationFree != null) {
                distro.setInstallationFree(isInstallationFree ? 1 : 0);
            }
            hapInfo.setDistro(distro);
        }
        hapInfo.setDeviceType(strings(module.getJSONArray("deviceType")));
        List<AbilityInfo> abilities = new ArrayList<>();
        for (JSONObject abilityObject : objects(module.getJSONArray("abilities"))) {
            AbilityInfo ability = new AbilityInfo();
            String name = string(abilityObject, "name");
            // Example: bundle "com.example.demo" and name ".MainAbility" give
            // "com.example.demo.MainAbility". A name without the leading dot is kept as is.
            ability.setName(name.startsWith(".") ? bundleName + name : name);
            ability.setLabel(string(abilityObject, "label"));
            ability.setIcon(string(abilityObject, "icon"));
            List<SkillInfo> skills = new ArrayList<>();
            // A missing "skills" array gives an empty list through objects, so each ability always
            // gets a non-null skills list.
            for (JSONObject skillObject : objects(abilityObject.getJSONArray("skills"))) {
                SkillInfo skill = new SkillInfo();
                skill.setActions(strings(skillObject.getJSONArray("actions")));
                skill.setEntities(strings(skillObject.getJSONArray("entities")));
                skills.add(skill);
            }
            ability.setSkills(skills);
            abilities.add(ability);
        }
        hapInfo.setAbilities(abilities);
        List<ReqPermission> reqPermissions = new ArrayList<>();
        for (JSONObject permissionObject : objects(module.getJSONArray("reqPermissions"))) {
            ReqPermission reqPermission = new ReqPermission();
            reqPermission.setName(string(permissionObject, "name"));
            reqPermissions.add(reqPermission);
        }
        hapInfo.setReqPermissions(reqPermissions);
        return hapInfo;
    }

    /**
     * Any non-null value is stringified, so the number 12 becomes "12" and a nested object becomes
     * its JSON text. A missing key or a JSON null gives "".
     */
    private static String string(JSONObject object, String key) {
        Object value = object.get(key);
        return value == null ? "" : value.toString();
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (Object item : array) {
                // String.valueOf turns a null item into "null" rather than skipping it.
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Items that are not objects, such as strings or nested arrays, are skipped, so
                // getJSONObject is never asked to convert them.
                if (array.get(i) instanceof JSONObject) {
                    list.add(array.getJSONObject(i));
                }
            }
        }
        return list;
    }
}
