/*
 * Holds one widget entry as a plain bean that fastjson can fill by field name, with its metadata
 * and window settings kept as nested objects. Only isBaliWidget computes anything: it searches the
 * metadata's customize data entries for one fixed name.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * OhosWidget
 *
 */
public class OhosWidget {
    private String name;
    private String description;
    private String src;
    private String defaultDimension;
    /**
     * Starts as an empty list, so getSupportDimensions returns a non-null list unless the setter
     * is handed null.
     */
    private List<String> supportDimensions = new ArrayList<>();
    private String jsComponentName;
    private String type;
    private String uiSyntax;

    @JSONField(name = "metaData")
    private OhosWidgetMetaData metaData;

    /**
     * The JSON key is "window" rather than the field name, so input written as "window": {...}
     * lands here and is read back through getWidgetWindow.
     */
    @JSONField(name = "window")
    private OhosWidgetWindow widgetWindow;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDefaultDimension() {
        return defaultDimension;
    }

    public void setDefaultDimension(String defaultDimension) {
        this.defaultDimension = defaultDimension;
    }

    public List<String> getSupportDimensions() {
        return supportDimensions;
    }

    public void setSupportDimensions(List<String> supportDimensions) {
        this.supportDimensions = supportDimensions;
    }

    public String getJsComponentName() {
        return jsComponentName;
    }

    public void setJsComponentName(String jsComponentName) {
        this.jsComponentName = jsComponentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OhosWidgetMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(OhosWidgetMetaData metaData) {
        this.metaData = metaData;
    }

    public OhosWidgetWindow getWidgetWindow() {
        return widgetWindow;
    }

    public void setWidgetWindow(OhosWidgetWindow widgetWindow) {
        this.widgetWindow = widgetWindow;
    }

    public String getUiSyntax() {
        return uiSyntax;
    }

    public void setUiSyntax(String uiSyntax) {
        this.uiSyntax = uiSyntax;
    }

    /**
     * 元数据中是否包含exteCoverFACard
     *
     * @return 结果
     */
    public boolean isBaliWidget() {
        // A widget with no metadata counts as not matching, so callers get false instead of a null
        // dereference.
        if (metaData == null) {
            return false;
        }

        // The constant is on the left, so an entry whose name is null is skipped. The match is
        // exact and case-sensitive: "ExteCoverFACard" gives false.
        return metaData.getCustomizeData().stream()
                .anyMatch((customizeData) -> "exteCoverFACard".equals(customizeData.getName()));
    }
}
