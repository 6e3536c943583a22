/*
 * Connects the TypeScript structure view to the platform. For each file, the factory returns a
 * tree-based builder that keeps the file. When the view opens, the builder wraps that file in a
 * TypeScript view model with the root node hidden.
 */
package com.huawei.ace.language.structure.typescript;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TypeScript structure factory
 *
 */
public class TypeScriptStructureViewFactory implements PsiStructureViewFactory {
    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
        return new TypeScriptStructureViewBuilder(psiFile);
    }

    private static class TypeScriptStructureViewBuilder extends TreeBasedStructureViewBuilder {
        final PsiFile psiFile;

        TypeScriptStructureViewBuilder(PsiFile psiFile) {
            this.psiFile = psiFile;
        }

        @Override
        @NotNull
        public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
            // The editor argument is not used; the model comes from the stored file alone, and a
            // new model is made on each call.
            return new TypeScriptStructureViewModel(psiFile);
        }

        @Override
        public boolean isRootNodeShown() {
            // With the root hidden, the file node is not shown, and its top-level declarations
            // form the first visible level of the tree.
            return false;
        }
    }
}
