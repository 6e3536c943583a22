/*
 * Adds at most one JavaNode per module to the project view. It walks the module directory below
 * its root, pruning nested module roots, js and ets folders, and entries that fail the src and
 * resources checks. It collects each directory named java that it reaches without entering it,
 * then passes the whole collection to a single JavaNode that merges their contents.
 */
package com.huawei.deveco.projectmgmt.hos.view.provider;

import com.huawei.deveco.projectmgmt.hos.view.JavaNode;
import com.huawei.deveco.projectmgmt.ohos.view.ViewModuleNode;
import com.huawei.deveco.projectmgmt.ohos.view.ViewProjectNode;
import com.huawei.deveco.projectmgmt.ohos.view.provider.ViewNodeProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * 创建Java节点
 *
 */
public class JavaNodeProvider implements ViewNodeProvider {
    @Override
    public void addNode(ModuleModel moduleModel, List<AbstractTreeNode<?>> result, ViewSettings viewSettings) {
        List<VirtualFile> javaFiles = new ArrayList<>();
        String modulePath = moduleModel.getModulePath();

        // A module path with no virtual file adds no node.
        VirtualFile contentRoot = VfsUtil.findFileByIoFile(new File(modulePath), true);

        if (contentRoot == null) {
            return;
        }

        VfsUtilCore.visitChildrenRecursively(contentRoot,
            new VirtualFileVisitor<Object>(VirtualFileVisitor.SKIP_ROOT) {
                @Override
                public boolean visitFile(VirtualFile file) {
                    if (file == null) {
                        return false;
                    }
                    // The list of all module roots in the project is rebuilt for every visited
                    // file.
                    List<VirtualFile> moduleFile = ProjectModelManager.getInstance()
                        .getTargetProjectModel(moduleModel.getProjectModel().getProject())
                        .getModuleModelList()
                        .stream()
                        .map(ele -> VfsUtil.findFileByIoFile(new File(ele.getModulePath()), true))
                        .collect(Collectors.toList());

                    // Returning false stops the walk from entering that entry, so a nested module
                    // root, js or ets folder is neither shown nor searched.
                    if (check(moduleFile, file)) {
                        return false;
                    }

                    // Directories for which ViewModuleNode.isSameOrParent against src is false are
                    // pruned.
                    if (file.isDirectory() && !ViewModuleNode.isSameOrParent(file, "src")) {
                        return false;
                    }

                    if (!file.isDirectory() && ViewProjectNode.isConfigFile(file)
                        && !ViewModuleNode.isSameOrParent(file, "resources")) {
                        return false;
                    }

                    // A java directory is recorded and not entered, so a java directory nested
                    // inside another one is never collected.
                    if ("java".equals(file.getName())) {
                        javaFiles.add(file);
                        return false;
                    } else if ("resources".equals(file.getName())
                        && "src".equals(file.getParent().getParent().getName())) {
                        // A resources directory two levels below a src folder, such as
                        // src/main/resources, is not entered.
                        return false;
                    } else {
                        return true;
                    }
                }
            });

        if (CollectionUtils.isNotEmpty(javaFiles)) {
            createJavaNode(result, javaFiles, moduleModel, viewSettings);
        }
    }

    /**
     * True for any module root in the project and for entries named js or ets.
     */
    private boolean check(List<VirtualFile> moduleFile, VirtualFile file) {
        return moduleFile.contains(file) || "js".equals(file.getName()) || "ets".equals(file.getName());
    }

    private void createJavaNode(List<AbstractTreeNode<?>> result, List<VirtualFile> javaFiles, ModuleModel moduleModel,
        ViewSettings viewSettings) {
        // Prefers module/src/main/java as the node's directory, e.g. /p/entry/src/main/java for
        // module path /p/entry.
        String javaPath = FileUtil
            .toCanonicalPath(Paths.get(moduleModel.getModulePath(), "src", "main", "java").normalize().toString());

        VirtualFile javaDirectory = VfsUtil.findFileByIoFile(new File(javaPath), true);

        if (javaDirectory == null) {
            // If that directory does not exist, the first java directory found by the walk is used
            // instead; javaFiles is non-empty here because addNode checks it.
            javaDirectory = javaFiles.get(0);
        }

        // A null name leaves the label without a suffix, and passing every collected java
        // directory makes the node list their merged contents.
        result.add(new JavaNode(moduleModel.getProjectModel().getProject(), javaDirectory, viewSettings, null,
            javaFiles));
    }
}
