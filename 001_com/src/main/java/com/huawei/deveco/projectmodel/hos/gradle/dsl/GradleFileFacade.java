package com.huawei.deveco.projectmodel.hos.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ExternalNativeBuildDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.HosGradleFileModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.LegacyOptionsDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This facade encapsulation the processing of the construction<br> gradle
 * documents
 */
public final class GradleFileFacade {
    /**
     * This is the buildscript configuration in which the hap and decctest plugin artifacts are
     * looked up and added.
     */
    private static final String DEPENDENCY_ARTIFACT_CONFIGURATION = "classpath";

    private static final String HAP_ARTIFACT_NAME = "hap";

    private static final String DECC_TEST_ARTIFACT_NAME = "decctest";

    private static final String DEPENDENCY_ARTIFACT_GROUP = "com.huawei.ohos";

    HosGradleFileModel gradleBuildModel;

    private GradleFileFacade(@NotNull HosGradleFileModel gradleBuildModel) {
        this.gradleBuildModel = gradleBuildModel;
    }

    /**
     * Each call wraps the given model in a new facade. Pending edits live in the model, so two
     * facades over the same model share them.
     */
    public static GradleFileFacade get(@NotNull HosGradleFileModel gradleBuildModel) {
        return new GradleFileFacade(gradleBuildModel);
    }

    /**
     * Apply the changes to the project's build files.
     * <p></p>
     * Calling {@code applyChanges()} causes all pending changes to be saved into
     * the relevant dsl files.
     * <p></p>
     */
    public void apply() {
        // Every setter and add method on this facade only changes the in-memory model. Edits reach
        // the build file only through this call.
        gradleBuildModel.applyChanges();
    }

    /**
     * Get dependency
     *
     * @return instance of target DependenciesModel
     */
    public DependenciesModel getDependencies() {
        return gradleBuildModel.dependencies();
    }

    /**
     * Get file
     *
     * @return instance of target PsiFile, file.build.gradle
     */
    @Nullable
    public PsiFile getPsiFile() {
        return gradleBuildModel.getPsiFile();
    }

    /**
     * Gets the build script dependency in the file of build.gradle.
     *
     * @return DependenciesModel target DependenciesModel
     */
    public DependenciesModel getBuildscriptDependency() {
        return gradleBuildModel.buildscript().dependencies();
    }

    /**
     * add Buildscript Dependency
     *
     * @param configurationName configurationName
     * @param compactNotation compactNotation
     */
    public void addBuildscriptDependency(
        @NotNull final String configurationName, @NotNull final String compactNotation) {
        final DependenciesModel dependenciesModel = getBuildscriptDependency();
        // The compact notation is passed through unparsed. Its format is left to
        // DependenciesModel.addArtifact.
        dependenciesModel.addArtifact(configurationName, compactNotation);
    }

    /**
     * add artifact dependency info
     *
     * @param configurationName configurationName, such as implement, debugImpl and so on
     * @param artifactName artifactName
     * @param artifactGroup artifactGroup
     * @param version artifact version
     */
    public void addDependencies(@NotNull final String configurationName,
                                @NotNull final String artifactName, @NotNull final String artifactGroup,
                                @NotNull final String version) {
        addArtifactDependencyModel(getDependencies(), configurationName,
            artifactName, artifactGroup, version);
    }

    /**
     * add file dependency info
     *
     * @param configurationName configurationName, such as implement, debugImpl and so on
     * @param filePath artifact path
     */
    public void addFileDependencies(@NotNull final String configurationName, @NotNull final String filePath) {
        addArtifactDependencyModel(getDependencies(), configurationName, filePath);
    }

    /**
     * add file tree dependency info
     *
     * @param configurationName configurationName, such as implement, debugImpl and so on
     * @param dir artifact path
     * @param includes includes list
     * @param excludes excludes list
     */
    public void addFileTreeDependencies(@NotNull final String configurationName, @NotNull final String dir,
                                        @Nullable final List<String> includes, @Nullable final List<String> excludes) {
        addArtifactDependenciesTree(getDependencies(), configurationName,
            dir, includes, excludes);
    }

