// Stand-in for the host's select-in target of a project-view pane: a file of the project can be selected; the
// selection is printed, as there is no window to show it in.
package com.intellij.ide.impl;

import com.intellij.ide.SelectInContext;
import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ProjectViewSelectInTarget implements SelectInTarget {
    protected final Project myProject;

    protected ProjectViewSelectInTarget(Project project) {
        this.myProject = project;
    }

    @Override
    public boolean canSelect(SelectInContext context) {
        VirtualFile file = context.getVirtualFile();
        String basePath = myProject.getBasePath();
        return file != null && basePath != null && file.getPath().startsWith(basePath);
    }

    public boolean isSubIdSelectable(String subId, SelectInContext context) {
        return false;
    }

    @Override
    public void selectIn(SelectInContext context, boolean requestFocus) {
        System.out.println("select in " + getMinorViewId() + ": " + context.getVirtualFile());
    }

    /** Selects a file in a pane of the project view (printed, as there is no window to show it in). */
    public static com.intellij.openapi.util.ActionCallback select(Project project, Object toSelect, String viewId,
        String subviewId, VirtualFile virtualFile, boolean requestFocus) {
        System.out.println("select in " + viewId + ": " + virtualFile);
        return com.intellij.openapi.util.ActionCallback.DONE;
    }
}
