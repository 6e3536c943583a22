/*
 * PSI node wrapping a numeric literal. Visitors of the JavaScript kind reach visitNumericConstant,
 * others go to the superclass, and the single accessor returns the literal child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptNumericConstant;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptNumericConstantImpl extends JavaScriptPsiElementImpl implements JavaScriptNumericConstant {
    public JavaScriptNumericConstantImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNumericConstant(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public JavaScriptNumericLiteral getNumericLiteral() {
        // The literal is declared non-null, so the first JavaScriptNumericLiteral direct child is
        // passed through notNullChild. Most other getters in this package instead return their
        // lookup result as possibly null.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptNumericLiteral.class));
    }
}
