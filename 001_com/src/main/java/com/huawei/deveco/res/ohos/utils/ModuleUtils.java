/*
 * Maps IDE files and PSI elements to the project's module models, and builds and caches a separate
 * model for the project-level AppScope folder. It also collects a module's transitive module
 * dependencies and classifies packages and modules as HAR or HarmonyOS by reading JSON manifests
 * and build targets. A lookup starts from a VirtualFile and walks up through parent directories,
 * comparing each canonical path with every module path. Only when nothing matches does it fall
 * back to the AppScope model. That model lives in a static per-Project concurrent map and stays
 * there until removeAppScopeCache drops it, after which the next request builds a new one.
 * Dependency collection merges project-level dependencies with a depth-first walk over HAR
 * modules, using one shared set to drop duplicates.
 */
package com.huawei.deveco.res.ohos.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * module util for ohos
 *
 */
public class ModuleUtils {
    /**
     * Logger for warnings from manifest parsing and from target lookup in isHosModule.
     */
    private static final Logger LOG = LogLabelUtil.getLogger(ModuleUtils.class);

    /**
     * key：Project value：该Project对应的AppScope模块的OhosModuleModel
     */
    private static final Map<Project, OhosModuleModel> APP_SCOPE_MODEL_MAP = new ConcurrentHashMap<>();

    /**
     * 根据VirtualFile查找对应的ModuleModel
     *
     * @param project project
     * @param file file
     * @return com.huawei.deveco.projectmodel.ohos.model.ModuleModel
     */
    @Nullable
    public static ModuleModel findModuleModelByVirtualFile(@NotNull Project project, @NotNull VirtualFile file) {
        // If getProjectModel yields null, the map step short-circuits and the method returns null.
        // Otherwise it returns the result of the upward path walk, which may itself be null.
        return Optional.of(project)
                .map(ProjectUtils::getProjectModel)
                .map(projectModel -> getModuleModelByCanonicalPath(projectModel, file))
                .orElse(null);
    }

    /**
     * 根据PsiElement查找对应的ModuleModel
     *
     * @param psiElement psiElement
     * @return ModuleModel
     */
    @Nullable
    public static ModuleModel findModuleModelByPsiElement(@NotNull PsiElement psiElement) {
        // 如果获取不到ProjectModel,直接返回null
        ProjectModel projectModel = ProjectUtils.getProjectModel(psiElement.getProject());
        // Checked up front because the lambda below captures the model; without a model there is
        // nothing to match against.
        if (projectModel == null) {
            return null;
        }
        // If ResourceUtils.getVirtualFile produces no file, the Optional becomes empty and the
        // method returns null.
        return Optional.of(psiElement)
                .map(ResourceUtils::getVirtualFile)
                .map(file -> getModuleModelByCanonicalPath(projectModel, file))
                .orElse(null);
    }

    /**
     * 通过VirtualFile及其父目录的 CanonicalPath 匹配模块路径,匹配不到时再判断是否属于AppScope模块
     *
     * @param projectModel projectModel
     * @param virtualFile virtualFile
     * @return moduleModel
     */
    private static ModuleModel getModuleModelByCanonicalPath(ProjectModel projectModel, VirtualFile virtualFile) {
        VirtualFile subVf = virtualFile;

        // 非目录是获取所在的目录
        if (!subVf.isDirectory()) {
            // A file is matched through its containing directory, so for
            // /p/entry/src/main/ets/a.ets the walk starts at /p/entry/src/main/ets.
            subVf = subVf.getParent();
        }

        // 获取整个模块的列表,进行比较测试
        List<ModuleModel> moduleList = projectModel.getModuleModelList();
        // The size is read once and reused for every level of the walk.
        int moduleListSize = moduleList.size();
        // Climbs toward the file system root, and the deepest directory equal to a module path
        // wins, so a module nested in another module's folder is preferred. For example,
        // /p/entry/src/main/ets, then /p/entry/src/main, and so on until /p/entry matches a module
        // with path /p/entry. The loop ends when getParent returns null at the root.
        while (subVf != null) {
            String parentPath = subVf.getCanonicalPath();
            ModuleModel moduleModel = getModuleModel(moduleList, moduleListSize, parentPath);
            if (moduleModel != null) {
                return moduleModel;
            }
            // 没测出来继续使用Vf的父节点进行尝试
            subVf = subVf.getParent();
        }
        // 如果是OhosProjectModel中的Module时可能是AppScope中的文件
        if (projectModel instanceof OhosProjectModel && isAppScopeModel(projectModel, virtualFile.getCanonicalPath())) {
            return getAppScopeModel(projectModel);
        }
        return null;
    }

