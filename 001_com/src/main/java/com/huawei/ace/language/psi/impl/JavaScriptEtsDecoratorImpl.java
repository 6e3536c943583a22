/*
 * PSI node for an ETS decorator, backed by either a parsed AST node or a stub. Visitors that
 * understand JavaScript elements go to the decorator callback. The decorator's name and its object
 * literal argument are looked up among its direct children, and either one may be absent.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.EtsDecoratorMixin;
import com.huawei.ace.language.psi.stub.JavaScriptEtsDecoratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptEtsDecoratorImpl extends EtsDecoratorMixin implements JavaScriptEtsDecorator {

    public JavaScriptEtsDecoratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based construction, used when the decorator is created from a stub instead of the
     * syntax tree.
     */
    public JavaScriptEtsDecoratorImpl(@NotNull JavaScriptEtsDecoratorStub stub, @NotNull IStubElementType<?, ?> nodeType) {
        super(stub, nodeType);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEtsDecorator(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // Read through stub children when available, so the name is reachable from stub-based
        // instances. Returns null when there is no identifier child.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @Nullable
    public JavaScriptObjectLiteral getObjectLiteral() {
        // Walks AST children only and returns the first object literal found, or null when the
        // decorator has no such argument.
        return PsiTreeUtil.getChildOfType(this, JavaScriptObjectLiteral.class);
    }
}
