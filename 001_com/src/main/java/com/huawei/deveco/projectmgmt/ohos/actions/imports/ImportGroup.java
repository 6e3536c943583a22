/*
 * Defines an action group whose label comes from the resource bundle; the true argument makes it
 * show as a popup submenu.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.imports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

/**
 * ContextMenu-ImportGroup
 */
public class ImportGroup extends DefaultActionGroup {
    public ImportGroup() {
        super(ProjectMgmtBundle.message("group.Ohos.ImportGroup.text"), true);
    }
}
