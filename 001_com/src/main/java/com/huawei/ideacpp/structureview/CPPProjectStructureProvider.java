/*
 * Filters project-view children so that the library node named after the preprocessed-header cache
 * directory is hidden. All other nodes keep their original order.
 */
package com.huawei.ideacpp.structureview;

import com.huawei.ideacpp.externals.PreprocessedHeaderCacheComponent;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.NamedLibraryElementNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * CPP 工程结构提供者
 */
public class CPPProjectStructureProvider implements TreeStructureProvider {
    @Override
    public Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent,
        @NotNull Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // Works on a copy so the collection passed in is left unchanged.
        ArrayList<AbstractTreeNode<?>> tweakedChildren = new ArrayList<>(children);
        PreprocessedHeaderCacheComponent preProcCache =
            ApplicationManager.getApplication().getService(PreprocessedHeaderCacheComponent.class);
        String cacheDirectory = preProcCache.getCacheDirectory();

        // A node is dropped only when it is a NamedLibraryElementNode whose name equals the cache
        // directory string exactly; other node types with that name stay.
        tweakedChildren.removeIf(node -> {
            if (!(node instanceof NamedLibraryElementNode)) {
                return false;
            }
            return cacheDirectory.equals(node.getName());
        });
        return tweakedChildren;
    }
}
