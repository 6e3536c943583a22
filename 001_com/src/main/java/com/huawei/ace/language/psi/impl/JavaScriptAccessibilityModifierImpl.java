/*
 * PSI element for an accessibility modifier node whose only behavior is visitor dispatch: a
 * JavaScriptVisitor gets the typed visitAccessibilityModifier callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptAccessibilityModifierImpl extends JavaScriptPsiElementImpl implements JavaScriptAccessibilityModifier {
    public JavaScriptAccessibilityModifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAccessibilityModifier(this);
    }

    /**
     * Picks the typed overload at run time, because a JavaScriptVisitor held in a
     * PsiElementVisitor variable binds to this method at compile time; any other visitor goes to
     * the superclass accept unchanged.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }
}
