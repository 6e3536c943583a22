/*
 * Provides the same child accessors as a class declaration, but for a class used as an expression,
 * and can be created from a parsed AST node or from a stub. Each getter searches direct children
 * on demand. List getters yield an empty list when nothing matches, and single getters yield the
 * first match or null. The name getter is stub-aware, so it works from a stub when one is loaded.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ClassExpressionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptClassExpressionImpl extends ClassExpressionMixin implements JavaScriptClassExpression {

    public JavaScriptClassExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used by the stub machinery to rebuild the element from index data; the name is then
     * available without the AST.
     */
    public JavaScriptClassExpressionImpl(@NotNull JavaScriptClassExpressionStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A JavaScript visitor reaches visitClassExpression; other visitors use the inherited
        // accept.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    public @NotNull List<JavaScriptClassElement> getClassElementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptClassElement.class);
    }

    @Override
    public @Nullable JavaScriptDecoratorList getDecoratorList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDecoratorList.class);
    }

    @Override
    public @NotNull List<JavaScriptExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Override
    public @Nullable JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    public @Nullable JavaScriptIdentifierName getIdentifierName() {
        // A class expression can be anonymous, in which case this returns null. When a stub is
        // present the lookup reads it; otherwise it falls back to the direct children.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    public @NotNull List<JavaScriptTypeArguments> getTypeArgumentsList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeArguments.class);
    }

}
