/*
 * Stand-in for the host's tree structure-view builder (absent from intellij-core): it makes the model.
 */
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
    public abstract @NotNull StructureViewModel createStructureViewModel(@Nullable Editor editor);

    public boolean isRootNodeShown() {
        return true;
    }
}
