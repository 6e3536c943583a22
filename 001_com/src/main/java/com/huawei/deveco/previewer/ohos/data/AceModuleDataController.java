package com.huawei.deveco.previewer.ohos.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Responsible for storing and updating ace module data for the Previewer
 */
public class AceModuleDataController extends DataController {
    private static final Logger LOG = Logger.getInstance(AceModuleDataController.class);
    private static final String SYS_CAP_JSON = "/src/main/syscap.json";
    @NotNull
    private AceModuleDataModel model;
    @NotNull
    private OhosModuleModel module;
    /**
     * Timestamps of config.json, module.json5 and build-profile.json5 from the last detected
     * change. The list starts empty, so the first check always reports a modification.
     */
    private List<Long> lastModifieds = new ArrayList<>();
    private boolean isPureNDevice = false;
    private boolean isDeviceChanged = false;
    private List<String> unsupportedDeviceTypes = new ArrayList<>();

    private AceModuleDataController(@NotNull Project project, @NotNull OhosModuleModel module) {
        super(project);
        model = new AceModuleDataModel();
        this.module = module;
    }

    private void init(@NotNull OhosModuleModel module) {
        updateProperties();
    }

    /**
     * Gets an instance of AceModuleDataController for the project and module provided
     *
     * @param project   the project which its AceModuleDataController is to be found
     * @param module    the module which its AceModuleDataController is to be found
     * @return the storage instance
     */
    @NotNull
    public static AceModuleDataController getInstance(@NotNull Project project, @NotNull OhosModuleModel module) {
        // Reuses the controller already registered in PreviewData for this project, switching it
        // to the given module.
        DataController controller = PreviewData.getInstance(project)
                .map(data -> data.getController(AceModuleDataController.class))
                .orElse(null);
        if (controller instanceof AceModuleDataController) {
            ((AceModuleDataController) controller).setModule(module);
            return (AceModuleDataController) controller;
        }
        AceModuleDataController dataController = new AceModuleDataController(project, module);
        // Registering lets later calls reuse this controller. If PreviewData is absent, every call
        // builds a fresh one.
        PreviewData.getInstance(project).ifPresent(data -> data.add(dataController));
        dataController.init(module);
        return dataController;
    }

    /**
     * Update stored ace module data
     */
    @Override
    public void updateProperties() {
        model.setModuleRootPath(module.getModulePath());
        // Order matters: filterDeviceType reads the configured type stored here, and calDeviceType
        // sets the isPureNDevice field read two lines below.
        model.setConfiguredDeviceType(calDeviceType());
        model.setDeviceType(filterDeviceType());
        model.setPureNDevice(isPureNDevice);
        model.setAceType(parseAceType());
        model.setName(module.getModuleName());
    }

    /**
     * Returns true if device type is changed
     *
     * @return true if device type is changed
     */
    public boolean isDeviceTypeChanged() {
        return isDeviceChanged;
    }

    /**
     * Return the devices type refuse message
     *
     * @return the devices type refuse message
     */
    public String getUnsupportedTips() {
        // Lists the types rejected by the most recent filterDeviceType run.
        String deviceTypes = String.join(",", unsupportedDeviceTypes);
        String filterTipsFormat = PreviewPrompt.message(
                isOhos() ? "ohos.filter.device.type" : "hos.filter.device.type");
        return String.format(
                Locale.ENGLISH,
                filterTipsFormat,
                module.getProjectModel().getCompileSdkVersion(),
                deviceTypes);
    }

    private String parseAceType() {
        String language = module.getLanguage();
        if (StringUtil.isEmpty(language)) {
            LOG.warn("Language is empty");
            return "";
        }
        return language;
    }

    private void setModule(@NotNull OhosModuleModel module) {
        boolean isModuleChanged = !this.module.equals(module);
        if (isModuleChanged) {
            this.module = module;
        }
        // Properties are recomputed directly, bypassing the update() flag, and only when the module
        // or a tracked file's timestamp changed.
        if (isConfigurationModified(module) || isModuleChanged) {
            updateProperties();
        }
    }

    /**
     * Returns true if build-profile.json5 or config.json or module.json5 is modified
     *
     * @param module the data modified module
     * @return true if build-profile.json5 or config.json or module.json5 is modified
     */
    public boolean isConfigurationModified(OhosModuleModel module) {
        List<Long> list = new ArrayList<>();
        Collections.addAll(
                list,
                FileUtil.lastModified(module.getModulePath() + "/src/main/config.json"),
                FileUtil.lastModified(module.getModulePath() + "/src/main/module.json5"),
                FileUtil.lastModified(module.getModulePath() + "/build-profile.json5"));
        // Timestamps are compared as sets of distinct values, not per file. For example, [5,5,7]
        // against a stored [5,7,7] counts as unchanged, and so do two files swapping times.
        List<Long> finalList = list.stream().distinct().collect(Collectors.toList());
        List<Long> finalLastModifieds = lastModifieds.stream().distinct().collect(Collectors.toList());
        if (finalList.size() != finalLastModifieds.size()
                || finalList.stream().anyMatch(item -> !finalLastModifieds.contains(item))) {
            // The stored list is replaced only when a change is reported.
            lastModifieds = list;
            return true;
        }
        return false;
    }