    /**
     * get the target signingconfig according name,
     *
     * @param name name of signingconfig
     * @return The matched signingconfig, empty when none can be matched
     */
    public Optional<SigningConfigItemDslModel> getTargetSigningConfigItem(String name) {
        final List<SigningConfigItemDslModel> signingConfigs = gradleBuildModel.ohos().signingConfigs();
        // A null or empty name, or an empty list, gives an empty result.
        if (StringUtils.isEmpty(name) || signingConfigs.isEmpty()) {
            return Optional.empty();
        }
        for (SigningConfigItemDslModel model:signingConfigs) {
            // Names match ignoring case, so "Release" finds "release". If two configs differ only
            // in case, the first in list order is returned.
            if (name.equalsIgnoreCase(model.name())) {
                return Optional.of(model);
            }
        }
        return Optional.empty();
    }

    /**
     * get the list of signingconfig of application/build.gradle
     *
     * @return The List of signingconfig
     */
    public List<SigningConfigItemDslModel> getSigningConfigList() {
        return gradleBuildModel.ohos().signingConfigs();
    }

    /**
     * clone original SigningConfigItemDslModel to a new SigningConfigItemDslModel
     *
     * @param signingConfigItemDslModel original item
     * @return clone item
     */
    public Optional<SigningConfigItemDslModel> cloneOhosSigningConfigItemModel(
            SigningConfigItemDslModel signingConfigItemDslModel) {
        // Optional.of means a null from copy() surfaces as a NullPointerException here rather than
        // as an empty Optional. A null argument fails the same way.
        return Optional.of(signingConfigItemDslModel.copy());
    }

    /**
     * Function: set sdk version.
     *
     * @param compileSdkVersion new version.
     */
    public void setCompileSdkVersion(String compileSdkVersion) {
        // The isEmpty check is needed because commons-lang StringUtils.isNumeric returns true for
        // "". isNumeric accepts digits only, so "-1", "+30" and "30.1" are silently ignored. A
        // digit string above Integer.MAX_VALUE, such as "3000000000", still passes and makes
        // Integer.valueOf throw NumberFormatException.
        if (StringUtils.isEmpty(compileSdkVersion) || !StringUtils.isNumeric(compileSdkVersion)) {
            return;
        }
        gradleBuildModel.ohos().compileSdkVersion().setValue(Integer.valueOf(compileSdkVersion));
    }

    /**
     * Function:Get application compile sdk version.
     *
     * @return compile sdk version, or null if none is defined.
     */
    @Nullable
    public String getCompileSdkVersion() {
        return gradleBuildModel.ohos().compileSdkVersion().valueAsString();
    }

    /**
     * Get the field entryModules.
     *
     * @return modules.
     */
    public String getEntryModels() {
        return gradleBuildModel.ohos().entryModules().valueAsString();
    }

    /**
     * Set the field entryModules.
     *
     * @param entryModels new entry modules, ignored when empty
     */
    public void setEntryModels(String entryModels) {
        // An empty or null value is ignored, so this setter cannot clear entryModules.
        if (StringUtils.isEmpty(entryModels)) {
            return;
        }
        gradleBuildModel.ohos().entryModules().setValue(entryModels);
    }

    /**
     * get the compatibleSdkVersion defined in file of application/build.gradle
     *
     * @return The compatibleSdkVersion
     */
    public String getCompatibleSdkVersion() {
        return gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().valueAsString();
    }

    /**
     * set the compatibleSdkVersion defined in file of application/build.gradle
     */
    public void setCompatibleSdkVersion(String value) {
        // Same rules as setCompileSdkVersion. Empty, null or non-digit values are ignored, and
        // digit strings beyond int range throw NumberFormatException.
        if (StringUtils.isEmpty(value) || !StringUtils.isNumeric(value)) {
            return;
        }
        gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().
                setValue(Integer.valueOf(value));
    }

    /**
     * Function: judge if the project is native or not
     *
     * @return native(true) or ets (false)
     */

    public boolean isNativeModule() {
        ExternalNativeBuildDslModel externalNativeBuildModel = getExternalNativeBuild();
        // Native detection rests only on the externalNativeBuild block being present. Its contents
        // are not inspected.
        return externalNativeBuildModel != null;
    }

    /**
     * Get external native build module.
     *
     * @return external native build module.
     */
    public ExternalNativeBuildDslModel getExternalNativeBuild() {
        return gradleBuildModel.ohos().externalNativeBuild();
    }

    /**
     * Get hap plugin version string.
     *
     * @return Hap plugin version string
     */
    public Optional<String> getHapPluginVersionString() {
        ArtifactDependencyModel model = getHapDependencyModel();
        if (model == null) {
            return Optional.empty();
        }
        // Empty both when the dependency is missing and when its version does not resolve to a
        // string, for example a version held in a variable.
        return Optional.ofNullable(model.version().valueAsString());
    }

