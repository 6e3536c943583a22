/*
 * Contract for a Swing panel that gathers an XML resource's name, type, value, target directory,
 * directory names and file name, can reset itself from an existing file, and validates its input;
 * the dialog hosting it embeds the panel and focuses the preferred component.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * 创建XML资源的面板
 *
 */
public interface CreateHosXmlResourcePanel {
    String getResourceName();

    ResourceType getType();

    String getValue();

    VirtualFile getResourceDirectory();

    List<String> getDirNames();

    String getFileName();

    void resetFromFile(@NotNull VirtualFile file, @NotNull Project project);

    ValidationInfo doValidate();

    Module getModule();

    JComponent getPreferredFocusedComponent();

    JComponent getPanel();
}
