package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.huawei.gradle.dsl.ohos.OhosExternalNativeBuildModel;
import com.huawei.gradle.dsl.ohos.OhosLegacyOptionsModel;
import com.huawei.gradle.dsl.ohos.OhosModel;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a facade class over the ohos gradle build model
 *
 */
public final class OhosModelFacade {
    /**
     * Configuration of the buildscript plugin dependencies
     */
    private static final String DEPENDENCY_ARTIFACT_CONFIGURATION = "classpath";

    /**
     * Hap plugin artifact name
     */
    private static final String HAP_ARTIFACT_NAME = "hap";

    /**
     * Decctest plugin artifact name
     */
    private static final String DECC_TEST_ARTIFACT_NAME = "decctest";

    /**
     * Group of the buildscript plugin dependencies
     */
    private static final String DEPENDENCY_ARTIFACT_GROUP = "com.huawei.ohos";

    /**
     * This may be null. isValid tests exactly this reference, and every public method except
     * cloneOhosSigningConfigItemModel checks it before touching the model.
     */
    GradleBuildModelProxy gradleBuildModel;

    private OhosModelFacade(GradleBuildModelProxy gradleBuildModel) {
        this.gradleBuildModel = gradleBuildModel;
    }

    /**
     * A null model is accepted. The facade then turns every call into a no-op, an empty Optional,
     * "", false or null.
     */
    public static OhosModelFacade get(GradleBuildModelProxy gradleBuildModel) {
        return new OhosModelFacade(gradleBuildModel);
    }

    /**
     * Apply the changes to the model to the underlying {@link com.intellij.psi.PsiElement}.
     */
    public void apply() {
        if (!isValid()) {
            return;
        }

        // Setters and add methods only change the in-memory model. Nothing reaches the build file
        // until this runs.
        gradleBuildModel.applyChanges();
    }

    @Nullable
    public DependenciesModel getDependencies() {
        if (!isValid()) {
            return null;
        }

        return gradleBuildModel.dependencies();
    }

    @Nullable
    public PsiFile getPsiFile() {
        if (!isValid()) {
            return null;
        }

        return gradleBuildModel.getPsiFile();
    }

    @Nullable
    public DependenciesModel getBuildscriptDependency() {
        if (!isValid()) {
            return null;
        }

        return gradleBuildModel.buildscript().dependencies();
    }

    /**
     * This silently does nothing when the facade has no model.
     */
    public void addBuildscriptDependency(@NotNull String configurationName, @NotNull String compactNotation) {
        DependenciesModel buildscriptDependenciesModel = getBuildscriptDependency();
        if (buildscriptDependenciesModel == null) {
            return;
        }

        buildscriptDependenciesModel.addArtifact(configurationName, compactNotation);
    }

    /**
     * Add a new dependency
     *
     * @param configurationName Dependency scope, e.g. "implementation"
     * @param artifactName      Dependent artifactId, e.g. hilog
     * @param artifactGroup     Dependent groupId, e.g. com.huawei.ohos
     * @param version           Dependent version string, e.g. 1.0.0
     */
    public void addDependencies(@NotNull String configurationName, @NotNull String artifactName, @NotNull String artifactGroup,
                                @NotNull String version) {
        // The build gradle file has not been initialized
        if (!isValid()) {
            return;
        }
        // addArtifactDependencyModel also skips a null dependencies model, so no null reaches
        // addArtifact.
        addArtifactDependencyModel(getDependencies(), configurationName, artifactName, artifactGroup, version);
    }

    /**
     * Add a dependency on a given local file or jar archive.
     *
     * @param configurationName    configuration type
     * @param filePath             the path to the file or jar, relative to the build file to be modified
     */
    public void addFileDependencies(@NotNull String configurationName, @NotNull String filePath) {
        // The build gradle file has not been initialized
        if (!isValid()) {
            return;
        }
        addArtifactDependencyModel(getDependencies(), configurationName, filePath);
    }

    /**
     * Add a file tree dependency.
     *
     * @param configurationName     configuration type
     * @param dir directory of the file tree
     * @param includes include patterns
     * @param excludes exclude patterns
     */
    public void addFileTreeDependencies(@NotNull String configurationName, @NotNull String dir,
                                        @Nullable List<String> includes, @Nullable List<String> excludes) {
        // The build gradle file has not been initialized
        if (!isValid()) {
            return;
        }
        addArtifactDependenciesTree(getDependencies(), configurationName, dir, includes, excludes);
    }

