/*
 * Parses one JSON config file into an order-preserving fastjson tree, then answers questions about
 * it (device types, module type, bundle and package names, abilities, forms) and edits it in
 * place. The constructor reads the file once and caches direct references to the app, deviceConfig
 * and module objects and to several module-level arrays. Most queries and edits work through those
 * cached references, so every change lands inside the same tree that getRootJsonObj returns. The
 * cached fields are assigned only in the constructor. Later merges that insert a new array under a
 * key do not update them. Nothing here writes the tree back to the file.
 */
package com.huawei.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ConfigJson config.json tool
 *
 */
public class ConfigJson {
    /**
     * Public key names used to look up nodes in the parsed tree. Because they are public, other
     * classes can use the same spellings.
     */
    public static final String ATTR_APP = "app";

    public static final String ATTR_DEVICE_CONFIG = "deviceConfig";

    public static final String ATTR_MODULE = "module";

    public static final String ATTR_DEVICE_TYPE = "deviceType";

    public static final String ATTR_DISTRO = "distro";

    public static final String ATTR_MODULE_NAME = "moduleName";

    public static final String ATTR_JS = "js";

    public static final String ATTR_PAGE = "pages";

    public static final String ATTR_ABILITIES = "abilities";

    public static final String ATTR_MODULE_TYPE = "moduleType";

    public static final String ATTR_PACKAGE = "package";

    public static final String ATTR_NAME = "name";

    public static final String ATTR_ICON = "icon";

    public static final String ATTR_META_DATA = "metaData";

    public static final String ATTR_CUSTOMIZE_DATA = "customizeData";

    public static final String ATTR_REQ_PERMISSIONS = "reqPermissions";

    public static final String ATTR_REQ_CAPABILITIES = "reqCapabilities";

    public static final String ATTR_INSTALL_FREE = "installationFree";

    public static final String ATTR_SRC_PATH = "srcPath";

    /**
     * Compared with distro.moduleType by isHarModule.
     */
    public static final String HAR_MODULE_TYPE = "har";

    /**
     * Key and value used together by getPageAbilityNames to keep only abilities whose type is
     * exactly "page".
     */
    public static final String CONFIG_ABILITIES_TYPE = "type";

    public static final String CONFIG_ABILITIES_TYPE_VALUE = "page";

    /**
     * Read from the app object, not the module object.
     */
    public static final String BUNDLE_NAME = "bundleName";

    /**
     * Compared with distro.moduleType by isEntryModule.
     */
    public static final String ENTRY_MODULE_TYPE = "entry";

    private static final Logger LOG =
        Logger.getInstance(com.huawei.common.ConfigJson.class);

    /**
     * Device-type markers. isLiteModule matches them as substrings of the joined deviceType
     * string, while isWearableModule matches WEARABLE only as a whole comma-separated token.
     */
    private static final String LITE_WEARABLE = "liteWearable";

    private static final String SMART_CAMERA = "smartVision";

    private static final String ROUTER = "router";

    private static final String WEARABLE = "wearable";

    /**
     * Value written over each ability's existing icon by replaceIconQuote.
     */
    private static final String MDEIA = "$media:icon";

    /**
     * Separator used both when joining device types and when splitting them again.
     */
    private static final String COMMA = ",";

    private static final String CONFIG_ABILITIES = "abilities";

    /**
     * An ability whose type equals this value makes isInputModule return true.
     */
    private static final String CONFIG_ABILITIES_TYPE_CA = "CA";

    private static final String ATTR_FORMS = "forms";

    private static final String ATTR_FORMS_ENABLED = "formsEnabled";

    /**
     * Returned by the string getters in place of null when a node is missing.
     */
    private static final String EMPTY_STR = "";

    /**
     * mode.syntax and the component type are the two places isEtsModule looks, in that order.
     */
    private static final String ATTR_MODE = "mode";

    private static final String ATTR_MODE_SYNTAX = "syntax";

    private static final String ATTR_JS_COMPONENT_TYPE = "type";

    private static final String DECLARATIVE = "declarative";

    private static final String SYNTAX_ETS = "ets";

    /**
     * Name of a customizeData entry that marks a form for isBaliServiceWidget.
     */
    private static final String EXTE_COVER_FA_CARD = "exteCoverFACard";

    /**
     * Used only to read the content in the constructor and to report its path.
     */
    private File configFile;

