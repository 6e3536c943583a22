/*
 * Builds the top level of the CSS structure view from a CSS file. getChildrenBase walks the PSI
 * tree breadth first and stops descending at each rule statement. It adds each non-whitespace
 * child of that statement as a leaf CssTreeElement, so entries are ordered by depth first and then
 * by position.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.CssRuleStatement;
import com.huawei.ace.psi.CssFile;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssStructureViewTreeElement extends PsiTreeElementBase<CssFile> {
    public CssStructureViewTreeElement(CssFile psiElement) {
        super(psiElement);
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        List<StructureViewTreeElement> list = new ArrayList<>();
        Queue<PsiElement> queue = new LinkedList<>();
        // A missing file element yields no entries instead of failing.
        queue.addAll(Arrays.asList(Optional.ofNullable(getElement())
                .map(PsiFileImpl::getChildren).orElse(new PsiElement[0])));
        while (!queue.isEmpty()) {
            PsiElement element = queue.poll();
            if (element instanceof CssRuleStatement) {
                // Rule statements are not expanded any further; only their direct children become
                // entries.
                addChildren(list, element);
            } else {
                queue.addAll(Arrays.asList(element.getChildren()));
            }
        }
        return list;
    }

    private void addChildren(List<StructureViewTreeElement> list, PsiElement element) {
        for (PsiElement child : element.getChildren()) {
            if (!(child instanceof PsiWhiteSpace)) {
                CssTreeElement cssTreeElement = new CssTreeElement(child);
                list.add(cssTreeElement);
            }
        }
    }

    @Nullable
    @Override
    public String getPresentableText() {
        // Shows the file name, or an empty string when getElement returns null.
        return Optional.ofNullable(getElement()).map(PsiFileImpl::getName).orElse("");
    }
}
