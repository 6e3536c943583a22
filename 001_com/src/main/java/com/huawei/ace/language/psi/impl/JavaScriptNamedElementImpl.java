/*
 * Base for named PSI elements that delegates reading the name, renaming and locating the name
 * identifier to JavaScriptPsiImplUtil. Every subclass therefore shares one naming rule.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaScriptNamedElementImpl extends JavaScriptPsiElementImpl implements JavaScriptNamedElement{
    private static final long serialVersionUID = -4827139346136033632L;

    public JavaScriptNamedElementImpl(@NotNull final ASTNode INode) {
        super(INode);
    }

    /**
     * May return null, so rename and navigation callers must check the result.
     */
    @Nullable
    public PsiElement getNameIdentifier() {
        return JavaScriptPsiImplUtil.getNameIdentifier(this);
    }

    /**
     * The rename passes the new name to JavaScriptPsiImplUtil.setName and returns whatever element
     * it yields.
     */
    @Override
    public PsiElement setName(@NlsSafe @NotNull final String name) throws IncorrectOperationException {
        return JavaScriptPsiImplUtil.setName(this, name);
    }

    @Override
    public String getName() {
        return JavaScriptPsiImplUtil.getName(this);
    }
}
