/*
 * Builds a serializable snapshot of a whole project model for the IDE. The static create method
 * reads a HarmonyProject and parses its build plugin version, falling back to a default when the
 * model cannot supply one. It then converts the variant, build-type and flavor maps into IDE
 * implementations built with that parsed version, and passes everything to the full constructor.
 * The getters return the stored values. The forEach methods pass only elements that are IDE
 * implementations to a callback. getAllVariants joins the three variant maps into one list.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeBuildTypeContainer;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyProject;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariantFlavorContainer;
import com.huawei.deveco.hos.harmony.project.gradle.model.util.IdeModelUtil;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link IdeHarmonyProject}
 */
public class IdeHarmonyProjectImpl implements IdeHarmonyProject, Serializable {
    private static final long serialVersionUID = 3L;

    /**
     * Used both as the stored version string and as the parsed version whenever the model throws
     * UnsupportedOperationException for its plugin version.
     */
    private static final String DEFAULT_BUILD_PLUGIN_VERSION = "0.0.0.0";

    private final String name;

    private final Collection<String> bootClasspath;

    private final DefaultConfigModel defaultConfig;

    private final Map<String, VariantModel> mainVariants;

    private final Map<String, VariantModel> extraOhosTestVariants;

    private final Map<String, VariantModel> extraUnitTestVariants;

    private final Map<String, BuildTypeContainer> buildTypes;

    private final Map<String, VariantFlavorContainer> variantFlavors;

    private final Collection<String> variantNames;

    private final String defaultVariantName;

    private final File buildFolder;

    private final Integer compileSdkVersion;

    private final List<File> extraExcludeFolders;

    /**
     * The only non-final field; the no-arg constructor never assigns it, so getBuildPluginVersion
     * returns null for such instances.
     */
    private String buildPluginVersion;

    /**
     * Stores every argument reference as given; create is the path that wraps the model's maps
     * first.
     */
    public IdeHarmonyProjectImpl(String name, String buildPluginVersion, Collection<String> bootClasspath,
                                 DefaultConfigModel defaultConfig, Map<String, VariantModel> mainVariants,
                                 Map<String, VariantModel> extraOhosTestVariants,
                                 Map<String, VariantModel> extraUnitTestVariants,
                                 Map<String, BuildTypeContainer> buildTypes,
                                 Map<String, VariantFlavorContainer> variantFlavors,
                                 Collection<String> variantNames, String defaultVariantName, File buildFolder,
                                 Integer compileSdkVersion, List<File> extraExcludeFolders) {
        this.name = name;
        this.buildPluginVersion = buildPluginVersion;
        this.mainVariants = mainVariants;
        this.extraOhosTestVariants = extraOhosTestVariants;
        this.extraUnitTestVariants = extraUnitTestVariants;
        this.defaultConfig = defaultConfig;
        this.bootClasspath = bootClasspath;
        this.buildTypes = buildTypes;
        this.variantFlavors = variantFlavors;
        this.variantNames = variantNames;
        this.defaultVariantName = defaultVariantName;
        this.buildFolder = buildFolder;
        this.compileSdkVersion = compileSdkVersion;
        this.extraExcludeFolders = extraExcludeFolders;
    }

    /**
     * The three variant maps are new mutable HashMaps, while the boot classpath, build types,
     * flavors, variant names and exclude folders are immutable empty collections. The build folder
     * is null and the compile SDK version is 0.
     */
    IdeHarmonyProjectImpl() {
        this.name = "";
        this.bootClasspath = Collections.emptyList();
        this.defaultConfig = new IdeDefaultConfigImpl();
        this.mainVariants = new HashMap<>();
        this.extraOhosTestVariants = new HashMap<>();
        this.extraUnitTestVariants = new HashMap<>();
        this.buildTypes = Collections.emptyMap();
        this.variantFlavors = Collections.emptyMap();
        this.variantNames = Collections.emptyList();
        this.defaultVariantName = "";
        this.buildFolder = null;
        this.compileSdkVersion = 0;
        this.extraExcludeFolders = Collections.emptyList();
    }

