/*
 * Turns template data from TemplateDataManager into the plain maps and lists that the project and
 * module creation flows read. groupTemplatesById sorts every template variant with compareTemplate
 * and then groups the variants by template id. Because of that order, the first variant in each
 * group is the one whose basic info is shown. The project path adds add-on compile SDK ranges and
 * optional remote update flags to these groups. The module path filters each variant against the
 * target project's API type, lite devices, compile SDK range and project type. The remaining
 * members build project info maps, pick a render project, compute base packages and apply
 * exclusion lists read from FrameworkConfigBundle.
 */
package com.huawei.deveco.projectmgmt.ohos.template.utils;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.loader.RemoteTemplateLoader;
import com.huawei.deveco.projectmgmt.ohos.market.task.DownloadProgress;
import com.huawei.deveco.projectmgmt.ohos.market.ui.BasicUIProvider;
import com.huawei.deveco.projectmgmt.ohos.resources.FrameworkConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 模板工具类。
 */
public class TemplateUtil {
    /**
     * Only configMinCompileSdk uses this logger, to warn when the configured minimum API cannot be
     * parsed.
     */
    private static final Logger LOGGER = Logger.getInstance(TemplateUtil.class);

    /**
     * 创建模板实例。
     *
     * @param templateProviderName 模板提供商名称
     * @param category 分类
     * @param templateName 模板名称
     * @return 模板实例
     */
    public static Template createTemplate(@NotNull String templateProviderName, @NotNull String category,
        @NotNull String templateName) {
        Template template = new Template();
        template.setTemplateProviderName(templateProviderName).setCategory(category).setTemplateName(templateName);
        // The lookup uses the three values just set on the template, so the template data always
        // matches the provider, category and name passed in.
        TemplateData templateData = TemplateDataManager.getInstance()
            .getTemplateData(template.getTemplateProviderName(), template.getCategory(), template.getTemplateName());
        template.setTemplateData(templateData);
        return template;
    }

