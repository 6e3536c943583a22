package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

/**
 * Represents a Variant Flavor container item in the HarmonyManager model.
 */
public interface VariantFlavorContainer extends Container {

    /**
     * Returns the Variant Flavor object
     *
     * @return the Variant Flavor object.
     */
    @Nonnull VariantFlavor getVariantFlavor();
}
