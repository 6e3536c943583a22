/*
 * Gathers data about a module's current build target (name, page list, abilities, resource
 * directories, and the device types allowed for preview) into a TargetDataModel. A single
 * controller per project is stored in PreviewData; getInstance points it at the requested module
 * and refreshes all data when that module changes. Most getters first re-read their part from the
 * TargetManager's current target, then return it through getAfterUpdate. When the target lists no
 * pages, page names come from the module's main page JSON file, found by searching the resource
 * directories.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.parser.ModuleJsonParser;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetConfig;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetResource;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetSource;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Controller of target data which store data from {@link com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget}.
 */
public class TargetDataController extends DataController {
    private static final Logger LOG = Logger.getInstance(TargetDataController.class);
    @NotNull
    private final TargetDataModel model;

    /**
     * All update methods read from this module; setModule replaces it, so the data follows the
     * last module passed to getInstance.
     */
    private OhosModuleModel module;

    private TargetDataController(@NotNull Project project, @NotNull OhosModuleModel module) {
        super(project);
        this.model = new TargetDataModel();
        init(module);
    }

    /**
     * 获取{@link TargetDataController}实例
     *
     * @param project 获取实例所需的IDEA project
     * @param module IDEA project中的模块实例
     * @return 目标数据集合实例
     */
    @NotNull
    public static TargetDataController getInstance(@NotNull Project project,
        @NotNull OhosModuleModel module) {
        // A registered controller is reused and switched to the given module; otherwise a new one
        // is built, and it is stored only when the PreviewData service exists.
        Optional<PreviewData> previewData = PreviewData.getInstance(project);
        DataController controller = previewData.map(each -> each.getController(TargetDataController.class))
                .orElse(null);
        if (controller instanceof TargetDataController) {
            ((TargetDataController)controller).setModule(module);
            return (TargetDataController)controller;
        }
        TargetDataController dataController = new TargetDataController(project, module);
        previewData.ifPresent(each -> each.add(dataController));
        return dataController;
    }

    private void init(@NotNull OhosModuleModel module) {
        this.module = module;
        updateProperties();
    }

    @Override
    protected void updateProperties() {
        // Each step looks up the current target again, so with no TargetManager or target the name
        // and pages become null, abilities and resources become empty, and device type follows the
        // module-only rules.
        model.setName(Optional.ofNullable(getOhosTarget(module)).map(OhosTarget::getName).orElse(null));
        updateTargetPages();
        updateTargetAbilities();
        updateTargetDeviceType();
        updateResources();
    }

    /**
     * Combines the target's device types with the module's. No filtered module type gives an error
     * message. An empty target list takes the module string as is. Otherwise every target type
     * must occur in the configured module string (a plain substring test), and then only types in
     * the filtered module list are kept. Example: target [phone, tablet], configured
     * "phone,tablet", filtered "phone" yields "phone"; with filtered "wearable" nothing remains
     * and an error is set.
     */
    private void updateTargetDeviceType() {
        List<String> targetDevice = Optional.ofNullable(getOhosTarget(module))
            .map(OhosTarget::getTargetConfig)
            .map(OhosTargetConfig::getDeviceTypeList)
            .orElse(new ArrayList<>());
        // The removeIf below works on this copy rather than on the list that came from the target
        // config.
        List<String> targetDeviceTypeList = new ArrayList<>(targetDevice);
        final String moduleFilteredDeviceType = AceModuleDataController.getInstance(project, module).getDeviceType();
        if (StringUtil.isEmpty(moduleFilteredDeviceType)) {
            LOG.warn("Module valid device list is null");
            model.setDeviceType("");
            model.setDeviceTypeErrorMsg(PreviewPrompt.message("device.list.invalid"));
            return;
        }
        if (targetDeviceTypeList.size() == 0) {
            model.setDeviceType(moduleFilteredDeviceType);
            return;
        }
        String moduleConfiguredDeviceType = AceModuleDataController.getInstance(project, module)
            .getConfiguredDeviceType();
        for (String type: targetDeviceTypeList) {
            if (!moduleConfiguredDeviceType.contains(type)) {
                model.setDeviceType("");
                model.setDeviceTypeErrorMsg(PreviewPrompt.message("device.target.invalid"));
                return;
            }
        }
        // The split is on commas only, with no trimming, so an entry such as " tablet" would not
        // equal "tablet".
        Set<String> moduleDeviceTypeSet = new HashSet<>(Arrays.asList(moduleFilteredDeviceType.split(",")));
        targetDeviceTypeList.removeIf(deviceType -> !moduleDeviceTypeSet.contains(deviceType));
        if (targetDeviceTypeList.size() == 0) {
            LOG.warn("Target valid device list is null.");
            model.setDeviceType("");
            model.setDeviceTypeErrorMsg("The device type specified by target in build-profile.json5 is invalid.");
            return;
        }
        model.setDeviceType(String.join(",", targetDeviceTypeList));
    }