    /**
     * Gets the project ace type to be used in Previewer
     *
     * @return ace type to be used in Previewer
     */
    public String getAceType() {
        return getAfterUpdate(model::getAceType);
    }

    /**
     * Gets the project config file path to be used in Previewer
     *
     * @return config file path to be used in Previewer
     */
    public String getConfigFilePath() {
        return getAfterUpdate(model::getConfigFilePath);
    }

    /**
     * Gets the project name to be used in Previewer
     *
     * @return the project name to be used in Previewer
     */
    public String getName() {
        return getAfterUpdate(model::getName);
    }

    /**
     * Gets the configured device types that the previewer supports
     *
     * @return enable previewer deviceType
     */
    public String getDeviceType() {
        return getAfterUpdate(model::getDeviceType);
    }

    /**
     * Gets the device type configured in syscap.json or in the module
     *
     * @return configured deviceType
     */
    public String getConfiguredDeviceType() {
        return getAfterUpdate(model::getConfiguredDeviceType);
    }

    /**
     * Gets error information when ide does not support the selected deviceType
     *
     * @return get deviceType error message
     */
    public String getDeviceTypeErrorMsg() {
        return getAfterUpdate(model::getDeviceTypeErrorMsg);
    }

    /**
     * Gets whether syscap.json declares only custom device types
     *
     * @return boolean
     */
    public boolean isPureNDevice() {
        return getAfterUpdate(model::isPureNDevice);
    }

    /**
     * Gets the module root path to be used in Previewer
     *
     * @return module root path to be used in Previewer
     */
    public String getModuleRootPath() {
        return getAfterUpdate(model::getModuleRootPath);
    }

    /**
     * Gets the page root path to be used in Previewer
     *
     * @return page root path to be used in Previewer
     */
    public String getPageRootPath() {
        return getAfterUpdate(model::getPageRootPath);
    }

    private String calDeviceType() {
        // Reset on every refresh; only combineDeviceTypeList sets it to true.
        isPureNDevice = false;
        List<String> moduleDeviceTypeList = module.getDeviceTypeList();
        String sysCapJsonPath = module.getModulePath();
        File file = new File(sysCapJsonPath, SYS_CAP_JSON);
        if (!file.exists()) {
            // Without syscap.json, the module's own device types are joined with commas. A null or
            // empty list gives "".
            if (moduleDeviceTypeList != null && moduleDeviceTypeList.size() > 0) {
                return String.join(",", moduleDeviceTypeList);
            }
            LOG.warn("syscap.json is not exist and module.json is empty");
            return "";
        }
        return getDeviceTypeFromSysCap(file);
    }

