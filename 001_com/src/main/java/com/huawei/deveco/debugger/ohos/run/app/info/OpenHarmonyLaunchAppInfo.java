/*
 * Holds the launch parameters for one project, with one mutable instance per Project kept in a
 * static map and created on demand by getInstance. A launch calls init with the module and flags.
 * The private init then resolves the build directory, hap name and path, bundle name and start
 * ability, and sets canRun to false when it cannot resolve what it needs. Executor, runner,
 * console, debug and test flags, shape data and the device are stored through setters and read
 * back later. Because one instance serves every launch of a project, each init overwrites the
 * state of the previous launch, and the device must be set before init for the hap lookup to see
 * it.
 */
package com.huawei.deveco.debugger.ohos.run.app.info;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.HapMetadataParse;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSkill;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 鸿蒙应用模块安装运行时参数构建类
 */
public class OpenHarmonyLaunchAppInfo implements LaunchAppInfo {
    /**
     * Keyed by Project so that repeated launches in one project reuse the same object; this class
     * only adds entries and never removes them.
     */
    public static final Map<Project, OpenHarmonyLaunchAppInfo> APP_INFO_MAP = new ConcurrentHashMap<>();

    /**
     * Used only by the last fallback in ensureMainAbility, where it replaces the module's own
     * package prefix for FA-model modules.
     */
    private static final String DEFAULT_PACKAGE_NAME = "com.example.myapplication";

    private ModuleWrapper moduleWrapper;

    private OhosModuleModel module;

    private String bundleName;

    private boolean isDeployMultiHap;

    private boolean isReinstall;

    private RunConfiguration configuration;

    private Project project;

    /**
     * Callers should test this before reading the resolved fields, since an early return leaves
     * values from an earlier launch in place.
     */
    private boolean canRun;

    private String buildPath;

    private String moduleType;

    private String abilityName;

    private boolean isDebug;

    private Executor executor;

    private ProgramRunner runner;

    private ConsoleView consoleView;

    private String hapPath;

    private boolean isTest;

    private String hapName;

    private String abilityType;

    /**
     * Read by the private init when it looks up the hap name, so setDeviceItem has to run before
     * init to have any effect.
     */
    private DeviceItem ohosDeviceItem;

    private Map<String, String> shapeAndResolution;

    /**
     * 每个工程一个实例，通过getInstance获取
     */
    private OpenHarmonyLaunchAppInfo() {
    }

    /**
     * Fills the shared per-project instance for one launch. The Boolean arguments are unboxed, so
     * they must not be null. canRun is reset here to whether the module is an OHOS module, and the
     * private init only ever sets it to false.
     */
    @Override
    public void init(ModuleWrapper module, Boolean isDeployMultiHap,
                     Boolean isReinstall, RunConfiguration configuration, Project project) {
        if (module.isOhosModule()) {
            this.module = module.getOhosModule();
        } else {
            // A null module makes canRun false below and skips all resolution, so buildPath,
            // hapName, bundleName and abilityName keep whatever an earlier init stored.
            this.module = null;
        }
        this.moduleWrapper = module;
        this.isDeployMultiHap = isDeployMultiHap;
        this.isReinstall = isReinstall;
        this.configuration = configuration;
        this.project = project;
        this.canRun = this.module != null;
        if (!this.canRun) {
            return;
        }
        this.moduleType = this.module.getModuleType();
        init();
    }

    @Override
    public OpenHarmonyLaunchAppInfo getInstance(Project project) {
        // Lazily creates the project's instance on first request; later calls return the same
        // object.
        if (APP_INFO_MAP.get(project) == null) {
            APP_INFO_MAP.put(project, new OpenHarmonyLaunchAppInfo());
        }
        return APP_INFO_MAP.get(project);
    }

    @Override
    public boolean canExecute(Project project) {
        // True only when the project's target model is an OhosProjectModel;
        // LaunchAppInfo.getLaunchAppInfo uses this to pick this extension.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        return projectModel instanceof OhosProjectModel;
    }

    @Override
    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    @Override
    public void setDeviceItem(DeviceItem deviceItem) {
        this.ohosDeviceItem = deviceItem;
    }

    @Override
    public DeviceItem getDeviceItem() {
        return this.ohosDeviceItem;
    }

