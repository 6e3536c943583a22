/*
 * Reuses the platform New action group under a localized label.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.actions.NewActionGroup;

/**
 * action group java file
 */
public class OhosNewActionGroup extends NewActionGroup {
    /**
     * Constructor
     */
    public OhosNewActionGroup() {
        super();
        // The text is set on the template presentation, so every presentation derived from it
        // starts with this label.
        getTemplatePresentation().setText(ProjectMgmtBundle.message("action.Ohos.NewActionGroup.text"));
    }
}
