/*
 * Wraps the list of customize data entries under a widget's metadata; the list starts empty, so a
 * fresh object yields an empty, non-null list.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * OhosWidgetMetaData
 *
 */
public class OhosWidgetMetaData {
    private List<OhosWidgetCustomizeData> customizeData = new ArrayList<>();

    public void setCustomizeData(List<OhosWidgetCustomizeData> customizeData) {
        this.customizeData = customizeData;
    }

    public List<OhosWidgetCustomizeData> getCustomizeData() {
        return customizeData;
    }
}
