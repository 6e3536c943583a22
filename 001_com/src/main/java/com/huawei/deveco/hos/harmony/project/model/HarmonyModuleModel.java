/*
 * Wraps the IDE-side copy of a module's build model together with the name of the selected
 * variant, and answers questions that depend on that selection. create converts the build model to
 * its IDE form and starts from its default variant; existing instances are found from a module
 * through its facet. The selected variant name is the shared mutable state that
 * getSelectedVariant, the test-variant lookup and the source-provider lists all read, so
 * setSelectedVariantName changes what they return. Source providers are gathered from general to
 * specific: default config, flavors, multi-flavor set, build type, then the variant itself.
 */
package com.huawei.deveco.hos.harmony.project.model;

import com.android.tools.idea.gradle.project.model.ModuleModel;
import com.google.common.annotations.VisibleForTesting;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeBuildTypeContainer;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyProject;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariantFlavorContainer;
import com.huawei.deveco.hos.harmony.project.gradle.model.impl.IdeHarmonyProjectImpl;
import com.huawei.deveco.hos.harmony.project.gradle.model.impl.IdeVariantImpl;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;
import com.huawei.ohos.zbuild.model.VariantPathMapKey;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.serialization.PropertyMapping;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.gradle.api.JavaVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 模块级信息
 *
 */
public class HarmonyModuleModel implements ModuleModel, Serializable {
    private static final Logger LOGGER = Logger.getInstance(HarmonyModuleModel.class);
    private static final long serialVersionUID = 4L;
    /**
     * Fixed source level reported by getLanguageLevel; no per-module setting is read.
     */
    private static final JavaVersion JAVA_VERSION = JavaVersion.VERSION_1_8;
    @NotNull
    private final String moduleName;
    @NotNull
    private final File moduleRootDirPath;
    @NotNull
    private final IdeHarmonyProject harmonyProject;
    /**
     * Mutable selection; setSelectedVariantName keeps it within the known variant names, but the
     * constructor accepts any string.
     */
    @NotNull
    private String selectedVariantName;
    /**
     * Not part of the PropertyMapping constructor, so it stays null until setGradlePath is called.
     */
    private String gradlePath;
    private HarmonyModuleModel harmonyModuleModel;

    /**
     * 模块信息的构造函数
     *
     * @param moduleName         模块名称
     * @param moduleRootDirPath  模块根路径
     * @param harmonyProject     模块模型
     * @param selectedVariantName 所选变体名称
     */
    @VisibleForTesting
    @PropertyMapping({"moduleName", "moduleRootDirPath", "harmonyProject", "selectedVariantName"})
    HarmonyModuleModel(@NotNull String moduleName, @NotNull File moduleRootDirPath,
                       @NotNull IdeHarmonyProject harmonyProject, @NotNull String selectedVariantName) {
        this.moduleName = moduleName;
        this.moduleRootDirPath = moduleRootDirPath;
        this.harmonyProject = harmonyProject;
        this.selectedVariantName = selectedVariantName;
    }

    /**
     * 创建模块模型的实例
     *
     * @param moduleName           模块名称
     * @param moduleRootDirPath    模块根路径
     * @param harmonyProject       模块模型
     * @return 返回创建的实例
     */
    public static HarmonyModuleModel create(
            @NotNull String moduleName, @NotNull File moduleRootDirPath, @NotNull HarmonyProject harmonyProject) {
        // The build model is converted to its IDE form first, and the initial selection is the
        // build model's default variant name.
        IdeHarmonyProject ideHarmonyProject = IdeHarmonyProjectImpl.create(harmonyProject);
        return new HarmonyModuleModel(
                moduleName, moduleRootDirPath, ideHarmonyProject, harmonyProject.getDefaultVariantName());
    }

