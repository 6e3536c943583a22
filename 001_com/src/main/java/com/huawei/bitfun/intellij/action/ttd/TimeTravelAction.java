/*
 * Provides the base for the time-travel debugger actions, where each instance pairs a label,
 * description and icon with a handler. Both UI refresh and invocation are delegated to that
 * handler. Update hides the action when there is no project or when the handler says so; otherwise
 * it shows the action and lets the handler decide enablement. Invocation forwards to the handler
 * only when a project is present.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.TimeTravelActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TimeTravel action
 */
public abstract class TimeTravelAction extends AnAction {
    /**
     * This field is protected so subclasses can inspect it, as the switch action does before
     * restyling itself.
     */
    protected final TimeTravelActionHandler handler;

    /**
     * Instantiates a new Time travel action.
     *
     * @param icon    the icon
     * @param handler the handler
     */
    protected TimeTravelAction(TimeTravelActionIcon icon, TimeTravelActionHandler handler) {
        // Unpacks the bundle into the platform's text, description and icon constructor; the
        // nested class's private fields are readable from here.
        super(icon.text, icon.description, icon.icon);
        this.handler = handler;
    }

    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        Project project = event.getProject();
        if ((project == null) || handler.isHidden(project, event)) {
            presentation.setEnabledAndVisible(false);
        } else {
            presentation.setVisible(true);
            presentation.setEnabled(handler.isEnabled(project, event));
        }
    }

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        // Without a project nothing runs, which matches the hidden state that update sets in that
        // case.
        if (project != null) {
            handler.perform(project, event);
        }
    }

    /**
     * icon
     */
    public static class TimeTravelActionIcon {
        @Nullable
        private final String text;
        @Nullable
        private final String description;
        @Nullable
        private final Icon icon;

        /**
         * Instantiates a new Time travel action icon.
         *
         * @param text        the text
         * @param description the description
         * @param icon        the icon
         */
        public TimeTravelActionIcon(@Nullable @NlsActions.ActionText String text,
            @Nullable @NlsActions.ActionDescription String description, @Nullable Icon icon) {
            this.text = text;
            this.description = description;
            this.icon = icon;
        }
    }
}
