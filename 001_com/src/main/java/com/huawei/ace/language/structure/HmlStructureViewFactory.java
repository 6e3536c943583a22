/*
 * Supplies the structure view for HML files. It returns a tree-based builder whose model is rooted
 * at a node for the whole file, and a new root is built each time a model is requested.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.psi.HmlFile;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure view of HML files, rooted in HmlStructureViewTreeElement.
 */
public class HmlStructureViewFactory implements PsiStructureViewFactory {
    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
        // For any file that is not an HmlFile this factory offers no builder and returns null.
        if (!(psiFile instanceof HmlFile)) {
            return null;
        }
        return new TreeBasedStructureViewBuilder() {
            @NotNull
            @Override
            public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
                // The editor argument may be null. The model pairs the file with a freshly made
                // root tree element on each request.
                return new StructureViewModelBase(psiFile, editor, new HmlStructureViewTreeElement((HmlFile) psiFile));
            }
        };
    }
}
