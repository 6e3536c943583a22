/*
 * Root of the structure view for an HML file, showing its tags as one flat list with no nesting.
 * Each top-level element contributes its start tag, then every start and end tag nested inside it
 * in depth-first document order, then its end tag. Start or end tags sitting directly under the
 * file are listed as they are, and other children are skipped. Each entry is a leaf tag node.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlEndTag;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.psi.HmlFile;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * HML the structure view tree element
 *
 */
public class HmlStructureViewTreeElement extends PsiTreeElementBase<HmlFile> {
    public HmlStructureViewTreeElement(final HmlFile psiFile) {
        super(psiFile);
    }

    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        // For a file holding <div><text></text></div> the result is four entries in order: div
        // start, text start, text end, div end.
        List<StructureViewTreeElement> children = new ArrayList<>();
        // Holds the nested tags of the current top-level child and is cleared for each one.
        List<PsiElement> elementList = new ArrayList<>();
        if (getElement() != null) {
            for (PsiElement psiElement : getElement().getChildren()) {
                getChildren(children, elementList, psiElement);
            }
        }
        // An element whose end tag is missing (an unclosed tag) has no end tag to list.
        children.removeIf(child -> child.getValue() == null);
        return children;
    }

    private void getChildren(final List<StructureViewTreeElement> children, final List<PsiElement> elementList,
                             final PsiElement psiElement) {
        // A bare tag found directly under the file, with no enclosing element, becomes a single
        // entry.
        if (psiElement instanceof HmlStartTag || psiElement instanceof HmlEndTag) {
            children.add(new HmlTagStructureViewTreeElement(psiElement));
        } else if (psiElement instanceof HmlElement) {
            HmlStartTag startTag = ((HmlElement) psiElement).getStartTag();
            HmlEndTag endtTag = ((HmlElement) psiElement).getEndTag();
            children.add(new HmlTagStructureViewTreeElement(startTag));
            // The shared list may still hold tags from the previous top-level element; clearing it
            // keeps each element's tags from being listed twice.
            elementList.clear();
            getElemtTag(((HmlElement) psiElement).getElementList(), elementList);
            for (PsiElement tag : elementList) {
                children.add(new HmlTagStructureViewTreeElement(tag));
            }
            children.add(new HmlTagStructureViewTreeElement(endtTag));
        }
    }

    private void getElemtTag(final List<HmlElement> hmlElementList, final List<PsiElement> elementList) {
        // Recursion stops at an element with no child elements, whether the list is null or empty.
        if (hmlElementList == null || hmlElementList.size() == 0) {
            return;
        }
        for (HmlElement hmlElement : hmlElementList) {
            elementList.add(hmlElement.getStartTag());
            // Children are visited between the parent's start and end tag, so each element's tags
            // enclose those of its descendants, as in the source.
            getElemtTag(hmlElement.getElementList(), elementList);
            elementList.add(hmlElement.getEndTag());
        }
    }

    @Nullable
    @Override
    public String getPresentableText() {
        // Shown as the file's name; null only when the file element is no longer available.
        if (getElement() != null) {
            return getElement().getName();
        }
        return null;
    }
}