    /**
     * Update hap plugin version.
     *
     * @param version hap plugin version
     */
    public void updateHapPluginVersionString(String version) {
        updateArtifactDependencyModelVersion(HAP_ARTIFACT_NAME, version);
    }

    /**
     * Get deecTest version string.
     *
     * @return deecTest version string
     */
    public Optional<String> getDeecTestVersionString() {
        ArtifactDependencyModel model = getDeccTestDependencyModel();
        if (model == null) {
            return Optional.empty();
        }
        // Empty both when the dependency is missing and when its version does not resolve to a
        // string.
        return Optional.ofNullable(model.version().valueAsString());
    }

    /**
     * Update deccTest version.
     *
     * @param version deecTest version string
     */
    public void updateDeccTestVersion(String version) {
        updateArtifactDependencyModelVersion(DECC_TEST_ARTIFACT_NAME, version);
    }

    /**
     * Add SigningConfig.
     *
     * @param name SigningConfig's name
     * @return SigningConfig Model.
     */
    public SigningConfigItemDslModel addSigningConfig(String name) {
        return gradleBuildModel.ohos().addSigningConfig(name);
    }

    /**
     * Remove SigningConfig by name.
     *
     * @param name SigningConfig's name.
     */
    public void removeSigningConfig(String name) {
        gradleBuildModel.ohos().removeSigningConfig(name);
    }