    /**
     * Creates an IdeHarmonyProjectImpl through HarmonyProject.
     * @param harmonyProject the model of returned from main end
     */
    public static IdeHarmonyProjectImpl create(@NotNull HarmonyProject harmonyProject) {
        String pluginVersion;
        GradleBuildPluginVersion buildPluginVersionModel;
        // The try covers both the getter and the parse, so an UnsupportedOperationException from
        // either one triggers the default version.
        try {
            pluginVersion = harmonyProject.getBuildPluginVersion();
            buildPluginVersionModel = GradleBuildPluginVersion.tryParse(pluginVersion);
        } catch (UnsupportedOperationException exception) {
            // the model does not provide a build plugin version, fall back to the default
            pluginVersion = DEFAULT_BUILD_PLUGIN_VERSION;
            buildPluginVersionModel = GradleBuildPluginVersion.tryParse(DEFAULT_BUILD_PLUGIN_VERSION);
        }
        // Lambdas can only capture effectively final locals, and buildPluginVersionModel is
        // assigned in two branches, so it is copied into a final variable first.
        final GradleBuildPluginVersion finalBuildPluginVersion = buildPluginVersionModel;

        // Copies the boot classpath into a new ArrayList; a null collection from the model would
        // throw NullPointerException.
        Collection<String> harmonyProjectBootClassPath = new ArrayList<>(harmonyProject.getBootClasspath());
        DefaultConfigModel harmonyProjectDefaultConfig = new IdeDefaultConfigImpl(harmonyProject.getDefaultConfig());
        // Each map gets a lambda that builds an IDE implementation from one model value and the
        // same parsed plugin version. The main, ohos test and unit test variants all become
        // IdeVariantImpl, build types become IdeBuildTypeContainerImpl and flavors become
        // IdeVariantFlavorContainerImpl.
        Map<String, VariantModel> harmonyProjectMainVariants = IdeModelUtil.copyMap(harmonyProject.getMainVariants(),
            variantModel -> new IdeVariantImpl(variantModel, finalBuildPluginVersion));
        Map<String, VariantModel> harmonyProjectExtraOhosTestVariants =
                IdeModelUtil.copyMap(harmonyProject.getExtraOhosTestVariants(),
                variantModel -> new IdeVariantImpl(variantModel, finalBuildPluginVersion));
        Map<String, VariantModel> harmonyProjectExtraUnitTestVariants =
                IdeModelUtil.copyMap(harmonyProject.getExtraUnitTestVariants(),
                        variantModel -> new IdeVariantImpl(variantModel, finalBuildPluginVersion));
        Map<String, BuildTypeContainer> harmonyProjectBuildTypes =
                IdeModelUtil.copyMap(harmonyProject.getBuildTypes(), buildTypeContainer ->
                        new IdeBuildTypeContainerImpl(buildTypeContainer, finalBuildPluginVersion));
        Map<String, VariantFlavorContainer> harmonyProjectVariantFlavors =
                IdeModelUtil.copyMap(harmonyProject.getVariantFlavor(), variantFlavorContainer ->
                        new IdeVariantFlavorContainerImpl(variantFlavorContainer, finalBuildPluginVersion));
        // Variant names are passed on as the model returned them, without building a new
        // collection.
        Collection<String> harmonyProjectVariantNames = harmonyProject.getVariantNames();

        String projectName = harmonyProject.getName();

        // The default variant name, build folder, compile SDK version and extra exclude folders
        // are read straight from the model in the constructor call.
        return new IdeHarmonyProjectImpl(
                projectName, pluginVersion, harmonyProjectBootClassPath, harmonyProjectDefaultConfig,
                harmonyProjectMainVariants, harmonyProjectExtraOhosTestVariants, harmonyProjectExtraUnitTestVariants,
                harmonyProjectBuildTypes, harmonyProjectVariantFlavors, harmonyProjectVariantNames,
                harmonyProject.getDefaultVariantName(), harmonyProject.getBuildFolder(),
                harmonyProject.getCompileSdkVersion(), harmonyProject.getExtraExcludeFolders());
    }

