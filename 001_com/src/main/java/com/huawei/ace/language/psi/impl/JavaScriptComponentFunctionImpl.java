/*
 * PSI node for a component function that can be built from a parsed AST node or from an index
 * stub. It exposes the function's decorators, name, parameters and body. The decorators and the
 * name are read through stub-aware lookups, so they stay available when only the stub is loaded.
 * The body and the parameter list are read from the AST children. Visitors that understand this
 * language are dispatched to their typed callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ComponentFunctionMixin;
import com.huawei.ace.language.psi.stub.EtsComponentFunctionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptComponentFunctionImpl extends ComponentFunctionMixin implements JavaScriptComponentFunction {

    public JavaScriptComponentFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-backed constructor, used when the element is restored from the stub index instead of
     * from a parse tree.
     */
    public JavaScriptComponentFunctionImpl(@NotNull EtsComponentFunctionStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComponentFunction(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    @Override
    public JavaScriptComponentFunctionBlock getComponentFunctionBlock() {
        // Takes the first direct block child. The notNullChild call backs the @NotNull contract,
        // so a tree that lacks a body fails here instead of returning null.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptComponentFunctionBlock.class));
    }

    @NotNull
    @Override
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        // Reads stub children, so decorators can be listed without loading the full AST; when
        // there are none, the list is empty.
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @NotNull
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        return this.notNullChild(PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class));
    }

    @Nullable
    @Override
    public JavaScriptParameterList getParameterList() {
        // The parameter list is optional: the result is null when no such direct child exists.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }
}
