package com.huawei.deveco.xraydebug.ohos.util;

import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Data of variable for callback then set VariablesTree
 */
public class VarDataVo extends XValue {
    private String declaredInfo;
    private String name;
    private String type;
    private String exp;
    private String value;
    private Icon icon;
    private boolean isValid;
    private int totalCount;
    private String declaredFilePath;
    private int declaredLine;
    private int variablesReference;

    /**
     * getter method for variable of declaredInfo
     *
     * @return String value
     */
    public String getDeclaredInfo() {
        return declaredInfo;
    }

    /**
     * setter method for variable of declaredInfo
     *
     * @param declaredInfo String
     */
    public VarDataVo setDeclaredInfo(String declaredInfo) {
        // Every setter returns this so calls can be chained.
        this.declaredInfo = declaredInfo;
        return this;
    }

    /**
     * getter method for variable of name
     *
     * @return String name
     */
    public String getName() {
        return name;
    }

    /**
     * setter method for variable of name
     *
     * @param name String
     */
    public VarDataVo setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * getter method for variable of type
     *
     * @return String type
     */
    public String getType() {
        return type;
    }

    /**
     * setter method for variable of type
     *
     * @param type variable
     */
    public VarDataVo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * getter method for variable of exp
     *
     * @return String exp
     */
    public String getExp() {
        return exp;
    }

    /**
     * setter method for variable of exp
     *
     * @param exp String
     */
    public VarDataVo setExp(String exp) {
        this.exp = exp;
        return this;
    }

    /**
     * getter method for variable of value
     *
     * @return String value
     */
    public String getValue() {
        return value;
    }

    /**
     * setter method for variable of value
     *
     * @param value String
     */
    public VarDataVo setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * getter method for variable of icon
     *
     * @return Icon icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * setter method for variable of icon
     *
     * @param icon Icon
     */
    public VarDataVo setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    /**
     * getter method for variable of isValid
     *
     * @return boolean isValid
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * setter method for variable of isValid
     *
     * @param isValid boolean
     */
    public VarDataVo setValid(boolean isValid) {
        this.isValid = isValid;
        return this;
    }

    /**
     * getter method for variable of totalChildCount
     *
     * @return int totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * setter method for variable of totalChildCount
     *
     * @param totalCount int
     */
    public VarDataVo setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * getter method for variable of declaredFilePath.
     *
     * @return String declaredFilePath
     */
    public String getDeclaredFilePath() {
        return declaredFilePath;
    }

    /**
     * setter method for variable of declaredFilePath.
     *
     * @param declaredFilePath String
     */
    public VarDataVo setDeclaredFilePath(String declaredFilePath) {
        this.declaredFilePath = declaredFilePath;
        return this;
    }

    /**
     * getter method for variable of declaredLine.
     *
     * @return int declaredLine
     */
    public int getDeclaredLine() {
        return declaredLine;
    }

    /**
     * setter method for variable of declaredLine.
     *
     * @param declaredLine int
     */
    public VarDataVo setDeclaredLine(int declaredLine) {
        this.declaredLine = declaredLine;
        return this;
    }

    /**
     * getter method for variable of variablesReference.
     *
     * @return int variablesReference
     */
    public int getVariablesReference() {
        return variablesReference;
    }

    /**
     * setter method for variable of variablesReference.
     *
     * @param variablesReference int
     */
    public VarDataVo setVariablesReference(int variablesReference) {
        this.variablesReference = variablesReference;
        return this;
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        // If icon, type or value is unset, the node gets no presentation at all. This also keeps a
        // null type away from hasChildOrNot.
        if (icon == null || type == null || value == null) {
            return;
        }
        // The last argument decides whether the node shows an expand arrow.
        node.setPresentation(icon, type, value, hasChildOrNot(type, value));
    }

    /**
     * hasChild offer logic for hasChild or not.
     *
     * @param type  String
     * @param value String
     * @return boolean
     */
    public static boolean hasChildOrNot(String type, String value) {
        // A null or empty value assumes children, so the node stays expandable, e.g. type "int"
        // with value "" gives true.
        boolean isHasChild = true;
        if (!StringUtils.isEmpty(value)) {
            // Otherwise only values containing "{" or "size" have children, e.g. "{...}" yes, "42"
            // no.
            isHasChild = value.contains("{") || value.contains("size");
        }
        // These type markers force children whatever the value: type "int *" with value "0x1"
        // still expands. type must be non-null here.
        if (type.contains("[") || type.contains("*") || type.contains("stack")) {
            isHasChild = true;
        }
        return isHasChild;
    }
}
