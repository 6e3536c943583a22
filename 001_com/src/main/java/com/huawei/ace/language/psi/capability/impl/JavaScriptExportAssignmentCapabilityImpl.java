/*
 * Represents an export assignment and gives access to its exported expression, which is found
 * among the direct children on each call.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.capability.JavaScriptInitializerCapability;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript export assignment.
 */
public class JavaScriptExportAssignmentCapabilityImpl extends JavaScriptPsiElementImpl
        implements JavaScriptInitializerCapability {
    /**
     * The ExportAssignmentImpl construction method.
     *
     * @param node The ExportAssignment node.
     */
    public JavaScriptExportAssignmentCapabilityImpl(@NotNull ASTNode node) {
        // Passes the AST node to the shared PSI base class.
        super(node);
    }

    @Nullable
    @Override
    public JavaScriptExpression getExpression() {
        // Returns the first direct child that is an expression, or null if there is none; if there
        // are several such children, the later ones cannot be reached through this method.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
