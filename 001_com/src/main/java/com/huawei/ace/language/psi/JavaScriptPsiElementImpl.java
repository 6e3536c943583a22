/*
 * Base PSI element for this language: it wraps a parsed AST node and answers getLanguage through
 * JavaScriptPsiImplUtil.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPsiElementImpl extends ASTWrapperPsiElement implements JavaScriptPsiElement {

    public JavaScriptPsiElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public Language getLanguage() {
        // The language is looked up by the shared utility, which is passed this element; no
        // language is stored on the instance.
        return JavaScriptPsiImplUtil.getLanguage(this);
    }
}
