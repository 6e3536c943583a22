/*
 * Chooses the structure view for a PSI file: non-JSON files get null, and JSON files get one of
 * two builders. A JSON file whose element type ResourceUtils resolves to a type that ResourceType
 * recognizes gets a builder whose model is ElementJsonStructureViewModel. Any other JSON file gets
 * the platform's generic JsonStructureViewModel. Each builder creates its model on demand, per
 * editor.
 */
package com.huawei.deveco.res.structure;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.structureView.JsonStructureViewModel;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementJsonStructureViewBuilderFactory implements PsiStructureViewFactory {
    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
        // A null return means this factory offers no structure view for the file.
        if(!(psiFile instanceof JsonFile)) {
            return null;
        }
        JsonFile resourceJson = (JsonFile) psiFile;
        // May be null, which the next check handles by falling through to the generic view.
        ResourceType resourceType = ResourceUtils.getTypeOfElementJson(resourceJson);
        // Both conditions must hold; a resolved type whose name ResourceType.contains rejects also
        // falls through to the generic JSON tree.
        if (resourceType != null && ResourceType.contains(resourceType.getName())) {
            return new TreeBasedStructureViewBuilder() {
                @NotNull
                @Override
                public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
                    // resourceJson and resourceType are captured locals, so each new model is
                    // bound to this file and the type name resolved here.
                    return new ElementJsonStructureViewModel(resourceJson, editor, resourceType.getName());
                }
            };
        }
        // Non-resource JSON files still get the standard tree instead of no structure view.
        return getDefaultJsonStructureViewBuilder(psiFile);
    }

    @NotNull
    private StructureViewBuilder getDefaultJsonStructureViewBuilder(@NotNull PsiFile psiFile) {
        return new TreeBasedStructureViewBuilder() {
            @Override
            @NotNull
            public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
                return new JsonStructureViewModel(psiFile, editor);
            }
        };
    }
}
