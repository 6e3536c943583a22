/*
 * Holds one ability entry from a parsed configuration: its forms, source path, type, name,
 * orientation, source language and an optional forms-enabled flag. The forms array is copied on
 * the way in and on the way out. Getters for forms and orientation return a default instead of
 * null when nothing was set.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Ability {
    private Form[] forms;
    private String srcPath;
    private String type;
    private String name;
    private String orientation;
    private String srcLanguage;
    /**
     * Left null until setFormsEnabled is called, so callers can tell an unset flag from false.
     */
    private Boolean isFormsEnabled = null;

    public Ability() {
    }

    public Boolean getFormsEnabled() {
        return isFormsEnabled;
    }

    public void setFormsEnabled(Boolean formsEnabled) {
        isFormsEnabled = formsEnabled;
    }

    @NotNull
    public Form[] getForms() {
        // Returns a copy of the stored array, or a new empty array when none was set, so callers
        // never get null and cannot change the stored array.
        return Objects.requireNonNullElseGet(
                forms == null ? null : forms.clone(), () -> new Form[0]);
    }

    public void setForms(Form[] forms) {
        this.forms = forms == null ? null : forms.clone();
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrientation() {
        // Reports "unspecified" when no orientation was set.
        return orientation == null ? "unspecified" : orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

}
