/*
 * Stand-in for the IDE's project manager: keeps the projects the start opened, and tells ProjectManagerListeners
 * (added here or subscribed to ProjectManager.TOPIC) when one opens or closes.
 */
package com.intellij.openapi.project.impl;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.project.VetoableProjectManagerListener;
import com.intellij.openapi.project.ex.ProjectManagerEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManagerImpl extends ProjectManagerEx {
    private final List<Project> openProjects = new CopyOnWriteArrayList<>();
    private final List<ProjectManagerListener> listeners = new CopyOnWriteArrayList<>();
    private Project defaultProject;

    /**
     * The default project, made from the start's first project: a project of its own (it is no open project, and it
     * says it is the default one) whose services and files are those of the first project.
     */
    public void setDefaultProject(Project project) {
        defaultProject = (Project) java.lang.reflect.Proxy.newProxyInstance(Project.class.getClassLoader(),
            new Class<?>[] {Project.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "isDefault":
                        return true;
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "Project (default)";
                    default:
                        try {
                            return method.invoke(project, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                }
            });
    }

    /** Records a project as open and tells the listeners. */
    public void projectOpened(Project project) {
        openProjects.add(project);
        for (ProjectManagerListener listener : listeners) {
            listener.projectOpened(project);
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectOpened(project);
    }

    @Override
    public void addProjectManagerListener(ProjectManagerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addProjectManagerListener(VetoableProjectManagerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeProjectManagerListener(ProjectManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeProjectManagerListener(VetoableProjectManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addProjectManagerListener(Project project, ProjectManagerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeProjectManagerListener(Project project, ProjectManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    @Override
    public Project getDefaultProject() {
        return defaultProject;
    }

    @Override
    public Project loadAndOpenProject(String filePath) {
        throw new UnsupportedOperationException("The start opens projects: com.intellij.idea.Main FOLDER");
    }

    @Override
    public boolean closeAndDispose(Project project) {
        return closeProject(project);
    }

    @Override
    public boolean closeProject(Project project) {
        if (!openProjects.remove(project)) {
            return false;
        }
        ProjectManagerListener publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC);
        // the IDE's order: closing before its settings are saved, closing, closed
        tell(listener -> listener.projectClosingBeforeSave(project));
        publisher.projectClosingBeforeSave(project);
        com.intellij.idea.StateStore.save(project);
        tell(listener -> listener.projectClosing(project));
        publisher.projectClosing(project);
        tell(listener -> listener.projectClosed(project));
        publisher.projectClosed(project);
        return true;
    }

    /** Tells each listener; one that fails is logged and the others are still told, as in the IDE. */
    private void tell(java.util.function.Consumer<ProjectManagerListener> event) {
        for (ProjectManagerListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                e.printStackTrace(Main.out);
            }
        }
    }

    @Override
    public void reloadProject(Project project) {
    }

    @Override
    public Project createProject(String name, String path) {
        throw new UnsupportedOperationException("The start opens projects: com.intellij.idea.Main FOLDER");
    }

    /** Opens a project folder in the running host as the start does; a folder already open gives its project. */
    @Override
    public Project openProject(java.nio.file.Path file, OpenProjectTask options) {
        for (Project project : openProjects) {
            if (project.getBasePath() != null && java.nio.file.Paths.get(project.getBasePath()).equals(file.toAbsolutePath().normalize())) {
                return project;
            }
        }
        return Main.start(file).project();
    }

    /** Makes the folder of a new project and opens it. */
    @Override
    public Project newProject(java.nio.file.Path file, OpenProjectTask options) {
        try {
            java.nio.file.Files.createDirectories(file);
        } catch (java.io.IOException exception) {
            return null;
        }
        return openProject(file, options);
    }

    @Override
    public boolean forceCloseProject(Project project) {
        return closeProject(project);
    }
}
