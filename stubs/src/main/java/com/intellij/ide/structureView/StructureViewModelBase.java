/*
 * Stand-in for the host's plain structure-view model (absent from intellij-core): a file and its root node.
 */
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StructureViewModelBase implements StructureViewModel {
    private final PsiFile psiFile;
    private final StructureViewTreeElement root;
    private com.intellij.ide.util.treeView.smartTree.Sorter[] sorters = com.intellij.ide.util.treeView.smartTree.Sorter.EMPTY_ARRAY;
    private Class<?>[] suitableClasses = new Class<?>[0];

    public StructureViewModelBase(@NotNull PsiFile psiFile, @Nullable Editor editor, @NotNull StructureViewTreeElement root) {
        this.psiFile = psiFile;
        this.root = root;
    }

    public StructureViewModelBase(@NotNull PsiFile psiFile, @NotNull StructureViewTreeElement root) {
        this(psiFile, null, root);
    }

    @Override
    public @NotNull StructureViewTreeElement getRoot() {
        return root;
    }

    public PsiFile getPsiFile() {
        return psiFile;
    }

    public @NotNull StructureViewModelBase withSorters(com.intellij.ide.util.treeView.smartTree.Sorter... sorters) {
        this.sorters = sorters;
        return this;
    }

    public @NotNull StructureViewModelBase withSuitableClasses(Class<?>... suitableClasses) {
        this.suitableClasses = suitableClasses;
        return this;
    }

    public com.intellij.ide.util.treeView.smartTree.Sorter @NotNull [] getSorters() {
        return sorters;
    }

    /** The element kinds a node can stand for, when the caret's element is looked for in the tree. */
    protected Class<?> @NotNull [] getSuitableClasses() {
        return suitableClasses;
    }
}
