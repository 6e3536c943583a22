/*
 * Offers a fixed set of three screen resolutions, keyed by labels such as 1080 x 2340, for listing
 * the choices and for looking up the matching Dimension.
 */
package com.huawei.tools.idea.hvdmanager.model;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ResolutionCombo information
 */
public class ResolutionComboInfo {
    /**
     * A HashMap, so the labels come back in hash order, not in the order they are added.
     */
    private final Map<String, Dimension> resolutionInfos = new HashMap<>();

    public ResolutionComboInfo() {
        resolutionInfos.put("1228 x 2700", new Dimension(1228, 2700));
        resolutionInfos.put("1080 x 2340", new Dimension(1080, 2340));
        resolutionInfos.put("1212 x 2616", new Dimension(1212, 2616));
    }

    /**
     * 获取Resolution
     *
     * @return Set<String> Resolution
     */
    public Set<String> getResolutionInfos() {
        // Returns the map's live key view, not a copy.
        return resolutionInfos.keySet();
    }

    /**
     * 通过键获取 Dimension
     *
     * @param key 键
     * @return Dimension
     */
    public Dimension getResolutionValue(String key) {
        // Returns null for a label that is not in the map. Keys must match exactly, including the
        // spaces around x.
        return this.resolutionInfos.get(key);
    }
}