    /**
     * Cached live nodes of the tree. Each stays null when its key is absent, when its parent is
     * absent, or when parsing failed before it was reached.
     */
    private JSONObject appObj;

    private JSONObject deviceConfigObj;

    private JSONObject moduleObj;

    private JSONObject rootObj;

    private JSONObject metaDataObj;

    /**
     * The module's js component array. Its presence alone makes isAceModule true, even when it is
     * empty.
     */
    private JSONArray jsObject;

    private JSONArray abilitiesArray;

    private JSONArray deviceTypes;

    private JSONArray reqPermissionsArray;

    private JSONArray reqCapabilitiesArray;

    /**
     * constructor ConfigJson
     *
     * @param configurePath config.json file
     */
    public ConfigJson(File configurePath) {
        this.configFile = configurePath;
        try {
            // Reads the whole file at once and decodes it as UTF-8.
            String content =
                new String(Files.readAllBytes(this.configFile.toPath()),
                    StandardCharsets.UTF_8);
            // OrderedField keeps keys in file order, so edited objects keep their original key
            // sequence when serialized.
            this.rootObj =
                JSON.parseObject(content, Feature.OrderedField);
            // A null root leaves every cached field null, so the getters fall back to their empty
            // or false defaults.
            if (this.rootObj == null) {
                return;
            }

            // app and deviceConfig are read before the module check, so they are available even
            // when the module key is missing.
            this.appObj = this.rootObj.getJSONObject(ATTR_APP);
            this.deviceConfigObj = this.rootObj.getJSONObject(ATTR_DEVICE_CONFIG);

            // double check, some config may not have module attr.
            this.moduleObj = this.rootObj.getJSONObject(ATTR_MODULE);
            // Without a module object, all module-level caches stay null.
            if (this.moduleObj == null) {
                return;
            }
            // Each reference points into moduleObj itself, so clearing or appending through it
            // changes the tree.
            this.deviceTypes = this.moduleObj.getJSONArray(ATTR_DEVICE_TYPE);
            this.jsObject = this.moduleObj.getJSONArray(ATTR_JS);
            this.metaDataObj = this.moduleObj.getJSONObject(ATTR_META_DATA);
            this.reqPermissionsArray = this.moduleObj.getJSONArray(ATTR_REQ_PERMISSIONS);
            this.abilitiesArray = this.moduleObj.getJSONArray(ATTR_ABILITIES);
            this.reqCapabilitiesArray = this.moduleObj.getJSONArray(ATTR_REQ_CAPABILITIES);

        } catch (IOException | JSONException | IllegalArgumentException | ClassCastException e) {
            LOG.warn(e.getMessage());
        }

    }

    /**
     * getRootJsonObj
     *
     * @return rootObj
     */
    public JSONObject getRootJsonObj() {
        // Returns the live root, including every edit made through this instance, or null if
        // parsing produced nothing.
        return this.rootObj;
    }

    /**
     * getConfigFile
     *
     * @return Path
     */
    public Path getConfigFile() {
        return this.configFile.toPath();
    }

    /**
     * getDeviceType
     *
     * @return string
     */
    public String getDeviceType() {
        if (this.moduleObj == null) {
            return EMPTY_STR;
        }
        // Reads deviceType from moduleObj again instead of using the cached array. For example,
        // ["phone","liteWearable"] becomes "phone,liteWearable".
        return this.moduleObj.getJSONArray("deviceType").stream()
            .map(Object::toString)
            .collect(Collectors.joining(","));
    }