    private void updateTargetPages() {
        // Pages stay null, not empty, when the target or its source is missing;
        // isStageSourceConfigured and getTargetPages use that null to choose the main-page
        // fallback.
        List<String> pageList = Optional.ofNullable(getOhosTarget(module))
            .map(OhosTarget::getTargetSource)
            .map(OhosTargetSource::getPageList)
            .orElse(null);
        model.setPages(pageList);
    }

    private void updateTargetAbilities() {
        List<OhosTargetAbility> abilityList = Optional.ofNullable(getOhosTarget(module))
            .map(OhosTarget::getTargetSource)
            .map(OhosTargetSource::getTargetAbilityList)
            .orElse(new ArrayList<>());
        model.setAbilities(abilityList);
    }

    private void updateResources() {
        List<String> resources = Optional.ofNullable(getOhosTarget(module))
            .map(OhosTarget::getOhosTargetResource)
            .map(OhosTargetResource::getResourceDirectories)
            .orElse(new ArrayList<>());
        model.setResources(resources);
    }

    private void setModule(@NotNull OhosModuleModel module) {
        // An equal module keeps the current data; a different one triggers a full
        // updateProperties.
        if (this.module.equals(module)) {
            return;
        }
        this.module = module;
        updateProperties();
    }

    /**
     * Returns null when either TargetManager or its current target is missing; the warning names
     * this.module, which is the argument on every call here.
     */
    private OhosTarget getOhosTarget(OhosModuleModel moduleModel) {
        TargetManager targetManager = TargetManager.getInstance();
        if (targetManager == null) {
            return null;
        }
        OhosTarget ohosTarget = targetManager.getCurrentTarget(moduleModel);
        if (ohosTarget == null) {
            LOG.warn(String.format(Locale.ENGLISH, "Current target is null. Belongs to %s.", module.getModuleName()));
        }
        return ohosTarget;
    }

    /**
     * Only the pages are refreshed before reading, so each call reflects the target as it is now.
     */
    public List<String> getSourcePages() {
        updateTargetPages();
        return getAfterUpdate(model::getPages);
    }

    public List<String> getResourceList() {
        updateResources();
        return getAfterUpdate(model::getResources);
    }

    public List<OhosTargetAbility> getTargetAbilities() {
        updateTargetAbilities();
        return getAfterUpdate(model::getAbilities);
    }

    /**
     * Refreshes the abilities first; true only when at least one ability is configured.
     */
    public boolean isAbilitiesConfigured() {
        return getTargetAbilities().size() > 0;
    }

    public boolean isStageSourceConfigured() {
        return getSourcePages() != null;
    }

    /**
     * A configured page list wins even if it is empty; only a null list falls back to the main
     * page JSON file.
     */
    public List<String> getTargetPages() {
        List<String> targetPages = getSourcePages();
        if (targetPages != null) {
            LOG.info(String.format(Locale.ENGLISH, "Get target pages from configuration: %s", targetPages));
            return targetPages;
        }
        return getMainPageList();
    }

