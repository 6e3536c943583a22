/*
 * Holds the name, config.json file and source directory collections read from a
 * SourceSetsProvider, in a serializable object that implements the same interface. The public
 * constructor calls each provider getter once and keeps the results. The ETS directories fall back
 * to an empty list when the provider throws UnsupportedMethodException. The package-private
 * constructor builds an empty placeholder. equals and hashCode both use all seven fields, so two
 * instances built from providers with equal values are equal.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.gradle.tooling.model.UnsupportedMethodException;
import org.jetbrains.annotations.NotNull;

/**
 * IdeSourceSetsProviderImpl
 */
public class IdeSourceSetsProviderImpl implements SourceSetsProvider, Serializable {
    private static final long serialVersionUID = 3L;

    private final String name;
    private final File configJsonFile;
    private final Collection<File> javaSourceDirs;
    private final Collection<File> resourcesDirs;
    private final Collection<File> zidlDirs;
    private final Collection<File> jsDirs;
    /**
     * Not final because both the try block and the catch block assign it, and Java's
     * definite-assignment rules reject a final field that a catch branch might assign a second
     * time.
     */
    private Collection<File> etsDirs;


    /**
     * Stores the provider's collections as they are returned, without copying them into new
     * collections.
     */
    public IdeSourceSetsProviderImpl(SourceSetsProvider sourceSetsProvider) {
        name = sourceSetsProvider.getName();
        configJsonFile = sourceSetsProvider.getConfigJsonFile();
        javaSourceDirs = sourceSetsProvider.getJavaSourceDirectories();
        resourcesDirs = sourceSetsProvider.getResourcesDirectories();
        zidlDirs = sourceSetsProvider.getZidlDirectories();
        jsDirs = sourceSetsProvider.getJsDirectories();
        try {
            // Compatible with lower-version plug-ins.
            etsDirs = sourceSetsProvider.getEtsDirectories();
        } catch (UnsupportedMethodException e) {
            // Gradle's tooling API throws UnsupportedMethodException when the connected model has
            // no such method, so an empty list is kept here and getEtsDirectories does not return
            // null for this case.
            etsDirs = Collections.emptyList();
        }
    }

    /**
     * Placeholder instance: the name is empty and every directory collection is empty;
     * configJsonFile stays null.
     */
    IdeSourceSetsProviderImpl() {
        name = "";
        configJsonFile = null;
        javaSourceDirs = Collections.emptyList();
        resourcesDirs = Collections.emptyList();
        zidlDirs = Collections.emptyList();
        jsDirs = Collections.emptyList();
        etsDirs = Collections.emptyList();
    }


    /**
     * Get the name of sourceSet.
     *
     * @return name of sourceSet.
     */
    @NotNull
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get config.json file path.
     *
     * @return config.json file path.
     */
    @NotNull
    @Override
    public File getConfigJsonFile() {
        return configJsonFile;
    }

    /**
     * Get java source file directory path.
     *
     * @return java source file directory path.
     */
    @NotNull
    @Override
    public Collection<File> getJavaSourceDirectories() {
        return javaSourceDirs;
    }

    /**
     * Get resources file directory path.
     *
     * @return resources file directory path.
     */
    @NotNull
    @Override
    public Collection<File> getResourcesDirectories() {
        return resourcesDirs;
    }

    /**
     * Get zidl source file directory path.
     *
     * @return zidl source file directory path.
     */
    @NotNull
    @Override
    public Collection<File> getZidlDirectories() {
        return zidlDirs;
    }

    /**
     * Get js source file directory path.
     *
     * @return js source file directory path.
     */
    @NotNull
    @Override
    public Collection<File> getJsDirectories() {
        return jsDirs;
    }

    /**
     * Get ets source file directory path.
     *
     * @return ets source file directory path.
     */
    @NotNull
    @Override
    public Collection<File> getEtsDirectories() {
        return etsDirs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof IdeSourceSetsProviderImpl)) {
            return false;
        }
        return isSatisfyEqualsConditions((IdeSourceSetsProviderImpl) obj);
    }

    /**
     * Objects.equals makes a null field equal only to null, and the collections are compared
     * through their own equals implementations.
     */
    private boolean isSatisfyEqualsConditions(IdeSourceSetsProviderImpl that) {
        boolean isNameEquals = Objects.equals(this.name, that.name);
        boolean isConfigEquals = Objects.equals(this.configJsonFile, that.configJsonFile);
        boolean isJavaSourceAndSourceDirsEquals = Objects.equals(this.javaSourceDirs, that.javaSourceDirs)
                && Objects.equals(this.resourcesDirs, that.resourcesDirs);
        boolean isZidlAndJsAndEtsDirsEquals = Objects.equals(this.zidlDirs, that.zidlDirs)
                && Objects.equals(this.jsDirs, that.jsDirs)
                && Objects.equals(this.etsDirs, that.etsDirs);
        return isNameEquals && isConfigEquals && isJavaSourceAndSourceDirsEquals && isZidlAndJsAndEtsDirsEquals;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that isSatisfyEqualsConditions compares, so equal instances
        // always produce equal hash codes.
        return Objects.hash(name, configJsonFile, javaSourceDirs, resourcesDirs, zidlDirs, jsDirs, etsDirs);
    }
}
