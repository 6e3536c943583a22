/*
 * PSI node for a binding identifier. Its naming behaviour comes from JavaScriptNamedElementImpl,
 * and this class only adds visitor dispatch.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBindingIdentifierImpl extends JavaScriptNamedElementImpl implements JavaScriptBindingIdentifier {
    public JavaScriptBindingIdentifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingIdentifier(this);
    }

    /**
     * A JavaScriptVisitor gets visitBindingIdentifier, and other visitors go to the inherited
     * accept, so generic tree walks still reach this node.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }
}
