/*
 * Reads a project's build-profile.json5 through IntelliJ's JSON PSI and fills an OhosProjectModel
 * with SDK versions, signing configs, products, cross-platform flag, module models and
 * inter-module har dependencies. Parser instances are cached per project path string in a static
 * concurrent map and handed out by getInstance. parserProjectBuildProfile is the entry point: it
 * parses the "app" block (signing configs first, then products that refer to them by name), the
 * "modules" array (each module's directory and its target-to-product bindings) and the
 * "crossplatform" flag, then hands them to initProjectModel. initProjectModel writes the app data
 * to the model, loads each module through OhosModuleModelLoader, links module targets to products,
 * and only then resolves dependencies against the complete module list. When the project, path or
 * JSON root is missing, the model is reset to -1 SDK versions and empty collections.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosMaterial;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.model.loader.OhosModuleModelLoader;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 工程级build-profile.json5解析工具类
 *
 */
public class ProjectBuildProfileJson5Parser {
    private static final Logger LOGGER = Logger.getInstance(ProjectBuildProfileJson5Parser.class);

    /**
     * Cache keyed by the exact path string, so two spellings of the same directory get separate
     * parser instances; this class only adds entries and never removes them.
     */
    private static final Map<String, ProjectBuildProfileJson5Parser> PROJECT_BUILD_PROFILE_JSON5_PARSER_MAP =
        new ConcurrentHashMap<>();

    /**
     * Common prefix for the warnings below, so every parse failure logs with the same leading
     * text.
     */
    private static final String PARSER_BUILD_PROFILE_ERROR_MSG = "parse project build-profile.json5 error. Cause: ";

    /**
     * Project root directory; module srcPath values from the file are appended to it as strings
     * and then normalized.
     */
    private final String projectPath;

    /**
     * Private so that instances come only from getInstance and stay one per path.
     */
    private ProjectBuildProfileJson5Parser(@NotNull String path) {
        this.projectPath = path;
    }

    /**
     * computeIfAbsent creates at most one parser per key; the lambda ignores its argument and uses
     * path, which is the same value as the key.
     */
    public static ProjectBuildProfileJson5Parser getInstance(@NotNull String path) {
        return PROJECT_BUILD_PROFILE_JSON5_PARSER_MAP.computeIfAbsent(path,
            buildFile -> new ProjectBuildProfileJson5Parser(path));
    }