    private void init() {
        DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        // The check uses the globally selected device, not ohosDeviceItem. For liteWearable only
        // the bundle name is resolved, and canRun stays true with no hap or ability lookup.
        if (deviceItem != null && "liteWearable".equals(deviceItem.getDeviceType())) {
            bundleName = module.getProjectModel().getBundleName();
            return;
        }
        buildPath = PathUtil.getBuildHapOutputDir(module);
        // A null name means there is no hap to install, so the launch is marked as not runnable.
        hapName = HapMetadataParse.getHapName(project, module, ohosDeviceItem);
        if (hapName == null) {
            canRun = false;
            return;
        }
        // The full hap location is derived from the module's build output directory plus the
        // resolved name.
        hapPath = PathUtil.getHapPath(buildPath, hapName);
        ProjectModel projectModel = module.getProjectModel();
        if (projectModel instanceof OhosProjectModel ohosProjectModel) {
            // The product's bundle name wins when it is non-empty. For example, an empty product
            // value with a project value of "com.a.b" yields "com.a.b".
            OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
            //优先使用当前product配置的bundleName
            bundleName = StringUtils.isEmpty(product.getBundleName()) ? ohosProjectModel.getBundleName()
                    : product.getBundleName();
            //判断是否为fa模型
            String apiType = module.getApiType();
            // "faMode" selects FA-model naming, where ability names get the module package
            // prepended. apiType must be non-null here. The result of ensureMainAbility is not
            // checked, so canRun stays true even if no ability is found.
            boolean isConfig = apiType.equals("faMode");
            // bundleName不为空
            if (bundleName == null || bundleName.length() == 0) {
                // Reached when both the product and the project bundle names are null or empty.
                DebuggerUtil.notifyError(DebugMessageBundle.message("bundle.name.attribute.not.exist"), project);
                canRun = false;
                return;
            }
            // 获取启动的Ability
            ensureMainAbility(isConfig);
        } else {
            canRun = false;
            return;
        }
    }

    /**
     * 从模块的ability和extensionAbility列表中确定启动的ability名字和类型
     *
     * @param isConfigModule 是否为fa模型模块
     */
    private void ensureMainAbility(boolean isConfigModule) {
        // Both fields are cleared first so that an ability from a previous launch cannot leak into
        // this one.
        abilityName = null;
        abilityType = null;
        List<OhosAbility> abilityList = new ArrayList<>();
        abilityList.addAll(module.getAbilityList());
        // Regular abilities are placed before extension abilities, so within each pass below a
        // regular ability matches first.
        abilityList.addAll(module.getExtensionAbilityList());
        // With no abilities at all, both abilityName and abilityType stay null.
        if (abilityList.size() <= 0) {
            return;
        }
        // First choice is the first ability whose skills declare the home action. Later passes try
        // the module's declared main ability, then simply the first ability.
        for (OhosAbility tempAbility : abilityList) {
            if (isHomeAbility(tempAbility)) {
                // The package and the ability name are joined directly with no separator added.
                String packageAbilityName = module.getModulePackage() + tempAbility.getName();
                abilityName = isConfigModule ? packageAbilityName : tempAbility.getName();
                abilityType = tempAbility.getType();
                return;
            }
        }
        if (abilityName == null) {
            // FA-model modules name their entry through mainAbility, other modules through
            // mainElement.
            String mainAbility = isConfigModule ? module.getMainAbility() : module.getMainElement();
            for (OhosAbility tempAbility : abilityList) {
                if (tempAbility.getName().equals(mainAbility)) {
                    String packageAbilityName = module.getModulePackage() + tempAbility.getName();
                    abilityName = isConfigModule ? packageAbilityName : tempAbility.getName();
                    abilityType = tempAbility.getType();
                    return;
                }
            }
        }
        if (abilityName == null) {
            // 取第一个ability
            for (OhosAbility tempAbility : abilityList) {
                // This pass returns on the first element, so it always takes the list's first
                // ability, which exists because the empty case returned earlier.
                String packageAbilityName = DEFAULT_PACKAGE_NAME + tempAbility.getName();
                abilityName = isConfigModule ? packageAbilityName : tempAbility.getName();
                abilityType = tempAbility.getType();
                return;
            }
        }
    }

