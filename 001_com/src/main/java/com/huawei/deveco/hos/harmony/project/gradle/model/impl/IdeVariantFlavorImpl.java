/*
 * Holds a flavor's name, dimension, bundle name, compile SDK version and compatible SDK version.
 * The values are read once from a VariantFlavor and returned unchanged by the getters. The
 * package-private constructor fills empty strings and zeros.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariantFlavor;
import com.huawei.ohos.zbuild.model.VariantFlavor;

import java.io.Serializable;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * IdeVariantFlavorImpl
 */
public class IdeVariantFlavorImpl implements IdeVariantFlavor, Serializable {
    private static final long serialVersionUID = 3L;
    @NotNull
    private final String name;
    @NotNull
    private final Integer compileSdkVersion;
    @NotNull
    private final String dimension;

    @NotNull
    private final Integer compatibleSdkVersion;

    @NotNull
    private final String bundleName;

    /**
     * Calls each getter of the flavor exactly once. The Integer values are stored boxed, so no
     * unboxing happens here.
     */
    public IdeVariantFlavorImpl(VariantFlavor variantFlavor) {
        this.name = variantFlavor.getName();
        this.compileSdkVersion = variantFlavor.getCompileSdkVersion();
        this.dimension = variantFlavor.getDimension();
        this.compatibleSdkVersion = variantFlavor.getCompatibleSdkVersion();
        this.bundleName = variantFlavor.getBundleName();
    }

    IdeVariantFlavorImpl() {
        this.name = "";
        // The int literal 0 is autoboxed to Integer. Compare the returned Integer values with
        // equals rather than ==.
        this.compileSdkVersion = 0;
        this.dimension = "";
        this.compatibleSdkVersion = 0;
        this.bundleName = "";
    }

    /**
     * Get the name
     *
     * @return name
     */
    @NotNull
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get the compileSdkVersion
     *
     * @return compileSdkVersion
     */
    @NotNull
    @Override
    public Integer getCompileSdkVersion() {
        return compileSdkVersion;
    }

    /**
     * Get the dimension
     *
     * @return dimension
     */
    @NotNull
    @Override
    public String getDimension() {
        return dimension;
    }

    /**
     * Get the compatibleSdkVersion
     *
     * @return compatibleSdkVersion
     */
    @Nonnull
    @Override
    public Integer getCompatibleSdkVersion() {
        // Returns a boxed Integer. Callers that unbox it get the stored value, which is 0 for the
        // placeholder instance.
        return compatibleSdkVersion;
    }

    /**
     * Get the bundleName
     *
     * @return bundleName
     */
    @Nonnull
    @Override
    public String getBundleName() {
        return bundleName;
    }
}
