/*
 * Serializable carrier for sync settings: the per-module selected variants and a flag for
 * single-variant sync.
 */
package com.huawei.deveco.hos.harmony.project.common;

import java.io.Serializable;

/**
 * Harmony同步选项
 */
public class SyncActionOptions implements Serializable {
    private static final long serialVersionUID = 7155698516570234808L;

    /**
     * Null until setSelectedVariants is called, and the flag below defaults to false.
     */
    private SelectedVariants selectedVariants;
    private boolean isSingleVariantSyncEnabled;

    public SelectedVariants getSelectedVariants() {
        return selectedVariants;
    }

    public void setSelectedVariants(SelectedVariants selectedVariants) {
        this.selectedVariants = selectedVariants;
    }

    public boolean isSingleVariantSyncEnabled() {
        return isSingleVariantSyncEnabled;
    }

    public void setSingleVariantSyncEnabled(boolean isSingleVariantSyncEnabled) {
        this.isSingleVariantSyncEnabled = isSingleVariantSyncEnabled;
    }
}