    /**
     * 获取模块模型的实例
     *
     * @param module 指定的模块
     * @return 对应的模块模型类
     */
    @Nullable
    public static HarmonyModuleModel get(@NotNull Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        // Returns null for modules without a Harmony facet, so callers must handle modules of
        // other kinds.
        return harmonyFacet != null ? get(harmonyFacet) : null;
    }

    /**
     * 获取模块模型的实例
     *
     * @param harmonyFacet 指定模块所在的facet类
     * @return 对应的模块模型类
     */
    @Nullable
    public static HarmonyModuleModel get(@NotNull HarmonyFacet harmonyFacet) {
        // Reads the model stored on the facet; the result may be null, as the annotation allows.
        return harmonyFacet.getHarmonyModuleModel();
    }

    /**
     * 获取模块名称
     *
     * @return 模块名称
     */
    @NotNull
    public String getModuleName() {
        return moduleName;
    }

    /**
     * 获取模块根路径
     *
     * @return 模块根路径
     */
    @NotNull
    public File getModuleRootDirPath() {
        return moduleRootDirPath;
    }

    /**
     * 获取harmonyProject
     *
     * @return 模块harmonyProject
     */
    @NotNull
    public IdeHarmonyProject getHarmonyProject() {
        return harmonyProject;
    }

    /**
     * 获取所选变体
     *
     * @return 所选变体
     */
    @NotNull
    public IdeVariant getSelectedVariant() {
        // Looked up by exact name among the main variants only, so test variants are never
        // returned here.
        VariantModel variantModel = harmonyProject.getMainVariants().get(selectedVariantName);
        if (variantModel == null) {
            LOGGER.error("Unknown variant name '" + selectedVariantName + "' found in the module '" + moduleName + "'");
        }

        // When the name is unknown, or the stored model is not an IdeVariant, an empty
        // IdeVariantImpl is returned instead of null. An unknown name is logged first, and the
        // NotNull contract still holds.
        return variantModel instanceof IdeVariant ? (IdeVariant) variantModel : new IdeVariantImpl();
    }

    /**
     * 设置所选变体名称
     *
     * @param variantName 所选变体名称
     */
    public void setSelectedVariantName(@NotNull String variantName) {
        // Names not in getVariantNames are ignored without notice, leaving the previous selection
        // in place.
        if (getVariantNames().contains(variantName)) {
            selectedVariantName = variantName;
        }
    }

    /**
     * 获取测试变体
     *
     * @param type 变体类型
     * @return 根据类型对应的选择的变体
     */
    @NotNull
    public IdeVariant getSelectedTestVariant(String type) {
        Map<String, VariantModel> testVariantMap;
        // Only the exact tag "_ohosTest_" picks the ohos test variants; any other value, including
        // "_unitTest_", falls through to the unit test map.
        if (type.equals("_ohosTest_")) {
            testVariantMap = harmonyProject.getExtraOhosTestVariants();
        } else {
            testVariantMap = harmonyProject.getExtraUnitTestVariants();
        }

        // Matching is by substring. With "debug" selected, any test variant whose name contains
        // "debug" qualifies, and the first one in the map's iteration order wins.
        Optional<VariantModel> testVariantModel = testVariantMap.values().stream()
                .filter(variantModel -> variantModel.getName().contains(selectedVariantName))
                .findFirst();
        // No match, or a match that is not an IdeVariant, yields an empty IdeVariantImpl rather
        // than null.
        return testVariantModel.map(variantModel -> variantModel instanceof IdeVariant ? (IdeVariant) variantModel
                : new IdeVariantImpl()).orElseGet(IdeVariantImpl::new);
    }

    /**
     * 查询产品变体
     *
     * @param flavorName 产品变体名称
     * @return 产品变体容器Model类
     */
    @Nullable
    public VariantFlavorContainer findVariantFlavorContainer(String flavorName) {
        // Exact-name lookup in the flavor map; the result is null when the name is absent.
        return harmonyProject.getVariantFlavor().get(flavorName);
    }

