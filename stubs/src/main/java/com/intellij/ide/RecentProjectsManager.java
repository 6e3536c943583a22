// Stand-in for the host's recent-projects list: see RecentProjectsManagerBase.
package com.intellij.ide;

/**
 * Always gives RecentProjectsManagerBase's single instance.
 */
public abstract class RecentProjectsManager {
    public static RecentProjectsManager getInstance() {
        return RecentProjectsManagerBase.getInstanceEx();
    }

    public abstract String getLastProjectCreationLocation();

    public abstract void setLastProjectCreationLocation(String lastProjectLocation);

    public abstract void removePath(String path);

    public abstract void updateLastProjectPath();
}
