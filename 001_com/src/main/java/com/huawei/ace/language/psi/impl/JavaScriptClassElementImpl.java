/*
 * Represents one member slot inside a class body and lets callers find out which kind of member it
 * holds by looking for a child of each kind. Every nullable getter searches only direct children
 * and returns the first match. A caller therefore tests several getters in turn and treats null as
 * "not this kind". The list getters gather modifiers and decorators in child order and return an
 * empty list when none exist. Nothing is cached, so each call walks the children again and results
 * follow edits to the tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptClassElementImpl extends JavaScriptPsiElementImpl implements JavaScriptClassElement {

    public JavaScriptClassElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassElement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript visitors go to visitClassElement; any other visitor takes the inherited path.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    public @NotNull List<JavaScriptAccessibilityModifier> getAccessibilityModifierList() {
        // One member can carry several modifiers, so all direct matches are kept, not just the
        // first.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptAccessibilityModifier.class);
    }

    @Override
    public @Nullable JavaScriptConstructorDeclaration getConstructorDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptConstructorDeclaration.class);
    }

    @Override
    public @Nullable JavaScriptDecoratorList getDecoratorList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDecoratorList.class);
    }

    @Override
    public @NotNull List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        // Collects every direct EtsDecorator child. This is independent of getDecoratorList, which
        // returns a single node of a different type, so a caller wanting all decorators may need
        // both.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @Override
    public @Nullable JavaScriptField getField() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptField.class);
    }

    @Override
    public @Nullable JavaScriptFieldDefinition getFieldDefinition() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFieldDefinition.class);
    }

    @Override
    public @Nullable JavaScriptIndexMemberDeclaration getIndexMemberDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIndexMemberDeclaration.class);
    }

    @Override
    public @Nullable JavaScriptMethodDefinition getMethodDefinition() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptMethodDefinition.class);
    }

}
