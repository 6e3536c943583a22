/*
 * Stand-in for the IDE's AnActionEvent: what an action's update and actionPerformed receive (data context, place,
 * presentation).
 */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
    private final InputEvent inputEvent;
    private final DataContext dataContext;
    private final String place;
    private final Presentation presentation;
    private final int modifiers;

    /**
     * The action manager argument is dropped here; the IDE's event keeps it and returns it from
     * getActionManager.
     */
    public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
        ActionManager actionManager, int modifiers) {
        this.inputEvent = inputEvent;
        this.dataContext = dataContext;
        this.place = place;
        this.presentation = presentation;
        this.modifiers = modifiers;
    }

    public static AnActionEvent createFromAnAction(AnAction action, InputEvent event, String place,
        DataContext dataContext) {
        int modifiers = event == null ? 0 : event.getModifiersEx();
        return new AnActionEvent(event, dataContext, place, action.getTemplatePresentation().clone(),
            ActionManager.getInstance(), modifiers);
    }

    public static AnActionEvent createFromDataContext(String place, Presentation presentation,
        DataContext dataContext) {
        return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation,
            ActionManager.getInstance(), 0);
    }

    public static AnActionEvent createFromInputEvent(InputEvent event, String place, Presentation presentation,
        DataContext dataContext) {
        return new AnActionEvent(event, dataContext, place, presentation == null ? new Presentation() : presentation,
            ActionManager.getInstance(), event == null ? 0 : event.getModifiersEx());
    }

    public static AnActionEvent createFromInputEvent(AnAction action, InputEvent event, String place) {
        return createFromAnAction(action, event, place, DataContext.EMPTY_CONTEXT);
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public <T> T getData(DataKey<T> key) {
        return dataContext.getData(key);
    }

    public <T> T getRequiredData(DataKey<T> key) {
        T data = getData(key);
        if (data == null) {
            throw new IllegalStateException("No " + key.getName() + " in the event's data context");
        }
        return data;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public String getPlace() {
        return place;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public InputEvent getInputEvent() {
        return inputEvent;
    }

    public int getModifiers() {
        return modifiers;
    }
}
