/*
 * Stand-in for the host's PSI-backed structure-view node (absent from intellij-core).
 */
package com.intellij.ide.structureView.impl.common;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiTreeElementBase<T extends PsiElement> implements StructureViewTreeElement, ItemPresentation {
    private final T element;

    protected PsiTreeElementBase(T element) {
        this.element = element;
    }

    public final @Nullable T getElement() {
        return element != null && element.isValid() ? element : null;
    }

    @Override
    public Object getValue() {
        return getElement();
    }

    @Override
    public @NotNull ItemPresentation getPresentation() {
        return this;
    }

    public abstract @NotNull Collection<StructureViewTreeElement> getChildrenBase();

    @Override
    public final StructureViewTreeElement @NotNull [] getChildren() {
        // Returns the subclass's children as they are; the host also merges in children from
        // structure-view extensions.
        return getChildrenBase().toArray(StructureViewTreeElement.EMPTY_ARRAY);
    }

    @Override
    public @Nullable String getLocationString() {
        return null;
    }

    @Override
    public @Nullable Icon getIcon(boolean open) {
        return element == null ? null : element.getIcon(0);
    }

    @Override
    public String toString() {
        return getPresentableText();
    }
}