    /**
     * 解析项目配置文件build-profile.json5，提取其中有用的信息
     *
     * @param ohosProjectModel ohosProjectModel 项目对象
     */
    public void parserProjectBuildProfile(@NotNull OhosProjectModel ohosProjectModel) {
        // Every early exit calls clearProjectInfo, so a model that was filled by an earlier parse
        // does not keep its old SDK versions, signing configs, products or modules.
        Project project = ohosProjectModel.getProject();
        if (project == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "project is null.");
            clearProjectInfo(ohosProjectModel);
            return;
        }
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "projectPath is null. ");
            clearProjectInfo(ohosProjectModel);
            return;
        }

        LOGGER.info(String.format(Locale.ROOT, "parse project build-profile.json5 start. %1$s", project.getName()));
        // The file is resolved directly under projectPath, e.g. "/work/app" gives
        // "/work/app/build-profile.json5", and read as a PSI JSON object rather than from disk
        // text.
        JsonObject buildProfileJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(project,
            Paths.get(projectPath, "build-profile.json5"));
        if (buildProfileJson5Object == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "build profile json5 object is null");
            clearProjectInfo(ohosProjectModel);
            return;
        }
        // The three parses are independent: appInfo is null when there is no "app" object, yet
        // modules and the cross-platform flag are still parsed and applied by initProjectModel.
        BuildProfileAppInfo buildProfileAppInfo = parseBuildProfileAppInfo(buildProfileJson5Object);
        List<ModuleInfo> moduleInfoList = parserBuildProfileModuleInfo(buildProfileJson5Object);
        boolean isCrossPlatform = parserCrossPlatform(buildProfileJson5Object);
        // 初始化项目模型
        initProjectModel(ohosProjectModel, buildProfileAppInfo, moduleInfoList, isCrossPlatform);
        LOGGER.info(String.format(Locale.ROOT, "parse project build-profile.json5 end. %1$s", project.getName()));
    }

    /**
     * Returns null only when "app" is absent; otherwise missing SDK versions become -1, the same
     * value clearBuildProfileAppInfo uses for "unknown".
     */
    private BuildProfileAppInfo parseBuildProfileAppInfo(JsonObject buildProfileJson5Object) {
        JsonObject currentAppJsonObject = PsiJsonFileUtil.getPsiJsonObject(buildProfileJson5Object,
            "app");
        if (currentAppJsonObject == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "build profile json5 app object is null");
            return null;
        }
        BuildProfileAppInfo buildProfileAppInfo = new BuildProfileAppInfo();
        Integer compileSdk = PsiJsonFileUtil.getPsiJsonInteger(currentAppJsonObject,
            "compileSdkVersion");
        buildProfileAppInfo.setCompileSdkVersion(compileSdk != null ? compileSdk : -1);
        Integer compatibleSdk = PsiJsonFileUtil.getPsiJsonInteger(currentAppJsonObject,
            "compatibleSdkVersion");
        buildProfileAppInfo.setCompatibleSdkVersion(compatibleSdk != null ? compatibleSdk : -1);
        List<OhosSigningConfig> ohosSigningConfigs = parserSigningConfig(currentAppJsonObject);
        buildProfileAppInfo.setSigningConfigList(ohosSigningConfigs);
        // Collectors.toMap throws IllegalStateException on a repeated name; when that happens the
        // signing config map stays unset (null), parserProduct then links no signing config
        // objects, and initProjectModel passes the null map to the project model. Configs with an
        // empty name are excluded from the map but remain in the list.
        try {
            buildProfileAppInfo.setSigningConfigMap(ohosSigningConfigs.stream()
                .filter(signingConfig -> StringUtil.isNotEmpty(signingConfig.getName()))
                .collect(Collectors.toMap(OhosSigningConfig::getName, signingConfig -> signingConfig)));
        } catch (IllegalStateException e) {
            LOGGER.warn("Duplicate signingConfigs name." + e.getMessage());
        }
        // Signing configs must be parsed before products, because each product looks its signing
        // config up by name in this map.
        List<OhosProduct> ohosProducts = parserProduct(currentAppJsonObject, buildProfileAppInfo.getSigningConfigMap());
        buildProfileAppInfo.setProductList(ohosProducts);
        // The list keeps every product, while the map skips unnamed ones and keeps only the first
        // of each name; e.g. two products named "default" give a list of 2 and a map holding the
        // first.
        Map<String, OhosProduct> productMap = new HashMap<>();
        for (OhosProduct ohosProduct : ohosProducts) {
            if (StringUtil.isEmpty(ohosProduct.getName())) {
                LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "Product name is empty");
                continue;
            }
            if (productMap.containsKey(ohosProduct.getName())) {
                LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "duplicate product: " + ohosProduct.getName());
                continue;
            } else {
                productMap.put(ohosProduct.getName(), ohosProduct);
            }
        }
        buildProfileAppInfo.setProductMap(productMap);
        return buildProfileAppInfo;
    }

    /**
     * Resets both the app-level data and the module list; used when nothing at all could be
     * parsed.
     */
    private void clearProjectInfo(OhosProjectModel ohosProjectModel) {
        clearBuildProfileAppInfo(ohosProjectModel);
        ohosProjectModel.setModuleModelList(Collections.emptyList());
    }

    /**
     * Resets only app-level data, leaving the module list for the caller to set.
     */
    private void clearBuildProfileAppInfo(OhosProjectModel ohosProjectModel) {
        ohosProjectModel.setCompileSdkVersion(-1);
        ohosProjectModel.setCompatibleSdkVersion(-1);
        ohosProjectModel.setSigningConfigList(Collections.emptyList());
        ohosProjectModel.setSigningConfigMap(Collections.emptyMap());
        ohosProjectModel.setProductList(Collections.emptyList());
        ohosProjectModel.setProductMap(Collections.emptyMap());
    }

    /**
     * Returns only modules that pass every check below, in file order; an absent "modules" array
     * gives an empty list, never null.
     */
    @NotNull
    public List<ModuleInfo> parserBuildProfileModuleInfo(JsonObject buildProfileJson5Object) {
        JsonArray currentModuleJsonArray = PsiJsonFileUtil.getPsiJsonArray(buildProfileJson5Object,
            "modules");
        if (currentModuleJsonArray == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "build profile json5 module array is null");
            return Collections.emptyList();
        }
        List<ModuleInfo> moduleInfoList = new ArrayList<>();
        for (JsonValue jsonValue : currentModuleJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject moduleJsonObject)) {
                LOGGER.warn("module json value is not JsonObject");
                continue;
            }
            String srcPath = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject,
                "srcPath").replaceAll(" ", "");
            String name = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject,
                "name").replaceAll(" ", "");
            // srcPath must start with "./" and have at least one character after it; "./" (length
            // 2), "entry" and "../lib" are all rejected.
            if (StringUtil.isEmpty(name) || StringUtil.isEmpty(srcPath) || !srcPath.startsWith("./")
                || srcPath.length() < 3) {
                LOGGER.warn("module src path is not valid");
                continue;
            }
            // substring(1) drops the leading "." so "./entry" becomes "/entry"; with projectPath
            // "/work/app", "./feature/../entry" becomes "/work/app/feature/../entry" and
            // normalizes to "/work/app/entry".
            String modulePath = getModulePath(projectPath + srcPath.substring(1));
            // A module is kept only if its directory exists and holds its own build-profile.json5;
            // otherwise it is logged and skipped without affecting the other modules.
            if (modulePath == null || !Paths.get(modulePath).toFile().isDirectory()) {
                LOGGER.warn("module src path is not exist");
                continue;
            }
            if (!Files.exists(Path.of(modulePath, "build-profile.json5"))) {
                LOGGER.warn("illegal module, build-profile.json5 is null.");
                continue;
            }
            // The stored path is the normalized absolute module directory, not the raw "./..."
            // value, and the target bindings come from this module entry.
            moduleInfoList.add(new ModuleInfo(name, modulePath, parserModuleTarget(name, moduleJsonObject)));
        }
        return moduleInfoList;
    }

    /**
     * Returns the normalized path with forward slashes, or null when the string cannot be turned
     * into a Path on this filesystem.
     */
    private String getModulePath(String path) {
        String moduleSrcPath;
        try {
            moduleSrcPath = Paths.get(path).normalize().toString();
            return FileUtil.toSystemIndependentName(moduleSrcPath);
        } catch (InvalidPathException e) {
            LOGGER.warn("Invalid Path " + e.getMessage());
        }
        return null;
    }

    /**
     * An absent "signingConfigs" array gives an empty list; entries that are not objects or lack a
     * "material" object are skipped entirely, even though name and type were already read.
     */
    private List<OhosSigningConfig> parserSigningConfig(JsonObject currentAppJsonObject) {
        JsonArray signingJsonArray = PsiJsonFileUtil.getPsiJsonArray(currentAppJsonObject,
            "signingConfigs");
        if (signingJsonArray == null) {
            LOGGER.debug(
                String.format(Locale.ROOT, PARSER_BUILD_PROFILE_ERROR_MSG + "signing Json Array is null"));
            return Collections.emptyList();
        }
        List<OhosSigningConfig> signingConfigList = new ArrayList<>();
        for (JsonValue jsonValue : signingJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "signing config is not JsonObject");
                continue;
            }
            OhosSigningConfig ohosSigningConfig = new OhosSigningConfig();
            JsonObject signingCfgJsonObject = (JsonObject)jsonValue;
            ohosSigningConfig.setName(PsiJsonFileUtil.getPsiJsonString(signingCfgJsonObject,
                "name"));
            ohosSigningConfig.setType(PsiJsonFileUtil.getPsiJsonString(signingCfgJsonObject,
                "type"));

            JsonObject materialJsonObject = PsiJsonFileUtil.getPsiJsonObject(signingCfgJsonObject,
                "material");
            if (materialJsonObject == null) {
                LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "material JsonObject is null");
                continue;
            }
            OhosMaterial ohosMaterial = new OhosMaterial();
            ohosMaterial.setStoreFile(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "storeFile"));
            ohosMaterial.setStorePassword(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "storePassword"));
            ohosMaterial.setKeyAlias(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "keyAlias"));
            ohosMaterial.setKeyPassword(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "keyPassword"));
            ohosMaterial.setSignAlg(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "signAlg"));
            ohosMaterial.setProfile(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "profile"));
            ohosMaterial.setCertpath(PsiJsonFileUtil.getPsiJsonString(materialJsonObject,
                "certpath"));
            ohosSigningConfig.setMaterial(ohosMaterial);
            // The bundle name is derived from the material's profile path, resolved with
            // projectPath as the base.
            ohosSigningConfig.setBundleName(PsiJsonFileUtil.getBundleName(ohosMaterial.getProfile(), projectPath));
            signingConfigList.add(ohosSigningConfig);
        }
        return signingConfigList;
    }

    /**
     * Products keep the signing config name as a string in every case; the config object is
     * attached only when the map exists and holds that name. Version code and name are stored as
     * strings, exactly as read.
     */
    private List<OhosProduct> parserProduct(JsonObject currentAppJsonObject,
                                            Map<String, OhosSigningConfig> signingConfigMap) {
        JsonArray productJsonArray = PsiJsonFileUtil.getPsiJsonArray(currentAppJsonObject,
            "products");
        if (productJsonArray == null) {
            LOGGER.debug(
                String.format(Locale.ROOT,
                    PARSER_BUILD_PROFILE_ERROR_MSG + "products Json Array is null"));
            return Collections.emptyList();
        }
        List<OhosProduct> productList = new ArrayList<>();
        for (JsonValue jsonValue : productJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject productJsonObject)) {
                LOGGER.warn(
                    PARSER_BUILD_PROFILE_ERROR_MSG + "product config is not JsonObject");
                continue;
            }
            OhosProduct product = new OhosProduct();
            product.setName(
                PsiJsonFileUtil.getPsiJsonString(productJsonObject, "name"));
            product.setBundleName(PsiJsonFileUtil.getPsiJsonString(productJsonObject,
                "bundleName"));
            String signingCfgName = PsiJsonFileUtil.getPsiJsonString(productJsonObject,
                "signingConfig");
            product.setSigningConfig(
                signingCfgName);
            if (signingConfigMap != null && signingConfigMap.containsKey(signingCfgName)) {
                product.setOhosSigningConfig(signingConfigMap.get(signingCfgName));
            }
            product.setVersionCode(PsiJsonFileUtil.getPsiJsonString(productJsonObject,
                "versionCode"));
            product.setVersionName(PsiJsonFileUtil.getPsiJsonString(productJsonObject,
                "versionName"));
            productList.add(product);
        }
        return productList;
    }

    /**
     * Delegates to PsiJsonFileUtil for the top-level "crossplatform" key.
     */
    private boolean parserCrossPlatform(JsonObject buildProfileJson5Object) {
        return PsiJsonFileUtil.getPsiJsonBoolean(buildProfileJson5Object, "crossplatform");
    }

    /**
     * Runs as a second pass after every module has been loaded, because a module may depend on one
     * that appears later in the list.
     */
    private void parserDependentModule(List<ModuleModel> moduleModelList) {
        for (ModuleModel currentModuleModel : moduleModelList) {
            if (!(currentModuleModel instanceof OhosModuleModel currentOhosModuleModel)) {
                continue;
            }
            List<OhosModuleModel> dependentModuleList = getDependentOhosModuleModels(moduleModelList,
                currentOhosModuleModel);
            currentOhosModuleModel.setDependentModuleModelList(dependentModuleList);
        }
    }

    /**
     * For each dependency that has a path, collects every other har module whose directory is the
     * same file as the dependency path according to FileUtil.filesEqual. One dependency can
     * therefore match several modules, and dependencies without a path or resolved Path are
     * ignored.
     */
    private List<OhosModuleModel> getDependentOhosModuleModels(List<ModuleModel> moduleModelList,
                                                               OhosModuleModel currentOhosModuleModel) {
        List<OhosDependency> dependencies = currentOhosModuleModel.getDependencies();
        List<OhosModuleModel> dependentModuleList = new ArrayList<>();
        for (OhosDependency dependency : dependencies) {
            if (dependency.getPath() == null) {
                continue;
            }
            Path dependencyPath = dependency.getDependencyPath();
            if (dependencyPath == null) {
                continue;
            }
            for (ModuleModel dependentModule : moduleModelList) {
                if (!(dependentModule instanceof OhosModuleModel)) {
                    continue;
                }
                // Skips the module itself, so a module never lists itself as a dependency.
                if (dependentModule == currentOhosModuleModel) {
                    continue;
                }
                String moduleType = dependentModule.getModuleType();
                // Only modules of type "har" can be dependency targets; other module types are
                // never matched.
                if (StringUtil.isEmpty(moduleType) || !"har".equals(moduleType)) {
                    continue;
                }
                String modulePath = dependentModule.getModulePath();
                if (StringUtil.isEmpty(modulePath) || !FileUtil.filesEqual(dependencyPath.toFile(),
                    Paths.get(modulePath).toFile())) {
                    continue;
                }
                dependentModuleList.add((OhosModuleModel)dependentModule);
            }
        }
        return dependentModuleList;
    }

    /**
     * 将模块的target关联到其适用的product，未指定时使用default product
     */
    private void parserModuleTargetInfo(Map<String, OhosProduct> productMap, ModuleModel moduleModel,
                                        Set<ApplyTarget> applyTargetSet) {
        // Without a product named "default" this method does nothing, so none of the module's
        // targets get an applyToProductList here, even targets with explicit bindings.
        if (!(moduleModel instanceof OhosModuleModel ohosModuleModel)) {
            return;
        }

        OhosProduct defaultProduct = productMap.get("default");
        if (defaultProduct == null) {
            return;
        }
        List<OhosProduct> defaultProductList = List.of(defaultProduct);

        // With no bindings at all, every target of the module is applied to the default product
        // only, and no target is added to any product's target list.
        if (applyTargetSet == null || applyTargetSet.isEmpty()) {
            ohosModuleModel.getTargetList()
                .forEach(ohosTarget -> ohosTarget.setApplyToProductList(defaultProductList));
            return;
        }
        for (ApplyTarget applyTarget : applyTargetSet) {
            if (StringUtil.isEmpty(applyTarget.getTargetName())) {
                continue;
            }
            // Bindings that name a target the loaded module does not define are ignored.
            OhosTarget target = ohosModuleModel.getTargetMap().get(applyTarget.getTargetName());
            if (target == null) {
                continue;
            }
            Set<String> productNameSet = applyTarget.getProductNames();

            // A binding with no product names falls back to the default product, like an unbound
            // module.
            if (productNameSet == null || productNameSet.isEmpty()) {
                target.setApplyToProductList(defaultProductList);
                continue;
            }

            // Names with no matching product are dropped; e.g. {"default", "free"} with only
            // "default" defined gives [default]. The result may be empty if none match.
            List<OhosProduct> applyProductList = productNameSet.stream()
                .map(productMap::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
            target.setApplyToProductList(applyProductList);
            for (OhosProduct ohosProduct : applyProductList) {
                List<OhosTarget> targetList = ohosProduct.getTargetList();
                // Adds the target to each product's target list unless that list already holds a
                // target with the same name from a module with the same name, so repeated bindings
                // of one target do not create duplicates.
                if (!targetList.stream()
                    .anyMatch(existingTarget -> Objects.equals(existingTarget.getName(), target.getName()) && Objects
                        .equals(existingTarget.getBelongModuleModel().getModuleName(),
                            target.getBelongModuleModel().getModuleName()))) {
                    targetList.add(target);
                }
            }
        }
    }

    /**
     * Builds the target bindings for one module entry; non-object entries, unnamed targets and
     * targets with a missing or empty "applyToProducts" array are left out.
     */
    private Set<ApplyTarget> parserModuleTarget(String moduleName, JsonObject moduleJsonObject) {
        Set<ApplyTarget> targetSet = new HashSet<>();
        JsonArray targetJsonArray = PsiJsonFileUtil.getPsiJsonArray(moduleJsonObject,
            "targets");
        if (targetJsonArray == null || targetJsonArray.getValueList().isEmpty()) {
            return targetSet;
        }
        for (JsonValue jsonValue : targetJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject targetJsonObject)) {
                continue;
            }
            String targetName = PsiJsonFileUtil.getPsiJsonString(targetJsonObject,
                "name");
            if (StringUtil.isEmpty(targetName)) {
                LOGGER.warn(String.format(Locale.ROOT, "module: %s, target name is empty.", moduleName));
                continue;
            }
            JsonArray applyProductJsonArray = PsiJsonFileUtil.getPsiJsonArray(targetJsonObject,
                "applyToProducts");
            if (applyProductJsonArray == null || applyProductJsonArray.getValueList().isEmpty()) {
                LOGGER.warn(String.format(Locale.ROOT, "module: %s, applyToProducts is empty.", moduleName));
                continue;
            }
            List<String> productNames = PsiJsonFileUtil.getStrListFromJsonArray(applyProductJsonArray);
            // ApplyTarget does not override equals, so two entries with the same target name both
            // stay in this set.
            targetSet.add(new ApplyTarget(targetName, new HashSet<>(productNames)));
        }
        return targetSet;
    }

    /**
     * Order matters: the product map is set on the model before modules load, because target
     * linking reads it from the model, and dependencies are resolved only after the full module
     * list exists.
     */
    private void initProjectModel(OhosProjectModel ohosProjectModel, BuildProfileAppInfo appInfo,
                                  List<ModuleInfo> moduleInfoList, boolean isCrossPlatform) {
        if (appInfo == null) {
            clearBuildProfileAppInfo(ohosProjectModel);
        } else {
            ohosProjectModel.setCompileSdkVersion(appInfo.getCompileSdkVersion());
            ohosProjectModel.setCompatibleSdkVersion(appInfo.getCompatibleSdkVersion());
            ohosProjectModel.setSigningConfigList(appInfo.getSigningConfigList());
            ohosProjectModel.setSigningConfigMap(appInfo.getSigningConfigMap());
            // Records on each product, keyed by the module's normalized directory, the names of
            // the targets bound to it; product names that are not in the product map are ignored.
            moduleInfoList.forEach(moduleInfo -> moduleInfo.targets.stream()
                .filter(applyTarget -> applyTarget.getProductNames() != null && applyTarget.getTargetName() != null)
                .forEach(applyTarget -> applyTarget.productNames.stream()
                    .map(appInfo.getProductMap()::get)
                    .filter(Objects::nonNull)
                    .forEach(ohosProduct -> ohosProduct.putTargetName(moduleInfo.srcPath, applyTarget.targetName))));
            ohosProjectModel.setProductList(appInfo.getProductList());
            ohosProjectModel.setProductMap(appInfo.getProductMap());
        }
        // Set even when the "app" block was missing.
        ohosProjectModel.setCrossPlatform(isCrossPlatform);

        List<ModuleModel> moduleModelList = new ArrayList<>();
        for (ModuleInfo moduleInfo : moduleInfoList) {
            ModuleModel moduleModel = OhosModuleModelLoader.getInstance(moduleInfo.getSrcPath())
                .loadModuleModel(ohosProjectModel);
            // After clearBuildProfileAppInfo the model's product map is empty, so no "default"
            // product is found and target linking is skipped for every module.
            parserModuleTargetInfo(ohosProjectModel.getProductMap(), moduleModel, moduleInfo.getTargets());
            moduleModelList.add(moduleModel);
        }
        ohosProjectModel.setModuleModelList(moduleModelList);
        // Runs after setModuleModelList, on the same list object that was stored in the model.
        parserDependentModule(moduleModelList);
    }

    /**
     * One module entry that passed validation: its name, normalized absolute directory (named
     * srcPath) and target bindings.
     */
    public static class ModuleInfo {
        private final String name;
        private final String srcPath;
        private final Set<ApplyTarget> targets;

        public ModuleInfo(String name, String srcPath, Set<ApplyTarget> targets) {
            this.name = name;
            this.srcPath = srcPath;
            this.targets = targets;
        }

        public String getName() {
            return name;
        }

        public String getSrcPath() {
            return srcPath;
        }

        public Set<ApplyTarget> getTargets() {
            return targets;
        }
    }

    /**
     * Binding from one target name to the set of product names it applies to, as read from
     * "applyToProducts".
     */
    public static class ApplyTarget {
        private final String targetName;
        private final Set<String> productNames;

        public ApplyTarget(String targetName, Set<String> productNames) {
            this.targetName = targetName;
            this.productNames = productNames;
        }

        public String getTargetName() {
            return targetName;
        }

        public Set<String> getProductNames() {
            return productNames;
        }
    }

    /**
     * Holder for the parsed "app" block; signingConfigMap stays null when signing config names are
     * duplicated, and the SDK versions are -1 when absent.
     */
    private static class BuildProfileAppInfo {
        private int compileSdkVersion;

        private int compatibleSdkVersion;

        private List<OhosSigningConfig> signingConfigList;

        private Map<String, OhosSigningConfig> signingConfigMap;

        private List<OhosProduct> productList;

        private Map<String, OhosProduct> productMap;

        public int getCompileSdkVersion() {
            return compileSdkVersion;
        }

        public void setCompileSdkVersion(int compileSdkVersion) {
            this.compileSdkVersion = compileSdkVersion;
        }

        public int getCompatibleSdkVersion() {
            return compatibleSdkVersion;
        }

        public void setCompatibleSdkVersion(int compatibleSdkVersion) {
            this.compatibleSdkVersion = compatibleSdkVersion;
        }

        public List<OhosSigningConfig> getSigningConfigList() {
            return signingConfigList;
        }

        public void setSigningConfigList(List<OhosSigningConfig> signingConfigList) {
            this.signingConfigList = signingConfigList;
        }

        public Map<String, OhosSigningConfig> getSigningConfigMap() {
            return signingConfigMap;
        }

        public void setSigningConfigMap(
            Map<String, OhosSigningConfig> signingConfigMap) {
            this.signingConfigMap = signingConfigMap;
        }

        public List<OhosProduct> getProductList() {
            return productList;
        }

        public void setProductList(List<OhosProduct> productList) {
            this.productList = productList;
        }

        public Map<String, OhosProduct> getProductMap() {
            return productMap;
        }

        public void setProductMap(Map<String, OhosProduct> productMap) {
            this.productMap = productMap;
        }
    }
}
