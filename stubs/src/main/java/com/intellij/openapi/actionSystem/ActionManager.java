/*
 * Stand-in for the IDE's ActionManager: keeps the registered actions by id. The start registers the actions and
 * groups that plugin.xml declares here.
 */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A taken id is silently replaced here, where the IDE reports an error and keeps the first action.
 */
public class ActionManager {
    private final Map<String, AnAction> actions = new LinkedHashMap<>();

    public static ActionManager getInstance() {
        return ApplicationManager.getApplication().getService(ActionManager.class);
    }

    public AnAction getAction(String actionId) {
        synchronized (actions) {
            return actions.get(actionId);
        }
    }

    public String getId(AnAction action) {
        synchronized (actions) {
            for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
                if (entry.getValue() == action) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public void registerAction(String actionId, AnAction action) {
        synchronized (actions) {
            actions.put(actionId, action);
        }
    }

    public void unregisterAction(String actionId) {
        synchronized (actions) {
            actions.remove(actionId);
        }
    }

    public void replaceAction(String actionId, AnAction newAction) {
        registerAction(actionId, newAction);
    }

    public void tryToExecute(AnAction action, java.awt.event.InputEvent inputEvent, java.awt.Component contextComponent,
        String place, boolean now) {
        // The event always gets an empty data context, and contextComponent and now are ignored,
        // unlike the IDE, which takes the data from the component.
        AnActionEvent event = AnActionEvent.createFromAnAction(action, inputEvent, place == null ? "" : place,
            DataContext.EMPTY_CONTEXT);
        action.update(event);
        if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
        }
    }

    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new ActionToolbar(place, group, horizontal);
    }

    /** A popup menu of a group's actions, one item an action. */
    public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
        javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
        AnActionEvent event = AnActionEvent.createFromDataContext(place, null, DataContext.EMPTY_CONTEXT);
        for (AnAction action : group.getChildren(event)) {
            javax.swing.JMenuItem item = new javax.swing.JMenuItem(action.getTemplateText());
            item.addActionListener(click -> action.actionPerformed(
                AnActionEvent.createFromDataContext(place, null, DataContext.EMPTY_CONTEXT)));
            menu.add(item);
        }
        return () -> menu;
    }
}
