package com.huawei.ace.language.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import gnu.trove.TIntObjectHashMap;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the structure view: a declaration, or the file. Its children are the declarations
 * StructureViewElementVisitor finds in it, in the order of the text.
 */
public class JavaScriptStructureViewElement implements StructureViewTreeElement {
    private final PsiElement element;

    private final boolean inherited;

    public JavaScriptStructureViewElement(PsiElement element) {
        this(element, false);
    }

    public JavaScriptStructureViewElement(PsiElement element, boolean inherited) {
        this.element = element;
        this.inherited = inherited;
    }

    /**
     * The element the node stands for.
     */
    public PsiElement getRealElement() {
        return element;
    }

    /**
     * The element, or null once it is no longer valid.
     */
    @Nullable
    public PsiElement getUpToDateElement() {
        return element.isValid() ? element : null;
    }

    /**
     * Whether the node stands for a member that its class takes over from a super class.
     */
    public boolean isInherited() {
        return inherited;
    }

    @Override
    public Object getValue() {
        return element;
    }

    @NotNull
    @Override
    public ItemPresentation getPresentation() {
        return new JavaScriptItemPresentation(this);
    }

    @Override
    public StructureViewTreeElement @NotNull [] getChildren() {
        if (!element.isValid()) {
            return EMPTY_ARRAY;
        }
        TIntObjectHashMap<PsiElement> offset2Element = new TIntObjectHashMap<>();
        element.acceptChildren(new StructureViewElementVisitor(element, new LinkedHashSet<>(), offset2Element));
        int[] offsets = offset2Element.keys();
        Arrays.sort(offsets);
        return Arrays.stream(offsets)
            .mapToObj(offset -> createStructureViewElement(offset2Element.get(offset)))
            .toArray(StructureViewTreeElement[]::new);
    }

    /**
     * The node of a child; subclasses give their own kind so that labels stay alike at every depth.
     */
    protected JavaScriptStructureViewElement createStructureViewElement(PsiElement child) {
        return new JavaScriptStructureViewElement(child);
    }
}
