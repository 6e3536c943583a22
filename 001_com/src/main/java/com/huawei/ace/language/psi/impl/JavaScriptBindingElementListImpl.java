/*
 * PSI node holding a list of binding identifiers. Visitors reach it through
 * visitBindingElementList, and its identifiers are read from its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBindingElementList;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBindingElementListImpl extends JavaScriptPsiElementImpl implements JavaScriptBindingElementList {
    public JavaScriptBindingElementListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBindingElementList(this);
    }

    /**
     * A JavaScriptVisitor gets the typed callback, and other visitors fall back to the inherited
     * accept.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public List<JavaScriptBindingIdentifier> getBindingIdentifierList() {
        // Returns every direct JavaScriptBindingIdentifier child in source order; for example,
        // children a, comma, b give [a, b]. With none, the list is empty rather than null, and
        // identifiers nested deeper are left out.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptBindingIdentifier.class);
    }
}
