package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.rrm.LocalResourceRepository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interface representing source to resources.
 */
public interface HosResourceSource {
    /**
     * Source set to which this {@link HosResourceSource} belongs
     */
    enum SourceSet {
        /**
         * ModuleResourcesSource returns the test app resources for TEST. Any other value,
         * including null, gets the module or app resources.
         */
        MAIN,
        TEST
    }

    /**
     * Return the package name to use for the namespace of the resources in this source
     *
     * @return the package name, or null if there is no package name.
     */
    @Nullable
    String getPackageName();

    /**
     * Returns the resources for this source
     *
     * @return the resources
     */
    @NotNull
    LocalResourceRepository getResourceRepository();

}
