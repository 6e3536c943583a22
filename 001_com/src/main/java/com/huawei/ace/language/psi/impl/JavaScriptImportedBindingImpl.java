/*
 * Models an imported binding in the JavaScript PSI, built either from a parsed AST node or from a
 * stored stub plus its element type. Visitors are sent to visitImportedBinding, and the bound
 * identifier name is looked up stub-aware, so it can be answered from either source.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ImportedBindingMixin;
import com.huawei.ace.language.psi.stub.JavaScriptImportedBindingStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScriptImportedBindingImpl
 *
 */
public class JavaScriptImportedBindingImpl extends ImportedBindingMixin implements JavaScriptImportedBinding {
    public JavaScriptImportedBindingImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub constructor, used when the element is recreated from index data rather than from parsed
     * source text.
     */
    public JavaScriptImportedBindingImpl(@NotNull JavaScriptImportedBindingStub stub,
                                         @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitImportedBinding(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        // getStubChildOfType reads the stub's children when a stub backs this element and the AST
        // otherwise; it yields null when there is no identifier name child.
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }
}
