/*
 * Models the name part of a class member, which may be a plain identifier, a private identifier, a
 * computed property name or an expression. Each form is fetched as the first direct child of its
 * type, or null if absent. Callers check the getters in turn to learn which form was used.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrivateIdentifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptClassElementNameImpl extends JavaScriptPsiElementImpl implements JavaScriptClassElementName {

    public JavaScriptClassElementNameImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassElementName(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Sends JavaScript visitors to visitClassElementName and leaves all others to the
        // superclass.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    public @Nullable JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    @Override
    public @Nullable JavaScriptExpression getExpression() {
        // Only direct children are searched, so an expression held inside a computed property name
        // node is not returned here; reach it through that node instead.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Override
    public @Nullable JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    public @Nullable JavaScriptPrivateIdentifier getPrivateIdentifier() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptPrivateIdentifier.class);
    }

}
