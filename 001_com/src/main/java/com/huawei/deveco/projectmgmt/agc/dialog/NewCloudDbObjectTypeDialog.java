package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.agc.action.CreateCloudDevelopAction;
import com.intellij.openapi.project.Project;

/**
 * Asks the name of a new Cloud DB object type.
 */
public class NewCloudDbObjectTypeDialog extends NewCloudDevelopDialog {
    public NewCloudDbObjectTypeDialog(Project project, String title, CreateCloudDevelopAction action) {
        super(project, title, action);
        init();
    }
}
