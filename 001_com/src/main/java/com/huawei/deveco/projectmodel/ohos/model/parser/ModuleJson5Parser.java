/*
 * Reads a module's src/main/module.json5 through the IDE's PSI JSON tree and copies its "module"
 * section into an OhosModuleModel: name, device types, module type, entry, permissions, pages,
 * abilities, extension abilities and atomic-service preloads. getInstance caches one parser per
 * module path, and parseModuleJson5 is the entry point that fans out to the private parser*
 * helpers. Each early exit in parseModuleJson5 and parserModulesInfo resets the model's fields to
 * empty values so no stale data from an earlier parse survives. The page list and form widgets
 * live in separate profile JSON files referenced as "$profile:name". getProfileCfgPath resolves
 * those under src/main/resources/base/profile, and their text is parsed with fastjson rather than
 * PSI.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSkill;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Analysis of module json5 file
 * ModuleJson5Parser
 */
public class ModuleJson5Parser {
    private static final Logger LOGGER = Logger.getInstance(ModuleJson5Parser.class);

    /**
     * Shared cache of parsers keyed by module path string. Apart from modulePath, a parser keeps
     * no state between calls, so one instance per path is reused for every parse of that module.
     */
    private static final Map<String, ModuleJson5Parser> MODULE_JSON5_PARSER_MAP = new ConcurrentHashMap<>();
    private final String modulePath;

    private ModuleJson5Parser(@NotNull String modulePath) {
        this.modulePath = modulePath;
    }

    /**
     * Get the ModuleJson5Parser Object
     *
     * @param modulePath The module path
     * @return ModuleJson5Parser object
     */
    public static ModuleJson5Parser getInstance(@NotNull String modulePath) {
        // computeIfAbsent returns the existing parser when the same path string was seen before.
        // Two spellings of the same directory, for example with and without a trailing separator,
        // produce two separate instances.
        return MODULE_JSON5_PARSER_MAP.computeIfAbsent(modulePath, modulePathKey -> new ModuleJson5Parser(modulePath));
    }

    /**
     * Parser module.json5 file
     *
     * @param ohosModuleModel The module model impl object
     */
    public void parseModuleJson5(@NotNull OhosModuleModel ohosModuleModel) {
        // Without a module path there is no file to locate, so the model is reset and left empty.
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn("parse module json5 error modulePath is empty");
            clearModuleJson5Info(ohosModuleModel);
            return;
        }
        // The project is needed to look the file up through PSI, so a missing project model or
        // project also resets the model.
        ProjectModel projectModel = ohosModuleModel.getProjectModel();
        if (projectModel == null) {
            LOGGER.warn("parse module json5 error. Module's projectModel is null. " + modulePath);
            clearModuleJson5Info(ohosModuleModel);
            return;
        }
        Project project = projectModel.getProject();
        if (project == null) {
            LOGGER.warn("parse module json5 error. Module's project is null. " + modulePath);
            clearModuleJson5Info(ohosModuleModel);
            return;
        }
        LOGGER.info(String.format(Locale.ROOT, "parse module json5 start. %1$s", modulePath));

