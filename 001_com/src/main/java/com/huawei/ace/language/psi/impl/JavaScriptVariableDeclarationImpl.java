/*
 * Represents one variable declaration, built either from a parsed AST node or from a stub. Callers
 * can read its binding target, which may be a destructuring array, a destructuring object or an
 * identifier name, plus an optional type annotation and initializer. Each getter looks up its own
 * child independently and returns null when that child is not present. Visitors that are
 * JavaScriptVisitors are dispatched to visitVariableDeclaration.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.VariableDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI implementation for a variable declaration, whose target is a destructuring array,
 * a destructuring object or an identifier name, with an optional type annotation and initializer.
 */
public class JavaScriptVariableDeclarationImpl extends VariableDeclarationMixin implements JavaScriptVariableDeclaration {
    public JavaScriptVariableDeclarationImpl(final @NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stored stub together with its stub element type rather than from
     * an AST node. This lets the element exist on the stub path.
     */
    public JavaScriptVariableDeclarationImpl(final @NotNull JavaScriptVariableDeclarationStub stub,
                                             final @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitVariableDeclaration(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor has visitVariableDeclaration, so every other visitor takes the
        // inherited accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @Nullable JavaScriptDestructuringArray getDestructuringArray() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringArray.class);
    }

    @Override
    public @Nullable JavaScriptDestructuringObject getDestructuringObject() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDestructuringObject.class);
    }

    @Override
    public @Nullable JavaScriptIdentifierName getIdentifierName() {
        // Unlike the other getters, this one uses getStubChildOfType. That call can answer from
        // the stub's children when a stub is present, instead of walking the AST children.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    public @Nullable JavaScriptInitializer getInitializer() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptInitializer.class);
    }

    @Override
    public @Nullable JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }
}
