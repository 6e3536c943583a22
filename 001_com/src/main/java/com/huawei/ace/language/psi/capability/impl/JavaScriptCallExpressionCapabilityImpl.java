/*
 * Represents a call expression node in the PSI tree and gives access to its argument list, which
 * is looked up from the element's direct children each time it is asked for rather than stored.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.capability.JavaScriptCallExpressionCapability;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript call expression.
 */
public class JavaScriptCallExpressionCapabilityImpl extends JavaScriptExpressionImpl
        implements JavaScriptCallExpressionCapability {
    /**
     * The CallExpressionImpl construction method.
     *
     * @param node The CallExpressionCapability node.
     */
    public JavaScriptCallExpressionCapabilityImpl(@NotNull ASTNode node) {
        // Passes the AST node on to the expression base class; this class keeps no state of its
        // own.
        super(node);
    }

    @Nullable
    @Override
    public JavaScriptArgumentList getArgumentList() {
        // Returns the first direct child that is an argument list, or null when there is none;
        // deeper descendants are not searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }
}
