/*
 * Select-in target tied to the pane sub-id "OhosView". Any sub-id counts as selectable whenever
 * the base target can select the context.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.SelectInContext;
import com.intellij.ide.SelectInManager;
import com.intellij.ide.impl.ProjectViewSelectInTarget;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

/**
 * Project view select in target
 *
 */
public class PaneSelectInTarget extends ProjectViewSelectInTarget implements DumbAware {
    public PaneSelectInTarget(Project project) {
        super(project);
    }

    @Override
    public String toString() {
        // The display text is the project label from SelectInManager, not a name of its own.
        return SelectInManager.getProject();
    }

    @Override
    public boolean isSubIdSelectable(String subId, SelectInContext context) {
        // The sub-id is ignored; only the context decides.
        return canSelect(context);
    }

    @Override
    public String getMinorViewId() {
        return "OhosView";
    }

    @Override
    public float getWeight() {
        return 1.0F;
    }
}