    /**
     * getModuleType
     *
     * @return string
     */
    public String getModuleType() {
        if (this.moduleObj == null) {
            return EMPTY_STR;
        }
        // Returns empty only when module or distro is missing. A distro without moduleType gives
        // null, which the constant-first equals in isEntryModule and isHarModule treat as false.
        JSONObject distroObj = this.moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return EMPTY_STR;
        }
        return distroObj.getString(ATTR_MODULE_TYPE);
    }

    /**
     * get bundle name
     *
     * @return BundleName
     */
    public String getBundleName() {
        if (this.appObj == null) {
            return EMPTY_STR;
        }
        // The bundle name is read from the app object, which the guard checks.
        String bundleName = this.appObj.getString(BUNDLE_NAME);
        if (bundleName == null) {
            return EMPTY_STR;
        }
        return bundleName;
    }

    /**
     * get package name
     *
     * @return String
     */
    public String getPackage() {
        if (this.moduleObj == null) {
            return EMPTY_STR;
        }
        String packageString = this.moduleObj.getString(ATTR_PACKAGE);
        if (packageString == null) {
            return EMPTY_STR;
        }
        return packageString;
    }

    /**
     * check module is lite wearable
     *
     * @return true lite wearable
     */
    public boolean isLiteWearableModule() {
        // Substring test: any joined device-type string that contains "liteWearable" anywhere
        // counts.
        return getDeviceType().contains(LITE_WEARABLE);
    }

    /**
     * check whether the current module is a lite module
     *
     * @return true, lite module
     */
    public boolean isLiteModule() {
        String deviceType = getDeviceType();
        // For example, "phone,router" is lite because it contains "router", while "phone,wearable"
        // is not.
        return deviceType.contains(LITE_WEARABLE)
            || deviceType.contains(SMART_CAMERA)
            || deviceType.contains(ROUTER);
    }

    /**
     * check whether the current module is a wearable module
     *
     * @return true, wearable module
     */
    public boolean isWearableModule() {
        // Exact token match. "liteWearable,phone" splits to ["liteWearable","phone"], so it is not
        // wearable. An empty device-type string splits to [""] and also gives false.
        return Arrays.asList(getDeviceType().split(COMMA)).contains(WEARABLE);
    }

    /**
     * check entry module
     *
     * @return true : entry module
     */
    public boolean isEntryModule() {
        return ENTRY_MODULE_TYPE.equals(getModuleType());
    }

    /**
     * check har module
     *
     * @return boolean
     */
    public boolean isHarModule() {
        return HAR_MODULE_TYPE.equals(getModuleType());

    }

    /**
     * replace module level device types
     *
     * @param devices devices
     */
    public void modifyDeviceType(List<String> devices) {
        // Replaces the contents of the existing array in place, so the module's deviceType node
        // changes. It requires that the module had a deviceType array when loaded.
        this.deviceTypes.clear();
        this.deviceTypes.addAll(devices);
    }

    /**
     * delete template name
     *
     * @param targetName targetName
     */
    public void deleteJsBundleName(String targetName) {
        // The name "js" removes the whole js array from the module. Any other name removes only
        // the first component with that name, and no match leaves the tree unchanged.
        if (!ATTR_JS.equals(targetName)) {
            int targetIndex = -1;
            for (int i = 0; i < this.jsObject.size(); i++) {
                String candidateName = this.jsObject.getJSONObject(i)
                    .getString(ATTR_NAME);
                if (candidateName.equals(targetName)) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex == -1) {
                return;
            }
            this.jsObject.remove(targetIndex);
            return;
        }
        this.moduleObj.remove(ATTR_JS);
    }

    /**
     * delete page of a js component
     *
     * @param targetPageName targetPageName
     * @param targetComponentName targetComponentName
     */
    public void deletePage(String targetPageName, String targetComponentName) {
        // Finds the first js component whose name equals targetComponentName. When none matches,
        // nothing is changed.
        JSONObject targetObj = this.jsObject.stream()
            .map(object -> (JSONObject) object)
            .filter(obj -> targetComponentName.equals(obj.getString(ATTR_NAME)))
            .findFirst()
            .orElse(null);

        if (targetObj == null) {
            return;
        }
        // Passing "pages" as the page name drops the component's whole pages array instead of
        // single entries.
        if (targetPageName.equals(ATTR_PAGE)) {
            targetObj.remove(ATTR_PAGE);
            return;
        }

        JSONArray targetPages = targetObj.getJSONArray(ATTR_PAGE);
        // Suffix match removes every page that ends with the name. For example, "index" removes
        // both "pages/index/index" and "pages/list/index".
        targetPages.removeIf(page -> ((String) page).endsWith(targetPageName));
    }

    /**
     * replace icon quote
     */
    public void replaceIconQuote() {
        // Abilities absent at load time mean there is nothing to rewrite.
        if (this.abilitiesArray == null) {
            return;
        }
        for (int i = 0; i < this.abilitiesArray.size(); i++) {
            JSONObject object = this.abilitiesArray.getJSONObject(i);
            // Map.replace changes icon only where the key already exists. Abilities without an
            // icon are left as they are.
            object.replace(ATTR_ICON, MDEIA);
        }
    }

    /**
     * change module name
     *
     * @param name: module name attribute
     */
    public void changeModuleName(String name) {
        if (this.moduleObj == null) {
            return;
        }
        JSONObject distroObj = this.moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return;
        }
        // Like replaceIconQuote, this only overwrites an existing moduleName. A distro without
        // that key is not given one.
        distroObj.replace(ATTR_MODULE_NAME, name);
    }

    /**
     * getModuleName
     *
     * @return String
     */
    public String getModuleName() {
        if (this.moduleObj == null) {
            return EMPTY_STR;
        }

        JSONObject distroObj = this.moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return EMPTY_STR;
        }
        // May return null when distro exists but has no moduleName.
        return distroObj.getString(ATTR_MODULE_NAME);
    }

    /**
     * isAceModule: check ace module
     *
     * @return true: ace module
     */
    public boolean isAceModule() {
        return this.jsObject != null;
    }

    /**
     * isEtsModule: check ets module
     *
     * @return true: ets module
     */
    public boolean isEtsModule() {
        // Only the first js component decides the result.
        if (this.jsObject == null || this.jsObject.isEmpty()) {
            return false;
        }

        JSONObject jsComponentObject = (JSONObject) this.jsObject.get(0);

        // mode.syntax takes precedence when a mode object exists. For example, mode {syntax:"ets"}
        // gives true even if type is "declarative" or absent. Without mode, only type
        // "declarative" gives true.
        JSONObject modeObject = jsComponentObject.getJSONObject(ATTR_MODE);
        if (modeObject == null) {
            return DECLARATIVE.equals(jsComponentObject.getString(ATTR_JS_COMPONENT_TYPE));
        }
        String syntax = modeObject.getString(ATTR_MODE_SYNTAX);
        return SYNTAX_ETS.equals(syntax);
    }

    /**
     * mergeAbility
     *
     * @param sourceObj sourceObj
     */
    public void mergeAbility(JSONObject sourceObj) {
        // If the module had no abilities, the source's own array object is inserted rather than
        // copied. This requires a non-null module object.
        JSONArray sourceAbilities = sourceObj.getJSONArray(ATTR_ABILITIES);
        if (this.abilitiesArray == null) {
            this.moduleObj.put(ATTR_ABILITIES, sourceAbilities);
            return;
        }
        // All-or-nothing check: when every source entry already appears (JSONObject equality
        // compares contents), nothing changes. Otherwise the whole source array is appended.
        if (this.abilitiesArray.containsAll(sourceAbilities)) {
            return;
        }
        this.abilitiesArray.addAll(sourceAbilities);
    }

    /**
     * mergePages
     *
     * @param sourceObj sourceObj
     */
    public void mergePages(JSONObject sourceObj) {
        // The target component is matched by the source object's name. An unmatched name makes
        // this a no-op.
        String componentName = sourceObj.getString(ATTR_NAME);
        JSONObject targetObj = this.jsObject.stream()
            .map(object -> (JSONObject) object)
            .filter(obj -> componentName.equals(obj.getString(ATTR_NAME)))
            .findFirst()
            .orElse(null);
        if (targetObj == null) {
            return;
        }

        JSONArray sourcePages = sourceObj.getJSONArray(ATTR_PAGE);
        // A component without pages receives the source's pages array object directly.
        if (!targetObj.containsKey(ATTR_PAGE)) {
            targetObj.put(ATTR_PAGE, sourcePages);
            return;
        }

        JSONArray targetPages = targetObj.getJSONArray(ATTR_PAGE);
        // Same all-or-nothing rule as mergeAbility: either nothing is added or every source page
        // is appended.
        if (targetPages.containsAll(sourcePages)) {
            return;
        }
        targetPages.addAll(sourcePages);
    }

    /**
     * mergeJS
     *
     * @param sourceObj sourceObj
     */
    public void mergeJS(JSONObject sourceObj) {
        // Mirrors mergeAbility for the js array, including inserting the source array as-is when
        // the module had none.
        JSONArray sourceJS = sourceObj.getJSONArray(ATTR_JS);
        if (this.jsObject == null) {
            this.moduleObj.put(ATTR_JS, sourceJS);
            return;
        }
        if (this.jsObject.containsAll(sourceJS)) {
            return;
        }
        this.jsObject.addAll(sourceJS);
    }

    /**
     * check module has input method
     *
     * @return bool
     */
    public boolean isInputModule() {
        if (this.moduleObj == null) {
            return false;
        }
        // Reads abilities from moduleObj afresh rather than from the cached array, so it also sees
        // an array that mergeAbility inserted.
        JSONArray valueArray = this.moduleObj.getJSONArray(ATTR_ABILITIES);
        if (valueArray == null || valueArray.isEmpty()) {
            return false;
        }

        for (Object value : valueArray) {
            // Non-object and empty entries are skipped. The first ability with type "CA" ends the
            // search.
            if (!(value instanceof JSONObject)) {
                continue;
            }
            JSONObject valueObject = (JSONObject) value;
            if (valueObject.isEmpty()) {
                continue;
            }
            if (CONFIG_ABILITIES_TYPE_CA.equals(valueObject.get(CONFIG_ABILITIES_TYPE))) {
                return true;
            }
        }

        return false;
    }

    /**
     * merge metadata
     *
     * @param sourceObj metadata jsonobject
     */
    public void mergeMetaData(JSONObject sourceObj) {
        JSONObject sourceMetaData = sourceObj.getJSONObject(ATTR_META_DATA);
        // Metadata is never merged key by key. It is copied only when the target's metaData is
        // missing or empty, and it may be set to null if the source has none.
        if (this.metaDataObj == null || this.metaDataObj.size() == 0) {
            this.moduleObj.put(ATTR_META_DATA, sourceMetaData);
        }
    }

    /**
     * mergeReqPermissions
     *
     * @param sourceObj sources obj
     */
    public void mergeReqPermissions(JSONObject sourceObj) {
        JSONArray sourceReqPermissions = sourceObj.getJSONArray(ATTR_REQ_PERMISSIONS);
        if (this.reqPermissionsArray == null) {
            this.moduleObj.put(ATTR_REQ_PERMISSIONS, sourceReqPermissions);
            return;
        }
        if (this.reqPermissionsArray.containsAll(sourceReqPermissions)) {
            return;
        }
        this.reqPermissionsArray.addAll(sourceReqPermissions);
    }

    /**
     * mergeReqCapabilities
     *
     * @param sourceObj sources obj
     */
    public void mergeReqCapabilities(JSONObject sourceObj) {
        JSONArray sourceReqCapabilities = sourceObj.getJSONArray(ATTR_REQ_CAPABILITIES);
        if (this.reqCapabilitiesArray == null) {
            this.moduleObj.put(ATTR_REQ_CAPABILITIES, sourceReqCapabilities);
            return;
        }
        if (this.reqCapabilitiesArray.containsAll(sourceReqCapabilities)) {
            return;
        }
        this.reqCapabilitiesArray.addAll(sourceReqCapabilities);
    }

    /**
     * mergerDeviceConfig
     *
     * @param sourceObj sources obj
     */
    public void mergerDeviceConfig(JSONObject sourceObj) {
        JSONObject sourceDeviceConfig = sourceObj.getJSONObject(ATTR_DEVICE_CONFIG);

        // Same replace-only-if-empty rule as mergeMetaData, but applied at root level to
        // deviceConfig.
        if (this.deviceConfigObj == null || this.deviceConfigObj.size() == 0) {
            this.rootObj.put(ATTR_DEVICE_CONFIG, sourceDeviceConfig);
        }
    }

    /**
     * get module ability array
     *
     * @return abilitiesArray
     */
    public JSONArray getAbilityArray() {
        // Returns the array cached at load time, or null if the module had no abilities.
        return this.abilitiesArray;
    }

    /**
     * getTargetAbilityObject
     *
     * @param targetAbilityName ability name
     * @return JSONObject, empty if not found
     */
    public JSONObject getTargetAbilityObject(String targetAbilityName) {
        // An empty object signals "not found" to callers such as addAbilityForm, which test
        // isEmpty. Abilities with no name never match.
        JSONObject targetAbility = new JSONObject();
        if (this.abilitiesArray == null) {
            return targetAbility;
        }
        return this.abilitiesArray.stream()
            .map(object -> (JSONObject) object)
            .filter(ability -> {
                String currentAbilityName = ability.getString(ATTR_NAME);
                return StringUtil.isNotEmpty(currentAbilityName) && targetAbilityName.equals(currentAbilityName);
            })
            .findFirst()
            .orElse(targetAbility);
    }

    /**
     * isTargetAbilityContainsForms
     *
     * @param targetAbilityName ability name
     * @return true if the target ability has forms, else false.
     */
    public boolean isTargetAbilityContainsForms(String targetAbilityName) {
        JSONArray formsJsonArray = getTargetAbilityFormsJsonArray(targetAbilityName);
        // False both when the ability is missing and when its forms array is absent or empty.
        return formsJsonArray != null && !formsJsonArray.isEmpty();
    }

    /**
     * getTargetAbilityFormsType
     *
     * @param targetAbilityName targetAbilityName
     * @return type of target ability forms
     */
    public String getTargetAbilityFormsType(String targetAbilityName) {
        JSONArray formsJsonArray = getTargetAbilityFormsJsonArray(targetAbilityName);
        if (formsJsonArray == null) {
            return "";
        }
        // Only the first form's type is reported. An empty forms array gives the empty string.
        return formsJsonArray.stream()
            .findFirst()
            .map(object -> (JSONObject) object)
            .map(jsonObject -> jsonObject.getString("type"))
            .orElse("");
    }

    /**
     * get all forms count
     *
     * @return count of forms
     */
    public int getFormsNum() {
        int formsNum = 0;
        if (this.abilitiesArray == null) {
            return formsNum;
        }

        // Sums the forms array sizes across all abilities. For example, two abilities with 2 and 3
        // forms plus one without forms give 5.
        return this.abilitiesArray.stream()
            .map(object -> (JSONObject) object)
            .map(jsonObject -> jsonObject.getJSONArray(ATTR_FORMS))
            .filter(Objects::nonNull)
            .mapToInt(JSONArray::size)
            .sum();
    }

    /**
     * get module level install free
     *
     * @return true : installFree, false : non-installFree
     */
    public boolean getInstallFree() {
        JSONObject distroObj = getDistroObj();
        if (distroObj == null) {
            return false;
        }
        // Defaults differ by cause: no distro gives false, but a distro without installationFree
        // gives true.
        Boolean isInstallFree = distroObj.getBoolean(ATTR_INSTALL_FREE);
        if (isInstallFree == null) {
            return true;
        }
        return isInstallFree;
    }

    /**
     * get all forms names in module
     *
     * @return Set of forms names
     */
    public Set<String> getFormsNameSet() {
        Set<String> formsNameSet = new HashSet<>();
        if (this.abilitiesArray == null) {
            return formsNameSet;
        }

        // Names are collected into one set, so a name repeated across abilities counts once. A
        // form without a name adds null to the set.
        this.abilitiesArray.stream()
            .map(object -> (JSONObject) object)
            .map(jsonObject -> jsonObject.getJSONArray(ATTR_FORMS))
            .filter(Objects::nonNull)
            .forEach(formsJsonArray ->
                formsNameSet.addAll(formsJsonArray.stream()
                    .map(object -> (JSONObject) object)
                    .map(formsObject -> formsObject.getString(ATTR_NAME))
                    .collect(Collectors.toSet())));
        return formsNameSet;
    }

    /**
     * get page ability name from a service module.
     *
     * @return List of module's page ability name.
     */
    public List<String> getPageAbilityNames() {
        if (this.abilitiesArray == null) {
            return new ArrayList<>();
        }
        // Non-object entries are skipped. Only abilities typed exactly "page" with a non-empty
        // name contribute, in array order.
        return this.abilitiesArray.stream()
            .filter(object -> object instanceof JSONObject)
            .map(object -> (JSONObject) object)
            .filter(ability -> {
                String currentAbilityType = ability.getString(CONFIG_ABILITIES_TYPE);
                return StringUtil.isNotEmpty(currentAbilityType)
                    && currentAbilityType.equals(CONFIG_ABILITIES_TYPE_VALUE);
            })
            .map(ability -> ability.getString(ATTR_NAME))
            .filter(StringUtil::isNotEmpty)
            .collect(Collectors.toList());
    }

    /**
     * add ability forms in config.json
     *
     * @param targetAbilityName targetAbilityName
     * @param formObject formObject
     */
    public void addAbilityForm(@NotNull String targetAbilityName, JSONObject formObject) {
        JSONObject targetAbility = getTargetAbilityObject(targetAbilityName);
        // An unknown ability name leaves the tree untouched.
        if (targetAbility.isEmpty()) {
            return;
        }
        // Enable forms
        targetAbility.put(ATTR_FORMS_ENABLED, true);
        JSONArray formsJsonArray = targetAbility.getJSONArray(ATTR_FORMS);
        if (formsJsonArray == null) {
            // Add a new formsJsonArray
            JSONArray jsonArray = getFormJsonArray(formObject);
            targetAbility.put(ATTR_FORMS, jsonArray);
            return;
        }

        // The form is appended without checking for an existing form of the same name.
        formsJsonArray.add(formObject);

    }

    /**
     * isBaliServiceWidget
     *
     * @param widgetName check card name
     * @return This card is a bali service card
     */
    public boolean isBaliServiceWidget(String widgetName) {
        if (this.abilitiesArray == null) {
            return false;
        }
        // Checked in order: the named form, then its metaData, then customizeData. A gap at any
        // step gives false.
        JSONObject targetFormJsonObject = getTargetFormJsonObject(widgetName);
        if (targetFormJsonObject == null) {
            return false;
        }

        JSONObject metaDataJsonObject = targetFormJsonObject.getJSONObject(ATTR_META_DATA);
        if (metaDataJsonObject == null) {
            return false;
        }

        JSONArray customizeData = metaDataJsonObject.getJSONArray(ATTR_CUSTOMIZE_DATA);
        if (customizeData == null) {
            return false;
        }
        return customizeData.stream()
            .map(object -> (JSONObject) object)
            .anyMatch(jsonObject -> EXTE_COVER_FA_CARD.equals(jsonObject.getString(ATTR_NAME)));

    }

    /**
     * Searches ability by ability in array order and returns the first form whose name equals
     * widgetName. It relies on the caller having checked that abilitiesArray is non-null.
     */
    private JSONObject getTargetFormJsonObject(String widgetName) {
        // non-empty forms arrays of all abilities
        List<JSONArray> formJsonArrayList = this.abilitiesArray.stream()
            .map(object -> (JSONObject) object)
            .map(jsonObject -> jsonObject.getJSONArray(ATTR_FORMS))
            .filter(jsArray -> jsArray != null && !jsArray.isEmpty())
            .collect(Collectors.toList());

        JSONObject targetFormJsonObject = null;
        for (JSONArray formJsonArray : formJsonArrayList) {
            targetFormJsonObject = formJsonArray.stream()
                .map(object -> (JSONObject) object)
                .filter(jsonObject -> widgetName.equals(jsonObject.getString(ATTR_NAME)))
                .findFirst()
                .orElse(null);
            if (targetFormJsonObject != null) {
                return targetFormJsonObject;
            }
        }
        // Reached only when no form matched, so this returns null.
        return targetFormJsonObject;
    }

    /**
     * Null when the module or its distro object is missing. getInstallFree relies on this to tell
     * "no distro" apart from "no flag".
     */
    @Nullable
    private JSONObject getDistroObj() {
        if (this.moduleObj == null) {
            return null;
        }
        return this.moduleObj.getJSONObject(ATTR_DISTRO);
    }

    /**
     * Wraps a single form so addAbilityForm can create the forms key with a one-element array.
     */
    private JSONArray getFormJsonArray(JSONObject formObject) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(formObject);
        return jsonArray;
    }

    /**
     * An unknown ability yields the empty sentinel, whose forms lookup returns null.
     */
    private JSONArray getTargetAbilityFormsJsonArray(String targetAbilityName) {
        return getTargetAbilityObject(targetAbilityName).getJSONArray(ATTR_FORMS);
    }

    /**
     * get srcPath by abilityName
     *
     * @param abilityName ability name
     * @return srcPath
     */
    public String getSrcPathByAbilityName(String abilityName) {
        // Null covers a missing or empty abilities array, a blank name, no ability with that name,
        // and an ability without srcPath.
        if (this.abilitiesArray == null || this.abilitiesArray.size() == 0 || StringUtil.isEmpty(abilityName)) {
            return null;
        }
        JSONObject ability = this.abilitiesArray.stream()
                .map(obj -> (JSONObject) obj)
                .filter(obj -> abilityName.equals(obj.getString(ATTR_NAME)))
                .findFirst()
                .orElse(null);
        if (ability == null) {
            return null;
        }
        return ability.getString(ATTR_SRC_PATH);
    }
}
