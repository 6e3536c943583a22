// Stand-in for the host's provider of the recent-projects list (an application service a plug-in may override): one
// reopen action a recent project.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecentProjectListActionProvider {
    public static RecentProjectListActionProvider getInstance() {
        RecentProjectListActionProvider provider =
            ApplicationManager.getApplication().getService(RecentProjectListActionProvider.class);
        return provider != null ? provider : new RecentProjectListActionProvider();
    }

    /**
     * Both flags are ignored: no clear-list item and no grouping are added, unlike the host's
     * provider, which adds a clear-list entry when addClearListItem is set.
     */
    public List<AnAction> getActions(boolean addClearListItem, boolean useGroups) {
        RecentProjectsManagerBase manager = RecentProjectsManagerBase.getInstanceEx();
        List<String> paths = manager.getRecentPaths();
        Set<String> names = new HashSet<>();
        Set<String> duplicates = new HashSet<>();
        for (String path : paths) {
            if (!names.add(manager.getProjectName(path))) {
                duplicates.add(manager.getProjectName(path));
            }
        }
        List<AnAction> actions = new ArrayList<>();
        for (String path : paths) {
            actions.add(createOpenAction(path, duplicates));
        }
        return actions;
    }

    protected ReopenProjectAction createOpenAction(String path, Set<String> duplicates) {
        String name = RecentProjectsManagerBase.getInstanceEx().getProjectName(path);
        return new ReopenProjectAction(path, name, name);
    }
}