    /**
     * 获取工程信息，包含apiType等
     *
     * @param projectModel 当前创建的模块所在的工程信息
     * @return 返回map，{"path", "xxx"},{"name": "xxx"},"apiType":*.*.*
     */
    public static Map<String, Object> getProjectInfo(@NotNull ProjectModel projectModel) {
        // The map is keyed by plain strings that templates read at render time, so renaming a key
        // breaks any template that uses it.
        Map<String, Object> projectInfoMap = new HashMap<>();
        projectInfoMap.put("name", projectModel.getProjectName());
        // The project path is converted to forward slashes, but module paths below are put as
        // returned, without that conversion.
        projectInfoMap.put("path", FileUtil.toSystemIndependentName(projectModel.getProjectPath()));
        projectInfoMap.put("compileSdk", projectModel.getCompileSdkVersion());
        projectInfoMap.put("apiType", CommonProjectUtil.getApiType(projectModel));
        projectInfoMap.put("basePackage", getBasePackage(projectModel.getBundleName()));
        projectInfoMap.put("atomicService", ProjectUtil.isAtomicService(projectModel));
        List<Map<String, Object>> moduleInfoList = new ArrayList<>();
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            Map<String, Object> moduleInfoMap = new HashMap<>();
            moduleInfoMap.put("name", moduleModel.getModuleName());
            moduleInfoMap.put("path", moduleModel.getModulePath());
            moduleInfoMap.put("type", moduleModel.getModuleType());
            moduleInfoMap.put("deviceTypes", moduleModel.getDeviceTypeList());
            // Only OhosModuleModel exposes a module package, so modules of other model types get
            // no "package" entry.
            if (moduleModel instanceof OhosModuleModel) {
                // 共享模块 package
                moduleInfoMap.put("package", ((OhosModuleModel)moduleModel).getModulePackage());
            }
            moduleInfoList.add(moduleInfoMap);
        }
        projectInfoMap.put("modules", moduleInfoList);
        return projectInfoMap;
    }

    /**
     * 组装创建工程模板信息
     *
     * @param updatableTemplates 模板更新信息
     * @param shouldCheckUpdate 是否需要检查更新
     * @return 返回工程创建模板的参数
     */
    public static List<Map<String, Object>> assembleCreateProjectTemplateInfo(
        List<MarketTemplate> updatableTemplates, boolean shouldCheckUpdate) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Groups keep the order of compareTemplate, so the first element of each list is the
        // top-ranked variant for that id.
        Map<String, List<TemplateData>> map = groupTemplatesById(Category.ABILITY.value());
        // Only variants that carry market data contribute a category id, and the set removes
        // duplicates before one remote query is made for all of them.
        Set<String> categoryIdSet = map.values().stream()
            .flatMap(dataList -> dataList.stream()
                .filter(templateData -> templateData.getTemplateMarketData() != null)
                .map(templateData -> templateData.getTemplateMarketData().getCategoryId()))
            .collect(Collectors.toSet());
        // The remote loader is called only when updates are checked, so with shouldCheckUpdate
        // false no request is made and every lookup later finds nothing.
        Map<String, MarketTemplate> updateInfoMap = shouldCheckUpdate
            ? new RemoteTemplateLoader(new DownloadProgress()).loadUpdateInfo(new ArrayList<>(categoryIdSet))
            : new HashMap<>();
        map.forEach((id, dataList) -> {
            // The map is keyed by project type and is rebuilt for each template id, so update
            // flags never leak between groups.
            Map<String, Boolean> updatableMap = new HashMap<>();
            if (shouldCheckUpdate) {
                dataList.forEach(ele -> {
                    if (ele.getTemplateMarketData() == null) {
                        return;
                    }
                    MarketTemplate templateMarketData = ele.getTemplateMarketData();
                    MarketTemplate updateInfo = updateInfoMap.get(templateMarketData.getCategoryId());
                    // This may append to the caller's updatableTemplates list and attach update
                    // info to the local market data as a side effect.
                    setUpdatableMap(updatableTemplates, updatableMap, templateMarketData, updateInfo);
                });
            }
            Map<String, Object> templateMap = new HashMap<>();
            Optional<TemplateData> template = dataList.stream().findFirst();
            // Basic info such as id, icons and description comes from the first, top-ranked
            // variant only.
            template.ifPresent(templateData -> getTemplateBasicInfo(templateMap, templateData));
            Map<String, Object> newProjectTemplateData = getAddOnNewProjectTemplateData(dataList);
            // The isEmpty check also keeps put away from the immutable empty map that is returned
            // when the compile SDK range is rejected. Only the first variant's project type
            // decides the flag.
            if (shouldCheckUpdate && template.isPresent() && !newProjectTemplateData.isEmpty()) {
                newProjectTemplateData.put("updatable", updatableMap.getOrDefault(template.get().getProjectType(),
                    false));
            }
            templateMap.put("hos", newProjectTemplateData);
            // Every id group is added, even when its "hos" map is empty because no variant has
            // add-on API type data.
            resultList.add(templateMap);
        });
        return resultList;
    }

    /**
     * A template counts as updatable only when the remote entry exists, versionCompare of the
     * remote version against the local one is positive, and both entries name the same project
     * type.
     */
    private static void setUpdatableMap(List<MarketTemplate> updatableTemplates, Map<String, Boolean> updatableMap,
        MarketTemplate templateMarketData, MarketTemplate updateInfo) {
        if (updateInfo != null
            && BasicUIProvider.versionCompare(updateInfo.getVersion(), templateMarketData.getVersion()) > 0) {
            if (templateMarketData.getProjectType().equals(updateInfo.getProjectType())) {
                // The local bundle flag is copied onto the remote entry before it is attached, so
                // later update handling sees the same bundle flag as the installed template.
                updateInfo.setBundleTemplate(templateMarketData.isBundleTemplate());
                templateMarketData.setUpdateInfo(updateInfo);
                updatableTemplates.add(templateMarketData);
                updatableMap.put(templateMarketData.getProjectType(), true);
            }
        }
    }

    /**
     * 组装创建模块模板信息
     *
     * @param projectModel 当前创建的模块所在的工程信息
     * @param templateProviderId 模板提供商id
     * @param categories 模板类型
     * @return 返回模块创建模板的参数
     */
    public static List<Map<String, Object>> assembleCreateModuleTemplateInfo(@NotNull ProjectModel projectModel,
        @NotNull String templateProviderId, String... categories) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Lite devices are the part of the entry modules' device types that also appears in
        // DeviceType.LITE_DEVICE_SET.
        Set<String> entryDeviceSet = CommonProjectUtil.getEntryDeviceSet(projectModel);
        Set<String> entryLiteDeviceSet = entryDeviceSet.stream()
            .filter(DeviceType.LITE_DEVICE_SET::contains)
            .collect(Collectors.toSet());
        // The lite-device filter only applies to the "ohos" provider. For any other provider id
        // this stays false, whatever devices the entry modules use.
        boolean isContainsLiteDevice = "ohos".equals(templateProviderId) && !entryLiteDeviceSet.isEmpty();
        // A project model that is not an OhosProjectModel is treated as an add-on project, so its
        // templates are read from the add-on API type and compile SDK fields.
        boolean isAddOnProject = !(projectModel instanceof OhosProjectModel) || ProjectUtil.isAddOnProject(
            (OhosProjectModel)projectModel);
        Map<String, List<TemplateData>> map = groupModuleTemplatesById(categories);
        map.forEach((id, dataList) -> {
            // A variant is kept only if its baseProvider, defaulting to its provider id, equals the
            // requested provider id.
            List<TemplateData> filterTemplateList = dataList.stream()
                .filter(templateData -> templateProviderId.equals(
                    StringUtil.isEmpty(templateData.getTemplateMetaData().getBaseProvider())
                        ? templateData.getProviderId()
                        : templateData.getTemplateMetaData().getBaseProvider()))
                .filter(templateData -> filterModuleTemplate(projectModel, templateData, isContainsLiteDevice,
                    entryLiteDeviceSet, isAddOnProject))
                .collect(Collectors.toList());
            // Ids with no variant left after filtering produce no entry at all.
            if (filterTemplateList.isEmpty()) {
                return;
            }

            Map<String, Object> templateMap = new HashMap<>();
            filterTemplateList.stream().findFirst().ifPresent(templateData -> getTemplateBasicInfo(templateMap,
                templateData));
            // The SDK floor shown is the lowest among the variants that passed the filter, not
            // among all variants of the id.
            templateMap.put("minCompileSdk", getMinCompileSdk(filterTemplateList, isAddOnProject));
            List<Map<String, Object>> moduleApiTypeTemplateList = getModuleApiTypeTemplateList(filterTemplateList,
                isAddOnProject, projectModel);
            templateMap.put("templateData", moduleApiTypeTemplateList);
            // The project type filter in getModuleApiTypeTemplateList can drop every variant, so a
            // template is listed only if at least one variant remains.
            if (CollectionUtils.isNotEmpty(moduleApiTypeTemplateList)) {
                resultList.add(templateMap);
            }
        });
        return resultList;
    }

    /**
     * 获取渲染模板时所属的Project
     *
     * @param renderContext 渲染模版的上下文
     * @return 返回当前渲染模版所属的Project
     */
    public static Project getRenderProject(RenderContext renderContext) {
        // The default project is returned when there is no context, no parameter map, or when
        // "keyProject" is missing or is not a Project.
        if (renderContext == null) {
            return ProjectManager.getInstance().getDefaultProject();
        }
        Map<String, Object> templateParam = renderContext.getTemplateParam();
        if (templateParam != null) {
            Object projectObject = templateParam.get("keyProject");
            if (projectObject instanceof Project) {
                return (Project)projectObject;
            }
        }
        return ProjectManager.getInstance().getDefaultProject();
    }

    /**
     * Each variant's minimum (the add-on or the regular field) counts as 8 when unset, and the
     * smallest value wins. For example, variants with 9 and unset give min(9, 8) = 8, and an empty
     * list also gives 8.
     */
    private static int getMinCompileSdk(List<TemplateData> dataList, boolean isAddOnProject) {
        return dataList.stream()
            .map(TemplateData::getTemplateMetaData)
            .map(templateMetaData -> isAddOnProject ? templateMetaData.getAddOnMinCompileSdk()
                : templateMetaData.getMinCompileSdk())
            .map(item -> item == null ? 8 : item)
            .min(Comparator.comparingInt(item -> item))
            .orElse(8);
    }

    /**
     * Icon and preview paths are converted to forward slashes so the consuming UI gets the same
     * separators on every OS.
     */
    private static void getTemplateBasicInfo(Map<String, Object> templateMap, TemplateData templateData) {
        TemplateMetaData metaData = templateData.getTemplateMetaData();
        templateMap.put("id", metaData.getId());
        templateMap.put("description", metaData.getDescription());
        templateMap.put("templateIcon", FileUtil.toSystemIndependentName(metaData.getTemplateIcon()));
        templateMap.put("addOnTemplateIcon", FileUtil.toSystemIndependentName(metaData.getAddOnTemplateIcon()));
        templateMap.put("templatePreviewImage",
            FileUtil.toSystemIndependentName(metaData.getTemplatePreviewImage()));
        templateMap.put("category", metaData.getCategory());
        templateMap.put("isCloudDev", metaData.isCloudDev());
    }

    /**
     * A variant passes only if it is single-module, has a non-empty development mode for the
     * project's API type, is not limited to lite devices the entry already covers, and its compile
     * SDK range contains the project's.
     */
    private static boolean filterModuleTemplate(ProjectModel projectModel, TemplateData templateData,
        boolean isContainsLiteDevice, Set<String> entryLiteDeviceSet, boolean isAddOnProject) {
        TemplateMetaData metaData = templateData.getTemplateMetaData();
        if (metaData.getMultiModule()) {
            return false;
        }
        Map<String, ApiTypeData> apiTypeDataMap = isAddOnProject
            ? metaData.getAddOnApiTypeData()
            : metaData.getApiTypeData();
        if (apiTypeDataMap == null) {
            return false;
        }
        String apiType = CommonProjectUtil.getApiType(projectModel);
        // A missing entry for the project's API type, or an entry whose development mode map has
        // no values, rejects the variant.
        boolean hasCorrespondingApiType = Optional.ofNullable(apiTypeDataMap.get(apiType))
            .map(apiTypeData -> !apiTypeData.getDevelopmentMode().values().isEmpty())
            .orElse(false);
        if (!hasCorrespondingApiType) {
            return false;
        }
        if (isContainsLiteDevice) {
            // Devices are always read from the regular apiTypeData here, even for add-on projects.
            // A variant whose devices are all lite devices already present in the entry modules is
            // hidden.
            Set<String> templateDevice = getTemplateDevice(metaData.getApiTypeData());
            if (!templateDevice.isEmpty() && entryLiteDeviceSet.containsAll(templateDevice)) {
                return false;
            }
        }
        int currentCompileSdk = projectModel.getCompileSdkVersion();
        Integer minCompileSdk = isAddOnProject ? metaData.getAddOnMinCompileSdk() : metaData.getMinCompileSdk();
        // An unset range defaults to 8 through 9. For example, with both bounds unset a project at
        // compileSdk 9 is accepted and one at 10 is rejected.
        if (minCompileSdk == null) {
            minCompileSdk = 8;
        }
        Integer maxCompileSdk = isAddOnProject ? metaData.getAddOnMaxCompileSdk() : metaData.getMaxCompileSdk();
        if (maxCompileSdk == null) {
            maxCompileSdk = 9;
        }
        return minCompileSdk <= currentCompileSdk && currentCompileSdk <= maxCompileSdk;
    }

    /**
     * 获取按照模板名称分组的模板数据Map。
     *
     * @param categories 模板窗口类型
     * @return 按照模板名称分组的模板数据Map
     */
    public static Map<String, List<TemplateData>> groupTemplatesById(String... categories) {
        // Sorting happens before grouping so that, in the groups, both the order of the ids and
        // the order of the variants in each list follow compareTemplate.
        List<TemplateData> templateDataList = TemplateDataManager.getInstance()
            .getTemplateDataList(categories)
            .stream()
            .sorted(TemplateUtil::compareTemplate)
            .collect(Collectors.toList());
        // A LinkedHashMap keeps the ids in first-seen sorted order. A plain groupingBy would lose
        // that order.
        return templateDataList.stream()
            .collect(Collectors.groupingBy(templateData -> templateData.getTemplateMetaData().getId(),
                LinkedHashMap::new, Collectors.toList()));
    }

    /**
     * 获取需要创建的模板数据
     *
     * @param categories 模板窗口类型
     * @return 返回能创建的模板数据
     */
    private static Map<String, List<TemplateData>> groupModuleTemplatesById(String... categories) {
        Map<String, List<TemplateData>> templateMap = groupTemplatesById(categories);
        // Ids are matched exactly after splitting on commas, with no trimming, so an entry written
        // with a space after a comma will not match its id.
        String[] excludeModuleTemplateIds = FrameworkConfigBundle.INSTANCE
            .getValue("new.module.exclude.template.ids")
            .split(",");
        for (String excludeModuleTemplateId : excludeModuleTemplateIds) {
            templateMap.remove(excludeModuleTemplateId);
        }
        return templateMap;
    }

    /**
     * 配置最小版本号
     *
     * @param originMinCompileSdk 原始最小版本号
     * @param maxCompileSdk 当前最大版本号
     * @return int 配置后最小版本号
     */
    private static int configMinCompileSdk(int originMinCompileSdk, int maxCompileSdk) {
        // The Apple Silicon floor of 9 is applied first. A negative result there means the range
        // is already impossible, and it is returned without reading the configured minimum.
        int minCompileSdk = getMinCompileSdkOnAppleSilicon(originMinCompileSdk, maxCompileSdk);
        if (minCompileSdk < 0) {
            return minCompileSdk;
        }

        int minApi;
        try {
            // When the configured value cannot be parsed, the arm64-adjusted minimum is kept
            // rather than failing the whole template.
            minApi = Integer.parseInt(FrameworkConfigBundle.INSTANCE.getValue("template.all.support.min.api"));
        } catch (NumberFormatException e) {
            LOGGER.warn("failed to parse template.all.support.min.api");
            return minCompileSdk;
        }
        return computeMinCompileSdk(minCompileSdk, maxCompileSdk, minApi);
    }

    private static int getMinCompileSdkOnAppleSilicon(int minCompileSdk, int maxCompileSdk) {
        String osArch = OsTypeUtil.getOsArch();
        // Any architecture other than "arm64" keeps the original minimum unchanged.
        if (!"arm64".equals(osArch)) {
            return minCompileSdk;
        } else {
            // arm64 架构上模板最小版本号不低于9
            return computeMinCompileSdk(minCompileSdk, maxCompileSdk, 9);
        }
    }

    /**
     * 重新计算最小版本号
     *
     * @param originMinCompileSdk 原始最小版本号
     * @param maxCompileSdk 当前最大版本号
     * @param configuredMinCompileSdk 过滤后最小版本号
     * @return int 重新计算最小版本号
     */
    private static int computeMinCompileSdk(int originMinCompileSdk, int maxCompileSdk,
        int configuredMinCompileSdk) {
        // A floor above the maximum yields -1, which callers treat as "drop this template".
        // Otherwise the higher of the two minimums wins. For example, a floor of 9 with min 4 and
        // max 8 gives -1, while min 4, max 10 and floor 9 give 9.
        if (configuredMinCompileSdk > maxCompileSdk) {
            return -1; // 不反馈该模板数据
        } else {
            return Math.max(originMinCompileSdk, configuredMinCompileSdk);
        }
    }

    /**
     * 将新增的模板数据重组为所需的数据格式。
     *
     * @param list 工程创建时，新增加的模板数组
     * @return 按照设定的数据格式重组后返回的模板数据
     */
    public static Map<String, Object> getAddOnNewProjectTemplateData(@NotNull List<TemplateData> list) {
        Map<String, Object> dataMap = new HashMap<>();
        // Only variants with a non-empty add-on API type map take part, so the SDK range and the
        // provider list describe add-on creation only.
        List<TemplateData> collect = list.stream().filter(templateData -> {
            TemplateMetaData templateMetaData = templateData.getTemplateMetaData();
            Map<String, ApiTypeData> addOnApiTypeData = templateMetaData.getAddOnApiTypeData();
            return addOnApiTypeData != null && !addOnApiTypeData.isEmpty();
        }).collect(Collectors.toList());
        // With no add-on variants the result is an empty mutable map, and callers use that
        // emptiness to skip update flags.
        if (collect.isEmpty()) {
            return dataMap;
        }

        // The range spans all add-on variants: the lowest add-on minimum and the highest add-on
        // maximum.
        int minSdkVersion = collect.stream()
            .map(TemplateData::getTemplateMetaData)
            .map(TemplateMetaData::getAddOnMinCompileSdk)
            .min(Comparator.comparingInt(item -> item))
            .orElse(4);
        int maxSdkVersion = collect.stream()
            .map(TemplateData::getTemplateMetaData)
            .map(TemplateMetaData::getAddOnMaxCompileSdk)
            .max(Comparator.comparingInt(item -> item))
            .orElse(collect.size() == 1 ? 7 : 8);
        // The minimum is raised by the arm64 floor and the configured floor. A negative result
        // means even the highest maximum is below a floor, so the template is withheld with an
        // immutable empty map.
        minSdkVersion = configMinCompileSdk(minSdkVersion, maxSdkVersion);
        if (minSdkVersion < 0) {
            return Collections.emptyMap();
        }

        dataMap.put("minCompileSdk", minSdkVersion);
        dataMap.put("maxCompileSdk", maxSdkVersion);
        dataMap.put("providerInfo", getApiTypeTemplateList(collect));
        return dataMap;
    }

    /**
     * 获取包含ApiType信息的模板列表。
     *
     * @param templateDataList 包含一个模板名称的多套模板数据的集合
     * @return 返回ApiType信息的模板列表
     */
    public static List<Map<String, Object>> getApiTypeTemplateList(List<TemplateData> templateDataList) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        // Variants without a project type are skipped. The others each produce one entry that
        // carries the add-on API type map.
        for (TemplateData templateData : templateDataList) {
            TemplateMetaData metaData = templateData.getTemplateMetaData();
            String projectType = metaData.getProjectType();
            if (StringUtil.isEmpty(projectType)) {
                continue;
            }
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("projectType", projectType);
            dataMap.put("templateProviderId", templateData.getProviderId());
            dataMap.put("apiType", metaData.getAddOnApiTypeData());

            // baseProvider字段如果未指定，默认同templateProviderId
            String baseProvider = metaData.getBaseProvider();
            // The baseProvider fallback here matches the one used when module variants are
            // filtered, so both paths treat a missing base provider the same way.
            dataMap.put("baseProvider", StringUtil.isEmpty(baseProvider) ? templateData.getProviderId() : baseProvider);
            resultList.add(dataMap);
        }
        return resultList;
    }

    // 按功能类型排序：basic > lib > 其他；功能类型相同时按支持模式排序
    private static int compareTemplateFunctionType(TemplateMetaData templateMetadata1,
        TemplateMetaData templateMetadata2) {
        // Two different types that are neither "basic" nor "lib" are ordered by template id rather
        // than by type name.
        String functionType1 = templateMetadata1.getFunctionType();
        String functionType2 = templateMetadata2.getFunctionType();
        if (functionType1.equals(functionType2)) {
            return compareTemplateSupportMode(templateMetadata1, templateMetadata2);
        } else if ("basic".equals(functionType1)) {
            return -1;
        } else if ("basic".equals(functionType2)) {
            return 1;
        } else if ("lib".equals(functionType1)) {
            return -1;
        } else if ("lib".equals(functionType2)) {
            return 1;
        } else {
            return templateMetadata1.getId().compareTo(templateMetadata2.getId());
        }
    }

    /**
     * 模板列表显示排序
     *
     * @param templateDate1 模板1
     * @param templateDate2 模板2
     * @return int
     */
    private static int compareTemplate(TemplateData templateDate1, TemplateData templateDate2) {
        // This comparator drives the order of every list built from groupTemplatesById, and with
        // it which variant supplies the basic info of each id.
        TemplateMetaData templateMetadata1 = templateDate1.getTemplateMetaData();
        TemplateMetaData templateMetadata2 = templateDate2.getTemplateMetaData();

        String id1 = templateMetadata1.getId();
        String id2 = templateMetadata2.getId();
        // 强制将“Empty Ability”排在第一
        if ("Empty Ability".equals(id1)) {
            return -1;
        } else if ("Empty Ability".equals(id2)) {
            return 1;
        }
        // 强制将"Native C++"排在第二
        if ("Native C++".equals(id1)) {
            return -1;
        } else if ("Native C++".equals(id2)) {
            return 1;
        }
        // 支持多设备的模板排在前面
        boolean isSupportMultiDevice1 = supportMultiDevice(templateMetadata1);
        boolean isSupportMultiDevice2 = supportMultiDevice(templateMetadata2);
        if (isSupportMultiDevice1 && !isSupportMultiDevice2) {
            return -1;
        } else if (!isSupportMultiDevice1 && isSupportMultiDevice2) {
            return 1;
        } else {
            return compareTemplateFunctionType(templateMetadata1, templateMetadata2);
        }
    }

    private static boolean supportMultiDevice(TemplateMetaData templateMetadata) {
        Map<String, ApiTypeData> addOnApiTypeData = templateMetadata.getAddOnApiTypeData();
        Map<String, ApiTypeData> apiTypeData = templateMetadata.getApiTypeData();

        // 增量模板和兼容模块模板合并统计支持设备类型
        Set<String> templateDevice = new HashSet<>();
        // A null regular or add-on apiType map contributes no devices.
        templateDevice.addAll(getTemplateDevice(apiTypeData));
        // For example, "phone" in the regular map and "tablet" in the add-on map give a set of
        // size 2, so the template is multi-device even though each map lists a single device.
        templateDevice.addAll(getTemplateDevice(addOnApiTypeData));
        return templateDevice.size() > 1;
    }

    /**
     * Counts the distinct device types of a single API type map and ignores the other map.
     */
    private static boolean supportMultiDevice(Map<String, ApiTypeData> apiTypeData) {
        return getTemplateDevice(apiTypeData).size() > 1;
    }

    /**
     * A fresh mutable set is returned for a null map, so callers may add to the result.
     */
    private static Set<String> getTemplateDevice(Map<String, ApiTypeData> apiTypeData) {
        if (apiTypeData == null) {
            return new HashSet<>();
        }
        // Device types are gathered from every UISyntaxData under every development mode of every
        // API type and deduplicated by the set. A null development mode is replaced by one empty
        // list so the flatMap chain still runs.
        return apiTypeData.values()
            .stream()
            .flatMap(item -> Optional.ofNullable(item.getDevelopmentMode())
                .map(mode -> mode.values().stream())
                .orElse(Stream.of(Collections.emptyList())))
            .flatMap(Collection::stream)
            .map(UISyntaxData::getDeviceType)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    private static int compareTemplateSupportMode(TemplateMetaData templateMetadata1,
        TemplateMetaData templateMetadata2) {
        // Within the same function type, single-module templates come before multi-module ones,
        // and templates of the same kind are ordered by id.
        boolean isMultiModule1 = templateMetadata1.getMultiModule();
        boolean isMultiModule2 = templateMetadata2.getMultiModule();
        if (isMultiModule1 == isMultiModule2) {
            // 功能类型完全匹配时，按模板名称排序
            return templateMetadata1.getId().compareTo(templateMetadata2.getId());
        } else {
            // 单模块模板排在前面
            return isMultiModule1 ? 1 : -1;
        }
    }

    /**
     * Orders widget templates: multi-device first, then function type "basic", "advanced", "bali"
     * and any other. Equal types and unlisted types are ordered by display name.
     */
    public static int compareWidgetFunctionType(TemplateMetaData template1, TemplateMetaData template2) {
        boolean isSupportMultiDevice1 = supportMultiDevice(template1);
        boolean isSupportMultiDevice2 = supportMultiDevice(template2);
        if (isSupportMultiDevice1 && !isSupportMultiDevice2) {
            return -1;
        } else if (!isSupportMultiDevice1 && isSupportMultiDevice2) {
            return 1;
        }

        String functionType1 = template1.getFunctionType();
        String functionType2 = template2.getFunctionType();
        if (functionType1.equals(functionType2)) {
            // 功能类型完全匹配时，按模板名称排序
            return template1.getDisplayName().compareTo(template2.getDisplayName());
        } else if ("basic".equals(functionType1)) { // 功能类型：基础类型>高级类型>bali类型
            return -1;
        } else if ("basic".equals(functionType2)) {
            return 1;
        } else if ("advanced".equals(functionType1)) {
            return -1;
        } else if ("advanced".equals(functionType2)) {
            return 1;
        } else if ("bali".equals(functionType1)) {
            return -1;
        } else if ("bali".equals(functionType2)) {
            return 1;
        } else {
            return template1.getDisplayName().compareTo(template2.getDisplayName());
        }
    }

    /**
     * 获取模块创建过程基础包名信息，创建模块时，会根据工程基本包名做默认计算逻辑
     *
     * @param bundleName 工程包名
     * @return basePackage
     */
    public static String getBasePackage(String bundleName) {
        // A null or empty bundle name falls back to "com.example".
        if (StringUtil.isEmpty(bundleName)) {
            return "com.example";
        }
        // Drops ".hmservice" and then the last segment. For example, "com.example.app.hmservice"
        // becomes "com.example.app" and then "com.example". A name without a dot is kept whole,
        // and a result that ends up empty, such as from ".app", falls back to "com.example".
        String basePackage = bundleName.replace(".hmservice", "");
        int lastDotIdx = basePackage.lastIndexOf('.');
        if (lastDotIdx >= 0) {
            basePackage = basePackage.substring(0, lastDotIdx);
        }
        return StringUtil.isEmpty(basePackage) ? "com.example" : basePackage;
    }

    public static List<Map<String, Object>> getModuleApiTypeTemplateList(List<TemplateData> templateDataList,
        boolean isAddOn, ProjectModel projectModel) {
        // Atomic service projects only keep variants whose project type contains "Atomic Service".
        // All other projects only keep variants whose project type contains "Application".
        boolean installationFree = ProjectUtil.isAtomicService(projectModel);
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (TemplateData templateData : templateDataList) {
            String projectType = templateData.getProjectType();
            if (StringUtil.isEmpty(projectType)
                || (installationFree && !projectType.contains("Atomic Service"))
                || (!installationFree && !projectType.contains("Application"))) {
                continue;
            }
            Map<String, Object> dataMap = new HashMap<>();
            TemplateMetaData metaData = templateData.getTemplateMetaData();
            dataMap.put("templateProviderId", templateData.getProviderId());
            // The API type map follows the add-on flag so it matches the map that
            // filterModuleTemplate checked for the same variant.
            dataMap.put("apiType", isAddOn ? metaData.getAddOnApiTypeData() : metaData.getApiTypeData());

            // baseProvider字段如果未指定，默认同templateProviderId
            String baseProvider = metaData.getBaseProvider();
            dataMap.put("baseProvider", StringUtil.isEmpty(baseProvider) ? templateData.getProviderId() : baseProvider);
            dataMap.put("projectType", projectType);
            resultList.add(dataMap);
        }
        return resultList;
    }

    /**
     * Returns true only when the id exactly equals one comma-separated entry of
     * "new.project.exclude.template.ids". Entries are not trimmed.
     */
    public static boolean excludeTemplate(String templateId) {
        List<String> excludeTemplateIds =
            Arrays.stream(FrameworkConfigBundle.INSTANCE
                    .getValue("new.project.exclude.template.ids")
                    .split(","))
                .toList();
        return CollectionUtils.isNotEmpty(excludeTemplateIds) && excludeTemplateIds.contains(templateId);
    }
}
