/*
 * Collects what is needed to launch a module's app on a device: the build output folder for the
 * selected variant, the bundle name, package, module type and the ability to start. One of the
 * public init overloads stores the project and module and calls init() to resolve build paths. It
 * then either reads the profile of the "phone" hap, or checks that the device fits the module and
 * reads a profile chosen by device kind. Rich devices take the profile from a hap matched to the
 * device type. Lite devices read the source config.json. Router devices find their hap through
 * hapInfo.json and also resolve a version code and label. Every reported problem goes through
 * notifyError, which also clears canExecute, so callers should check canExecute() before trusting
 * the getters.
 */
package com.huawei.deveco.debugger.hos.run.app.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacetConfiguration;
import com.android.tools.idea.run.DeviceFutures;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.debugger.hos.HarmonyDebugMessageBundle;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceWrapper;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

public class ModuleInfo {
    private static final Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(ModuleInfo.class);

    private Project myProject;
    private String myRunConfigName;
    private Module myModule;
    private String myBundleName;
    private String packageName;
    /**
     * Starts true and is reset to true by init(). It is cleared by notifyError and by the hap
     * lookups that fail without showing a message of their own.
     */
    private boolean canExecute = true;
    /**
     * Cleared by needStart(JSONObject) when an entry module reaches an ability with no type or
     * with type "CA". In that case parseConfigJson reports no missing-ability error.
     */
    private boolean isNeedStart = true;
    private String myBuildFolderPath;
    /**
     * The hap output directory for the selected variant. The hap lookups and hapInfo.json are both
     * resolved against it.
     */
    private String myBuildPath;
    private String buildVariant;
    private String moduleType;
    /**
     * Stays null until an ability is chosen. parseConfigJson treats null here or in abilityName as
     * "nothing to start".
     */
    private String myAbilityType = null;
    private String abilityName;
    private boolean isLiteDeviceSupported;
    /**
     * Set only on the rich-device path, from the device's api-version property.
     */
    private int apiVersion;
    private String myLabel;
    /**
     * Set only on the router path, from app.version.code.
     */
    private String versionCode;
    /**
     * Both are set by the hap lookups. On the router path hapName holds the "hapPath" value taken
     * from hapInfo.json.
     */
    private String hapPath;
    private String hapName;

    public ModuleInfo() {
    }

    /**
     * Variant with no device: it skips the device-match check and always uses the hap built for
     * the "phone" device type. apiVersion and isLiteDeviceSupported are left untouched.
     */
    public void init(Module module, String buildDebugName, Project project) {
        myRunConfigName = buildDebugName;
        myProject = project;
        myModule = module;
        init();
        JSONObject jsonObject = getJSONObject("phone");
        if (jsonObject == null) {
            return;
        }
        parseConfigJson(jsonObject);
    }

    /**
     * Variant for a chosen device. Lite support is read before processDifferentDevice because
     * isDeviceMatch depends on it.
     */
    public void init(Module module, HarmonyDeviceWrapper myDeviceFutures, String buildDebugName, Project project) {
        myRunConfigName = buildDebugName;
        myProject = project;
        myModule = module;
        init();
        isLiteDeviceSupported = ProjectUtils.isLiteDeviceSupported(myModule);
        processDifferentDevice(myDeviceFutures);
    }

    /**
     * Wraps the single device in a one-element DeviceFutures so it can share the device-kind
     * dispatch. Unlike the other overloads, this one leaves myRunConfigName unset.
     */
    public void init(Module module, IDevice device, Project project) {
        myProject = project;
        myModule = module;
        init();
        HarmonyDeviceWrapper myDeviceFutures = new HarmonyDeviceWrapper(DeviceFutures.forDevices(Collections.singletonList(device)));
        isLiteDeviceSupported = ProjectUtils.isLiteDeviceSupported(myModule);
        processDifferentDevice(myDeviceFutures);
    }

