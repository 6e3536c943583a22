package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

/**
 * Artifact of a variant: its compile dependencies, source sets, generated folders,
 * task names and output folder.
 */
public interface HarmonyArtifactModel {
    String getName();

    DependenciesModel getCompileDependencies();

    SourceSetsProvider getSourceSetsProvider();

    SourceSetsProvider getMultiFlavorSourceSetsProvider();

    Collection<File> getGeneratedSourceFolders();

    Collection<File> getGeneratedResourceFolders();

    String getAssembleTaskName();

    String getGenerateResourcesTaskName();

    /**
     * Returns a single File, not a collection, despite the plural name.
     */
    File getOutputFolders();
}
