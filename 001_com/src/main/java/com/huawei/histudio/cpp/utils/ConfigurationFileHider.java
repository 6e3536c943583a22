/*
 * Hides configuration files in the IDE project view. As a tree structure provider it receives each
 * node's children and returns them without the file nodes whose name appears in
 * getConfigurationFileNames. Subclasses can override that list; the default hides only
 * ".configuration".
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesNode;
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 配置文件隐藏
 *
 */
public abstract class ConfigurationFileHider implements TreeStructureProvider {

    /**
     * 获取配置文件名
     *
     * @return 需要隐藏的配置文件名列表
     */
    public List<String> getConfigurationFileNames() {
        return List.of(".configuration");
    }

    @Override
    public Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent,
        @NotNull Collection<AbstractTreeNode<?>> children, ViewSettings settings) {

        // 首先跳过项目和外部库节点
        if (parent instanceof ProjectViewProjectNode || parent instanceof ExternalLibrariesNode) {
            // Children of the project root and of the external libraries node are returned
            // untouched, so a matching file directly under them stays visible.
            return children;
        }

        // 新建一个List，移除配置文件节点后返回
        ArrayList<AbstractTreeNode<?>> tweakedChildren = new ArrayList<>(children);
        // Filters a copy and leaves the given collection unchanged; non-file nodes and file nodes
        // without a virtual file are kept, and names must match exactly, including case.
        tweakedChildren.removeIf(fileNode -> {
            if (!(fileNode instanceof PsiFileNode)) {
                return false;
            }
            PsiFileNode pfNode = (PsiFileNode) fileNode;

            VirtualFile virtualFile = pfNode.getVirtualFile();
            if (virtualFile == null) {
                return false;
            }

            return getConfigurationFileNames().contains(virtualFile.getName());
        });
        return tweakedChildren;
    }
}
