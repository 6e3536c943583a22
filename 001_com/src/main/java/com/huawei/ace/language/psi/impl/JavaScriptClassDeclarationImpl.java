/*
 * Wraps a class declaration node, built either from a parsed AST node or from an index stub, and
 * exposes its parts by searching its direct children on each call. List getters return an empty
 * list, never null, when no child matches. Single-part getters return the first matching child or
 * null. Only the name lookup goes through the stub-aware helper, so it can be answered without the
 * full tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ClassDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptClassDeclarationImpl extends ClassDeclarationMixin implements JavaScriptClassDeclaration {

    public JavaScriptClassDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor, used when the element is rebuilt from index data instead of from
     * parsed source.
     */
    public JavaScriptClassDeclarationImpl(@NotNull JavaScriptClassDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Routes JavaScript visitors to the class-declaration callback; other visitors get the
        // inherited behaviour.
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
        // Holds every direct expression child in child order; expressions nested deeper, such as
        // those inside class element children, are not included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Override
    public @Nullable JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    public @Nullable JavaScriptIdentifierName getIdentifierName() {
        // Uses the stub child lookup so the name can be read from a stub when one exists; with
        // only an AST it searches the direct children like the other getters.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    public @NotNull List<JavaScriptTypeArguments> getTypeArgumentsList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTypeArguments.class);
    }

}
