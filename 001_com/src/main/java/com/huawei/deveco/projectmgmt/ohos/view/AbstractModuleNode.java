/*
 * Project-view node for one module model. It labels itself with the module's name and the module
 * icon, and it claims any file whose path lies under the module path.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A module of the project in the project view: shown by its name, it holds the files under the
 * module's folder.
 */
public abstract class AbstractModuleNode extends ProjectViewNode<ModuleModel> {
    protected AbstractModuleNode(Project project, @NotNull ModuleModel moduleModel, ViewSettings viewSettings) {
        super(project, moduleModel, viewSettings);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // Passing false makes the ancestor test non-strict, so the module folder itself also
        // counts as contained, not only the files below it.
        return FileUtil.isAncestor(getValue().getModulePath(), file.getPath(), false);
    }

    @Override
    protected void update(@NotNull PresentationData presentationData) {
        // The label comes from the model on every update, so a renamed module shows its new name
        // once the node is refreshed.
        presentationData.setPresentableText(getValue().getModuleName());
        presentationData.setIcon(AllIcons.Nodes.Module);
    }
}
