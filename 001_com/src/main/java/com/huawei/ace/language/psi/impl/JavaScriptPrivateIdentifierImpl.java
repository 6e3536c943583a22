/*
 * Wraps a private-identifier node as a PSI element that reports to visitPrivateIdentifier and
 * declares a non-null identifier-name child. It extends the base JavaScriptPsiElementImpl directly
 * rather than an expression or type base class. The generic accept narrows to the typed overload
 * for JavaScript visitors.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrivateIdentifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPrivateIdentifierImpl extends JavaScriptPsiElementImpl implements JavaScriptPrivateIdentifier {

    public JavaScriptPrivateIdentifierImpl(@NotNull ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPrivateIdentifier(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) 
            accept((JavaScriptVisitor)visitor);
        else 
            super.accept(visitor);
    }
    
    @Override
    @NotNull
    public JavaScriptIdentifierName getIdentifierName() {
        JavaScriptIdentifierName javaScriptIdentifierName;
        // The lookup is wrapped in notNullChild to honour the @NotNull return, so callers can skip
        // the null check that the nullable getters elsewhere require.
        javaScriptIdentifierName = notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));

        return javaScriptIdentifierName;
    } 
}
