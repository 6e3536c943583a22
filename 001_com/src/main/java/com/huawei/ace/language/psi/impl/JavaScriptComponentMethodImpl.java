/*
 * PSI node for a component method, created either from an AST node during parsing or from an index
 * stub. It offers the same accessors as the component function: stub-aware lookups for decorators
 * and the identifier name, and AST lookups for the body and the optional parameter list. Visitors
 * that are JavaScriptVisitor reach visitComponentMethod; other visitors use the inherited
 * handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ComponentMethodMixin;
import com.huawei.ace.language.psi.stub.EtsComponentMethodStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptComponentMethodImpl extends ComponentMethodMixin implements JavaScriptComponentMethod {

    public JavaScriptComponentMethodImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the method is rebuilt from its stub, so the name and decorators come from stub
     * data.
     */
    public JavaScriptComponentMethodImpl(@NotNull EtsComponentMethodStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComponentMethod(this);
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
        // The body is mandatory. Only the first direct block child is taken, and a missing one is
        // not returned as null because of notNullChild.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptComponentFunctionBlock.class));
    }

    @NotNull
    @Override
    public List<JavaScriptEtsDecorator> getEtsDecoratorList() {
        return PsiTreeUtil.getStubChildrenOfTypeAsList(this, JavaScriptEtsDecorator.class);
    }

    @NotNull
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // The name is looked up among stub children, so it is readable from the index without
        // reparsing. Like the body, it is treated as always present.
        return this.notNullChild(PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class));
    }

    @Nullable
    @Override
    public JavaScriptParameterList getParameterList() {
        // Nullable, because a method may be parsed without a parameter list child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }
}