    /**
     * Resets both flags, then resolves the build folder from the Java facet and the variant from
     * the Harmony facet. If either facet is missing, it reports "Module missing." and leaves
     * myBuildPath as it was.
     */
    public void init() {
        canExecute = true;
        isNeedStart = true;
        JavaFacet javaFacet = JavaFacet.getInstance(myModule);
        if (javaFacet == null) {
            notifyError("Module missing.");
            return;
        }
        JavaFacetConfiguration javaFacetConfiguration = javaFacet.getConfiguration();
        myBuildFolderPath = javaFacetConfiguration.BUILD_FOLDER_PATH;
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(myModule);
        if (harmonyFacet == null) {
            notifyError("Module missing.");
            return;
        }
        BuildPathInfo buildPathInfo = new BuildPathInfo(myModule);
        buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
        // Har modules run through their test hap. For variant "debug", this asks for
        // getHapOutputDir("debugOhosTest") rather than getHapOutputDir("debug").
        if ("har".equals(ProjectUtils.getModuleType(myModule))) {
            myBuildPath = buildPathInfo.getHapOutputDir(buildVariant + "OhosTest");
        } else {
            myBuildPath = buildPathInfo.getHapOutputDir(buildVariant);
        }
    }

    /**
     * Processing based on different device types
     *
     * @param myDeviceFutures DeviceFutures
     */
    private void processDifferentDevice(HarmonyDeviceWrapper myDeviceFutures) {
        // The mismatch check runs first, so no profile is read for a device the module cannot
        // target.
        if (!isDeviceMatch(myDeviceFutures)) {
            notifyError(HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH"));
            return;
        }
        // The three device kinds are tested by separate ifs. If a wrapper reports more than one
        // kind, each matching branch parses in turn, and later branches overwrite the fields set
        // by earlier ones.
        if (myDeviceFutures.isRichDevice()) {
            JSONObject jsonObject = getRichConfigJson(myDeviceFutures);
            if (jsonObject == null) {
                return;
            }
            parseConfigJson(jsonObject);
        }
        if (myDeviceFutures.isLiteDevice()) {
            JSONObject jsonObject = getLiteConfigJson();
            if (jsonObject == null) {
                return;
            }
            parseLiteConfigJson(jsonObject);
        }
        if (myDeviceFutures.isRouterDevice()) {
            JSONObject jsonObject = getRouterConfigJson();
            if (jsonObject == null) {
                return;
            }
            parseRouterConfigJson(jsonObject);
        }
    }

    /**
     * Parse the Lite device configuration file
     *
     * @param jsonObject {@link JSONObject}
     */
    private void parseLiteConfigJson(JSONObject jsonObject) {
        // Only validates the source config, and parse reports what fails. Through parse it still
        // sets myBundleName, moduleType and packageName.
        parse(jsonObject);
    }

    /**
     * Get lite device configuration file
     *
     * @return the parsed content of the module's config.json, or null on failure
     */
    private JSONObject getLiteConfigJson() {
        // Reads the module's source profile under src/main, not a built hap.
        String profilePath = Paths.get(ModuleUtil.getModulePath(myModule), "src", "main", "config.json").toString();
        File file = FileUtils.getFile(new String[]{profilePath});
        if (!file.exists()) {
            notifyError("Make sure you have the config.json file of the app.");
            return null;
        }
        String jsonContent = null;
        try {
            jsonContent = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        // Null when the read threw (the IOException is logged), blank when the file is; both are
        // reported here.
        if (jsonContent == null || jsonContent.trim().isEmpty()) {
            notifyError("The config.json file is empty.");
            return null;
        }
        return JSON.parseObject(jsonContent);
    }

    /**
     * Lite devices need lite support in the module. Rich devices need their type listed in the
     * module's device types. Any other device kind passes.
     */
    private boolean isDeviceMatch(HarmonyDeviceWrapper myDeviceFutures) {
        if (myDeviceFutures.isLiteDevice() && !isLiteDeviceSupported) {
            return false;
        }

        /*
         * For rich device, the device type must be one of the module's device types
         */
        if (myDeviceFutures.isRichDevice()) {
            IDevice device = HarmonyDeviceWrapper.getDevice(myDeviceFutures);
            if (device == null) {
                // The caller then also reports DEVICE_TYPE_MISMATCH, so two messages appear.
                notifyError("Failed to get device.");
                return false;
            }
            String deviceType = DebuggerUtils.getDeviceType(device);
            JSONArray deviceTypes = ProjectUtils.getDeviceType(myModule);
            // Returns false without a message here; processDifferentDevice reports the mismatch.
            if (deviceTypes == null) {
                return false;
            }
            if (deviceTypes.contains(deviceType)) {
                return true;
            }
            // Because && binds tighter than ||, "default" and "phone" count as interchangeable. A
            // "default" device fits a module listing "phone", and a "phone" device fits one
            // listing "default".
            return "default".equals(deviceType) && deviceTypes.contains("phone")
                || "phone".equals(deviceType) && deviceTypes.contains("default");
        }

        return true;
    }

    /**
     * Get rich device configuration
     *
     * @param myDeviceFutures the selected device
     * @return the profile content of the matching hap, or null on failure
     */
    private JSONObject getRichConfigJson(HarmonyDeviceWrapper myDeviceFutures) {
        // Reads the api version from the device before choosing a hap. It rejects empty output and
        // the two error texts the command helper returns in place of a value.
        IDevice device = HarmonyDeviceWrapper.getDevice(myDeviceFutures);
        if (device == null) {
            notifyError("Failed to get device.");
            return null;
        }
        Optional<String[]> deviceApiVersion =
            DebuggerUtils.executeHdcCommand(device, "getprop hw_sc.build.os.apiversion");
        // Only the first element of the command output is inspected.
        if (Strings.isEmpty(deviceApiVersion.get()[0]) ||
            "Device has not been authorized.".equals(deviceApiVersion.get()[0]) || "An error occurred when executing the command.".equals(
            deviceApiVersion.get()[0])) {
            notifyError("Failed to get the device apiVersion.");
            return null;
        }
        try {
            // On a non-numeric value this is logged and reported. apiVersion keeps its earlier
            // value.
            apiVersion = Integer.parseInt(deviceApiVersion.get()[0]);
        } catch (NumberFormatException e) {
            LOG.warn(e);
            notifyError("Failed to get the device apiVersion.");
            return null;
        }

        String deviceType = DebuggerUtils.getDeviceType(device);
        // A device type other than wearable or watch is refused when the module targets both lite
        // and rich devices. A null device type skips this check.
        if (deviceType != null && !deviceType.equals(
            "wearable") && !deviceType.equals("watch")) {
            if (ProjectUtils.isLiteAndRichDeviceSupported(myModule)) {
                notifyError("Only LiteWearable and Wearable are supported for this project.");
                return null;
            }
        }

        // The hap is then chosen by the device type string.
        return getJSONObject(deviceType);
    }

    /**
     * Parse configuration file
     *
     * @param jsonObject {@link JSONObject}
     */
    private void parseConfigJson(JSONObject jsonObject) {
        // parse validates the app and module sections and sets the bundle name, module type and
        // package. This method then picks the ability to start from module.abilities.
        JSONObject moduleObject = parse(jsonObject);
        if (moduleObject == null) {
            return;
        }
        JSONArray abilities = moduleObject.getJSONArray("abilities");
        if (abilities == null) {
            notifyError("The abilities attribute does not exist.");
            return;
        }

        // Qualifies mainAbility with the package. With package "com.a", ".Main" and "Main" both
        // become "com.a.Main", and "com.a.Main" is left unchanged.
        String mainAbility = moduleObject.getString("mainAbility");
        if (mainAbility != null && mainAbility.length() != 0 && !mainAbility.startsWith(packageName)) {
            mainAbility = mainAbility.startsWith(".") ? packageName + mainAbility : packageName + "." + mainAbility;
        }
        // Entry modules take the ability with the home action. Feature modules fall back to the
        // declared mainAbility or the first page ability.
        JSONObject ability =
            moduleType.equals("entry") ? ensureEntryMainAbility(abilities) : ensureFeatureMainAbility(mainAbility,
                abilities);

        getAbilityKeyProperties(ability, packageName);
        // Har modules are not required to have a startable ability.
        if (!"har".equals(ProjectUtils.getModuleType(myModule))) {
            if (isNeedStart && (myAbilityType == null || abilityName == null)) {
                notifyError("No executable ability found or the specified ability is not supported.");
            }
        }
    }

    /**
     * parse ability content
     *
     * @param jsonObject {@link JSONObject}
     * @return {@link JSONObject}
     */
    private JSONObject parse(JSONObject jsonObject) {
        // Requires app.bundleName and module.distro.moduleType, and the module type must be
        // "entry" or "feature". Returns the module object on success, or null after reporting the
        // first missing piece.
        JSONObject appJson = jsonObject.getJSONObject("app");
        if (appJson == null) {
            notifyError("The app attribute does not exist.");
            return null;
        }
        // myBundleName is assigned before the module checks, so it keeps its value even when a
        // later check fails.
        myBundleName = appJson.getString("bundleName");
        if (myBundleName == null) {
            notifyError("The bundleName attribute does not exist.");
            return null;
        }

        JSONObject moduleObj = jsonObject.getJSONObject("module");
        if (moduleObj == null) {
            notifyError("The module attribute does not exist.");
            return null;
        }
        JSONObject distro = moduleObj.getJSONObject("distro");
        if (distro == null) {
            notifyError("The distro attribute does not exist.");
            return null;
        }
        moduleType = distro.getString("moduleType");
        if (moduleType != null && (moduleType.equals("entry") || moduleType.equals("feature"))) {
            // packageName may end up null if the module has no "package" key.
            packageName = moduleObj.getString("package");
        } else {
            notifyError("The current module type does not support running or debugging.");
            return null;
        }
        return moduleObj;
    }

    /**
     * Get the file content from hap decompression of the specified device type
     *
     * @param deviceType the device type to find the hap for
     * @return the profile content read from the hap, or null on failure
     */
    private JSONObject getJSONObject(String deviceType) {
        // Based on device type, get hap name list
        String hapNameString = DebuggerUtils.getHapNameByDeviceType(deviceType, myBuildPath, myProject);
        // split(",") drops trailing empty strings, so an input such as "," gives a zero-length
        // array and is treated the same as an empty string.
        if (hapNameString == null || hapNameString.length() == 0 || hapNameString.split(",").length == 0) {
            notifyError(HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH"));
            return null;
        }

        String[] hapNameArray = hapNameString.split(",");

        // Only the first hap name in the list is used.
        hapName = hapNameArray[0];

        // The helper returns these error texts in place of a hap name, and they are shown to the
        // user as they are.
        if (hapName.equals("Unable to identify the device type.") || hapName.equals("Device has not been authorized.") || hapName.equals("An error occurred when executing the command.") || hapName.equals("The local package does not exist.")) {
            notifyError(hapName);
            return null;
        }
        // The path is computed before the name check, so getHapPath() returns a value even when
        // the check fails.
        hapPath = PathUtil.getHapPath(myBuildPath, hapName);

        // On a failed check, or when no profile can be read from the hap, execution is disabled
        // but no message is shown from here.
        if (!DebuggerUtils.checkHapName(hapName, myProject)) {
            canExecute = false;
            return null;
        }

        Optional<JSONObject> jsonObj = DebuggerUtils.getJSONByHap(hapPath, myProject);
        if (!jsonObj.isPresent()) {
            canExecute = false;
            return null;
        }

        return jsonObj.get();
    }

    /**
     * ensure entry main ability
     *
     * @param abilities json array
     * @return {@link JSONObject}
     */
    private JSONObject ensureEntryMainAbility(JSONArray abilities) {
        // Walks abilities in order and stores each visited label in myLabel, so myLabel ends as
        // the label of the ability where the loop stopped. Reaching a non-startable ability before
        // any home ability ends the search with null, and isNeedStart is already cleared by then.
        JSONObject ability = null;
        int size = abilities.size();
        for (int i = 0; i < size; i++) {
            JSONObject tempAbility = abilities.getJSONObject(i);
            myLabel = tempAbility.getString("label");
            if (!needStart(tempAbility)) {
                return ability;
            }

            if (isMainAbility(tempAbility)) {
                ability = tempAbility;
                break;
            }
        }

        return ability;
    }

    /**
     * ensure feature main ability
     *
     * @param mainAbility main ability
     * @param abilities json array
     * @return {@link JSONObject}
     */
    private JSONObject ensureFeatureMainAbility(String mainAbility, JSONArray abilities) {
        // The first pass looks for the home action. The second pass takes the page ability named
        // mainAbility, or the first page ability when mainAbility is absent or empty. For example,
        // with mainAbility "com.a.Main" and abilities [service "com.a.Svc", page "com.a.Main"] and
        // no home action, the second pass returns the page. If mainAbility is declared but no page
        // matches, the result is null.
        JSONObject ability = null;
        boolean isTempBoolean;
        int size = abilities.size();
        for (int i = 0; i < size; i++) {
            JSONObject tempAbility = abilities.getJSONObject(i);
            if (isMainAbility(tempAbility)) {
                ability = tempAbility;
                break;
            }
        }

        if (ability == null) {
            for (int i = 0; i < size; i++) {
                JSONObject tempAbility = abilities.getJSONObject(i);
                String abilityType = tempAbility.getString("type");
                // mainAbility is declared and this page ability has its name
                isTempBoolean =
                    mainAbility != null && mainAbility.length() > 0 && tempAbility.get("name").equals(mainAbility)
                        && "page".equals(abilityType);
                // otherwise, without a declared mainAbility, take the first page ability
                if (isTempBoolean || (mainAbility == null || mainAbility.length() == 0)
                    && "page".equals(abilityType)) {
                    ability = tempAbility;

                    return ability;
                }
            }
        }
        return ability;
    }

    /**
     * get ability key properties
     *
     * @param ability JSONObject
     * @param packageName package name of the module
     */
    private void getAbilityKeyProperties(JSONObject ability, String packageName) {
        // A null ability leaves the type and name from any earlier parse in place.
        if (ability != null) {
            myAbilityType = ability.getString("type");
            abilityName = ability.getString("name");
        }
    }

    /**
     * Abilities without a type or of type CA don't need to be started
     *
     * @param ability {@link JSONObject}
     * @return false ,no execution required
     */
    private boolean needStart(JSONObject ability) {
        // A null ability counts as one that needs starting.
        if (ability != null) {
            String abilityType = ability.getString("type");
            if (abilityType != null && !abilityType.equals("CA")) {
                return true;
            } else {
                isNeedStart = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Check if it's the main ability
     *
     * @param ability {@link JSONObject}
     * @return true ,main ability
     */
    private boolean isMainAbility(JSONObject ability) {
        // An ability counts as main when any of its skills lists "action.system.home" among its
        // actions.
        JSONArray skills = ability.getJSONArray("skills");
        if (skills == null) {
            return false;
        }
        for (int i = 0; i < skills.size(); i++) {
            JSONObject skill = skills.getJSONObject(i);
            if (skill != null && skill.containsKey("actions")) {
                JSONArray actions = skill.getJSONArray("actions");
                if (actions.contains("action.system.home")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every reported message also disables execution.
     */
    private void notifyError(String msg) {
        DebuggerUtil.notifyError(msg, myProject);
        canExecute = false;
    }

    public boolean canExecute() {
        return canExecute;
    }

    /**
     * get bundle name of the app
     *
     * @return {@link String}
     */
    public String getBundleName() {
        return myBundleName;
    }

    public String getBuildVariant() {
        return buildVariant;
    }

    public String getBuildPath() {
        return myBuildPath;
    }

    public String getHapPath() {
        return hapPath;
    }
    public String getHapName() {
        return hapName;
    }

    public Module getModule() {
        return myModule;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getAbilityType() {
        return myAbilityType;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public boolean needStart() {
        return isNeedStart;
    }

    public String getPackage() {
        return packageName;
    }

    public String getLabel(){ return myLabel;}

    public String getVersionCode(){ return versionCode;}

    /**
     * Parse the Router device configuration file
     *
     * @param jsonObject {@link JSONObject}
     */
    private void parseRouterConfigJson(JSONObject jsonObject) {

        // The version code is read before parse runs, so versionCode can be set even when the
        // later module checks fail.
        JSONObject appJson = jsonObject.getJSONObject("app");

        if (appJson == null) {
            notifyError("The app attribute does not exist.");
            return;
        }
        JSONObject version = appJson.getJSONObject("version");
        if (version == null) {
            notifyError("The version attribute does not exist.");
            return;
        }
        versionCode = version.getString("code");

        JSONObject moduleObj = parse(jsonObject);

        if (moduleObj == null) {
            return;
        }

        JSONArray abilities = moduleObj.getJSONArray("abilities");

        if (abilities == null) {
            notifyError("The abilities attribute does not exist.");
            return;
        }

        // Only the first ability's label is resolved. An empty abilities array leaves myLabel
        // unchanged.
        int size = abilities.size();
        if (size >= 1) {
            JSONObject ability = abilities.getJSONObject(0);
            String label = ability.getString("label");

            if (label == null) {
                notifyError("The label attribute does not exist.");
                return;
            }

            // Strips a resource prefix: "$string:app_name" gives key "app_name". A label with no
            // colon gives indexOf -1, so substring(0) keeps the whole label.
            String key = label.substring(label.indexOf(":") + 1);

            parseLabel(key);
        }
    }

    /**
     * parse String.json and get label
     *
     * @param key name of the string resource holding the label
     */
    private void parseLabel(String key) {
        //get json content path
        String stringJsonPath = Paths.get(ModuleUtil.getModulePath(myModule), "src", "main", "resources", "base", "element", "string.json").toString();
        File file = FileUtils.getFile(new String[]{stringJsonPath});
        if (!file.exists()) {
            notifyError("Make sure you have the string.json file of the app.");
            return;
        }

        String jsonContent = null;

        try {
            jsonContent = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }

        if (jsonContent == null || jsonContent.trim().isEmpty()) {
            notifyError("The string.json file is empty.");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(jsonContent);

        JSONArray string = jsonObject.getJSONArray("string");

        // A missing "string" array disables execution without a message.
        if (string == null) {
            canExecute = false;
            return;
        }

        for (int i = 0; i < string.size(); i++) {
            JSONObject json = string.getJSONObject(i);
            String name = json.getString("name");
            if (name == null || !name.equals(key)) {
                continue;
            }

            myLabel = json.getString("value");

            return;

        }
    }
    /**
     * Finds the hap for the router device through hapInfo.json in the build folder. The two lists
     * from ParseJson are parallel, so index i in one belongs to index i in the other. A missing
     * hapInfo.json leaves both lists empty and ends in "The local package does not exist.".
     */
    private JSONObject getRouterConfigJson() {

        ParseJson parseJson = new ParseJson();
        parseJson.parseHapInfo(myProject, myBuildPath);

        List<String> devicesName = parseJson.getDevicesName();
        List<String> hapsPath = parseJson.getHapPaths();

        // Cleared first so that a name from an earlier lookup cannot pass the null check below.
        hapName = null;

        for (int i = 0; i < devicesName.size(); i++){
            if (devicesName.get(i).equals("router")) {
                hapName = hapsPath.get(i);
                break;
            }
        }

        if (hapName == null) {
            notifyError("The local package does not exist.");
            return null;
        }

        // The matched "hapPath" entry is resolved against the build folder in the same way as a
        // hap name.
        hapPath = PathUtil.getHapPath(myBuildPath, hapName);

        Optional<JSONObject> jsonObj = DebuggerUtils.getJSONByHap(hapPath, myProject);
        if (jsonObj.isEmpty()) {
            canExecute = false;
            return null;
        }

        return jsonObj.orElse(null);
    }

}
