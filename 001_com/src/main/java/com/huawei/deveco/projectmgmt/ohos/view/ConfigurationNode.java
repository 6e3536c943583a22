package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The "configuration" folder of the project view: gathers the configuration files of the project
 * or a module (build profiles, package files, hvigor files) in one node.
 */
public class ConfigurationNode extends ViewDirNode {
    protected ConfigurationNode(Project project, @NotNull String value, ViewSettings viewSettings,
        List<VirtualFile> children, Icon icon) {
        super(project, value, viewSettings, children, null, icon);
    }

}