    /**
     * Linear scan with exact string equality, with no separator normalization. A null or empty
     * path, such as a directory without a canonical path, returns null without scanning.
     */
    @Nullable
    private static ModuleModel getModuleModel(List<ModuleModel> moduleList, int moduleListSize, String parentPath) {
        if (StringUtil.isEmpty(parentPath)) {
            return null;
        }
        for (int idx = 0; idx < moduleListSize; idx++) {
            ModuleModel moduleModel = moduleList.get(idx);
            if (StringUtil.equals(parentPath, moduleModel.getModulePath())) {
                return moduleModel;
            }
        }
        return null;
    }

    /**
     * get moduleModel of app scope
     *
     * @param projectModel projectModel
     * @return ModuleModel
     */
    public static OhosModuleModel getAppScopeModel(@NotNull ProjectModel projectModel) {
        Project project = projectModel.getProject();
        OhosModuleModel appScopeModel = APP_SCOPE_MODEL_MAP.get(project);
        if (appScopeModel != null) {
            return appScopeModel;
        }
        // Built on the first request and stored. Later calls for the same Project return this same
        // instance until removeAppScopeCache is called.
        appScopeModel = createAppScopeModel(projectModel);
        APP_SCOPE_MODEL_MAP.put(project, appScopeModel);
        return appScopeModel;
    }

    /**
     * 移除APP_SCOPE_MODEL_MAP中Project对应的缓存
     *
     * @param project project
     */
    public static void removeAppScopeCache(@NotNull Project project) {
        // After removal, the next getAppScopeModel call rebuilds the model from the current
        // project path.
        APP_SCOPE_MODEL_MAP.remove(project);
    }

    /**
     * The model is standalone and is not added to the project's module list. It is named
     * "AppScope", with module path <projectPath>/AppScope and default resources
     * <projectPath>/AppScope/resources, both using '/'. For example, project path C:\p gives
     * module path C:/p/AppScope.
     */
    private static OhosModuleModel createAppScopeModel(ProjectModel projectModel) {
        OhosModuleModel appScopeModel = new OhosModuleModel();
        appScopeModel.setModuleName("AppScope");
        appScopeModel.setProjectModel(projectModel);
        Path scopePath = Paths.get(projectModel.getProjectPath(), "AppScope");
        appScopeModel.setModulePath(FileUtil.toSystemIndependentName(scopePath.toString()));
        appScopeModel.setDefaultResource(getAppScopeResourcePath(projectModel));
        return appScopeModel;
    }

    /**
     * 判断是否是AppScope文件夹下的文件，AppScope下的文件是从ModuleModel无法获取的
     *
     * @param ohosProjectModel projectModel
     * @param virtualFilePath path of the file
     * @return whether the file is under AppScope
     */
    private static boolean isAppScopeModel(ProjectModel ohosProjectModel, String virtualFilePath) {
        // The trailing separator stops a sibling such as /p/AppScopeX from matching, and the
        // AppScope folder path itself does not match either. The prefix is converted to '/'
        // because VirtualFile canonical paths use '/'.
        String appScope = ohosProjectModel.getProjectPath() + File.separator + "AppScope" + File.separator;
        return StringUtil.startsWith(virtualFilePath, FileUtil.toSystemIndependentName(appScope));
    }

    /**
     * find all module models by project
     *
     * @param project project
     * @return array of ModuleModel
     */
    @Nullable
    public static ModuleModel[] findModuleModelsByProject(@NotNull Project project) {
        ProjectModel projectModel = ProjectUtils.getProjectModel(project);
        // Returns null when there is no project model or it is not an OHOS model.
        if (!(projectModel instanceof OhosProjectModel)) {
            return null;
        }

        // 不包含AppScope
        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        // Returns only the modules in the model's list, so the cached AppScope model is never part
        // of the result.
        return ohosProjectModel.getModuleModelList().toArray(new ModuleModel[0]);
    }