    /**
     * A full refresh runs here because the device type also depends on module data fetched through
     * AceModuleDataController.
     */
    public String getDeviceType() {
        updateProperties();
        return getAfterUpdate(model::getDeviceType);
    }

    public Map<String, String[]> getCards() {
        return Map.copyOf(getAfterUpdate(model::getCards));
    }

    public String getName() {
        return getAfterUpdate(model::getName);
    }

    public String getPageFileName() {
        return ModuleJsonParser.getInstance(module).getMainPageName();
    }

    public String getRuntimeOS() {
        // For HAR modules the runtime OS comes from the target named "default" if there is one;
        // otherwise, and for every other module type, it comes from the current target, or null
        // when there is none.
        if ("har".equals(module.getModuleType())) {
            OhosTarget ohosTarget = module.getTargetList()
                .stream()
                .filter(target -> "default".equals(target.getName()))
                .findAny()
                .orElse(null);
            if (ohosTarget != null) {
                return ohosTarget.getRuntimeOS();
            }
        }
        OhosTarget target = Optional.ofNullable(getOhosTarget(module)).orElse(null);
        return getAfterUpdate(() -> target == null ? null : target.getRuntimeOS());
    }

    public String getDeviceTypeErrorMsg() {
        return getAfterUpdate(model::getDeviceTypeErrorMsg);
    }

    /**
     * 获取Main Page的各页面
     *
     * @return 页面列表
     */
    public List<String> getMainPageList() {
        // A missing file, a null parse result, a JSON object without "src", or a parse error all
        // give an empty list.
        String mainPagePath = getMainPagePath();

        if (!Files.exists(Path.of(mainPagePath))) {
            LOG.warn("getMainPageList main_page.json not exist");
            return new ArrayList<>();
        }

        String jsonStr = FileUtil.getFileString(mainPagePath);

        try {
            JSONObject mainPageJson = JSONObject.parseObject(jsonStr);
            if (mainPageJson == null || !mainPageJson.containsKey("src")) {
                LOG.warn("main_pages.json miss 'src' field.");
                return new ArrayList<>();
            }

            JSONArray srcArray = mainPageJson.getJSONArray("src");
            // The src array is re-serialised and parsed as strings, so {"src":["pages/Index"]}
            // gives a one-element list.
            return JSONObject.parseArray(srcArray.toJSONString(), String.class);
        } catch (JSONException e) {
            LOG.warn(String.format(Locale.ENGLISH, "resolve %s failed", mainPagePath));
            return new ArrayList<>();
        }
    }

    /**
     * 获取main-page对应的json文件路径
     *
     * @return 获取的路径
     */
    public String getMainPagePath() {
        // Each resource directory is tried in order, and the first existing file wins; if none
        // exists, the path under the default directory is returned whether or not it exists.
        List<String> resources = getResourceList();
        String defaultRes = "src/main/resources";

        // With no configured resource directories, only the default "src/main/resources" is
        // searched.
        if (resources.size() == 0) {
            resources.add(defaultRes);
        }

        String mainPageName = ModuleJsonParser.getInstance(module).getMainPageName() + ".json";

        for (String resource : resources) {
            // Strips one leading dot, so "./src/main/resources" becomes "/src/main/resources"
            // before it is joined under the module path; entries starting with ".." are left as
            // they are.
            if (resource.startsWith(".") && !resource.startsWith("..")) {
                resource = resource.substring(".".length());
            }

            Path mainPageJsonPath = Path.of(module.getModulePath(), resource, "base/profile", mainPageName);
            if (Files.exists(mainPageJsonPath)) {
                return mainPageJsonPath.toString();
            }
        }

        return Path.of(module.getModulePath(), defaultRes, "base/profile", mainPageName).toString();
    }
}