    /**
     * Get the signing configuration model by name, ignoring case
     *
     * @param name Signature configuration name
     * @return returns the signed configuration module
     */
    public Optional<OhosSigningConfigItemModel> getOhosSigningConfigItemModel(String name) {
        // The build gradle file has not been initialized
        if (!isValid()) {
            return Optional.empty();
        }

        // The first name match wins, ignoring case; for example "Release" matches a config named
        // "release". An empty name or an empty config list gives an empty result.
        List<OhosSigningConfigItemModel> signingConfigItemModels = gradleBuildModel.ohos().signingConfigs();
        if (StringUtils.isEmpty(name) || signingConfigItemModels.isEmpty()) {
            return Optional.empty();
        }

        for (OhosSigningConfigItemModel item : signingConfigItemModels) {
            if (name.equalsIgnoreCase(item.name())) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    /**
     * Clone the signing configuration model
     *
     * @return returns the new cloned signing configuration model.
     */
    public Optional<OhosSigningConfigItemModel> cloneOhosSigningConfigItemModel(
            OhosSigningConfigItemModel ohosSigningConfigItemModel) {
        // This uses only the given item, not this facade's model, so it works even when isValid is
        // false.
        return Optional.of(ohosSigningConfigItemModel.copy());
    }

    /**
     * Update the SDK compileVersion
     *
     * @param compileSdkVersion Updated value
     */
    public void setCompileSdkVersion(String compileSdkVersion) {
        // isNumeric accepts only digits, so "-1" or "8.0" is ignored. Digit strings beyond the int
        // range, such as "99999999999", still make Integer.valueOf throw NumberFormatException.
        if (StringUtils.isEmpty(compileSdkVersion) || !StringUtils.isNumeric(compileSdkVersion) || !isValid()) {
            return;
        }

        final OhosModel ohosModel = gradleBuildModel.ohos();
        ohosModel.compileSdkVersion().setValue(Integer.valueOf(compileSdkVersion));
    }

    /**
     * Take the SDK compileVersion
     *
     * @return value
     */
    @Nullable
    public String getCompileSdkVersion() {
        if (!isValid()) {
            // "" means there is no model. With a model, valueAsString may still return null when
            // the property is unset.
            return "";
        }

        return gradleBuildModel.ohos().compileSdkVersion().valueAsString();
    }

    /**
     * Get the list of imported Entry modules
     *
     * @return Module list
     */
    public String getEntryModels() {
        // The build gradle file has not been initialized
        if (!isValid()) {
            return "";
        }
        return gradleBuildModel.ohos().entryModules().valueAsString();
    }

    /**
     * Update the list of imported Entry modules
     *
     * @param entryModels Module list
     */
    public void setEntryModels(String entryModels) {
        // An empty string is ignored, so this method cannot clear the entry modules; the value is
        // stored as given.
        if (StringUtils.isEmpty(entryModels) || !isValid()) {
            return;
        }

        gradleBuildModel.ohos().entryModules().setValue(entryModels);
    }

    /**
     * Take the SDK compatibleSdkVersion of the default config
     *
     * @return value
     */
    public String getCompatibleSdkVersion() {
        if (!isValid()) {
            return "";
        }

        return gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().valueAsString();
    }

    /**
     * Update the SDK compatibleSdkVersion of the default config
     *
     * @param value Updated value
     */
    public void setCompatibleSdkVersion(String value) {
        // This follows the same digit-only rule and int overflow behaviour as
        // setCompileSdkVersion.
        if (StringUtils.isEmpty(value) || !StringUtils.isNumeric(value) || !isValid()) {
            return;
        }

        gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().setValue(Integer.valueOf(value));
    }

    /**
     * Check whether build.gradle has an externalNativeBuild configuration
     *
     * @return value
     */
    public boolean isNativeModule() {
        if (!isValid()) {
            return false;
        }
        OhosExternalNativeBuildModel ohosExternalNativeBuild = gradleBuildModel.ohos().externalNativeBuild();
        // This is true only when an externalNativeBuild block model is present; its contents are
        // not checked.
        return ohosExternalNativeBuild != null;
    }

    /**
     * Acquire the Hap plugin version
     *
     * @return Hap plugin version
     */
    public Optional<String> getHapPluginVersionString() {
        ArtifactDependencyModel hapArtifactDependencyModel = getHapDependencyModel();
        if (hapArtifactDependencyModel == null) {
            return Optional.empty();
        }

        // The result is empty when the plugin dependency is absent or has no version value.
        return Optional.ofNullable(hapArtifactDependencyModel.version().valueAsString());
    }

    /**
     * Update the Hap plugin version
     *
     * @param hapPluginVersionString Hap plugin version string
     */
    public void updateHapPluginVersionString(String hapPluginVersionString) {
        // A missing hap dependency is added to the buildscript classpath rather than skipped.
        updateArtifactDependencyModelVersion(HAP_ARTIFACT_NAME, hapPluginVersionString);
    }

    /**
     * Acquire the Decctest plugin version
     *
     * @return Decctest plugin version
     */
    public Optional<String> getDeecTestVersionString() {
        ArtifactDependencyModel deccTestArtifactDependencyModel = getDeccTestDependencyModel();
        if (deccTestArtifactDependencyModel == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(deccTestArtifactDependencyModel.version().valueAsString());
    }

    /**
     * Update the Decctest plugin version
     *
     * @param deecTestVersionString Decctest plugin version information
     */
    public void updateDeccTestVersion(String deecTestVersionString) {
        updateArtifactDependencyModelVersion(DECC_TEST_ARTIFACT_NAME, deecTestVersionString);
    }

    /**
     * Add a signature configuration
     *
     * @param configName Configuration name
     * @return Returns the signature configuration model
     */
    public OhosSigningConfigItemModel addSigningConfig(String configName) {
        // This returns null, not a model, when the facade has no model.
        if (!isValid()) {
            return null;
        }

        return gradleBuildModel.ohos().addSigningConfig(configName);
    }

    /**
     * Remove the signing configuration by the configuration name
     *
     * @param configName Configuration name
     */
    public void removeSigningConfig(String configName) {
        if (!isValid()) {
            return;
        }

        gradleBuildModel.ohos().removeSigningConfig(configName);
    }

    /**
     * Check whether the build.gradle model is initialized
     * @return true or false
     */
    public boolean isValid() {
        // Only the model reference is checked, not whether the file still exists or parses.
        return gradleBuildModel != null;
    }

    /**
     * Get the ohos.legacy value in the build.gradle
     *
     * @return legacy value
     */
    public Optional<String> getLegacyValue() {
        if (!isValid()) {
            return Optional.empty();
        }

        OhosLegacyOptionsModel ohosLegacyOptionsModel = gradleBuildModel.ohos().legacyOptions();
        // When there is no legacyOptions block, the result is empty instead of a failure on the
        // nested call.
        if (ohosLegacyOptionsModel == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(ohosLegacyOptionsModel.legacy().valueAsString());
    }

    /**
     * Get signProfile according to the variant
     *
     * @param variant Signing configuration name of the variant
     * @return value
     */
    public Optional<String> getSignProfileFile(String variant) {
        // An empty variant is rejected before the lookup. A variant with no matching signing
        // config also gives an empty result.
        if (StringUtil.isEmpty(variant)) {
            return Optional.empty();
        }

        // Look up the signing configuration of the variant
        OhosSigningConfigItemModel signingConfigModel =
                getOhosSigningConfigItemModel(variant).orElse(null);
        if (signingConfigModel == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(signingConfigModel.profile().valueAsString());
    }

    /**
     * Obtain the showInCenter setting of the build.gradle file
     *
     * @return true、false
     */
    public boolean isShowInCenter() {
        if (!isValid()) {
            return false;
        }

        Boolean showInCenter = gradleBuildModel.ohos().isShowInCenter().toBoolean();
        // A flag that is unset or does not convert (null from toBoolean) counts as false.
        return (showInCenter == null) ? false : showInCenter;
    }

    /**
     * Obtain whether the application is a multi-bytecode
     *
     * @return true、false
     */
    public boolean isMultiBytecode() {
        if (!isValid()) {
            return false;
        }

        Boolean isMultiBytecode = gradleBuildModel.ohos().isMultiBytecode().toBoolean();
        // Null maps to false, as in isShowInCenter.
        return (isMultiBytecode == null) ? false : isMultiBytecode;
    }

    /**
     * Get supportSystem
     */
    public Optional<String> getSupportSystem() {
        if (!isValid()) {
            return Optional.empty();
        }

        return Optional.ofNullable(gradleBuildModel.ohos().supportSystem().valueAsString());
    }


    /**
     * Get the Hap plugin dependency
     *
     * @return Returns dependent plugin information
     */
    private ArtifactDependencyModel getHapDependencyModel() {
        return getArtifactDependencyModel(HAP_ARTIFACT_NAME);
    }

    /**
     * Get the Decctest plugin dependency
     *
     * @return Returns dependent plugin information
     */
    private ArtifactDependencyModel getDeccTestDependencyModel() {
        return getArtifactDependencyModel(DECC_TEST_ARTIFACT_NAME);
    }

    /**
     * Get dependent plugin information
     *
     * @param artifactName Dependent name
     * @return Returns dependent plugin information
     */
    private ArtifactDependencyModel getArtifactDependencyModel(String artifactName) {
        if (!isValid()) {
            return null;
        }

        // Only "classpath" entries of the buildscript block are searched. Entries with an empty
        // group or name are skipped. Group and name match ignoring case, and the first match wins.
        Optional<ArtifactDependencyModel> optional = gradleBuildModel.buildscript().dependencies().artifacts(DEPENDENCY_ARTIFACT_CONFIGURATION)
                .stream()
                .filter(artifactDependencyModel -> {
                    String artifactDependencyModelGroup = artifactDependencyModel.group().valueAsString();
                    String artifactDependencyModelName = artifactDependencyModel.name().valueAsString();
                    return StringUtil.isNotEmpty(artifactDependencyModelGroup)
                            && StringUtil.isNotEmpty(artifactDependencyModelName) && DEPENDENCY_ARTIFACT_GROUP.equalsIgnoreCase(artifactDependencyModelGroup)
                            && artifactName.equalsIgnoreCase(artifactDependencyModelName);
                })
                .findFirst();
        return optional.orElse(null);
    }

    /**
     * Update the version of dependencies versionString
     *
     * @param artifactName  dependent name
     * @param versionString dependent version
     */
    private void updateArtifactDependencyModelVersion(String artifactName, String versionString) {
        // An empty version is ignored and leaves the file unchanged.
        if (StringUtil.isEmpty(versionString) || !isValid()) {
            return;
        }

        final ArtifactDependencyModel dependencyModel = getArtifactDependencyModel(artifactName);
        if (dependencyModel == null) {
            // A missing plugin is added as group "com.huawei.ohos", so version "1.0.0" for "hap"
            // yields com.huawei.ohos:hap:1.0.0.
            addArtifactDependencyModel(getBuildscriptDependency(), DEPENDENCY_ARTIFACT_CONFIGURATION, artifactName, DEPENDENCY_ARTIFACT_GROUP,
                    versionString);
            return;
        }

        // An existing entry keeps its group and name; only its version value is replaced.
        dependencyModel.version().setValue(versionString);
    }

    /**
     * This method does not look for an existing entry. Avoiding duplicates is up to callers such
     * as updateArtifactDependencyModelVersion.
     */
    private void addArtifactDependencyModel(DependenciesModel dependenciesModel, @NotNull String configuration,
                                            @NotNull String artifactName, @NotNull String artifactGroup, @NotNull String versionString) {
        if (!isValid()) {
            return;
        }
        if (dependenciesModel != null) {
            dependenciesModel.addArtifact(configuration,
                    ArtifactDependencySpec.create(artifactName, artifactGroup, versionString));
        }
    }

    /**
     * This overload adds a file or jar path instead of a group:name:version artifact; a null
     * dependencies model is skipped.
     */
    private void addArtifactDependencyModel(DependenciesModel dependenciesModel, @NotNull String configurationName,
                                            @NotNull String filePath) {
        if (!isValid()) {
            return;
        }
        if (dependenciesModel != null) {
            dependenciesModel.addFile(configurationName, filePath);
        }
    }

    /**
     * Null includes or excludes are passed on as given to addFileTree.
     */
    private void addArtifactDependenciesTree(DependenciesModel dependenciesModel, @NotNull String configurationName,
                                             @NotNull String dir, @Nullable List<String> includes, @Nullable List<String> excludes) {
        if (!isValid()) {
            return;
        }
        if (dependenciesModel != null) {
            dependenciesModel.addFileTree(configurationName, dir, includes, excludes);
        }
    }

}
