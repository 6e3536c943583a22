/*
 * Adds a project-view tree node for a module's native source folder, src/main/cpp under the module
 * path, but only when that folder is found in the virtual file system.
 */
package com.huawei.deveco.projectmgmt.ohos.view.provider;

import com.huawei.deveco.projectmgmt.ohos.view.CppNode;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

/**
 * 创建Cpp节点
 *
 */
public class CppNodeProvider implements ViewNodeProvider {
    @Override
    public void addNode(ModuleModel moduleModel, List<AbstractTreeNode<?>> result, ViewSettings settings) {
        // Canonicalizing the joined path normalizes separators and dot segments before the lookup.
        String cppPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src", "main", "cpp").toString());
        // Passing true lets the VFS refresh, so a folder created on disk since the last scan is
        // still found. A null result means the folder is absent, and then nothing is appended.
        VirtualFile cppVirtualFile = VfsUtil.findFileByIoFile((new File(cppPath)), true);
        if (cppVirtualFile != null) {
            result.add(new CppNode(moduleModel.getProjectModel().getProject(), cppVirtualFile, settings));
        }
    }
}
