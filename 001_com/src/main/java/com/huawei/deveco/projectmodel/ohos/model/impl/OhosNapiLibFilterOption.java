/*
 * Holds an override flag and three string lists (excludes, pick-firsts, pick-lasts) as plain
 * mutable state with unsynchronized accessors; the lists start empty and each getter hands back
 * the stored list itself.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Configure NativeLibFilter options in build-profile.json5
 *
 */
public class OhosNapiLibFilterOption {

    /**
     * Stays null until a setter call, so absence is distinguishable internally from an explicit
     * false.
     */
    private Boolean enableOverride;

    private List<String> excludes = new ArrayList<>();

    private List<String> pickFirsts = new ArrayList<>();

    private List<String> pickLasts = new ArrayList<>();

    public Boolean getEnableOverride() {
        // An unset (null) flag reads as false, so callers never unbox null.
        return enableOverride != null && enableOverride;
    }

    public void setEnableOverride(Boolean enableOverride) {
        this.enableOverride = enableOverride;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    public void setExcludes(List<String> excludes) {
        this.excludes = excludes;
    }

    public List<String> getPickFirsts() {
        return pickFirsts;
    }

    public void setPickFirsts(List<String> pickFirsts) {
        this.pickFirsts = pickFirsts;
    }

    public List<String> getPickLasts() {
        return pickLasts;
    }

    public void setPickLasts(List<String> pickLasts) {
        this.pickLasts = pickLasts;
    }
}
