/*
 * Represents an initializer and exposes the expression it assigns, looked up from its direct
 * children on each call.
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
 * This class implements JavaScript initializer.
 */
public class JavaScriptInitializerCapabilityImpl extends JavaScriptPsiElementImpl
        implements JavaScriptInitializerCapability {
    /**
     * The InitializerImpl construction method.
     *
     * @param node The Initializer node.
     */
    public JavaScriptInitializerCapabilityImpl(@NotNull ASTNode node) {
        // Passes the AST node to the shared PSI base class.
        super(node);
    }

    @Nullable
    @Override
    public JavaScriptExpression getExpression() {
        // Returns the first direct expression child, or null when there is none; since nothing is
        // cached, edits to the tree show up on the next call.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
