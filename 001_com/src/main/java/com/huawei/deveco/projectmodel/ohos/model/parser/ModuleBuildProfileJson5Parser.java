/*
 * Reads a module's build-profile.json5 through the IDE's JSON PSI and writes the results onto an
 * OhosModuleModel: the api type, the service-center flag, the entry modules, the module-level
 * build options, and the build targets as both a list and a name map. Parser instances are cached
 * one per module path in a static concurrent map, so getInstance and removeInstance control how
 * long each parser lives. parserModuleBuildProfile is the entry point. It checks the project
 * context, then calls the build-option and target parsers, which fan out into small helpers that
 * each read one JSON sub-object and fill one model object. To resolve target page lists, the
 * parser also reads the module's src/main/module.json5 and, when that file points to a profile, a
 * resource profile file.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosBuildOption;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosExternalNativeOptions;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosNapiLibFilterOption;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSourceOption;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetApiVersion;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetConfig;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetCountryCode;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetDistroFilter;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetResource;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetScreenDensity;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetScreenShape;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetScreenWindow;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetSource;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetVariable;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * module 模块BuildProfile.json5文件的解析器
 *
 */
public class ModuleBuildProfileJson5Parser {
    private static final Logger LOGGER = Logger.getInstance(ModuleBuildProfileJson5Parser.class);

    /**
     * Cache of parsers keyed by the exact path string given to getInstance. Two different
     * spellings of the same directory get separate parsers. A concurrent map is used so that
     * callers on several threads share one instance per key.
     */
    private static final Map<String, ModuleBuildProfileJson5Parser> MODULE_BUILD_PROFILE_JSON5_PARSER_MAP =
            new ConcurrentHashMap<>();

    /**
     * Prefix shared by every warning logged when a parse is abandoned; the specific reason is
     * appended after it.
     */
    private static final String PARSER_BUILD_PROFILE_ERROR_MSG = "parse module build-profile.json5 error. Cause: ";

    /**
     * Module root directory. Every file this parser reads (build-profile.json5,
     * src/main/module.json5 and resource profiles) is resolved relative to it.
     */
    private final String modulePath;

    /**
     * Last build-profile root object that was parsed to the end. It is assigned only as the final
     * step of a complete parse, so an early return keeps whatever value an earlier call stored.
     */
    private JsonObject originalBuildProfileJsonObject;

    /**
     * Private so that instances come only from getInstance and stay unique per path string.
     */
    private ModuleBuildProfileJson5Parser(@NotNull String modulePath) {
        this.modulePath = modulePath;
    }

    /**
     * Returns the cached parser for this path, creating it atomically on the first request. The
     * lambda ignores key and uses path, which is the same string.
     */
    public static ModuleBuildProfileJson5Parser getInstance(@NotNull String path) {
        return MODULE_BUILD_PROFILE_JSON5_PARSER_MAP.computeIfAbsent(path, key -> new ModuleBuildProfileJson5Parser(path));
    }

    /**
     * Drops the cached parser for this exact path string, so the next getInstance call builds a
     * fresh parser with no saved original object.
     */
    public static void removeInstance(@NotNull String path) {
        MODULE_BUILD_PROFILE_JSON5_PARSER_MAP.remove(path);
    }