    /**
     * Get legacy option value.
     *
     * @return legacy option value
     */
    public Optional<String> getLegacyValue() {
        LegacyOptionsDslModel legacyOptionsDslModel = gradleBuildModel.ohos().legacyOptions();
        // The legacyOptions block may be absent, which gives an empty result rather than an
        // exception.
        if (legacyOptionsDslModel == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(legacyOptionsDslModel.legacy().valueAsString());
    }

    /**
     * Get sign file profile name for debug/release.
     *
     * @param variant debug or release
     * @return profile file name
     */
    public Optional<String> getSignProfileFile(String variant) {
        // Because the lookup ignores case, a variant of "Debug" and one of "debug" resolve to the
        // same signing config.
        if (StringUtil.isEmpty(variant)) {
            return Optional.empty();
        }
        SigningConfigItemDslModel ohosSigningConfigModel =
                getTargetSigningConfigItem(variant).orElse(null);
        if (ohosSigningConfigModel == null) {
            return Optional.empty();
        }
        // Empty when the profile is unset or does not resolve to a string.
        return Optional.ofNullable(ohosSigningConfigModel.profile().valueAsString());
    }

    /**
     * Get show in service center value.
     *
     * @return boolean value
     */
    public boolean isShowInCenter() {
        Boolean isShowInCenter = gradleBuildModel.ohos().showInServiceCenter().toBoolean();
        // toBoolean is null when the property is absent or not a boolean. Such values count as
        // false.
        return isShowInCenter != null && isShowInCenter;
    }

    /**
     * Get ark enabled value.
     *
     * @return boolean value
     */
    public boolean isArkEnabled() {
        Boolean isArkEnabled = gradleBuildModel.ohos().arkEnabled().toBoolean();
        // Unset or non-boolean values count as false.
        return isArkEnabled != null && isArkEnabled;
    }

    /**
     * Get MultiBytecode value.
     *
     * @return boolean value
     */
    public boolean isMultiBytecode() {
        Boolean isMultiBytecode = gradleBuildModel.ohos().isMultiBytecode().toBoolean();
        // Unset or non-boolean values count as false.
        return isMultiBytecode != null && isMultiBytecode;
    }

    /**
     * Get hap support system value.
     *
     * @return string type value
     */
    public Optional<String> getSupportSystem() {
        return Optional.ofNullable(gradleBuildModel.ohos().supportSystem().valueAsString());
    }

    /**
     *  Get hap support system side standard value.
     *
     * @return  boolean  standard return true, others return false.
     */
    public boolean isSupportSystemStandard() {
        Optional<String> supportSystemValue = getSupportSystem();
        // Unlike artifact and signing-config matching, this comparison is exact and
        // case-sensitive. "Standard" returns false, and so does an unset value.
        return supportSystemValue.filter(value -> "standard".equals(value)).isPresent();
    }

    /**
     * Get hap plugin dependency model.
     *
     * @return ArtifactDependencyModel model.
     */
    private ArtifactDependencyModel getHapDependencyModel() {
        return getArtifactDependencyModel(HAP_ARTIFACT_NAME);
    }

    /**
     * Get decc test dependency model.
     *
     * @return ArtifactDependencyModel model.
     */
    private ArtifactDependencyModel getDeccTestDependencyModel() {
        return getArtifactDependencyModel(DECC_TEST_ARTIFACT_NAME);
    }

    /**
     * Get ArtifactDependencyModel.
     *
     * @return ArtifactDependencyModel
     */
    private ArtifactDependencyModel getArtifactDependencyModel(String artifactName) {
        // Only the buildscript "classpath" entries are searched. Group and name are compared
        // ignoring case, so "COM.HUAWEI.OHOS:Hap" matches. Entries whose group or name is empty or
        // does not resolve to a string are skipped. With duplicates the first one in file order
        // wins, and null means no match.
        return gradleBuildModel.buildscript().dependencies()
            .artifacts(DEPENDENCY_ARTIFACT_CONFIGURATION).stream()
            .filter(dependency -> {
                String group = dependency.group().valueAsString();
                String name = dependency.name().valueAsString();
                return StringUtil.isNotEmpty(group) && StringUtil.isNotEmpty(name)
                    && DEPENDENCY_ARTIFACT_GROUP.equalsIgnoreCase(group)
                    && artifactName.equalsIgnoreCase(name);
            })
            .findFirst().orElse(null);
    }

    /**
     * Update artifact dependency model version.
     */
    private void updateArtifactDependencyModelVersion(String artifactName, String version) {
        // An empty or null version is ignored entirely, so this method can never clear a version
        // or add an entry without one.
        if (StringUtil.isEmpty(version)) {
            return;
        }
        ArtifactDependencyModel model = getArtifactDependencyModel(artifactName);
        // Updating doubles as inserting. With no matching entry, a new classpath dependency of
        // group com.huawei.ohos is added to the buildscript block, e.g. name "hap" with the given
        // version. Nothing is written to disk until apply() is called.
        if (model == null) {
            addArtifactDependencyModel(getBuildscriptDependency(),
                DEPENDENCY_ARTIFACT_CONFIGURATION, artifactName,
                DEPENDENCY_ARTIFACT_GROUP, version);
            return;
        }
        model.version().setValue(version);
    }

    /**
     * add ArtifactDependencyModel info.
     *
     * @param configurationName configurationName
     * @param artifactName artifactName
     * @param artifactGroup artifactGroup
     * @param version version
     */
    private void addArtifactDependencyModel(final DependenciesModel dependenciesModel,
                                            @NotNull final String configurationName,
                                            @NotNull final String artifactName,
                                            @NotNull final String artifactGroup,
                                            @NotNull final String version) {
        // A null dependencies model makes the add a silent no-op.
        if (dependenciesModel == null) {
            return;
        }
        dependenciesModel.addArtifact(configurationName,
            ArtifactDependencySpec.create(artifactName, artifactGroup, version));
    }

    /**
     * add ArtifactDependencyModel info.
     *
     * @param dependenciesModel dependenciesModel 
     * @param configurationName configurationName
     * @param filePath artifactPath
     */
    private void addArtifactDependencyModel(final DependenciesModel dependenciesModel,
                                            @NotNull final String configurationName,
                                            @NotNull final String filePath) {
        // A null dependencies model makes the add a silent no-op.
        if (dependenciesModel == null) {
            return;
        }
        dependenciesModel.addFile(configurationName, filePath);
    }

    /**
     * add ArtifactDependenciesTree info.
     *
     * @param dependenciesModel dependenciesModel
     * @param configurationName configurationName
     * @param dir dir
     * @param includes includes list
     * @param excludes excludes list
     */
    private void addArtifactDependenciesTree(final DependenciesModel dependenciesModel,
                                             @NotNull final String configurationName,
                                             @NotNull final String dir,
                                             @Nullable final List<String> includes,
                                             @Nullable final List<String> excludes) {
        // A null dependencies model makes the add a silent no-op. Null include or exclude lists
        // are passed on as they are.
        if (dependenciesModel == null) {
            return;
        }
        dependenciesModel.addFileTree(configurationName, dir, includes, excludes);
    }
}
