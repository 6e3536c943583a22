/*
 * Reads a module's src/main/config.json through the IDE project and fills an FaConfigJsonModel
 * with the app bundle and version name, module package, device types, distro settings, abilities
 * with their skills and widget data, JS components and permissions. One parser instance is cached
 * per module path string. parseConfigJson is the entry point: it checks the path and file, parses
 * the text with fastjson, then runs parserApp and parserModuleInfo, which branches on the distro
 * module type. Empty, missing or unparsable input gives back an empty or partly filled model
 * rather than null.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.impl.FaConfigJsonModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSkill;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class ConfigJsonParser {
    private static final Logger LOGGER = Logger.getInstance(ConfigJsonParser.class);

    /**
     * Parser cache keyed by the exact path string, so "/p/entry" and "/p/entry/" get separate
     * instances.
     */
    private static final Map<String, ConfigJsonParser> CONFIG_JSON_PARSER_MAP = new ConcurrentHashMap<>();

    private static final String PARSER_CONFIG_JSON_ERROR_MSG = "parse package json error. Cause: ";

    private final String modulePath;

    /**
     * Assigned only after both parse steps finish without a JSONException, so it holds the last
     * fully parsed object for this module path.
     */
    private JSONObject oriConfigJsonObject;

    private ConfigJsonParser(@NotNull String path) {
        modulePath = path;
    }

    public static ConfigJsonParser getInstance(@NotNull String path) {
        // computeIfAbsent on a ConcurrentHashMap is atomic, so concurrent callers with the same
        // path receive the same instance; the lambda uses path, which equals key.
        return CONFIG_JSON_PARSER_MAP.computeIfAbsent(path, key -> new ConfigJsonParser(path));
    }

    /**
     * parse config json file
     *
     * @param project ide project
     * @return FaConfigJsonModel
     */
    public FaConfigJsonModel parseConfigJson(@NotNull Project project) {
        FaConfigJsonModel faConfigJsonModel = new FaConfigJsonModel();
        // @NotNull does not exclude "", so an empty path is checked here and yields an empty
        // model.
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn("parse config json error " + modulePath + " is empty");
            return faConfigJsonModel;
        }
        // For example, modulePath "/proj/entry" resolves to "/proj/entry/src/main/config.json".
        Path configJsonPath = Paths.get(modulePath, "src",
                "main", "config.json");
        // isFile is false both for a missing path and for a directory, and both return the empty
        // model.
        if (!configJsonPath.toFile().isFile()) {
            LOGGER.warn("parse config json error " + modulePath + " can not find config.json");
            return faConfigJsonModel;
        }
        LOGGER.info(String.format(Locale.ROOT, "parse config json start %1$s", modulePath));
        try {
            String configJsonStr = PsiJsonFileUtil.getPsiFileContent(project, configJsonPath);
            // Empty content returns the empty model without logging a warning.
            if (StringUtil.isEmpty(configJsonStr)) {
                return faConfigJsonModel;
            }
            JSONObject configJsonObject = JSON.parseObject(configJsonStr);
            if (configJsonObject == null) {
                return faConfigJsonModel;
            }
            // parserModuleInfo reads the "app" object again on its own for the version name, so
            // these two calls do not depend on each other's results.
            parserApp(configJsonObject, faConfigJsonModel);
            parserModuleInfo(configJsonObject, faConfigJsonModel);

            // A JSONException thrown part-way, for example by a key holding a value of an
            // unexpected type, skips this assignment, and the partly filled model is still
            // returned.
            oriConfigJsonObject = configJsonObject;
            LOGGER.info(String.format(Locale.ROOT, "parse config json end %1$s", modulePath));
        } catch (JSONException exception) {
            LOGGER.warn(PARSER_CONFIG_JSON_ERROR_MSG + "parse json object error.");
        }
        return faConfigJsonModel;
    }

    private void parserApp(JSONObject configJsonObject, FaConfigJsonModel faConfigJsonModel) {
        JSONObject jsonObject = configJsonObject.getJSONObject("app");
        if (jsonObject == null) {
            return;
        }
        faConfigJsonModel.setBundleName(jsonObject.getString("bundleName"));
    }

    private void parserModuleInfo(JSONObject configJsonObject, FaConfigJsonModel faConfigJsonModel) {
        JSONObject moduleJsonObject = configJsonObject.getJSONObject("module");
        if (moduleJsonObject == null) {
            return;
        }
        // The app version name is recorded only when a "module" object exists, because the early
        // return above comes first.
        JSONObject app = configJsonObject.getJSONObject("app");
        if (app != null) {
            JSONObject version = app.getJSONObject("version");
            if (version != null) {
                faConfigJsonModel.setAppVersionName(version.getString("name"));
            }
        }
        faConfigJsonModel.setModulePackage(moduleJsonObject.getString("package"));
        // Device types are parsed before the distro check, so they are set even when "distro" is
        // missing.
        parserDeviceType(moduleJsonObject, faConfigJsonModel);
        JSONObject distroJsonObject = moduleJsonObject.getJSONObject("distro");
        if (distroJsonObject == null) {
            return;
        }
        faConfigJsonModel.setModuleName(distroJsonObject.getString("moduleName"));
        faConfigJsonModel.setInstallationFree(distroJsonObject.getBoolean("installationFree"));
        faConfigJsonModel.setDeliveryWithInstall(distroJsonObject.getBoolean("deliveryWithInstall"));
        String moduleType = distroJsonObject.getString("moduleType");
        // Without a moduleType, the module name and the install flags are kept, but no abilities,
        // JS components or permissions are read.
        if (StringUtil.isEmpty(moduleType)) {
            return;
        }
        faConfigJsonModel.setModuleType(moduleType);
        // A "har" module takes its language from the module's uiSyntax and skips mainAbility,
        // abilities, JS components and permissions.
        if ("har".equals(moduleType)) {
            faConfigJsonModel.setLanguage(moduleJsonObject.getString("uiSyntax"));
            return;
        }
        faConfigJsonModel.setMainAbility(moduleJsonObject.getString("mainAbility"));
        // parseAbility may set the language from an ability's srcLanguage, so for non-har modules
        // the language comes from the abilities.
        parseAbility(moduleJsonObject, faConfigJsonModel);
        parserJsComponent(moduleJsonObject, faConfigJsonModel);
        parserPermissions(moduleJsonObject, faConfigJsonModel);
    }

    private void parserJsComponent(JSONObject moduleJsonObject, FaConfigJsonModel faConfigJsonModel) {
        JSONArray jsonArray = moduleJsonObject.getJSONArray("js");
        if (jsonArray == null) {
            return;
        }
        List<OhosJsComponent> list = new ArrayList<>();
        // Entries that are not JSON objects are skipped; each object is mapped to OhosJsComponent
        // by fastjson's bean binding.
        for (Object object : jsonArray) {
            if (!(object instanceof JSONObject)) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) object;
            OhosJsComponent ohosJsComponent = JSON.toJavaObject(jsonObject, OhosJsComponent.class);
            list.add(ohosJsComponent);
        }
        // An empty "js" array gives an empty list, while a missing key leaves the model's
        // component list unset.
        faConfigJsonModel.setOhosJsComponent(list);
    }

    private void parserDeviceType(JSONObject moduleJsonObject, FaConfigJsonModel faConfigJsonModel) {
        JSONArray deviceJsonArray = moduleJsonObject.getJSONArray("deviceType");
        if (deviceJsonArray == null) {
            return;
        }
        List<String> deviceList = new ArrayList<>();
        for (Object object : deviceJsonArray) {
            // Only string entries found in DeviceType.DEVICE_TYPE_SET are kept; for example, [3,
            // "x"] where "x" is not in the set gives an empty list.
            if (!(object instanceof String) || !DeviceType.DEVICE_TYPE_SET.contains((String) object)) {
                continue;
            }
            deviceList.add((String) object);
        }
        faConfigJsonModel.setDeviceTypeList(deviceList);
    }

    private void parseAbility(JSONObject moduleJsonObject, FaConfigJsonModel faConfigJsonModel) {
        JSONArray abilityJsonArray = moduleJsonObject.getJSONArray("abilities");
        if (abilityJsonArray == null) {
            return;
        }
        List<OhosAbility> abilityList = new ArrayList<>();
        for (Object object : abilityJsonArray) {
            if (!(object instanceof JSONObject)) {
                continue;
            }
            JSONObject abilityJsonObject = (JSONObject) object;
            OhosAbility ability = new OhosAbility();
            parseAbilityBasicInfo(ability, abilityJsonObject);
            abilityList.add(ability);
        }
        // Abilities are stored before the language scan, so the full list is set even if the loop
        // below returns early.
        faConfigJsonModel.setAbilityList(abilityList);
        // The first ability in array order with a non-empty srcLanguage wins; for srcLanguage
        // values "", "ets" and "js" the language becomes "ets".
        for (OhosAbility ability : abilityList) {
            String srcLanguage = ability.getSrcLanguage();
            if (StringUtil.isNotEmpty(srcLanguage)) {
                faConfigJsonModel.setLanguage(srcLanguage);
                return;
            }
        }
    }

    /**
     * A key missing from the ability object yields null from getString and getBoolean, so the
     * matching field is set to null.
     */
    private void parseAbilityBasicInfo(OhosAbility ability, JSONObject abilityJsonObject) {
        ability.setName(abilityJsonObject.getString("name"));
        ability.setDescription(abilityJsonObject.getString("description"));
        ability.setSrcLanguage(abilityJsonObject.getString("srcLanguage"));
        ability.setOrientation(abilityJsonObject.getString("orientation"));
        ability.setIcon(abilityJsonObject.getString("icon"));
        ability.setLabel(abilityJsonObject.getString("label"));
        ability.setVisible(abilityJsonObject.getBoolean("visible"));
        ability.setType(abilityJsonObject.getString("type"));
        ability.setSrcPath(abilityJsonObject.getString("srcPath"));
        parserWidget(ability, abilityJsonObject);
        parserSkills(abilityJsonObject, ability);
    }

    private void parserWidget(OhosAbility ability, JSONObject abilityJsonObject) {
        ability.setFormsEnabled(abilityJsonObject.getBoolean("formsEnabled"));
        // After formsEnabled is set here, filling in the remaining widget fields is passed to the
        // static ModuleJson5Parser.parserWidgetInfo.
        ModuleJson5Parser.parserWidgetInfo(ability, abilityJsonObject);
    }

    private void parserPermissions(JSONObject moduleJsonObject, FaConfigJsonModel faConfigJsonModel) {
        // Both permission lists are always set, empty when the key is missing, unlike the other
        // lists, which stay unset when their key is absent.
        faConfigJsonModel.setDefPermissions(getPermissionList(moduleJsonObject, "defPermissions"));
        faConfigJsonModel.setReqPermissions(getPermissionList(moduleJsonObject, "reqPermissions"));
    }

    /**
     * Only the "name" of each permission object is kept; for example, [{"name":"a"}, {"name":""},
     * "b"] gives ["a"].
     */
    private List<String> getPermissionList(JSONObject moduleJsonObject, String key) {
        List<String> permissionList = new ArrayList<>();
        JSONArray permissionArray = moduleJsonObject.getJSONArray(key);
        if (permissionArray == null) {
            return permissionList;
        }
        for (Object jsonValue : permissionArray) {
            if (!(jsonValue instanceof JSONObject)) {
                continue;
            }
            JSONObject permissionJsonObject = (JSONObject) jsonValue;
            String name = permissionJsonObject.getString("name");
            if (StringUtil.isNotEmpty(name)) {
                permissionList.add(name);
            }
        }
        return permissionList;
    }

    /**
     * parse skills
     *
     * @param abilityJsonObject ability json object
     * @param ability           ohos ability
     */
    private void parserSkills(JSONObject abilityJsonObject, OhosAbility ability) {
        JSONArray skillJson = abilityJsonObject.getJSONArray("skills");
        if (skillJson == null) {
            return;
        }
        List<OhosSkill> list = new ArrayList<>();
        // Entries that are not JSON objects are skipped; each skill object is mapped to OhosSkill
        // by fastjson's bean binding.
        for (Object value : skillJson) {
            if (!(value instanceof JSONObject)) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) value;
            OhosSkill skill = JSON.toJavaObject(jsonObject, OhosSkill.class);
            list.add(skill);
        }
        // A missing "skills" key returns before this, leaving the ability's skills unset rather
        // than empty.
        ability.setSkills(list);
    }
}
