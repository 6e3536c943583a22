/*
 * Enum declaration node that can be backed either by a parsed syntax tree or by a stub from the
 * index, with shared behaviour inherited from the mixin. The name lookup goes through the stub
 * tree when one exists. The body lookup always walks the syntax tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEnumBody;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.EnumDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptEnumDeclarationStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptEnumDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptEnumDeclarationImpl extends EnumDeclarationMixin implements JavaScriptEnumDeclaration {
    public JavaScriptEnumDeclarationImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from stored stubs without parsing the file; the element
     * type argument ties it to its stub element type.
     */
    public JavaScriptEnumDeclarationImpl(final JavaScriptEnumDeclarationStub stub, final JavaScriptEnumDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEnumDeclaration(this);
    }

    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * getChildOfType reads syntax-tree children, so on a stub-backed element this forces the
     * file's syntax tree to be loaded.
     */
    @Nullable
    public JavaScriptEnumBody getEnumBody() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEnumBody.class);
    }

    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }
}
