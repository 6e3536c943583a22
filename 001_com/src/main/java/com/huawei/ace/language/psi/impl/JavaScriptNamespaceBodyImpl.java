/*
 * Models the body of a namespace as an AST-backed PSI element whose direct child namespace
 * elements can be listed. Accept sends JavaScript visitors to visitNamespaceBody and leaves other
 * visitors to the base element.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptNamespaceBody;
import com.huawei.ace.language.psi.JavaScriptNamespaceElement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptNamespaceBodyImpl extends JavaScriptPsiElementImpl implements JavaScriptNamespaceBody {
    public JavaScriptNamespaceBodyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNamespaceBody(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The cast happens only after the instanceof check, so visitors of other languages never
        // reach the JavaScript-specific callback.
        if (visitor instanceof  JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptNamespaceElement> getNamespaceElementList() {
        // Only immediate children are scanned, so elements of nested bodies are not included. The
        // result is an empty list when the body has no elements.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptNamespaceElement.class);
    }
}