    @Override
    @Nonnull
    public String getName() {
        return name;
    }

    @Override
    public String getBuildPluginVersion() {
        return this.buildPluginVersion;
    }

    @Nonnull
    @Override
    public Collection<String> getBootClasspath() {
        return this.bootClasspath;
    }

    @Override
    public Map<String, BuildTypeContainer> getBuildTypes() {
        return this.buildTypes;
    }

    @Override
    public Map<String, VariantFlavorContainer> getVariantFlavor() {
        return this.variantFlavors;
    }

    @Override
    public Collection<String> getVariantNames() {
        return this.variantNames;
    }

    @Override
    public String getDefaultVariantName() {
        return this.defaultVariantName;
    }

    @Override
    public File getBuildFolder() {
        return this.buildFolder;
    }

    @Override
    public Integer getCompileSdkVersion() {
        return this.compileSdkVersion;
    }

    @Override
    public List<File> getExtraExcludeFolders() {
        return this.extraExcludeFolders;
    }

    @Nonnull
    @Override
    public DefaultConfigModel getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public Map<String, VariantModel> getMainVariants() {
        return this.mainVariants;
    }

    @Override
    public Map<String, VariantModel> getExtraOhosTestVariants() {
        return this.extraOhosTestVariants;
    }

    @Override
    public Map<String, VariantModel> getExtraUnitTestVariants() {
        return this.extraUnitTestVariants;
    }

    /**
     * Visits the given collection in its own iteration order and calls the action only for
     * elements that are IdeVariant; other types and null elements are skipped silently, and the
     * project's own maps are not consulted.
     */
    @Override
    public void forEachVariant(Consumer<IdeVariant> action, Collection<VariantModel> variants) {
        for (VariantModel variant : variants) {
            if (variant instanceof IdeVariant) {
                action.accept((IdeVariant) variant);
            }
        }
    }

    /**
     * Same filter as forEachVariant: only IdeVariantFlavorContainer instances reach the action,
     * and any other type or null is skipped.
     */
    @Override
    public void forEachVariantFlavorContainer(
            Consumer<IdeVariantFlavorContainer> action, Collection<VariantFlavorContainer> flavors) {
        for (VariantFlavorContainer variantFlavorContainer : flavors) {
            if (variantFlavorContainer instanceof IdeVariantFlavorContainer) {
                action.accept((IdeVariantFlavorContainer) variantFlavorContainer);
            }
        }
    }

    /**
     * Only IdeBuildTypeContainer instances reach the action; any other type or null element is
     * skipped.
     */
    @Override
    public void forEachBuildTypeContainer(
            Consumer<IdeBuildTypeContainer> action, Collection<BuildTypeContainer> buildTypes) {
        for (BuildTypeContainer buildTypeContainer : buildTypes) {
            if (buildTypeContainer instanceof IdeBuildTypeContainer) {
                action.accept((IdeBuildTypeContainer) buildTypeContainer);
            }
        }
    }

    /**
     * Returns a new list on each call, ordered main variants, then ohos test variants, then unit
     * test variants, keeping duplicates across maps. For example, two main variants, one ohos test
     * variant and no unit test variants give a list of three. Changing the list does not change
     * the maps.
     */
    @Override
    public List<VariantModel> getAllVariants() {
        List<VariantModel> allVariantModel =
                new ArrayList<>(this.mainVariants.values());
        allVariantModel.addAll(this.extraOhosTestVariants.values());
        allVariantModel.addAll(this.extraUnitTestVariants.values());
        return allVariantModel;
    }
}