    /**
     * 查询构建类型内容容器
     *
     * @param buildTypeName 构建类型名称
     * @return 构建类型内容容器
     */
    @Nullable
    public BuildTypeContainer findBuildTypeContainer(String buildTypeName) {
        // Exact-name lookup in the build type map; the result is null when the name is absent.
        return harmonyProject.getBuildTypes().get(buildTypeName);
    }

    /**
     * 获取语言级别
     *
     * @return 语言级别
     */
    @NotNull
    public LanguageLevel getLanguageLevel() {
        // JavaVersion 1.8 prints as "1.8", which LanguageLevel parses. requireNonNull turns a
        // failed parse into an exception instead of a null result.
        String sourceCompatibility = JAVA_VERSION.toString();
        return Objects.requireNonNull(LanguageLevel.parse(sourceCompatibility));
    }

    /**
     * 获取所有变体名
     *
     * @return 所有变体名
     */
    @NotNull
    public List<String> getVariantNames() {
        // Returns a fresh copy, so callers can modify the list without touching the project model.
        return new ArrayList<>(harmonyProject.getVariantNames());
    }

    /**
     * 当前变体是否存在
     *
     * @param variantName 变体名称
     * @return 是否存在
     */
    public boolean variantExists(@NotNull String variantName) {
        // Gives the same answer as getVariantNames().contains, but without copying the names.
        return harmonyProject.getVariantNames().stream().anyMatch(it -> it.equals(variantName));
    }

    /**
     * 获取项目模型构造目录路径
     *
     * @return 构造目录路径
     */
    public String getModuleBuildDir() {
        try {
            // The canonical form resolves relative segments and links, which is why this call can
            // throw IOException.
            return harmonyProject.getBuildFolder().getCanonicalPath();
        } catch (IOException e) {
            LOGGER.error(String.format(Locale.ENGLISH, "Cannot get module '%s' build folder", moduleName));
            // On failure the error is logged and an empty string is returned instead of throwing.
            return "";
        }
    }

    /**
     * 获取模块gradle路径
     *
     * @return 模块gradle路径
     */
    public String getGradlePath() {
        return gradlePath;
    }

    /**
     * 设置模块gradle路径
     *
     * @param gradlePath 模块gradle路径
     */
    public void setGradlePath(String gradlePath) {
        this.gradlePath = gradlePath;
    }

    /**
     * 获取所选变体的来源集合提供
     *
     * @return 所选变体的来源集合提供
     */
    public List<SourceSetsProvider> getSelectedSourceProviders() {
        // All three public source-provider getters delegate to getSelectedVariantSourceProviders
        // and differ only in the variant they pass.
        return getSelectedVariantSourceProviders(getSelectedVariant());
    }

    /**
     * 获取所选测试变体的来源集合提供
     *
     * @return 所选变体的来源集合提供
     */
    public List<SourceSetsProvider> getSelectedOhosTestSourceProviders() {
        return getSelectedVariantSourceProviders(getSelectedTestVariant("_ohosTest_"));
    }

    /**
     * 获取所选测试变体的来源集合提供
     *
     * @return 所选变体的来源集合提供
     */
    public List<SourceSetsProvider> getSelectedUnitTestSourceProviders() {
        return getSelectedVariantSourceProviders(getSelectedTestVariant("_unitTest_"));
    }

