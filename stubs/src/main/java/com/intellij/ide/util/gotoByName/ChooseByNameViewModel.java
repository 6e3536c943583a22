/*
 * Stand-in for the host's view of a go-to popup, as the item providers see it: its project (no popup shows here).
 */
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

public interface ChooseByNameViewModel {
    Project getProject();
}
