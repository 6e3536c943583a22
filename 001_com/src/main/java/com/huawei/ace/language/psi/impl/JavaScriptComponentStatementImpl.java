/*
 * PSI node for a component statement, built from an AST node or from its stub. It gives access to
 * an optional leading expression and argument list, a required block statement, and any call
 * chains attached to the statement. All four lookups search direct children only, so nested
 * components deeper in the block are never returned here.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ComponentStatementMixin;
import com.huawei.ace.language.psi.stub.JavaScriptComponentStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptComponentStatementImpl extends ComponentStatementMixin implements JavaScriptComponentStatement {

    public JavaScriptComponentStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor; the accessors below still query children of the tree.
     */
    public JavaScriptComponentStatementImpl(@NotNull JavaScriptComponentStatementStub stub, @NotNull IStubElementType<?, ?> type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComponentStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Typed dispatch to visitComponentStatement when possible; otherwise the superclass
        // handles the visitor.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Nullable
    @Override
    public JavaScriptArgumentList getArgumentList() {
        // The argument list is optional and null when the statement has no direct argument list
        // child.
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }

    @NotNull
    @Override
    public JavaScriptBlockStatement getBlockStatement() {
        // The block statement must exist. notNullChild enforces the @NotNull promise rather than
        // letting null escape.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }

    @NotNull
    @Override
    public List<JavaScriptCallChain> getCallChainList() {
        // Collects every direct call chain in source order. The list is empty when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptCallChain.class);
    }

    @Nullable
    @Override
    public JavaScriptExpression getExpression() {
        // Returns only the first direct expression child, or null when there is none.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
