/*
 * Wraps one variable record of the delegate xray engine and forwards every getter and setter to
 * it, keeping no state of its own. Because the record is held by reference, a setter here changes
 * what the delegate and any other wrapper of the same record see.
 */
package com.huawei.hos.debug.process.cpp.service;

import javax.swing.Icon;

/**
 * xray引擎变量对象
 *
 */
public class VarData {
    /**
     * Never reassigned; a null passed to the constructor is stored as is, and then every accessor
     * throws NullPointerException.
     */
    private final com.huawei.debug.process.cpp.service.VarData ohData;

    public VarData(com.huawei.debug.process.cpp.service.VarData ohData) {
        this.ohData = ohData;
    }

    public String getDeclaredInfo() {
        return ohData.getDeclaredInfo();
    }

    public void setDeclaredInfo(String declaredInfo) {
        ohData.setDeclaredInfo(declaredInfo);
    }

    public String getName() {
        return ohData.getName();
    }

    public void setName(String name) {
        ohData.setName(name);
    }

    public String getType() {
        return ohData.getType();
    }

    public void setType(String type) {
        ohData.setType(type);
    }

    public String getExp() {
        return ohData.getExp();
    }

    public void setExp(String exp) {
        ohData.setExp(exp);
    }

    public String getValue() {
        return ohData.getValue();
    }

    public void setValue(String value) {
        ohData.setValue(value);
    }

    public Icon getIcon() {
        return ohData.getIcon();
    }

    public void setIcon(Icon icon) {
        ohData.setIcon(icon);
    }

    public boolean isValid() {
        return ohData.isValid();
    }

    public void setValid(boolean valid) {
        ohData.setValid(valid);
    }

    public int getTotalCount() {
        return ohData.getTotalCount();
    }

    public void setTotalCount(int totalCount) {
        ohData.setTotalCount(totalCount);
    }

    public String getDeclaredFilePath() {
        return ohData.getDeclaredFilePath();
    }

    public void setDeclaredFilePath(String declaredFilePath) {
        ohData.setDeclaredFilePath(declaredFilePath);
    }

    public int getDeclaredLine() {
        return ohData.getDeclaredLine();
    }

    public void setDeclaredLine(int declaredLine) {
        ohData.setDeclaredLine(declaredLine);
    }

    /**
     * This number is what XrayService.getChildVarData takes to fetch this variable's children page
     * by page.
     */
    public int getVariablesReference() {
        return ohData.getVariablesReference();
    }

    public void setVariablesReference(int variablesReference) {
        ohData.setVariablesReference(variablesReference);
    }
}
