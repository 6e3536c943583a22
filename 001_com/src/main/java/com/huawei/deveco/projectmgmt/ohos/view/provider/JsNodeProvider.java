/*
 * Adds a project-view tree node for the module's src/main/js folder when it exists in the virtual
 * file system.
 */
package com.huawei.deveco.projectmgmt.ohos.view.provider;

import com.huawei.deveco.projectmgmt.ohos.view.JsNode;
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
 * Js节点提供者类
 *
 */
public class JsNodeProvider implements ViewNodeProvider {
    @Override
    public void addNode(ModuleModel moduleModel, List<AbstractTreeNode<?>> result, ViewSettings settings) {
        // The path is built from the module path plus src/main/js and canonicalized before the
        // lookup.
        String jsPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src", "main", "js").toString());
        // With refresh enabled, newly created folders are found. When the result is null, no node
        // is added.
        VirtualFile jsVirtualFile = VfsUtil.findFileByIoFile((new File(jsPath)), true);
        if (jsVirtualFile != null) {
            // Unlike the cpp and ets providers, this node also gets the module model and the
            // literal "js".
            result.add(new JsNode(moduleModel.getProjectModel().getProject(),
                    jsVirtualFile, settings, moduleModel, "js"));
        }
    }
}
