/*
 * One form declared by an ability: its JS component name, layout, name, and three string arrays
 * for supported dimensions, landscape layouts and portrait layouts. Each array getter returns a
 * copy of what was set, or an empty array when nothing was set. Each array setter stores a copy,
 * so changes to the caller's array and to the stored one never reach each other. The plain string
 * fields are stored as given and may be null.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Form {
    private String jsComponentName;
    private String[] supportDimensions;
    private String[] landscapeLayouts;
    private String[] portraitLayouts;
    private String layout;
    private String name;

    public Form() {
        this.jsComponentName = null;
        this.layout = null;
        this.name = null;
    }

    public String getJsComponentName() {
        return jsComponentName;
    }

    public void setJsComponentName(String jsComponentName) {
        this.jsComponentName = jsComponentName;
    }

    @NotNull
    public String[] getSupportDimensions() {
        // Example: after setSupportDimensions(null), this returns a new zero-length array, not
        // null.
        return Objects.requireNonNullElseGet(
                supportDimensions == null ? null : supportDimensions.clone(), () -> new String[0]);
    }

    public void setSupportDimensions(String[] supportDimensions) {
        // Copying here means later edits to the caller's array leave this form unchanged.
        this.supportDimensions = supportDimensions == null ? null : supportDimensions.clone();
    }

    @NotNull
    public String[] getLandscapeLayouts() {
        // Same copy-or-empty rule as getSupportDimensions.
        return Objects.requireNonNullElseGet(
                landscapeLayouts == null ? null : landscapeLayouts.clone(), () -> new String[0]);
    }

    public void setLandscapeLayouts(String[] landscapeLayouts) {
        this.landscapeLayouts = landscapeLayouts == null ? null : landscapeLayouts.clone();
    }

    @NotNull
    public String[] getPortraitLayouts() {
        // Same copy-or-empty rule as getSupportDimensions.
        return Objects.requireNonNullElseGet(
                portraitLayouts == null ? null : portraitLayouts.clone(), () -> new String[0]);
    }

    public void setPortraitLayouts(String[] portraitLayouts) {
        this.portraitLayouts = portraitLayouts == null ? null : portraitLayouts.clone();
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
