/*
 * PSI element for a class field that groups any number of accessibility modifiers with one field
 * definition, all found among its direct children. A JavaScriptVisitor is dispatched to
 * visitField, and other visitors go to the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Implementation for {@link JavaScriptField}
 *
 */
public class JavaScriptFieldImpl extends JavaScriptPsiElementImpl implements JavaScriptField {

    public JavaScriptFieldImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitField(this);
    }

    /**
     * Only JavaScriptVisitor instances reach visitField; other visitors get the superclass
     * behaviour.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<JavaScriptAccessibilityModifier> getAccessibilityModifierList() {
        // Returns every direct JavaScriptAccessibilityModifier child in source order, and an empty
        // list rather than null when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAccessibilityModifier.class);
    }

    @NotNull
    public JavaScriptFieldDefinition getFieldDefinition() {
        // Takes the first direct JavaScriptFieldDefinition child. notNullChild is applied because
        // this getter is declared @NotNull, while getChildOfType can return null.
        return this.notNullChild(
                PsiTreeUtil.getChildOfType(this, JavaScriptFieldDefinition.class));
    }
}
