/*
 * Wraps one AST node as a markup element, sends HmlVisitors to visitElement, and gives typed
 * access to its start tag, nested elements and end tag, each looked up among the direct children
 * again on every call instead of being cached.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlEndTag;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlElementImpl extends ASTWrapperPsiElement implements HmlElement {
    public HmlElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitElement(this);
    }

    /**
     * Non-Hml visitors go to the inherited accept, so generic PSI tools still see this node as a
     * plain element.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns the first direct HmlStartTag child, or null when the node has none.
     */
    @Override
    @Nullable
    public HmlStartTag getStartTag() {
        return PsiTreeUtil.getChildOfType(this, HmlStartTag.class);
    }

    /**
     * Covers direct children only, in tree order; deeper elements are reached through each child's
     * own list, and the result is an empty list rather than null when there are none.
     */
    @Override
    @NotNull
    public List<HmlElement> getElementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlElement.class);
    }

    /**
     * Null when there is no direct HmlEndTag child, so callers must handle an element without an
     * end tag.
     */
    @Override
    @Nullable
    public HmlEndTag getEndTag() {
        return PsiTreeUtil.getChildOfType(this, HmlEndTag.class);
    }
}