    /**
      * 获取选中变体源码提供
      *
      * @param selectedVariant 选中的变体
      * @return 选中变体源码提供列表
      */
    private List<SourceSetsProvider> getSelectedVariantSourceProviders(VariantModel selectedVariant) {
        // Builds the list from general to specific: the default config for the variant type, each
        // flavor, the multi-flavor set, the build type, then the variant's own set. Unlike
        // getAllSourceSetsProvider, this list does not remove repeated providers.
        List<SourceSetsProvider> sourceSetsProviders = new ArrayList<>();

        // The variant type decides whether the main, ohos test or unit test default provider is
        // used.
        sourceSetsProviders.add(getDefaultSourceSetsProviderByVariantType(selectedVariant.getVariantType()));

        for (String flavorName : selectedVariant.getVariantFlavorNames()) {
            // Flavors that have no container, or whose container is not an
            // IdeVariantFlavorContainer, are skipped, because only that type offers a provider
            // chosen per variant type.
            if (findVariantFlavorContainer(flavorName) instanceof IdeVariantFlavorContainer) {
                IdeVariantFlavorContainer variantFlavor = (IdeVariantFlavorContainer) findVariantFlavorContainer(
                        flavorName);
                if (variantFlavor != null) {
                    // The flavor contributes the provider that matches the selected variant's
                    // type, not its general provider.
                    SourceSetsProvider sourceSet = variantFlavor.getRealSourceSetsProviderForVariant(
                            selectedVariant.getVariantType());
                    sourceSetsProviders.add(sourceSet);
                }
            }
        }

        SourceSetsProvider multiFlavorSourceSetsProvider = selectedVariant.getMainHarmonyArtifacts()
                .getMultiFlavorSourceSetsProvider();
        // The multi-flavor and variant providers are optional and are added only when present.
        if (multiFlavorSourceSetsProvider != null) {
            sourceSetsProviders.add(multiFlavorSourceSetsProvider);
        }

        // Add the buildType source provider
        if (findBuildTypeContainer(selectedVariant.getBuildTypeName()) instanceof IdeBuildTypeContainer) {
            // Same rule as for flavors: only an IdeBuildTypeContainer is used, and its provider is
            // taken for the variant's type.
            IdeBuildTypeContainer buildType = (IdeBuildTypeContainer) findBuildTypeContainer(
                    selectedVariant.getBuildTypeName());
            if (buildType != null) {
                sourceSetsProviders.add(buildType.getRealSourceSetsProviderForVariant(selectedVariant.getVariantType()));
            }
        }

        // Add the variant source provider
        SourceSetsProvider variantSourceSetsProvider = selectedVariant.getMainHarmonyArtifacts().getSourceSetsProvider();
        if (variantSourceSetsProvider != null) {
            sourceSetsProviders.add(variantSourceSetsProvider);
        }

        return sourceSetsProviders;
    }

    /**
      * 根据变体名获取变体路径地图
      *
      * @param variantName 变体名称
      * @return 变体路径地图
      */
    public Map<VariantPathMapKey, String> getSelectedVariantPathMapByVariantName(String variantName) {
        // find the selected variant through variant name
        VariantModel selectedVariant = harmonyProject.getAllVariants().stream()
                .filter(variant -> variantName.equals(variant.getName())).findFirst().orElse(null);
        // Unlike getSelectedVariant, this search covers every variant, test variants included, and
        // matches the name exactly.
        if (selectedVariant == null) {
            LOGGER.error("Unknown variant name '" + variantName + "' found in the module '" + moduleName + "'");
        }
        assert selectedVariant != null;

        return selectedVariant.getVariantPathConfigurationMap();
    }

    /**
      * 根据变体类型获取默认源码提供
      *
      * @param type 变体类型
      * @return 变体源码提供
      */
    public SourceSetsProvider getDefaultSourceSetsProviderByVariantType(String type) {
        // Uses the same type tags as the variant lookups. Any tag other than the two test tags,
        // such as "_main_", gives the main provider.
        DefaultConfigModel defaultConfig = harmonyProject.getDefaultConfig();
        switch (type) {
            case "_ohosTest_":
                return defaultConfig.getExtraOhosTestSourceSetsProvider();
            case "_unitTest_":
                return defaultConfig.getExtraUnitTestSourceSetsProvider();
            default:
                return defaultConfig.getSourceSetsProvider();
        }
    }

