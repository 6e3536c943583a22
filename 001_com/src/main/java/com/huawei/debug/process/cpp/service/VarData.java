/*
 * Holds one row of the visual debugger, filled field by field through setters with no checks, so
 * unset strings stay null, unset numbers stay 0 and the valid flag stays false.
 */
package com.huawei.debug.process.cpp.service;

import javax.swing.Icon;

/**
 * A variable (or evaluated expression) of a C/C++ debug session, as the visual debugger shows it.
 */
public class VarData {
    /**
     * XrayService stores the scope name here ("Locals", "Globals" or "Statics"), "Member" for
     * children fetched by page, or "Expression" for evaluated text.
     */
    private String declaredInfo;

    private String name;

    private String type;

    /**
     * The text that evaluates this variable again: the adapter's evaluate name when it gives one,
     * otherwise the plain name.
     */
    private String exp;

    private String value;

    private Icon icon;

    /**
     * Stays false when an evaluation fails, and value then holds the error text instead of a
     * result.
     */
    private boolean isValid;

    /**
     * Named plus indexed children as the adapter reports them, with a missing count taken as 0;
     * for example, 2 named and 5 indexed give 7.
     */
    private int totalCount;

    private String declaredFilePath;

    private int declaredLine;

    /**
     * The adapter's handle for this variable's children, passed back to
     * XrayService.getChildVarData to fetch them a page at a time.
     */
    private int variablesReference;

    public String getDeclaredInfo() {
        return declaredInfo;
    }

    public void setDeclaredInfo(String declaredInfo) {
        this.declaredInfo = declaredInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getDeclaredFilePath() {
        return declaredFilePath;
    }

    public void setDeclaredFilePath(String declaredFilePath) {
        this.declaredFilePath = declaredFilePath;
    }

    public int getDeclaredLine() {
        return declaredLine;
    }

    public void setDeclaredLine(int declaredLine) {
        this.declaredLine = declaredLine;
    }

    public int getVariablesReference() {
        return variablesReference;
    }

    public void setVariablesReference(int variablesReference) {
        this.variablesReference = variablesReference;
    }
}
