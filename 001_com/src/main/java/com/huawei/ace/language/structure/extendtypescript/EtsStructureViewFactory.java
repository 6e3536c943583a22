/*
 * Connects the ETS structure view to the platform. For each file, the factory returns a tree-based
 * builder that keeps the file. When the view opens, the builder wraps that file in an ETS view
 * model, and the file itself is hidden as a node.
 */
package com.huawei.ace.language.structure.extendtypescript;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ets structure view factory
 *
 */
public class EtsStructureViewFactory implements PsiStructureViewFactory {
    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
        return new EtsStructureViewBuilder(psiFile);
    }

    private static class EtsStructureViewBuilder extends TreeBasedStructureViewBuilder {
        final PsiFile psiFile;

        private EtsStructureViewBuilder(PsiFile psiFile) {
            this.psiFile = psiFile;
        }

        @Override
        @NotNull
        public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
            // The editor argument is not used; the model is built from the stored file alone, and
            // a new one is made on each call.
            return new EtsStructureViewModel(psiFile);
        }

        @Override
        public boolean isRootNodeShown() {
            // Hiding the root keeps the file node out of the tree, so its top-level declarations
            // form the first visible level.
            return false;
        }
    }
}
