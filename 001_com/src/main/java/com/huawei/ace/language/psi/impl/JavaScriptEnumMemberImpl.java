/*
 * Enum member node, backed by a syntax tree or a stub like the declaration, exposing visitor
 * dispatch and three child lookups: a computed name, an expression and a plain identifier name.
 * Only the identifier-name lookup can be answered from stubs. The other two scan the parsed
 * children and return the first match or null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.EnumMemberMixin;
import com.huawei.ace.language.psi.stub.JavaScriptEnumMemberStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptEnumMemberImpl extends EnumMemberMixin implements JavaScriptEnumMember {
    public JavaScriptEnumMemberImpl(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Stub constructor. The wildcard element type accepts any stub element type, so nothing here
     * checks that it belongs to enum members.
     */
    public JavaScriptEnumMemberImpl(@NotNull final JavaScriptEnumMemberStub stub, @NotNull final IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEnumMember(this);
    }

    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    /**
     * Returns the first direct expression child only. An expression nested inside a computed name
     * is not returned, because the scan does not descend.
     */
    @Nullable
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }
}
