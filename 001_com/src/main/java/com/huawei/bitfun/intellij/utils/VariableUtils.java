/*
 * Turns debug adapter variable metadata into what the IDE's variable tree shows: a child count for
 * node expansion, and an icon chosen from the presentation hint's kind string.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.eclipse.lsp4j.debug.VariablePresentationHint;
import org.jetbrains.annotations.Nullable;

/**
 * 变量工具
 *
 */
public class VariableUtils {
    /**
     * 根据类型获取子元素个数
     *
     * @param namedVariables   namedVariables
     * @param indexedVariables indexedVariables
     * @return children size
     */
    @Nullable
    public static Integer getChildrenCount(Integer namedVariables, Integer indexedVariables) {
        // Named children take precedence and the two counts are never added. With named 3 and
        // indexed 10 the result is 3, and the indexed count is used only when the named count is
        // null.
        if (namedVariables != null) {
            return namedVariables;
        } else if (indexedVariables != null) {
            return indexedVariables;
        } else {
            // When both counts are null the result is null, leaving the child count unknown.
            return CodeCheckByPassUtils.getNull();
        }
    }

    /**
     * 根据VariablePresentationHint获取图标
     *
     * @param presentationHint VariablePresentationHint
     * @return 图标
     */
    public static Icon getIconByVariablePresentationHint(VariablePresentationHint presentationHint) {
        // A missing hint or kind falls back to the generic variable icon, the same icon an
        // unrecognised kind gets.
        if (presentationHint == null || presentationHint.getKind() == null) {
            return AllIcons.Nodes.Variable;
        }
        Icon icon;
        switch (presentationHint.getKind()) {
            case "class": {
                icon = AllIcons.Nodes.Class;
                break;
            }
            case "interface": {
                icon = AllIcons.Nodes.Interface;
                break;
            }
            case "method": {
                icon = AllIcons.Nodes.Method;
                break;
            }
            case "property": {
                // Properties reuse the parameter node icon.
                icon = AllIcons.Nodes.Parameter;
                break;
            }
            // Inner-class and base-class kinds share the class-initializer icon.
            case "innerClass":
            case "baseClass": {
                icon = AllIcons.Nodes.ClassInitializer;
                break;
            }
            default: {
                icon = AllIcons.Nodes.Variable;
                break;
            }
        }
        return icon;
    }
}
