// Stand-in for the host's project view: the panes registered on the extension point projectViewPane, shown as the
// tabs of the Project tool window; the first pane shown is the current one.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.impl.ExtensionPointImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectView {
    private static final Map<Project, ProjectView> VIEWS = new ConcurrentHashMap<>();

    private final Project project;
    private AbstractProjectViewPane currentPane;
    private List<AbstractProjectViewPane> panes;

    private ProjectView(Project project) {
        this.project = project;
    }

    public static ProjectView getInstance(Project project) {
        return VIEWS.computeIfAbsent(project, ProjectView::new);
    }

    /**
     * The panes of this project, by weight: the registered panes, each made for this project (the extension point
     * holds the panes of the project the start opened first).
     */
    public List<AbstractProjectViewPane> getPanes() {
        if (panes == null) {
            panes = new ArrayList<>();
            ExtensionPointImpl<Object> point = (ExtensionPointImpl<Object>) ApplicationManager.getApplication()
                .getExtensionArea().getExtensionPointIfRegistered(AbstractProjectViewPane.EP_NAME);
            for (Object pane : point == null ? List.of() : point.getExtensionList()) {
                if (pane instanceof AbstractProjectViewPane) {
                    panes.add(((AbstractProjectViewPane) pane).getProject() == project ? (AbstractProjectViewPane) pane
                        : paneFor(pane.getClass()));
                }
            }
            panes.sort(Comparator.comparingInt(AbstractProjectViewPane::getWeight));
        }
        return panes;
    }

    private AbstractProjectViewPane paneFor(Class<?> paneClass) {
        try {
            java.lang.reflect.Constructor<?> constructor = paneClass.getDeclaredConstructor(Project.class);
            constructor.setAccessible(true);
            return (AbstractProjectViewPane) constructor.newInstance(project);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot make the pane " + paneClass.getName(), exception);
        }
    }

    public void setCurrentProjectViewPane(AbstractProjectViewPane pane) {
        currentPane = pane;
    }

    public AbstractProjectViewPane getCurrentProjectViewPane() {
        return currentPane;
    }

    public String getCurrentViewId() {
        return currentPane == null ? null : currentPane.getId();
    }

    public void selectPsiElement(PsiElement element, boolean requestFocus) {
        System.out.println("project view " + getCurrentViewId() + ": select " + element);
    }
}
