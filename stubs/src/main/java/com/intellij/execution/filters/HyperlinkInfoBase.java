// Stand-in for the host's HyperlinkInfoBase: a console link that navigates from a point on the screen.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

public abstract class HyperlinkInfoBase implements HyperlinkInfo {
    public abstract void navigate(Project project, RelativePoint hyperlinkLocationPoint);

    @Override
    public void navigate(Project project) {
        navigate(project, null);
    }
}