    private boolean isHomeAbility(OhosAbility ability) {
        List<OhosSkill> skills = ability.getSkills();
        // An ability without a skill list can never be the home ability.
        if (skills == null) {
            return false;
        }
        for (OhosSkill skill : skills) {
            List<String> actions = skill.getActions();
            // Only the first action of each skill is examined; a skill that lists
            // "action.system.home" in a later position does not count.
            if (actions != null && actions.size() > 0 && actions.get(0) != null && actions.get(0)
                    .equals("action.system.home")) {
                return true;
            }
        }
        return false;
    }

    private boolean checkAbilityName(boolean isConfigModule) {
        // 模块类型为entry、feature才安装
        if (moduleType == null || !(moduleType.equals("entry") || moduleType.equals("feature"))) {
            DebuggerUtil.notifyError(DebugMessageBundle.message("module.type.not.support"), project);
            return false;
        }
        List<OhosAbility> list = module.getAbilityList();
        if (list.size() == 0) {
            DebuggerUtil.notifyError(DebugMessageBundle.message("abilities.attribute.not.exist"), project);
            return false;
        }
        // 遍历abilities列表
        abilityName = null;
        abilityType = null;
        ltp: for (OhosAbility ohosAbility : list) {
            List<OhosSkill> skills = ohosAbility.getSkills();

            if (skills == null) {
                continue;
            }

            for (OhosSkill ohosSkill : skills) {
                List<String> actions = ohosSkill.getActions();

                if (actions.size() > 0 && actions.get(0) != null && actions.get(0)
                        .equals("action.system.home")) {
                    String packageAbilityName = module.getModulePackage() + ohosAbility.getName();
                    abilityName = isConfigModule ? packageAbilityName : ohosAbility.getName();
                    abilityType = ohosAbility.getType();
                    break ltp;
                } else {
                    continue;
                }
            }
        }

        setAbilityNameWithoutSkills(isConfigModule);
        // 如果没有设置abilityName
        if (!"har".equals(moduleType) && abilityName == null) {
            DebuggerUtil.notifyError(DebugMessageBundle.message("ability.not.exist.or.support"), project);
            return false;
        }
        return true;
    }

    private void setAbilityNameWithoutSkills(boolean isConfigModule) {
        // 没有找到启动的ability时，使用模块配置的mainAbility或mainElement
        if (abilityName == null) {
            String packageAbilityName = module.getModulePackage() + module.getMainAbility();
            abilityName = isConfigModule ? packageAbilityName : module.getMainElement();
        }

        if (abilityType == null && isConfigModule) {
            abilityType = "page";
        }
    }

    @Override
    public Project getProject() {
        return this.project;
    }

    @Override
    public void setShapeAndResolution(Map<String, String> shapeAndResolution) {
        this.shapeAndResolution = shapeAndResolution;
    }

    @Override
    public Map<String, String> getShapeAndResolution() {
        return this.shapeAndResolution;
    }

    /**
     * Null when the last init received a non-OHOS module.
     */
    public OhosModuleModel getModule() {
        return module;
    }

    @Override
    public String getBundleName() {
        return bundleName;
    }

    /**
     * Set only on the non-liteWearable path of the private init.
     */
    public String getBuildPath() {
        return buildPath;
    }

    @Override
    public String getAbilityName() {
        return abilityName;
    }

    @Override
    public boolean canRun() {
        return canRun;
    }

    @Override
    public RunConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isDeployMultiHap() {
        return isDeployMultiHap;
    }

    @Override
    public boolean isReinstall() {
        return isReinstall;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getHapPath() {
        return hapPath;
    }

    @Override
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * The runner is annotated as non-null, unlike the other setters.
     */
    @Override
    public void setRunner(@NotNull ProgramRunner runner) {
        this.runner = runner;
    }

    @Override
    public void setConsoleView(ConsoleView consoleView) {
        this.consoleView = consoleView;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public ProgramRunner getRunner() {
        return runner;
    }

    @Override
    public ConsoleView getConsoleView() {
        return consoleView;
    }

    @Override
    public boolean isTest() {
        return isTest;
    }

    @Override
    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }

    @Override
    public String getHapName() {
        return hapName;
    }

    /**
     * Taken from the chosen OhosAbility; null when no ability was found.
     */
    public String getAbilityType() {
        return abilityType;
    }
}
