/*
 * Exposes the parts of a default export. Each getter returns the first direct child of the
 * requested interface or null, re-scanning the children on every call. accept routes
 * language-aware visitors to visitExportDefaultAssignment, while other visitors get the inherited
 * behavior. Because lookup is by instanceof, a child that implements more than one of these
 * interfaces is returned by each getter it matches.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps all of its state in the wrapped AST node; the class adds no fields.
 */
public class JavaScriptExportDefaultAssignmentImpl extends JavaScriptPsiElementImpl implements JavaScriptExportDefaultAssignment {

    public JavaScriptExportDefaultAssignmentImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExportDefaultAssignment(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Guarded cast: only JavaScriptVisitor has visitExportDefaultAssignment, so any other
        // visitor goes to the superclass.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptAmbientDeclaration getAmbientDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAmbientDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptAsyncFunctionDeclaration getAsyncFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncFunctionDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptAsyncGeneratorDeclaration getAsyncGeneratorDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAsyncGeneratorDeclaration.class);
    }

    /**
     * Nullable because the node may hold a declaration child instead of an expression. When an
     * expression child and a declaration child are both present, both getters return non-null and
     * the caller has to choose between them.
     */
    @Nullable
    @Override
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }

    @Nullable
    @Override
    public JavaScriptFunctionDeclaration getFunctionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptFunctionXDeclaration getFunctionXDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionXDeclaration.class);
    }

    @Nullable
    @Override
    public JavaScriptInterfaceDeclaration getInterfaceDeclaration() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptInterfaceDeclaration.class);
    }
}
