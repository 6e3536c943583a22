/*
 * Keeps the project configuration-files directory visible in the project view by answering false
 * to the helper's hide check.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.impl.nodes.ProjectViewDirectoryHelper;
import com.intellij.openapi.project.Project;

public class OhosProjectViewDirectoryHelper extends ProjectViewDirectoryHelper {

    public OhosProjectViewDirectoryHelper(Project myProject) {
        super(myProject);
    }

    @Override
    public boolean shouldHideProjectConfigurationFilesDirectory() {
        return false;
    }
}
