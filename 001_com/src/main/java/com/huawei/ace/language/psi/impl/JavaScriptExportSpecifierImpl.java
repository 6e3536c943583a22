/*
 * Wraps an export specifier either around a parsed AST node or around a stub, so the element can
 * exist without a full parse of the text. The remaining behavior comes from ExportSpecifierMixin;
 * this class only adds visitor routing to visitExportSpecifier.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ExportSpecifierMixin;
import com.huawei.ace.language.psi.stub.JavaScriptExportSpecifierStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExportSpecifierImpl extends ExportSpecifierMixin implements JavaScriptExportSpecifier {

    public JavaScriptExportSpecifierImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor, used by the stub element type when the element is built from stub
     * data rather than from parsed text.
     */
    public JavaScriptExportSpecifierImpl(@NotNull final JavaScriptExportSpecifierStub stub, @NotNull final IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExportSpecifier(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }
}
