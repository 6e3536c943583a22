/*
 * One JS entry with a name, type, page list and window settings. The page array is copied on set
 * and get. When the window or the page list is unset, the getter returns a new default object
 * rather than null.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ConfigJs {
    private ConfigJSWindow window;
    private String[] pages;
    private String name;
    private String type;

    public ConfigJs() {
        this.window = null;
        this.name = null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NotNull
    public String[] getPages() {
        // Example: after setPages(null), this returns a zero-length array.
        return Objects.requireNonNullElseGet(pages == null ? null : pages.clone(), () -> new String[0]);
    }

    public void setPages(String[] pages) {
        this.pages = pages == null ? null : pages.clone();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ConfigJSWindow getWindow() {
        // While no window is set, each call builds a new default window with width 720, so changes
        // made to it are not kept.
        return this.window == null ? new ConfigJSWindow() : this.window;
    }

    public void setWindow(ConfigJSWindow window) {
        this.window = window;
    }

}
