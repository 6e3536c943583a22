package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

/**
 * Represents a Build Type container item in the HarmonyManager model.
 */
public interface BuildTypeContainer extends Container {

    /**
     * Returns the Build Type object
     *
     * @return the Build Type object.
     */
    @Nonnull BuildType getBuildType();
}