    /**
      * 获取所有源码提供
      *
      * @return 所有源码提供列表
      */
    public List<SourceSetsProvider> getAllSourceSetsProvider() {
        // Collects providers for every main variant, not just the selected one, in the same
        // general-to-specific order. The LinkedHashSet drops a provider equal to one already added
        // and keeps the order of first insertion.
        List<VariantModel> variants = new ArrayList<>(harmonyProject.getMainVariants().values());
        Set<SourceSetsProvider> sourceSetsProviders = new LinkedHashSet<>();

        // 1. Add the default source provider
        sourceSetsProviders.add(getDefaultSourceSetsProviderByVariantType("_main_"));

        // 2. Add every productFlavor source providers
        for (VariantFlavorContainer flavorContainer : harmonyProject.getVariantFlavor().values()) {
            // Here each flavor's general provider is taken, not the per-variant-type provider used
            // for the selected variant.
            sourceSetsProviders.add(flavorContainer.getSourceSetsProvider());
        }

        // 3. Add every multiFlavor source providers
        for (VariantModel variantModel : variants) {
            // When several variants share an equal multi-flavor provider, the set keeps only the
            // first occurrence.
            SourceSetsProvider multiFlavorSourceSetsProvider = variantModel.getMainHarmonyArtifacts()
                    .getMultiFlavorSourceSetsProvider();
            if (multiFlavorSourceSetsProvider != null) {
                sourceSetsProviders.add(variantModel.getMainHarmonyArtifacts().getMultiFlavorSourceSetsProvider());
            }
        }

        // 4. Add every buildType source providers
        for (BuildTypeContainer buildTypeContainer : harmonyProject.getBuildTypes().values()) {
            sourceSetsProviders.add(buildTypeContainer.getSourceSetsProvider());
        }

        // 5. Add every variant source providers
        for (VariantModel variantModel : variants) {
            sourceSetsProviders.add(variantModel.getMainHarmonyArtifacts().getSourceSetsProvider());
        }

        // Copies the set into a list so callers get an ordered, indexable result.
        return new ArrayList<>(sourceSetsProviders);
    }

    /**
      * 获取当前变体和所有单个非活动源集提供者
      *
      * @return 当前变体和所有单个非活动源集提供者列表
      */
    public List<SourceSetsProvider> getCurrentVariantAndAllSingleInactiveSourcesProviders() {
        // Mixes scopes: flavor and build type providers come from every container, while the
        // multi-flavor and variant providers come only from the selected variant.
        VariantModel variant = getSelectedVariant();
        // As in getAllSourceSetsProvider, the set keeps the order of first insertion and drops
        // repeated providers.
        Set<SourceSetsProvider> sourceSetsProviders = new LinkedHashSet<>();

        // 1. Add the default source provider
        sourceSetsProviders.add(getDefaultSourceSetsProviderByVariantType("_main_"));

        // 2. Add every productFlavor source providers
        for (VariantFlavorContainer flavorContainer : harmonyProject.getVariantFlavor().values()) {
            sourceSetsProviders.add(flavorContainer.getSourceSetsProvider());
        }

        // 3. Add every multiFlavor source providers
        SourceSetsProvider multiFlavorSourceSetsProvider = variant.getMainHarmonyArtifacts()
                .getMultiFlavorSourceSetsProvider();
        if (multiFlavorSourceSetsProvider != null) {
            sourceSetsProviders.add(variant.getMainHarmonyArtifacts().getMultiFlavorSourceSetsProvider());
        }

        // 4. Add every buildType source providers
        for (BuildTypeContainer buildTypeContainer : harmonyProject.getBuildTypes().values()) {
            sourceSetsProviders.add(buildTypeContainer.getSourceSetsProvider());
        }

        // 5. Add current variant source provider
        sourceSetsProviders.add(variant.getMainHarmonyArtifacts().getSourceSetsProvider());

        return new ArrayList<>(sourceSetsProviders);
    }
}
