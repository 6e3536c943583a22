/*
 * Wraps a debugger-statement node; it reads no children and only adds visitor dispatch to
 * visitDebuggerStatement.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDebuggerStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptDebuggerStatement {
    public JavaScriptDebuggerStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitDebuggerStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not JavaScriptVisitor instances fall through to the
        // JavaScriptPsiElementImpl handling instead of a statement-specific callback, and the cast
        // keeps this overload from calling itself.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

}
