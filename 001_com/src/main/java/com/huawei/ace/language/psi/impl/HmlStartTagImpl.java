/*
 * Wraps a parsed start tag node as a PSI element, routing HmlVisitor to visitStartTag, and
 * collects the tag's attribute nodes on request by scanning its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HmlStartTagImpl extends ASTWrapperPsiElement implements HmlStartTag {
    public HmlStartTagImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull HmlVisitor visitor) {
        visitor.visitStartTag(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors fall back to the inherited accept so generic traversals still see the
        // tag.
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns only direct children that are HmlAttribute, in source order; nested descendants are
     * not included, and a tag without attributes gives an empty list.
     */
    @Override
    @NotNull
    public List<HmlAttribute> getAttributeList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlAttribute.class);
    }
}
