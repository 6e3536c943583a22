package com.huawei.deveco.res.ohos.wizards.fix;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Panel for creating a resource
 */
public interface CreateResourcePanel {
    /**
     * getResourceName
     *
     * @return string
     */
    String getResourceName();

    /**
     * getType
     *
     * @return resourceType
     */
    ResourceType getType();

    /**
     * getValue
     *
     * @return string
     */
    String getValue();

    /**
     * getResourceDirectory
     *
     * @return VirtualFile
     */
    VirtualFile getResourceDirectory();

    /**
     * getDirNames
     *
     * @return list
     */
    List<String> getDirNames();

    /**
     * getFileName
     *
     * @return string
     */
    String getFileName();

    /**
     * resetFromFile
     *
     * @param file virtual file
     * @param project project
     */
    void resetFromFile(@NotNull VirtualFile file, @NotNull Project project);

    /**
     * validates the panel input
     *
     * @return ValidationInfo
     */
    ValidationInfo doValidate();

    /**
     * the project's module
     *
     * @return ModuleModel
     */
    ModuleModel getModule();

    /**
     * get PreferredFocusedComponent
     *
     * @return JComponent
     */
    JComponent getPreferredFocusedComponent();

    /**
     * get panel
     *
     * @return JComponent
     */
    JComponent getPanel();
}