    /**
     * For example, module path /p/entry gives /p/entry/src/main/resources, with '/' separators.
     */
    public static String getDefaultMainResourcePath(@NotNull ModuleModel moduleModel) {
        String path = Paths.get(moduleModel.getModulePath(),
                "src", "main", "resources").toString();
        return FileUtil.toSystemIndependentName(path);
    }

    public static String getAppScopeResourcePath(@NotNull ProjectModel projectModel) {
        // For example, project path /p gives /p/AppScope/resources.
        String path = Paths.get(projectModel.getProjectPath(), "AppScope", "resources").toString();
        return FileUtil.toSystemIndependentName(path);
    }

    /**
     * Both sources feed one set, so each module appears once. The returned list follows HashSet
     * iteration order, not dependency order. A model that is not OHOS gets a new, empty, mutable
     * list.
     */
    @NotNull
    public static List<OhosModuleModel> getAllDependenciesModuleModel(ModuleModel moduleModel) {
        if (!(moduleModel instanceof OhosModuleModel)) {
            // 非OhosModuleModel直接返回空列表
            return Lists.newArrayList();
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        List<OhosModuleModel> ohosModuleModels = ohosModuleModel.getDependentModuleModelList();
        // The number of direct dependencies is only a capacity hint.
        Set<OhosModuleModel> dfsDependencyModules = new HashSet<>(ohosModuleModels.size());
        // 先加入工程级依赖中指向本工程模块的依赖，再递归解析模块自身的HAR依赖
        addProjectPendentModules(moduleModel, dfsDependencyModules);
        // Runs after the project-level pass. Modules already added there fail the contains check
        // in dfsResolve, so they are not descended into.
        dfsResolve(ohosModuleModel, dfsDependencyModules);
        return new ArrayList<>(dfsDependencyModules);
    }

    /**
     * Adds each OHOS module of the project whose path equals the path of a project-level
     * dependency. Both sides are normalized to '/' before comparing.
     */
    private static void addProjectPendentModules(ModuleModel moduleModel,
            Set<OhosModuleModel> dfsDependencyModules) {
        ProjectModel projectModel = moduleModel.getProjectModel();
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        List<OhosDependency> ohosDependencies = ohosProjectModel.getDependencies();
        String dependencyPathString;
        String currentModulePath = moduleModel.getModulePath();
        currentModulePath = FileUtil.toSystemIndependentName(currentModulePath);
        for (OhosDependency dependency : ohosDependencies) {
            Path dependencyPath = dependency.getDependencyPath();
            // Dependencies without a resolved path cannot be matched to a module and are skipped.
            if (dependencyPath == null) {
                continue;
            }
            dependencyPathString = dependencyPath.toString();
            dependencyPathString = FileUtil.toSystemIndependentName(dependencyPathString);
            // Keeps the module from being listed as its own dependency.
            if (StringUtil.equals(currentModulePath, dependencyPathString)) {
                continue;
            }
            // This is a substring test, so any path that contains either name anywhere is
            // excluded.
            if (StringUtil.contains(dependencyPathString, "node_modules")
                    || StringUtil.contains(dependencyPathString, "oh_modules")) {
                continue;
            }
            // Returns null when no module has this path, for example when the dependency points
            // outside the project's modules; nothing is added then.
            OhosModuleModel ohosModuleModel = getModuleModel(ohosProjectModel, dependencyPathString);
            if (ohosModuleModel != null) {
                dfsDependencyModules.add(ohosModuleModel);
            }
        }
    }

    /**
     * Returns the first OHOS module whose normalized path equals modulePath. The caller passes an
     * already normalized path.
     */
    private static OhosModuleModel getModuleModel(OhosProjectModel ohosProjectModel, String modulePath) {
        List<ModuleModel> moduleModels = ohosProjectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModels) {
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }
            if (StringUtil.equals(modulePath, FileUtil.toSystemIndependentName(moduleModel.getModulePath()))) {
                return (OhosModuleModel) moduleModel;
            }
        }
        return null;
    }

    /**
     * Depth-first walk over direct dependencies. Only HAR modules are added and expanded, so other
     * module types appear neither in the result nor in the traversal. For example, if entry
     * depends on har1 and on a non-HAR module X, and har1 depends on har2, the set gains har1 and
     * then har2, while X is skipped.
     */
    private static void dfsResolve(OhosModuleModel mod, Set<OhosModuleModel> dfsDependencyModules) {
        List<OhosModuleModel> moduleDependency = mod.getDependentModuleModelList();
        if (moduleDependency.isEmpty()) {
            return;
        }
        for (OhosModuleModel module : moduleDependency) {
            // 只递归处理未访问过的HAR模块
            if (!dfsDependencyModules.contains(module) && StringUtil.equals(module.getModuleType(),
                    ModuleType.HAR.getType()) && !Objects.equals(mod, module)) {
                // Added before recursing, so a cycle such as har1→har2→har1 stops at the contains
                // check.
                dfsDependencyModules.add(module);
                dfsResolve(module, dfsDependencyModules);
            }
        }
    }

    /**
     * find entry ModuleModel by project
     *
     * @param project project
     * @return ModuleModel
     */
    @Nullable
    public static ModuleModel findEntryModuleByProject(@NotNull Project project) {
        ProjectModel projectModel = ProjectUtils.getProjectModel(project);
        if (projectModel == null) {
            return null;
        }
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();

        // stream找到类型为entry的Module就返回否则为null
        return moduleModelList.stream()
                .filter(model -> {
                    OhosModuleModel ohosModuleModel = model instanceof OhosModuleModel
                            ? (OhosModuleModel) model
                            : null;
                    // Only OHOS models whose type is exactly "entry" qualify. With several entry
                    // modules, findAny does not specify which one is returned.
                    return ohosModuleModel != null && "entry".equals(ohosModuleModel.getModuleType());
                })
                .findAny()
                .orElse(null);
    }

    /**
     * 判断npm包是否是ohos的har
     */
    public static boolean isOhosNpmHar(@NotNull VirtualFile npmVirtualFile) {
        try {
            // Both conditions must hold, and the && short-circuits, so the module manifest is not
            // read when package.json lacks an "ohos" key. Read and parse failures are logged and
            // the result is false.
            return isContainsOhosKey(npmVirtualFile) && isHarModule(npmVirtualFile);
        } catch (IOException | JSONException exception) {
            LOG.warn(String.format(Locale.ROOT, "load package json from har exception:%s", exception.getMessage()));
        }
        return false;
    }

    /**
     * 判断ohpm包是否是har
     */
    public static boolean isOhPackageJson5Har(@NotNull VirtualFile ohpmVirtualFile) {
        // Only the presence of oh-package.json5 is checked, and its content is not read. The HAR
        // decision comes from the manifests under src/main of the package directory.
        VirtualFile ohPackageJson5File = ohpmVirtualFile.findChild("oh-package.json5");
        try {
            if (ohPackageJson5File == null) {
                return false;
            }
            return isHarModule(ohpmVirtualFile);
        } catch (IOException | JSONException exception) {
            LOG.warn(String.format(Locale.ROOT, "load oh-package.json5 from har exception:%s", exception.getMessage()));
        }
        return false;
    }

    /**
     * 包是否包含ohos字段
     *
     * @param npmVirtualFile virtualFile
     * @return boolean
     * @throws IOException read IOException
     */
    private static boolean isContainsOhosKey(VirtualFile npmVirtualFile) throws IOException {
        // 存在package.json并且存在ohos字段
        VirtualFile packageJsonFile = npmVirtualFile.findChild("package.json");
        if (packageJsonFile == null) {
            return false;
        }
        String packageJsonContent = VfsUtil.loadText(packageJsonFile);
        JSONObject jsonObject = JSON.parseObject(packageJsonContent);
        // Only the presence of the top-level key counts; its value is ignored.
        return jsonObject.containsKey("ohos");
    }

    /**
     * npm包是否是har
     *
     * @param npmVirtualFile virtualFile
     * @return boolean
     * @throws IOException read IOException
     */
    private static boolean isHarModule(VirtualFile npmVirtualFile) throws IOException {
        // config.json
        VirtualFile configJsonVf = npmVirtualFile.findFileByRelativePath("/src/main/config.json");
        // Manifest precedence is config.json, then module.json5, then module.json. The first one
        // found decides, even when it says the module is not a HAR.
        if (configJsonVf != null) {
            return isConfigHar(configJsonVf);
        }
        // module.json5
        VirtualFile moduleJson5Vf = npmVirtualFile.findFileByRelativePath("/src/main/module.json5");
        if (moduleJson5Vf != null) {
            return isModuleHar(moduleJson5Vf);
        }
        // module.json
        VirtualFile moduleJsonVf = npmVirtualFile.findFileByRelativePath("/src/main/module.json");
        return moduleJsonVf != null && isModuleHar(moduleJsonVf);
    }

    private static boolean isConfigHar(VirtualFile configJsonVf) throws IOException {
        String configJsonContent = VfsUtil.loadText(configJsonVf);
        JSONObject configJsonObject = JSON.parseObject(configJsonContent);

        // 如果是HAR返回true,moduleType字段为空或者是entry需要返回false
        String moduleType = Optional.of(configJsonObject)
                .map(jsonObject -> jsonObject.getJSONObject("module"))
                .map(jsonObject -> jsonObject.getJSONObject("distro"))
                .map(jsonObject -> jsonObject.getString("moduleType"))
                .orElse(null);
        return StringUtil.equals(moduleType, ModuleType.HAR.getType());
    }

    private static boolean isModuleHar(VirtualFile moduleJson5Vf) throws IOException {
        String moduleJsonContent = VfsUtil.loadText(moduleJson5Vf);
        JSONObject moduleJsonObject = JSON.parseObject(moduleJsonContent);

        // 如果是HAR返回true,type字段为空或者是entry需要返回false
        String moduleType = Optional.of(moduleJsonObject)
                .map(jsonObject -> jsonObject.getJSONObject("module"))
                .map(jsonObject -> jsonObject.getString("type"))
                .orElse(null);
        return StringUtil.equals(moduleType, ModuleType.HAR.getType());
    }

    /**
     * Module是否是HarmonyOS操作系统的
     *
     * @param module Module
     * @return 是否是HarmonyOS操作系统的呢
     */
    public static boolean isHosModule(@NotNull ModuleModel module) {
        // Models that are not OHOS are never HarmonyOS modules.
        if (!(module instanceof OhosModuleModel)) {
            return false;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) module;

        // A HAR library is judged by ProjectUtil.isAddOnModule rather than by its target's runtime
        // OS.
        if (module.isHarLibrary()) {
            return ProjectUtil.isAddOnModule(ohosModuleModel);
        }

        // Prefers the module's current target from ProductTargetUtil, then falls back to the
        // target named "default" in the target map. The result is true only when runtimeOS equals
        // "HarmonyOS" exactly. A missing map or default target logs a warning and gives false.
        OhosTarget ohosTarget = ProductTargetUtil.getModuleTarget(ohosModuleModel);
        if (ohosTarget != null) {
            return "HarmonyOS".equals(ohosTarget.getRuntimeOS());
        } else {
            LOG.warn("ohosTarget is null, try to get target from default.");
            Map<String, OhosTarget> targetMap = ohosModuleModel.getTargetMap();
            if (targetMap == null) {
                LOG.warn("targetMap is null, the module is ohos module,return.");
                return false;
            }
            OhosTarget defaultTarget = targetMap.get("default");
            if (defaultTarget != null) {
                return "HarmonyOS".equals(defaultTarget.getRuntimeOS());
            } else {
                LOG.warn("defaultTarget is null, the module is ohos module,return.");
                return false;
            }
        }
    }

    /**
     * 判断Psi对应文件所属的Module是否是HarmonyOS操作系统的
     *
     * @param element PsiElement
     * @return 是否是HarmonyOS操作系统的呢
     */
    public static boolean isHosModule(@NotNull PsiElement element) {
        // An element whose file maps to no module yields false.
        return Optional.ofNullable(findModuleModelByPsiElement(element))
                .map(ModuleUtils::isHosModule)
                .orElse(false);
    }

    /**
     * A HAR counts as a HarmonyOS library when at least one non-HAR module in the same project
     * passes isHosModule; the HAR's own targets are not consulted. For example, with a HAR and an
     * entry whose runtimeOS is HarmonyOS, the result is true. A null module or a module that is
     * not a HAR gives false.
     */
    public static boolean isHosLibrary(ModuleModel module) {
        if (module == null || !module.isHarLibrary()) {
            return false;
        }
        ProjectModel projectModel = module.getProjectModel();
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        boolean isHosLib = false;
        for (ModuleModel moduleModel : moduleModelList) {
            if (moduleModel.isHarLibrary()) {
                continue;
            }
            if (isHosModule(moduleModel)) {
                isHosLib = true;
                // Stops at the first HarmonyOS module, since one is enough.
                break;
            }
        }
        return isHosLib;
    }
}
