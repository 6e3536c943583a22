// Stand-in for the host's IDE frame: the window of a project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface IdeFrame {
    Project getProject();
}
