/*
 * A structure view model for resource element JSON files. It roots the tree in an
 * ElementJsonStructureViewElement over the file that carries the resource type name. It registers
 * the JSON PSI classes the view may select for the caret and offers only alphabetical sorting,
 * which orders children by getAlphaSortKey.
 */
package com.huawei.deveco.res.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElementJsonStructureViewModel extends StructureViewModelBase implements StructureViewModel.ElementInfoProvider {
    public ElementJsonStructureViewModel(@NotNull JsonFile psiFile, @Nullable Editor editor,
                                         @NotNull String resourceType) {
        super(psiFile, editor, new ElementJsonStructureViewElement(psiFile, resourceType));
        withSuitableClasses(
                JsonFile.class,
                JsonProperty.class,
                JsonObject.class,
                JsonArray.class);
        withSorters(Sorter.ALPHA_SORTER);
    }

    /**
     * With neither hint forced, the tree asks each node for its children; property nodes have
     * none, so they show no expand arrow.
     */
    @Override
    public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
        return false;
    }

    @Override
    public boolean isAlwaysLeaf(StructureViewTreeElement element) {
        return false;
    }
}