        // The file is always expected at a fixed location. For a module path "/work/app/entry"
        // that is "/work/app/entry/src/main/module.json5".
        JsonObject moduleJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(project,
                Paths.get(modulePath, "src", "main", "module.json5"));
        if (moduleJson5Object == null) {
            LOGGER.warn("parse module json5 error. Module's buildProfileJson5Object is null.");
            clearModuleJson5Info(ohosModuleModel);
            return;
        }
        parserModulesInfo(moduleJson5Object, ohosModuleModel);
        LOGGER.info(String.format(Locale.ROOT, "parse module json5 end. %1$s", modulePath));
    }

    /**
     * Resets the four fields every module type carries, then delegates the fields that only
     * non-HAR modules have.
     */
    private void clearModuleJson5Info(OhosModuleModel ohosModuleModel) {
        ohosModuleModel.setModuleName("");
        ohosModuleModel.setLanguage("");
        ohosModuleModel.setModuleType("");
        ohosModuleModel.setDeviceTypeList(Collections.emptyList());
        clearNoneHarInfo(ohosModuleModel);
    }

    /**
     * Shared by the failure paths and by the HAR branch of parserModulesInfo. A HAR module thus
     * keeps its name, language, type and device types while its entry, pages, abilities and
     * permissions are emptied. Boolean flags and the pages path become null rather than false or
     * empty.
     */
    private void clearNoneHarInfo(OhosModuleModel ohosModuleModel) {
        ohosModuleModel.setSrcEntry("");
        ohosModuleModel.setDescription("");
        ohosModuleModel.setMainElement("");
        ohosModuleModel.setDeliveryWithInstall(null);
        ohosModuleModel.setInstallationFree(null);
        ohosModuleModel.setPagesList(Collections.emptyList());
        ohosModuleModel.setPagesCfgPath(null);
        ohosModuleModel.setAbilityList(Collections.emptyList());
        ohosModuleModel.setExtensionAbilityList(Collections.emptyList());
        ohosModuleModel.setDefPermissions(Collections.emptyList());
        ohosModuleModel.setReqPermissions(Collections.emptyList());
    }

    private void parserModulesInfo(JsonObject moduleJson5TopObject, OhosModuleModel ohosModuleModel) {
        // Every other field sits under the top-level "module" object, so without it nothing can be
        // read.
        JsonObject moduleJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJson5TopObject, "module");
        if (moduleJsonObject == null) {
            LOGGER.warn("moduleJsonObject is null. " + modulePath);
            clearModuleJson5Info(ohosModuleModel);
            return;
        }
        ohosModuleModel.setModuleName(PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "name"));
        // The language is always ETS; nothing in the file is consulted for it.
        ohosModuleModel.setLanguage(UISyntax.ETS.toString());
        parserDeviceType(moduleJsonObject, ohosModuleModel);
        String moduleType = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "type");
        ohosModuleModel.setModuleType(moduleType);
        // The type string is compared exactly with ModuleType.HAR's text. The device types and
        // type have already been stored at this point, so they survive the HAR branch.
        if (ModuleType.HAR.toString().equals(moduleType)) {
            LOGGER.debug(String.format(Locale.ROOT, "moduleType is har. %s", modulePath));
            clearNoneHarInfo(ohosModuleModel);
            return;
        }
        LOGGER.debug(String.format(Locale.ROOT, "moduleType is %1$s", moduleType));
        String srcEntry = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "srcEntry");

        // Fall back to srcEntrance when srcEntry is absent
        if (StringUtil.isEmpty(srcEntry)) {
            ohosModuleModel.setSrcEntry(PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "srcEntrance"));
        } else {
            ohosModuleModel.setSrcEntry(srcEntry);
        }
        ohosModuleModel.setDescription(PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "description"));
        ohosModuleModel.setMainElement(PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "mainElement"));

        ohosModuleModel.setDeliveryWithInstall(PsiJsonFileUtil.getPsiJsonBoolean(moduleJsonObject,
                "deliveryWithInstall"));
        ohosModuleModel.setInstallationFree(PsiJsonFileUtil.getPsiJsonBoolean(moduleJsonObject, "installationFree"));
        // Preloads are set only on this non-HAR path; neither clear method touches them.
        ohosModuleModel.setPreloads(parserAtomicService(moduleJsonObject));

        // Pages and abilities are parsed last because both may read extra profile files from disk.
        parserPermissions(moduleJsonObject, ohosModuleModel);
        parserPages(moduleJsonObject, ohosModuleModel);
        parseAbilityInfo(moduleJsonObject, ohosModuleModel);
    }

    /**
     * Keeps only the device names found in DeviceType.DEVICE_TYPE_SET, in file order and with
     * duplicates kept. An unknown name is dropped silently, and an array holding only unknown
     * names yields an empty list, the same as a missing array.
     */
    private void parserDeviceType(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        JsonArray deviceTypeJsonArray = PsiJsonFileUtil.getPsiJsonArray(moduleJsonObject, "deviceTypes");
        if (deviceTypeJsonArray == null) {
            LOGGER.warn("deviceTypeJsonArray is null. " + modulePath);
            ohosModuleModel.setDeviceTypeList(Collections.emptyList());
            return;
        }
        List<String> deviceList = new ArrayList<>();
        for (JsonValue value : deviceTypeJsonArray.getValueList()) {
            String device = PsiJsonFileUtil.jsonStringLiteralToString(value);
            if (DeviceType.DEVICE_TYPE_SET.contains(device)) {
                deviceList.add(device);
            }
        }
        ohosModuleModel.setDeviceTypeList(deviceList);
    }

    /**
     * Collects the moduleName of each object in atomicService.preloads. A missing atomicService or
     * preloads yields an empty list. Non-object entries and objects without moduleName are
     * skipped.
     */
    private List<String> parserAtomicService(JsonObject moduleJsonObject) {
        List<String> list = new ArrayList<>();
        JsonObject atomicServiceJson = PsiJsonFileUtil.getPsiJsonObject(moduleJsonObject, "atomicService");
        if (atomicServiceJson == null) {
            return list;
        }
        JsonArray preloadsJson = PsiJsonFileUtil.getPsiJsonArray(atomicServiceJson, "preloads");
        if (preloadsJson == null) {
            return list;
        }
        for (JsonValue jsonValue : preloadsJson.getValueList()) {
            if (!(jsonValue instanceof JsonObject jsonObject)) {
                continue;
            }
            String moduleName = PsiJsonFileUtil.getPsiJsonString(jsonObject, "moduleName");
            if (moduleName != null) {
                list.add(moduleName);
            }
        }
        return list;
    }

    /**
     * Parser pages of profile json
     *
     * @param moduleJsonObject The json module json object
     * @param ohosModuleModel The ohos module model impl object
     */
    public void parserPages(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        // A value such as "pages": "$profile:main_pages" resolves to
        // .../resources/base/profile/main_pages.json. A null path means the reference was
        // malformed or the file does not exist.
        Path profileCfgPath = getProfileCfgPath(moduleJsonObject, "pages");
        if (profileCfgPath == null) {
            LOGGER.warn("pages profile Cfg is null. " + modulePath);
            ohosModuleModel.setPagesList(Collections.emptyList());
            ohosModuleModel.setPagesCfgPath(null);
            return;
        }
        // The path is stored before the file is read, so it stays set even when the content turns
        // out to be empty or unparsable.
        ohosModuleModel.setPagesCfgPath(profileCfgPath);

        try {
            // Depends on the project model being non-null, which parseModuleJson5 checks before it
            // reaches this point.
            String profileCfgContext = PsiJsonFileUtil.getPsiFileContent(ohosModuleModel.getProjectModel().getProject(),
                    profileCfgPath);
            if (StringUtil.isEmpty(profileCfgContext)) {
                LOGGER.warn("pages profile Cfg Context is empty. " + modulePath);
                ohosModuleModel.setPagesList(Collections.emptyList());
                return;
            }
            JSONObject profileCfgJsonObject = JSON.parseObject(profileCfgContext);
            if (profileCfgJsonObject == null) {
                LOGGER.warn("pages profile Cfg profileCfgJsonObject is null. " + modulePath);
                ohosModuleModel.setPagesList(Collections.emptyList());
                return;
            }
            JSONArray jsonArray = profileCfgJsonObject.getJSONArray("src");
            if (jsonArray == null) {
                LOGGER.debug(String.format(Locale.ROOT, "pages profile Cfg jsonArray is null. %s", modulePath));
                ohosModuleModel.setPagesList(Collections.emptyList());
                return;
            }
            // Only string entries are kept. For example, "src": ["pages/Index", 3, "pages/Second"]
            // gives ["pages/Index", "pages/Second"].
            List<String> pageList = jsonArray.stream()
                    .filter(object -> object instanceof String)
                    .map(object -> (String) object)
                    .collect(Collectors.toList());
            ohosModuleModel.setPagesList(pageList);
        } catch (JSONException exception) {
            // Malformed profile JSON leaves an empty page list but keeps the pages path set above.
            ohosModuleModel.setPagesList(Collections.emptyList());
        }
    }

    /**
     * Regular abilities are parsed before extension abilities. Each list is replaced
     * independently.
     */
    private void parseAbilityInfo(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        parserAbilities(moduleJsonObject, ohosModuleModel);
        parserExtensionAbilities(moduleJsonObject, ohosModuleModel);
    }

    /**
     * Each object in "abilities" gets its basic fields and skills; non-object entries are skipped.
     * A missing array produces an empty list.
     */
    private void parserAbilities(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        JsonArray jsonArray = PsiJsonFileUtil.getPsiJsonArray(moduleJsonObject, "abilities");
        if (jsonArray == null) {
            LOGGER.warn("Abilities jsonArray is null. " + modulePath);
            ohosModuleModel.setAbilityList(Collections.emptyList());
            return;
        }
        List<OhosAbility> abilityList = new ArrayList<>();
        for (JsonValue value : jsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                LOGGER.debug(String.format(Locale.ROOT, "value is not instanceof JsonObject. %s", modulePath));
                continue;
            }
            OhosAbility ability = new OhosAbility();
            JsonObject abilityJsonObject = (JsonObject) value;
            parseAbilityBasicInfo(ability, abilityJsonObject);
            parserSkills(abilityJsonObject, ability);
            abilityList.add(ability);
        }
        ohosModuleModel.setAbilityList(abilityList);
    }

    /**
     * Extension abilities share the basic fields with regular abilities but read metadata instead
     * of skills. Through that metadata they may load form widget profiles.
     */
    private void parserExtensionAbilities(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        JsonArray jsonArray = PsiJsonFileUtil.getPsiJsonArray(moduleJsonObject, "extensionAbilities");
        if (jsonArray == null) {
            LOGGER.debug(String.format(Locale.ROOT, "ExtensionAbilities jsonArray is null. %s", modulePath));
            ohosModuleModel.setExtensionAbilityList(Collections.emptyList());
            return;
        }
        List<OhosAbility> abilityList = new ArrayList<>();
        for (JsonValue value : jsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                LOGGER.debug(String.format(Locale.ROOT, "value is not instanceof JsonObject. %s", modulePath));
                continue;
            }
            OhosAbility ability = new OhosAbility();
            JsonObject abilityJsonObject = (JsonObject) value;
            parseAbilityBasicInfo(ability, abilityJsonObject);
            parserMetaData(ohosModuleModel.getProjectModel().getProject(), ability, abilityJsonObject);
            abilityList.add(ability);
        }
        ohosModuleModel.setExtensionAbilityList(abilityList);
    }

    private void parseAbilityBasicInfo(OhosAbility ability, JsonObject abilityJsonObject) {
        ability.setName(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "name"));
        ability.setDescription(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "description"));
        String srcEntry = PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "srcEntry");

        // Fall back to srcEntrance when srcEntry is absent
        if (StringUtil.isEmpty(srcEntry)) {
            ability.setSrcEntry(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "srcEntrance"));
        } else {
            ability.setSrcEntry(srcEntry);
        }
        ability.setIcon(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "icon"));
        ability.setLabel(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "label"));
        // Only a real JSON boolean counts for "exported". A string such as "true", or a missing
        // key, falls back to the "visible" key.
        JsonValue exportedValue = PsiJsonFileUtil.getPsiJsonValue(abilityJsonObject, "exported");
        if (exportedValue instanceof JsonBooleanLiteral) {
            ability.setExported(((JsonBooleanLiteral) exportedValue).getValue());
        } else {
            // Fall back to the visible key when exported is not a boolean
            ability.setExported(PsiJsonFileUtil.getPsiJsonBoolean(abilityJsonObject, "visible"));
        }
        ability.setType(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "type"));
    }

    /**
     * With no "metadata" array, setMetaDataList is not called, so the ability keeps whatever list
     * OhosAbility starts with.
     */
    private void parserMetaData(Project project, OhosAbility ability, JsonObject abilityJsonObject) {
        JsonArray metaJsonArray = PsiJsonFileUtil.getPsiJsonArray(abilityJsonObject, "metadata");
        if (metaJsonArray == null) {
            return;
        }
        List<OhosAbilityMetaData> metaDataList = new ArrayList<>();
        for (JsonValue jsonValue : metaJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                LOGGER.debug(String.format(Locale.ROOT, "ability metadata json value is not JsonObject. %s",
                        modulePath));
                continue;
            }
            OhosAbilityMetaData metaData = new OhosAbilityMetaData();
            JsonObject metaJsonObject = (JsonObject) jsonValue;
            String metaDataName = PsiJsonFileUtil.getPsiJsonString(metaJsonObject, "name");
            metaData.setName(metaDataName);

            // The resource path may be null, for example when it is not a "$profile:" reference or
            // the file is missing. It is recorded either way.
            Path profileCfgPath = getProfileCfgPath(metaJsonObject, "resource");
            metaData.setResourcePath(profileCfgPath);
            // Only metadata named exactly "ohos.extension.form" triggers widget parsing.
            // parserWidget itself returns early when the path resolved above is null.
            if ("ohos.extension.form".equals(metaDataName)) {
                // If it is the widget info then we need to parse the json file
                parserWidget(project, profileCfgPath, ability);
            }
            metaDataList.add(metaData);
        }
        ability.setMetaDataList(metaDataList);
    }

    /**
     * Reads and parses a form profile file. Every failure is only logged and leaves the ability's
     * widget list untouched.
     */
    private void parserWidget(Project project, Path profileCfgPath, OhosAbility ability) {
        if (project == null) {
            LOGGER.warn("widget parser project is null. " + modulePath);
            return;
        }
        if (profileCfgPath == null) {
            LOGGER.warn("widget profile Cfg path is null. " + modulePath);
            return;
        }
        try {
            String profileCfgContext = PsiJsonFileUtil.getPsiFileContent(project, profileCfgPath);
            if (StringUtil.isEmpty(profileCfgContext)) {
                LOGGER.warn("widget profile Cfg Context is empty. " + modulePath);
                return;
            }
            JSONObject profileCfgJsonObject = JSON.parseObject(profileCfgContext);
            if (profileCfgJsonObject == null) {
                LOGGER.warn("widget profile Cfg profileCfgJsonObject is null. " + modulePath);
                return;
            }
            parserWidgetInfo(ability, profileCfgJsonObject);
        } catch (JSONException exception) {
            LOGGER.warn("parser profile widget cfg error. " + exception.getMessage());
        }
    }

    /**
     * parse widget info
     *
     * @param ability The ability of widget
     * @param profileCfgJsonObject The profile cfg json object of widget
     */
    static void parserWidgetInfo(OhosAbility ability, JSONObject profileCfgJsonObject) {
        // Without a "forms" array the widget list is not set at all, unlike the empty-but-set case
        // of an empty array.
        JSONArray jsonArray = profileCfgJsonObject.getJSONArray("forms");
        if (jsonArray == null) {
            return;
        }
        List<OhosWidget> widgetList = new ArrayList<>();
        for (Object object : jsonArray) {
            if (!(object instanceof JSONObject)) {
                continue;
            }
            JSONObject formJsonObject = (JSONObject) object;
            try {
                // Each form object is serialized back to text and bound to OhosWidget by
                // fastjson's field mapping. A form that fails to bind is logged and skipped while
                // the other forms are kept.
                OhosWidget ohosWidget = JSON.parseObject(formJsonObject.toJSONString(), OhosWidget.class);
                // Forms that do not declare a UI syntax are treated as HML.
                if (ohosWidget.getUiSyntax() == null) {
                    ohosWidget.setUiSyntax(UISyntax.HML.toString());
                }
                widgetList.add(ohosWidget);
            } catch (JSONException exception) {
                LOGGER.warn("parser widget json object error");
            }
        }
        ability.setWidgetList(widgetList);
    }

    /**
     * The path is parsed from the json key resource. Json files are generally saved in the following form:
     * "resource" : "$profile:shortcuts_config"
     *
     * @param jsonObject The get psi json object
     * @param key The json object's key
     * @return resource json file path
     */
    private Path getProfileCfgPath(JsonObject jsonObject, String key) {
        // All spaces are removed first, so "$profile: form_config" becomes "$profile:form_config".
        // A value that is just "$profile:" fails the length check and yields null.
        String pages = PsiJsonFileUtil.getPsiJsonString(jsonObject, key).replaceAll(" ", "");
        if (StringUtil.isEmpty(pages) || !pages.startsWith("$profile:") || pages.length() <= "$profile:".length()) {
            LOGGER.warn(key + " is null. " + modulePath);
            return null;
        }
        // Appends ".json" to the part after the prefix. For example, "$profile:form_config"
        // becomes form_config.json in the module's base profile directory.
        String profileCfg = pages.substring("$profile:".length()) + ".json";
        Path profileCfgPath = Paths.get(modulePath, "src", "main", "resources", "base", "profile", profileCfg);
        // Existence is checked on the real file system through java.io.File, not through PSI. A
        // directory of that name also counts as missing.
        if (!profileCfgPath.toFile().isFile()) {
            // The path does not exist, returning null
            LOGGER.warn(key + " profile Cfg Path is not exist. " + modulePath);
            return null;
        }
        return profileCfgPath;
    }

    /**
     * Both keys share one shape: an array of objects, each carrying a "name".
     */
    private void parserPermissions(JsonObject moduleJsonObject, OhosModuleModel ohosModuleModel) {
        ohosModuleModel.setDefPermissions(getPermissionList(moduleJsonObject, "defPermissions"));
        ohosModuleModel.setReqPermissions(getPermissionList(moduleJsonObject, "requestPermissions"));
    }

    /**
     * Names are collected in file order with duplicates kept. Non-object entries and empty names
     * are skipped, and a missing array gives an empty list.
     */
    private List<String> getPermissionList(JsonObject moduleJsonObject, String key) {
        List<String> permissionList = new ArrayList<>();
        JsonArray permissionArray = PsiJsonFileUtil.getPsiJsonArray(moduleJsonObject, key);
        if (permissionArray == null) {
            return permissionList;
        }
        for (JsonValue jsonValue : permissionArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                continue;
            }
            JsonObject permissionJsonObject = (JsonObject) jsonValue;
            String name = PsiJsonFileUtil.getPsiJsonString(permissionJsonObject, "name");
            if (StringUtil.isNotEmpty(name)) {
                permissionList.add(name);
            }
        }
        return permissionList;
    }

    /**
     * Each object in "skills" becomes one OhosSkill. Entities and actions are set only when their
     * arrays exist, so a skill object with neither is still added with both left at OhosSkill's
     * defaults.
     */
    private void parserSkills(JsonObject abilityJsonObject, OhosAbility ability) {
        JsonArray skillJson = PsiJsonFileUtil.getPsiJsonArray(abilityJsonObject, "skills");
        if (skillJson == null) {
            return;
        }
        List<OhosSkill> list = new ArrayList<>();
        for (JsonValue value : skillJson.getValueList()) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            OhosSkill skill = new OhosSkill();
            JsonObject jsonObject = (JsonObject) value;
            JsonArray entities = PsiJsonFileUtil.getPsiJsonArray(jsonObject, "entities");
            if (entities != null) {
                skill.setEntities(PsiJsonFileUtil.getStrListFromJsonArray(entities));
            }
            JsonArray actions = PsiJsonFileUtil.getPsiJsonArray(jsonObject, "actions");
            if (actions != null) {
                skill.setActions(PsiJsonFileUtil.getStrListFromJsonArray(actions));
            }
            list.add(skill);
        }
        ability.setSkills(list);
    }
}
