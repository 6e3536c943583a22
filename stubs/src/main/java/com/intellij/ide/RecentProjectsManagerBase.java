// Stand-in for the host's recent-projects list: the folders of the projects opened, newest first, kept in
// options/recentProjects.txt under the config folder (one path a line), so that a later start still lists them. The
// start's project-opened event adds a project (see ProjectOpenedListener, registered in host-welcome.xml).
package com.intellij.ide;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.io.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RecentProjectsManagerBase extends RecentProjectsManager {
    private static final RecentProjectsManagerBase INSTANCE = new RecentProjectsManagerBase();

    private String lastProjectCreationLocation;

    public static RecentProjectsManagerBase getInstanceEx() {
        return INSTANCE;
    }

    private static Path storage() {
        return Paths.get(PathManager.getConfigPath(), "options", "recentProjects.txt");
    }

    /**
     * The folders of the recent projects, newest first.
     */
    public synchronized List<String> getRecentPaths() {
        try {
            return Files.exists(storage()) ? new ArrayList<>(Files.readAllLines(storage(), StandardCharsets.UTF_8))
                : new ArrayList<>();
        } catch (IOException exception) {
            return new ArrayList<>();
        }
    }

    private synchronized void save(List<String> paths) {
        try {
            Files.createDirectories(storage().getParent());
            Files.write(storage(), paths, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            System.out.println("recent projects: cannot save " + storage() + ": " + exception.getMessage());
        }
    }

    /**
     * Puts a project's folder first in the list.
     */
    public synchronized void addRecentPath(String path) {
        String independent = FileUtil.toSystemIndependentName(path);
        List<String> paths = getRecentPaths();
        paths.remove(independent);
        paths.add(0, independent);
        save(paths);
    }

    @Override
    public synchronized void removePath(String path) {
        List<String> paths = getRecentPaths();
        if (paths.remove(FileUtil.toSystemIndependentName(path))) {
            save(paths);
        }
    }

    @Override
    public String getLastProjectCreationLocation() {
        return lastProjectCreationLocation;
    }

    @Override
    public void setLastProjectCreationLocation(String lastProjectLocation) {
        this.lastProjectCreationLocation = lastProjectLocation;
    }

    @Override
    public void updateLastProjectPath() {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.getBasePath() != null) {
                addRecentPath(project.getBasePath());
            }
        }
    }

    /**
     * The name the list shows for a project: its folder's name.
     */
    public String getProjectName(String path) {
        return Paths.get(path).getFileName().toString();
    }

    /**
     * A name set apart from the folder's name; none here.
     */
    public String getDisplayName(String path) {
        return null;
    }

    /**
     * Records each project the host opens.
     */
    public static class ProjectOpenedListener implements ProjectManagerListener {
        @Override
        public void projectOpened(Project project) {
            if (project.getBasePath() != null) {
                getInstanceEx().addRecentPath(project.getBasePath());
            }
        }
    }
}