    /**
     * The first extension whose isOhos matches wins. If none matches, the empty map disables
     * filtering.
     */
    private Map<Integer, Map<String, List<String>>> getPreviewerDeviceTypes(boolean isOhos) {
        for (AcePreviewerDeviceType acePreviewerDeviceType : AcePreviewerDeviceType.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)) {
            if (acePreviewerDeviceType.isOhos() == isOhos) {
                return acePreviewerDeviceType.getDeviceTypes();
            }
        }
        return new HashMap<>();
    }

    /**
     * Filter device type
     *
     * @return filter deviceType which configured
     */
    private String filterDeviceType() {
        // Recomputed on each refresh, so the flag reflects only the current configuration.
        isDeviceChanged = false;
        model.setDeviceTypeErrorMsg("");
        int compileSdkVersion = module.getProjectModel().getCompileSdkVersion();
        String language = module.getLanguage().toLowerCase(Locale.ENGLISH);
        // Looked up by compile SDK version, then by lower-cased language. A missing entry at
        // either level leaves whiteList null and returns the configured types unfiltered.
        Map<String, List<String>> languageDeviceTypes = getPreviewerDeviceTypes(isOhos()).get(compileSdkVersion);
        List<String> whiteList = languageDeviceTypes == null ? null : languageDeviceTypes.get(language);
        String originalDevices = model.getConfiguredDeviceType();
        if (StringUtil.isEmpty(originalDevices)) {
            return "";
        }
        List<String> originalList = Arrays.stream(originalDevices.split(",")).collect(Collectors.toList());
        if (whiteList == null) {
            return originalDevices;
        }
        // Example: configured "default,tablet,wearable" with whitelist [default, tablet] gives
        // unsupported [wearable] and returns "default,tablet".
        unsupportedDeviceTypes = originalList.stream().filter(e -> !whiteList.contains(e)).collect(Collectors.toList());
        if (!unsupportedDeviceTypes.isEmpty()) {
            isDeviceChanged = true;
        }
        List<String> filterList = originalList
                .stream()
                .filter(whiteList::contains)
                .collect(Collectors.toList());
        // The error message is written only when no configured type survives the filter.
        if (filterList.size() == 0) {
            model.setDeviceTypeErrorMsg(getUnsupportedTips());
        }
        return String.join(",", filterList);
    }

    private boolean isOhos() {
        String runtimeOS = TargetDataController.getInstance(project, module).getRuntimeOS();
        // A missing or empty runtime OS is treated as OpenHarmony.
        return StringUtil.isEmpty(runtimeOS) || "OpenHarmony".equals(runtimeOS);
    }

    private String getDeviceTypeFromSysCap(File file) {
        try {
            String text = com.intellij.openapi.util.io.FileUtil.loadFile(file);
            if (StringUtil.isEmpty(text)) {
                LOG.warn("syscap.json file is empty");
                return "";
            }
            JSONObject beanJson = JSONObject.parseObject(text);
            // Expected shape: {"devices": {"general": [names], "custom": [{name: ...}, ...]}}.
            // Either array may be absent.
            if (!beanJson.containsKey("devices")) {
                LOG.warn("Parse syscap.json file fail: " + text);
                return "";
            }
            JSONObject devicesJson = beanJson.getJSONObject("devices");
            JSONArray generalJsonArray = devicesJson.containsKey("general")
                    ? devicesJson.getJSONArray("general")
                    : null;
            JSONArray customJsonArray = devicesJson.containsKey("custom")
                    ? devicesJson.getJSONArray("custom")
                    : null;
            String generalDeviceTypes = "";
            if (generalJsonArray != null) {
                List<String> generalTypeList = JSONArray.parseArray(generalJsonArray.toJSONString(), String.class);
                // Joins the names with commas; an empty array gives "".
                generalDeviceTypes = generalTypeList.stream().reduce((s1, s2) -> {
                    s1 = s1 + ',' + s2;
                    return s1;
                }).orElse("");
            }
            String customDeviceTypes = "";
            if (customJsonArray == null) {
                return combineDeviceTypeList(generalDeviceTypes, customDeviceTypes);
            }
            for (int i = 0; i < customJsonArray.size(); i++) {
                JSONObject itemJson = customJsonArray.getJSONObject(i);
                if (itemJson.keySet().size() > 0) {
                    // Only the first key of each custom object is used, and empty objects are
                    // skipped. The result carries a leading comma, e.g. ",car". That is harmless
                    // because combineDeviceTypeList only checks its length.
                    String customDeviceTypeItem = String.valueOf(itemJson.keySet().toArray()[0]);
                    customDeviceTypes = customDeviceTypes + ',' + customDeviceTypeItem;
                }
            }
            return combineDeviceTypeList(generalDeviceTypes, customDeviceTypes);
        } catch (JSONException e) {
            LOG.warn("Parse syscap.json file error");
        } catch (IOException e) {
            LOG.warn("Read syscap.json file error.");
        } catch (ClassCastException e) {
            LOG.warn("Get deviceType from syscap.json file fail");
        }
        // Any read or parse failure yields no device types and clears the pure-N flag.
        isPureNDevice = false;
        return "";
    }

    /**
     * Example results: general "phone" with no custom gives "phone". No general with custom ",x"
     * gives "default" and sets pure-N. General "tablet" with custom ",x" gives "tablet,default".
     * Both empty gives "default".
     */
    private String combineDeviceTypeList(@NotNull String generalDeviceTypes, @NotNull String customDeviceTypes) {
        if (generalDeviceTypes.length() == 0 && customDeviceTypes.length() > 0) {
            isPureNDevice = true;
        } else {
            isPureNDevice = false;
        }
        // This is a substring check on the joined list, so any name containing "default" matches.
        if (generalDeviceTypes.contains("default")) {
            return generalDeviceTypes;
        }
        if (customDeviceTypes.length() > 0) {
            return generalDeviceTypes.length() > 0 ? generalDeviceTypes + ",default" : "default";
        }
        return generalDeviceTypes.length() > 0 ? generalDeviceTypes : "default";
    }

    /**
     * Returns whether the syscap.json file exists
     *
     * @return true if the syscap.json file exists
     */
    public boolean isSyscapExist() {
        String sysCapJsonPath = module.getModulePath();
        File file = new File(sysCapJsonPath, SYS_CAP_JSON);
        return file.exists();
    }

}
