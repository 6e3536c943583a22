package com.huawei.ace.util;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for code style options that depend on how the source is laid out.
 */
public class CodeStyleSettingsUtil {
    private CodeStyleSettingsUtil() {
    }

    /**
     * Whether the node lies in a declaration block written on one line, which the "keep single-line
     * blocks" option leaves unwrapped.
     *
     * @param node a node of a CSS file
     * @return true when the enclosing block holds no line break
     */
    public static boolean getKeepLineBlockWrap(@NotNull ASTNode node) {
        for (ASTNode current = node; current != null; current = current.getTreeParent()) {
            if (current.getElementType() == CssTypes.BLOCK) {
                return current.getText().indexOf('\n') < 0;
            }
        }
        return false;
    }
}