    /**
     * 解析module级别的build-profile文件
     *
     * @param ohosModuleModel 模块配置文件模型
     */
    public void parserModuleBuildProfile(@NotNull OhosModuleModel ohosModuleModel) {
        // Each guard below resets the model's build-profile fields through
        // clearModuleBuildProfileInfo before returning, so values from an earlier parse do not
        // remain after a failed one.
        ProjectModel projectModel = ohosModuleModel.getProjectModel();
        if (projectModel == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "projectModel is null.");
            clearModuleBuildProfileInfo(ohosModuleModel);
            return;
        }
        Project project = projectModel.getProject();
        if (project == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "project is null.");
            clearModuleBuildProfileInfo(ohosModuleModel);
            return;
        }
        // StringUtil.isEmpty treats both null and "" as empty, so a parser created for an empty
        // path never reads any file.
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "modulePath is null. ");
            clearModuleBuildProfileInfo(ohosModuleModel);
            return;
        }
        LOGGER.info(String.format(Locale.ROOT, "parse module build-profile.json5 start. %1$s", this.modulePath));
        // A null result from this lookup is handled like the guards above: a warning is logged and
        // the model is cleared.
        JsonObject buildProfileJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(project,
                Paths.get(this.modulePath, "build-profile.json5"));
        if (buildProfileJson5Object == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "build profile json5 object is null");
            clearModuleBuildProfileInfo(ohosModuleModel);
            return;
        }
        // apiType取自build-profile，缺失或无效时根据模块中的module.json5/config.json推断
        ohosModuleModel.setApiType(getModuleApiType(modulePath, PsiJsonFileUtil.getPsiJsonString(buildProfileJson5Object,
                "apiType")));
        // serviceCenter页面显示
        ohosModuleModel.setShowInCenter(PsiJsonFileUtil.getPsiJsonBoolean(buildProfileJson5Object,
                "showInServiceCenter"));
        // A missing entryModules array becomes an empty list rather than null, so readers of the
        // model can iterate without a null check.
        JsonArray entryModulesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(buildProfileJson5Object, "entryModules");
        ohosModuleModel.setEntryModules(entryModulesJsonArray != null
                ? PsiJsonFileUtil.getStrListFromJsonArray(entryModulesJsonArray)
                : Collections.emptyList());
        // 解析build-profile.json5中的buildOptions字段
        parseBuildOption(buildProfileJson5Object, ohosModuleModel);
        // 解析build-profile.json5中的target字段
        parseTarget(buildProfileJson5Object, ohosModuleModel);
        // 保存其原始值
        this.originalBuildProfileJsonObject = buildProfileJson5Object;

        LOGGER.info(String.format(Locale.ROOT, "parse module build-profile.json5 end. %1$s", this.modulePath));
    }

    /**
     * The declared value is accepted only when it is exactly stageMode or faMode; the comparison
     * is case-sensitive. Anything else, including null, falls through to file detection. A
     * src/main/module.json5 wins over src/main/config.json, and when neither file exists the
     * result is still stageMode. Example: apiType "StageMode" with only src/main/config.json
     * present returns faMode.
     */
    private String getModuleApiType(String modulePath, String apiType) {
        if ("stageMode".equals(apiType) || "faMode".equals(apiType)) {
            return apiType;
        }
        Path moduleJson5Path = Paths.get(modulePath, "src", "main", "module.json5");
        if (moduleJson5Path.toFile().isFile()) {
            return "stageMode";
        }
        Path configJsonPath = Paths.get(modulePath, "src", "main", "config.json");
        if (configJsonPath.toFile().isFile()) {
            return "faMode";
        }
        return "stageMode";
    }

    /**
     * Puts the model into a "no build profile" state: an empty api type, empty immutable list and
     * map, and null for the flag and the build option. originalBuildProfileJsonObject is not
     * touched here.
     */
    private void clearModuleBuildProfileInfo(OhosModuleModel ohosModuleModel) {
        ohosModuleModel.setApiType("");
        ohosModuleModel.setShowInCenter(null);
        ohosModuleModel.setTargetList(Collections.emptyList());
        ohosModuleModel.setTargetMap(Collections.emptyMap());
        ohosModuleModel.setBuildOption(null);
        ohosModuleModel.setEntryModules(Collections.emptyList());
    }

    /**
     * Builds targets in file order, skipping entries that are not objects, then indexes them by
     * name. For each target, sources and resources are parsed before parserTargetPageLists,
     * because that step reads both from the target.
     */
    private void parseTarget(JsonObject buildProfileJson5Object, OhosModuleModel ohosModuleModel) {
        JsonArray targetJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(buildProfileJson5Object, "targets");
        // When there is no targets array, no synthetic default target is added either. The model
        // gets an empty list and an empty map.
        if (targetJsonArray == null) {
            LOGGER.debug("target JsonArray is null");
            ohosModuleModel.setTargetList(Collections.emptyList());
            ohosModuleModel.setTargetMap(Collections.emptyMap());
            return;
        }
        List<OhosTarget> ohosTargetList = new ArrayList<>();
        // Each target also calls parserTargetPageLists, which looks up module.json5 again, so the
        // number of lookups grows with the number of targets.
        for (JsonValue value : targetJsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                LOGGER.debug("target value is not JsonObject");
                continue;
            }
            OhosTarget ohosTarget = new OhosTarget(ohosModuleModel);
            JsonObject targetJsonObject = (JsonObject) value;
            ohosTarget.setName(PsiJsonFileUtil.getPsiJsonString(targetJsonObject, "name"));
            ohosTarget.setRuntimeOS(PsiJsonFileUtil.getPsiJsonString(targetJsonObject,
                    "runtimeOS"));
            parserTargetSources(targetJsonObject, ohosTarget);
            parserTargetResources(targetJsonObject, ohosTarget);
            parserTargetPageLists(ohosTarget, ohosModuleModel);
            parserTargetConfig(targetJsonObject, ohosTarget);
            ohosTargetList.add(ohosTarget);
        }
        ohosModuleModel.setTargetList(ohosTargetList);

        // A target with an empty or missing name stays in the list but is left out of the map. For
        // duplicate names, put overwrites, so the map keeps the last target while the list keeps
        // all of them.
        Map<String, OhosTarget> ohosTargetMap = new HashMap<>();
        boolean isContainDefault = false;
        for (OhosTarget target : ohosTargetList) {
            String targetName = target.getName();
            if (StringUtil.isEmpty(targetName)) {
                continue;
            }
            if ("default".equals(targetName)) {
                isContainDefault = true;
            }
            ohosTargetMap.put(targetName, target);
        }

        // When no target is named default, a synthetic one is created with runtimeOS OpenHarmony
        // and the module's current page list. It is added to the map and appended to the same list
        // object already passed to setTargetList. Example: targets [{name:"free"}] produce the
        // list [free, default] and the map keys free and default.
        if (!isContainDefault) {
            OhosTarget ohosTarget = new OhosTarget(ohosModuleModel);
            ohosTarget.setName("default");
            ohosTarget.setRuntimeOS("OpenHarmony");
            ohosTarget.setTargetPageList(ohosModuleModel.getPagesList());
            ohosTargetMap.put("default", ohosTarget);
            ohosTargetList.add(ohosTarget);
        }
        ohosModuleModel.setTargetMap(ohosTargetMap);
    }

    // 解析build-profile文件中的buildOption字段
    private void parseBuildOption(JsonObject buildProfileJson5Object, OhosModuleModel ohosModuleModel) {
        // Reads the key buildOption, in the singular. When it is missing, the model's build option
        // is set to null rather than to an empty object.
        JsonObject buildOptionsJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(buildProfileJson5Object, "buildOption");
        if (buildOptionsJsonObject == null) {
            LOGGER.debug("buildOptionsJsonObject is null");
            ohosModuleModel.setBuildOption(null);
            return;
        }
        // Compile mode is esmodule only when apiType is exactly stageMode; faMode and every other
        // value give jsbundle.
        OhosBuildOption ohosBuildOption = new OhosBuildOption();
        // 解析源码获差异性解析配置
        parserSourceOption(buildOptionsJsonObject, ohosBuildOption);
        // 解析原生C/C++配置
        parserExternalNativeOptions(buildOptionsJsonObject, ohosBuildOption);
        // 解析NAPI SO文件打包策略
        parserNapiLibFilterOption(buildOptionsJsonObject, ohosBuildOption);
        // stage模型设置为：esmodule 其余设置为 jsbundle
        ohosBuildOption.setCompileMode("stageMode".equals(ohosModuleModel.getApiType())
                ? "esmodule"
                : "jsbundle");
        ohosModuleModel.setBuildOption(ohosBuildOption);
    }

    // 解析源码获差异性解析配置
    private void parserSourceOption(JsonObject buildOptionsJsonObject, OhosBuildOption ohosBuildOption) {
        // The new source option is attached only when both sourceOption and its workers array are
        // present. If either is missing, setSourceOption is never called.
        OhosSourceOption sourceOption = new OhosSourceOption();
        JsonObject sourceOptionJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(buildOptionsJsonObject, "sourceOption");
        if (sourceOptionJsonObject == null) {
            LOGGER.debug("sourceOptionJsonObject is null");
            return;
        }
        JsonArray workersJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(sourceOptionJsonObject, "workers");
        if (workersJsonArray == null) {
            LOGGER.debug("workersJsonArray is null");
            return;
        }
        sourceOption.setWorkers(PsiJsonFileUtil.getStrListFromJsonArray(workersJsonArray));
        ohosBuildOption.setSourceOption(sourceOption);
    }

    // 解析原生C/C++配置
    private void parserExternalNativeOptions(JsonObject buildOptionsJsonObject, OhosBuildOption ohosBuildOption) {
        // Native options are attached whenever externalNativeOptions exists, even if path,
        // cppFlags or arguments are absent. abiFilters falls back to an empty list, so it is
        // always set.
        OhosExternalNativeOptions nativeOptions = new OhosExternalNativeOptions();
        JsonObject nativeOptionJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(buildOptionsJsonObject, "externalNativeOptions");
        if (nativeOptionJsonObject == null) {
            LOGGER.debug("nativeOption is null");
            return;
        }
        nativeOptions.setPath(PsiJsonFileUtil.getPsiJsonString(nativeOptionJsonObject, "path"));
        nativeOptions.setCppFlags(
                PsiJsonFileUtil.getPsiJsonString(nativeOptionJsonObject, "cppFlags"));
        nativeOptions.setArguments(
                PsiJsonFileUtil.getPsiJsonString(nativeOptionJsonObject, "arguments"));
        JsonArray abiFiltersJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(nativeOptionJsonObject, "abiFilters");
        if (abiFiltersJsonArray != null) {
            nativeOptions.setAbiFilters(PsiJsonFileUtil.getStrListFromJsonArray(abiFiltersJsonArray));
        } else {
            nativeOptions.setAbiFilters(Collections.emptyList());
        }
        ohosBuildOption.setExternalNativeOptions(nativeOptions);
    }

    // 解析NAPI SO文件打包策略
    private void parserNapiLibFilterOption(JsonObject buildOptionsJsonObject, OhosBuildOption ohosBuildOption) {
        // Unlike abiFilters, a missing excludes, pickFirsts or pickLasts array leaves that field
        // unset instead of replacing it with an empty list. The whole option is attached once the
        // napiLibFilterOption object exists.
        JsonObject napiLibFilterOptionJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(buildOptionsJsonObject, "napiLibFilterOption");
        if (napiLibFilterOptionJsonObject == null) {
            LOGGER.debug("napiLibFilterOption is null");
            return;
        }
        OhosNapiLibFilterOption napiLibFilterOption = new OhosNapiLibFilterOption();
        JsonArray excludesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(napiLibFilterOptionJsonObject, "excludes");
        if (excludesJsonArray != null) {
            napiLibFilterOption.setExcludes(PsiJsonFileUtil.getStrListFromJsonArray(excludesJsonArray));
        }

        JsonArray pickFirstsJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(napiLibFilterOptionJsonObject, "pickFirsts");
        if (pickFirstsJsonArray != null) {
            napiLibFilterOption.setPickFirsts(PsiJsonFileUtil.getStrListFromJsonArray(pickFirstsJsonArray));
        }

        JsonArray pickLastsJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(napiLibFilterOptionJsonObject, "pickLasts");
        if (pickLastsJsonArray != null) {
            napiLibFilterOption.setPickLasts(PsiJsonFileUtil.getStrListFromJsonArray(pickLastsJsonArray));
        }
        napiLibFilterOption.setEnableOverride(PsiJsonFileUtil.getPsiJsonBoolean(napiLibFilterOptionJsonObject,
                "enableOverride"));
        ohosBuildOption.setNapiLibFilterOption(napiLibFilterOption);
    }

    // 解析build-profile文件中目标配置中的source字段
    private void parserTargetSources(JsonObject targetJsonObject, OhosTarget ohosTarget) {
        // The target source is attached only when the target has a source object.
        // parserTargetPageLists later uses its presence to decide whether the target's own pages
        // take priority over module.json5.
        JsonObject sourcesJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(targetJsonObject, "source");
        if (sourcesJsonObject == null) {
            return;
        }
        OhosTargetSource targetSource = new OhosTargetSource();
        parserTargetSourcePages(sourcesJsonObject, targetSource);
        parserTargetSourceAbilities(sourcesJsonObject, targetSource);
        ohosTarget.setTargetSource(targetSource);
    }

    // 解析build-profile文件中指定target的pages字段
    private void parserTargetSourcePages(JsonObject sourcesJsonObject, OhosTargetSource targetSource) {
        // A missing pages array leaves the source's page list unset, while the source object
        // itself is still attached.
        JsonArray pagesJsonArray = PsiJsonFileUtil.getPsiJsonArray(sourcesJsonObject, "pages");
        if (pagesJsonArray == null) {
            return;
        }
        targetSource.setPageList(PsiJsonFileUtil.getStrListFromJsonArray(pagesJsonArray));
    }

    // 解析build-profile文件中指定target的abilities字段
    private void parserTargetSourceAbilities(JsonObject sourcesJsonObject, OhosTargetSource targetSource) {
        // Abilities that are not JSON objects are skipped. An ability without a pages array is
        // still added, carrying only its name.
        JsonArray abilitiesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(sourcesJsonObject, "abilities");
        if (abilitiesJsonArray == null) {
            return;
        }
        List<OhosTargetAbility> targetAbilityList = new ArrayList<>();
        for (JsonValue value : abilitiesJsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            JsonObject abilityJsonObject = (JsonObject) value;
            OhosTargetAbility targetAbility = new OhosTargetAbility();
            targetAbility.setAbilityName(PsiJsonFileUtil.getPsiJsonString(abilityJsonObject, "name"));
            JsonArray pagesJsonArray =
                    PsiJsonFileUtil.getPsiJsonArray(abilityJsonObject, "pages");
            if (pagesJsonArray != null) {
                targetAbility.setPageList(PsiJsonFileUtil.getStrListFromJsonArray(pagesJsonArray));
            }
            targetAbilityList.add(targetAbility);
        }
        targetSource.setTargetAbilityList(targetAbilityList);
    }

    // 解析build-profile文件中目标配置中的resource字段
    private void parserTargetResources(JsonObject targetJsonObject, OhosTarget ohosTarget) {
        // Resource info is attached only when both resource and its directories array exist. A
        // resource object without directories leaves the target with no OhosTargetResource, so no
        // profile lookup happens for it.
        JsonObject resourceJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(targetJsonObject, "resource");
        if (resourceJsonObject == null) {
            return;
        }
        JsonArray directoriesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(resourceJsonObject, "directories");
        if (directoriesJsonArray == null) {
            return;
        }
        OhosTargetResource ohosTargetResource = new OhosTargetResource();
        ohosTargetResource.setResourceDirectories(PsiJsonFileUtil.getStrListFromJsonArray(directoriesJsonArray));
        ohosTarget.setOhosTargetResource(ohosTargetResource);
    }

    /**
     * Chooses the target's page list in this order: an empty list if src/main/module.json5 is not
     * found; the target's own source pages if it has a source block; pages from the first resource
     * directory whose profile file resolves; otherwise the module pages parsed from module.json5.
     * getProject is not null-checked here because parserModuleBuildProfile has already checked it
     * before parseTarget runs.
     */
    private void parserTargetPageLists(OhosTarget ohosTarget, OhosModuleModel ohosModuleModel) {
        JsonObject moduleJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(ohosModuleModel.getProjectModel().getProject(),
                Paths.get(modulePath, "src", "main", "module.json5"));
        if (moduleJson5Object == null) {
            ohosTarget.setTargetPageList(Collections.emptyList());
            return;
        }
        // This branch is taken even when the source block has no pages array, so that target does
        // not fall back to module.json5.
        if (ohosTarget.getTargetSource() != null) {
            ohosTarget.setTargetPageList(ohosTarget.getTargetSource().getPageList());
            return;
        }
        JsonObject moduleJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(moduleJson5Object, "module");
        // Returns without setting any page list, unlike the missing-file case above, which sets an
        // empty one.
        if (moduleJsonObject == null) {
            LOGGER.warn("module.json5 module is null");
            return;
        }

        // module.json5中的pages字段可能引用资源文件，而不是直接在这里声明
        if (ohosTarget.getOhosTargetResource() != null) {
            List<String> resourceDirectories = ohosTarget.getOhosTargetResource().getResourceDirectories();
            // Directories are tried in the order declared, and the first one that yields a profile
            // object ends the method.
            for (String resourceDirectory : resourceDirectories) {
                // 解析resource的pages文件中是页面列表
                JsonObject pagesJsonObject = getResourcePagesJson(moduleJsonObject, resourceDirectory, ohosModuleModel);
                if (pagesJsonObject != null) {
                    ohosTarget.setTargetPageList(parserResourcePages(pagesJsonObject));
                    return;
                }
            }
        }
        // 直接解析之前的pages信息
        ModuleJson5Parser.getInstance(modulePath).parserPages(moduleJsonObject, ohosModuleModel);
        ohosTarget.setTargetPageList(ohosModuleModel.getPagesList());
    }

    /**
     * Turns a module.json5 pages reference of the form $profile:name into the file name.json under
     * the module path, the directory with its first character dropped, then base/profile. Example:
     * pages "$profile: main_pages" with directory "./res" resolves to
     * modulePath/res/base/profile/main_pages.json.
     */
    private JsonObject getResourcePagesJson(JsonObject moduleJsonObject, String resourceDirectory,
                                            OhosModuleModel ohosModuleModel) {
        // Empty directory strings are rejected before substring(1), which would throw on an empty
        // string.
        if (resourceDirectory.isEmpty()) {
            return null;
        }
        // All spaces are removed, so "$profile: main_pages" and "$profile:main_pages" are treated
        // the same way.
        String pages =
                PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "pages").replaceAll(" ", "");
        // Rejects a value that is empty, that does not start with the profile prefix, or that is
        // the bare prefix "$profile:" with no name after it.
        if (StringUtil.isEmpty(pages)
                || !pages.startsWith("$profile:")
                || pages.length() <= "$profile:".length()) {
            LOGGER.warn("pages is null. " + modulePath);
            return null;
        }

        String profileCfg = pages.substring("$profile:".length()) + ".json";
        // 跳过首字符便于后面path拼接
        String resourceDirectoryPath = resourceDirectory.substring(1);
        try {
            Path profileCfgPath = Paths.get(modulePath,
                    resourceDirectoryPath,
                    "base",
                    "profile", profileCfg);
            // When the file does not exist, the method returns null so the caller goes on to the
            // next directory.
            if (!Files.exists(profileCfgPath)) {
                return null;
            }
            return PsiJsonFileUtil.findPsiFileJsonObject(ohosModuleModel.getProjectModel().getProject(),
                    profileCfgPath);
        } catch (InvalidPathException invalidPathException) {
            return null;
        }
    }

    /**
     * Page names come from the profile's src array. When src is missing the result is an empty
     * list, which still counts as a found profile and stops the directory search.
     */
    private List<String> parserResourcePages(JsonObject pagesJsonObject) {
        JsonArray pagesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(pagesJsonObject, "src");
        if (pagesJsonArray == null) {
            return Collections.emptyList();
        }
        return PsiJsonFileUtil.getStrListFromJsonArray(pagesJsonArray);
    }

    // 解析build-profile文件中目标配置中的config字段
    private void parserTargetConfig(JsonObject targetJsonObject, OhosTarget ohosTarget) {
        // The config is attached only when present. hapName is always read, and deviceType is set
        // only when its array exists.
        JsonObject configJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(targetJsonObject, "config");
        if (configJsonObject == null) {
            return;
        }
        OhosTargetConfig targetConfig = new OhosTargetConfig();
        targetConfig.setHapName(PsiJsonFileUtil.getPsiJsonString(configJsonObject, "hapName"));
        JsonArray deviceTypeJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(configJsonObject, "deviceType");
        if (deviceTypeJsonArray != null) {
            targetConfig.setDeviceTypeList(PsiJsonFileUtil.getStrListFromJsonArray(deviceTypeJsonArray));
        }
        // Variables, distro filter and build option are parsed independently, so a missing one
        // does not stop the others.
        parserTargetConfigVariables(configJsonObject, targetConfig);
        parserTargetConfigDistroFilter(configJsonObject, targetConfig);
        parserTargetConfigBuildOption(configJsonObject, targetConfig);
        ohosTarget.setTargetConfig(targetConfig);
    }

    /**
     * Uses the same three sub-parsers as the module-level buildOption but sets no compile mode. A
     * missing buildOption leaves the target config's build option unset.
     */
    private void parserTargetConfigBuildOption(JsonObject configJsonObject, OhosTargetConfig targetConfig) {
        JsonObject buildOptionsJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(configJsonObject, "buildOption");
        if (buildOptionsJsonObject == null) {
            return;
        }
        OhosBuildOption ohosBuildOption = new OhosBuildOption();
        // 解析源码获差异性解析配置
        parserSourceOption(buildOptionsJsonObject, ohosBuildOption);
        // 解析原生C/C++配置
        parserExternalNativeOptions(buildOptionsJsonObject, ohosBuildOption);
        // 解析NAPI SO文件打包策略
        parserNapiLibFilterOption(buildOptionsJsonObject, ohosBuildOption);
        // 设置构建选项配置
        targetConfig.setBuildOption(ohosBuildOption);
    }

    // 解析build-profile文件中指定目标配置中config的variables字段
    private void parserTargetConfigVariables(JsonObject configJsonObject, OhosTargetConfig targetConfig) {
        // Entries that are not objects are skipped. Each remaining entry becomes a variable whose
        // key, type and value are read as strings.
        JsonArray variablesJsonArray =
                PsiJsonFileUtil.getPsiJsonArray(configJsonObject, "variables");
        if (variablesJsonArray == null) {
            return;
        }
        List<OhosTargetVariable> variableList = new ArrayList<>();
        for (JsonValue value : variablesJsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            JsonObject variableJsonObject = (JsonObject) value;
            OhosTargetVariable targetVariable = new OhosTargetVariable();
            targetVariable.setKey(
                    PsiJsonFileUtil.getPsiJsonString(variableJsonObject, "key"));
            targetVariable.setType(
                    PsiJsonFileUtil.getPsiJsonString(variableJsonObject, "type"));
            targetVariable.setValue(
                    PsiJsonFileUtil.getPsiJsonString(variableJsonObject, "value"));
            variableList.add(targetVariable);
        }
        targetConfig.setTargetVariableList(variableList);
    }

    // 解析build-profile文件中指定目标配置中config的distroFilter字段
    private void parserTargetConfigDistroFilter(JsonObject configJsonObject, OhosTargetConfig targetConfig) {
        // Each of the five filters is parsed independently. A missing sub-object leaves that
        // filter unset while the others are still read and the distro filter is still attached.
        JsonObject distroFilterJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(configJsonObject, "distroFilter");
        if (distroFilterJsonObject == null) {
            return;
        }
        OhosTargetDistroFilter distroFilter = new OhosTargetDistroFilter();
        parserTargetApiVersion(distroFilterJsonObject, distroFilter);
        parserTargetScreenShape(distroFilterJsonObject, distroFilter);
        parserTargetScreenWindow(distroFilterJsonObject, distroFilter);
        parserTargetScreenDensity(distroFilterJsonObject, distroFilter);
        parserTargetCountryCode(distroFilterJsonObject, distroFilter);
        targetConfig.setTargetDistroFilter(distroFilter);
    }

    /**
     * apiVersion values are read as an integer list, unlike the other filters, whose values are
     * string lists. The policy is kept even when value is absent.
     */
    private void parserTargetApiVersion(JsonObject distroFilterJsonObject, OhosTargetDistroFilter distroFilter) {
        JsonObject apiVersionJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(distroFilterJsonObject, "apiVersion");
        if (apiVersionJsonObject == null) {
            return;
        }
        OhosTargetApiVersion apiVersion = new OhosTargetApiVersion();
        apiVersion.setPolicy(
                PsiJsonFileUtil.getPsiJsonString(apiVersionJsonObject, "policy"));
        JsonArray valueArray =
                PsiJsonFileUtil.getPsiJsonArray(apiVersionJsonObject, "value");
        if (valueArray != null) {
            apiVersion.setApiList(PsiJsonFileUtil.getIntegerListFromJsonArray(valueArray));
        }
        distroFilter.setApiVersion(apiVersion);
    }

    /**
     * Same shape as the other filters: a policy string plus an optional value list, attached
     * whenever the screenShape object exists.
     */
    private void parserTargetScreenShape(JsonObject distroFilterJsonObject, OhosTargetDistroFilter distroFilter) {
        JsonObject screenShapeJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(distroFilterJsonObject, "screenShape");
        if (screenShapeJsonObject == null) {
            return;
        }
        OhosTargetScreenShape screenShape = new OhosTargetScreenShape();
        screenShape.setPolicy(
                PsiJsonFileUtil.getPsiJsonString(screenShapeJsonObject, "policy"));
        JsonArray valueArray =
                PsiJsonFileUtil.getPsiJsonArray(screenShapeJsonObject, "value");
        if (valueArray != null) {
            screenShape.setScreenShapeList(PsiJsonFileUtil.getStrListFromJsonArray(valueArray));
        }
        distroFilter.setScreenShape(screenShape);
    }

    /**
     * The window list is set only when value is an array; the filter itself is attached whenever
     * screenWindow exists.
     */
    private void parserTargetScreenWindow(JsonObject distroFilterJsonObject, OhosTargetDistroFilter distroFilter) {
        JsonObject screenWindowJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(distroFilterJsonObject, "screenWindow");
        if (screenWindowJsonObject == null) {
            return;
        }
        OhosTargetScreenWindow screenWindow = new OhosTargetScreenWindow();
        screenWindow.setPolicy(
                PsiJsonFileUtil.getPsiJsonString(screenWindowJsonObject, "policy"));
        JsonArray valueArray =
                PsiJsonFileUtil.getPsiJsonArray(screenWindowJsonObject, "value");
        if (valueArray != null) {
            screenWindow.setScreenWindowList(PsiJsonFileUtil.getStrListFromJsonArray(valueArray));
        }
        distroFilter.setScreenWindow(screenWindow);
    }

    /**
     * Screen densities are kept as strings exactly as listed, and the filter is attached even
     * without a value array.
     */
    private void parserTargetScreenDensity(JsonObject distroFilterJsonObject, OhosTargetDistroFilter distroFilter) {
        JsonObject screenDensityJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(distroFilterJsonObject, "screenDensity");
        if (screenDensityJsonObject == null) {
            return;
        }
        OhosTargetScreenDensity screenDensity = new OhosTargetScreenDensity();
        screenDensity.setPolicy(
                PsiJsonFileUtil.getPsiJsonString(screenDensityJsonObject, "policy"));
        JsonArray valueArray =
                PsiJsonFileUtil.getPsiJsonArray(screenDensityJsonObject, "value");
        if (valueArray != null) {
            screenDensity.setScreenDensityList(PsiJsonFileUtil.getStrListFromJsonArray(valueArray));
        }
        distroFilter.setScreenDensity(screenDensity);
    }

    /**
     * Country codes are kept as strings in file order. A missing value array leaves only the
     * policy on the filter.
     */
    private void parserTargetCountryCode(JsonObject distroFilterJsonObject, OhosTargetDistroFilter distroFilter) {
        JsonObject countryCodeJsonObject =
                PsiJsonFileUtil.getPsiJsonObject(distroFilterJsonObject, "countryCode");
        if (countryCodeJsonObject == null) {
            return;
        }
        OhosTargetCountryCode countryCode = new OhosTargetCountryCode();
        countryCode.setPolicy(
                PsiJsonFileUtil.getPsiJsonString(countryCodeJsonObject, "policy"));
        JsonArray valueArray =
                PsiJsonFileUtil.getPsiJsonArray(countryCodeJsonObject, "value");
        if (valueArray != null) {
            countryCode.setCountryList(PsiJsonFileUtil.getStrListFromJsonArray(valueArray));
        }
        distroFilter.setCountryCode(countryCode);
    }
}
