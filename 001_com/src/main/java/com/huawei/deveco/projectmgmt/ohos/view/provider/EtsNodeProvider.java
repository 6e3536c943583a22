/*
 * Adds a project-view tree node for the module's src/main/ets folder when the virtual file system
 * finds it. The module model is handed to the node as well as the project.
 */
package com.huawei.deveco.projectmgmt.ohos.view.provider;

import com.huawei.deveco.projectmgmt.ohos.view.EtsNode;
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
 * EtsNodeProvider
 *
 */
public class EtsNodeProvider implements ViewNodeProvider {
    @Override
    public void addNode(ModuleModel moduleModel, List<AbstractTreeNode<?>> result, ViewSettings settings) {
        // The path is canonicalized the same way as in the other providers, so a given module path
        // always resolves to the same ets folder.
        String etsPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src", "main", "ets").toString());
        // With refresh enabled, a folder created outside the IDE is still found. A null result
        // leaves the list unchanged.
        VirtualFile etsVirtualFile = VfsUtil.findFileByIoFile((new File(etsPath)), true);
        if (etsVirtualFile != null) {
            result.add(new EtsNode(moduleModel.getProjectModel().getProject(), etsVirtualFile, settings,
                    moduleModel));
        }
    }
}
