package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

import javax.annotation.Nonnull;

import org.gradle.api.Named;

/**
 * SourceSets provider item in the Harmony Manager model.
 */
public interface SourceSetsProvider extends Named {

    /**
     * Returns the source provider name.
     *
     * @return the source provider name.
     */
    @Nonnull
    String getName();

    /**
     * Returns the ohos config json file.
     *
     * @return the config json file.
     */
    @Nonnull
    File getConfigJsonFile();

    /**
     * Returns the Java source folders for this container.
     *
     * @return the Java source folders.
     */
    @Nonnull
    Collection<File> getJavaSourceDirectories();

    /**
     * Returns the resources folders for this container.
     *
     * @return the resources folders.
     */
    @Nonnull
    Collection<File> getResourcesDirectories();

    /**
     * Returns the zidl folders for this container.
     *
     * @return the zidl folders.
     */
    @Nonnull
    Collection<File> getZidlDirectories();

    /**
     * Returns the js folders for this container.
     *
     * @return the js folders.
     */
    @Nonnull
    Collection<File> getJsDirectories();

    /**
     * Returns the ets folders for this container.
     *
     * @return the ets folders.
     */
    @Nonnull
    Collection<File> getEtsDirectories();
}
