// Stand-in for the host's console view: a panel that keeps the text it is given and prints it to standard output
// (there is no console editor).
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
    private final Project project;
    private final List<Filter> filters = new CopyOnWriteArrayList<>();
    private final List<ProcessHandler> attached = new CopyOnWriteArrayList<>();
    private final StringBuffer text = new StringBuffer();

    /**
     * The viewer flag is ignored here, unlike the platform's console view.
     */
    public ConsoleViewImpl(Project project, boolean viewer) {
        this.project = project;
    }

    /**
     * Search scope and the predefined-filter flag are ignored, so no predefined link filters are
     * added.
     */
    public ConsoleViewImpl(Project project, GlobalSearchScope searchScope, boolean viewer, boolean usePredefinedFilters) {
        this(project, viewer);
    }

    @Override
    public void print(String text, ConsoleViewContentType contentType) {
        this.text.append(text);
        if (contentType == ConsoleViewContentType.ERROR_OUTPUT) {
            System.err.print(text);
        } else {
            System.out.print(text);
        }
    }

    @Override
    public void clear() {
        // Only the kept text is emptied; what was already printed to the streams stays.
        text.setLength(0);
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Does nothing here, as there is no editor to scroll.
     */
    public void scrollTo(int offset) {
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        // a process is shown once however often the console is attached to it
        if (attached.contains(processHandler)) {
            return;
        }
        attached.add(processHandler);
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
            }
        });
    }

    @Override
    public void addMessageFilter(Filter filter) {
        // Filters are kept but never run over printed text, so no links are made, unlike the
        // platform's view.
        filters.add(filter);
    }

    public Editor getEditor() {
        // Always null here; the platform's view returns its console editor.
        return null;
    }

    /** Previous and next occurrence (of a link: there are none here), soft wraps and scroll to the end. */
    @Override
    public com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
        // Never has an occurrence, whereas the platform's navigator steps through the console's
        // links.
        com.intellij.ide.OccurenceNavigator links = new com.intellij.ide.OccurenceNavigator() {
            @Override
            public boolean hasNextOccurence() {
                return false;
            }

            @Override
            public boolean hasPreviousOccurence() {
                return false;
            }

            @Override
            public OccurenceInfo goNextOccurence() {
                return null;
            }

            @Override
            public OccurenceInfo goPreviousOccurence() {
                return null;
            }

            @Override
            public String getNextOccurenceActionName() {
                return "Next Link";
            }

            @Override
            public String getPreviousOccurenceActionName() {
                return "Previous Link";
            }
        };
        com.intellij.ide.CommonActionsManager actions = com.intellij.ide.CommonActionsManager.getInstance();
        return new com.intellij.openapi.actionSystem.AnAction[] {actions.createPrevOccurenceAction(links),
            actions.createNextOccurenceAction(links),
            new com.intellij.openapi.editor.actions.AbstractToggleUseSoftWrapsAction(
                com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces.CONSOLE, false) {
                @Override
                protected Editor getEditor(com.intellij.openapi.actionSystem.AnActionEvent event) {
                    return null;
                }
            },
            new com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction(null)};
    }

    public Project getProject() {
        return project;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
