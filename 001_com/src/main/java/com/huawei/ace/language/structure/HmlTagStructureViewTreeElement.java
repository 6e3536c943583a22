/*
 * Leaf node of the HML structure view standing for one start or end tag. It has no children, shows
 * the tag's source text as its label and uses a single fixed icon for every tag.
 */
package com.huawei.ace.language.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HML the tag structure view tree element
 *
 */
public class HmlTagStructureViewTreeElement extends PsiTreeElementBase<PsiElement> {
    protected HmlTagStructureViewTreeElement(final PsiElement psiElement) {
        super(psiElement);
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        // Tags are never expanded; nesting is already flattened into the file node's list.
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public String getPresentableText() {
        // The whole source text of the tag is shown, so a start tag's label includes its
        // attributes.
        return getElement().getText();
    }

    @Override
    public Icon getIcon(final boolean isOpen) {
        // The same icon is used for start and end tags alike.
        return AllIcons.Xml.Css_class;
    }
}
