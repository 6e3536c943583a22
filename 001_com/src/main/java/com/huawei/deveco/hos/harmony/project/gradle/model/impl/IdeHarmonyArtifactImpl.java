/*
 * Holds a serializable snapshot of one build artifact for the IDE. The public constructor reads
 * every value from a HarmonyArtifactModel once: it wraps dependencies and source-set providers in
 * IDE implementations and copies the generated folder sets. The getters then return those stored
 * values unchanged. The multi-flavor source-set provider is kept only when the build plugin
 * version reaches the minimum version for the multi-flavor feature and the model offers one;
 * otherwise it stays null. The package-private no-arg constructor fills the fields with empty
 * strings, empty sets and empty providers.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.common.Version;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeDependencies;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.deveco.hos.tools.idea.common.gradle.GradleBuildPluginVersion;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class IdeHarmonyArtifactImpl implements IdeHarmonyArtifact, Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 3L;

    private final String name;

    private final IdeDependencies compileDependencies;

    private final IdeSourceSetsProviderImpl sourceSetsProvider;

    /**
     * Null when the plugin is below the multi-flavor minimum version or the model has no such
     * provider, which is why its getter is marked Nullable.
     */
    private final IdeSourceSetsProviderImpl multiFlavorSourceSetsProvider;

    private final Set<File> generatedSourceFolders;

    private final Set<File> generatedResourceFolders;

    private final String assembleTaskName;

    private final String generateResourcesTaskName;

    private final File outputFolders;

    public IdeHarmonyArtifactImpl(HarmonyArtifactModel module, GradleBuildPluginVersion buildPluginVersion) {
        this.name = module.getName();
        this.compileDependencies = new IdeDependenciesImpl(module.getCompileDependencies());
        // Copies into a new HashSet, so duplicate files collapse and later changes to the model's
        // set do not show here; a null set from the model would throw NullPointerException.
        this.generatedSourceFolders = new HashSet<>(module.getGeneratedSourceFolders());
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(module.getSourceSetsProvider());
        this.generatedResourceFolders = new HashSet<>(module.getGeneratedResourceFolders());
        this.assembleTaskName = module.getAssembleTaskName();
        this.generateResourcesTaskName = module.getGenerateResourcesTaskName();
        this.outputFolders = module.getOutputFolders();
        // Assigned last; createSourceProvider reads only its two arguments and none of the fields
        // set above.
        this.multiFlavorSourceSetsProvider = createSourceProvider(module, buildPluginVersion);
    }

    /**
     * Every string is empty and every collection or provider is empty, except outputFolders, which
     * is null; the multi-flavor provider is an empty instance here, not null.
     */
    IdeHarmonyArtifactImpl() {
        this.name = "";
        this.compileDependencies = new IdeDependenciesImpl();
        this.generatedSourceFolders = Collections.emptySet();
        this.generatedResourceFolders = Collections.emptySet();
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.multiFlavorSourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.assembleTaskName = "";
        this.generateResourcesTaskName = "";
        this.outputFolders = null;
    }

    private IdeSourceSetsProviderImpl createSourceProvider(HarmonyArtifactModel module, GradleBuildPluginVersion buildPluginVersion) {
        // Parses the minimum plugin version recorded for MULTI_FLAVOR_SUPPORT, so the threshold
        // follows Version.CURRENT_VERSION rather than a literal.
        GradleBuildPluginVersion multiFlavorSupportMinVersion = GradleBuildPluginVersion.tryParse(
                Version.CURRENT_VERSION.get(Version.Feature.MULTI_FLAVOR_SUPPORT));
        // Both checks must pass: a plugin older than the minimum gets null even when the model
        // offers a multi-flavor provider, and a new enough plugin still gets null when the model
        // returns none.
        if (buildPluginVersion.isAtLeastVersion(multiFlavorSupportMinVersion)
                && module.getMultiFlavorSourceSetsProvider() != null) {
            return new IdeSourceSetsProviderImpl(module.getMultiFlavorSourceSetsProvider());
        }
        return null;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public DependenciesModel getCompileDependencies() {
        return this.compileDependencies;
    }

    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return this.sourceSetsProvider;
    }

    @Override
    @Nullable
    public SourceSetsProvider getMultiFlavorSourceSetsProvider() {
        return this.multiFlavorSourceSetsProvider;
    }

    @Override
    public Set<File> getGeneratedSourceFolders() {
        return this.generatedSourceFolders;
    }

    @Override
    public Set<File> getGeneratedResourceFolders() {
        return this.generatedResourceFolders;
    }

    @Override
    public String getAssembleTaskName() {
        return this.assembleTaskName;
    }

    @Override
    public String getGenerateResourcesTaskName() {
        return this.generateResourcesTaskName;
    }

    @Override
    public File getOutputFolders() {
        return this.outputFolders;
    }
}
