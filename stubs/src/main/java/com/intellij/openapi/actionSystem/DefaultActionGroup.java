/*
 * Stand-in for the IDE's DefaultActionGroup: a group with a list of child actions.
 */
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup() {
    }

    public DefaultActionGroup(AnAction... actions) {
        children.addAll(Arrays.asList(actions));
    }

    public DefaultActionGroup(List<? extends AnAction> actions) {
        children.addAll(actions);
    }

    public DefaultActionGroup(String name, boolean popup) {
        super(name, popup);
    }

    public DefaultActionGroup(Supplier<String> name, boolean popup) {
        super(name, popup);
    }

    public DefaultActionGroup(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * Neither this add nor addAction checks for the group being added to itself, unlike the IDE,
     * which throws in that case.
     */
    public final void add(AnAction action) {
        children.add(action);
    }

    /** Adds the action first or last; an action relative to another goes last here. */
    public final void addAction(AnAction action, Constraints constraint) {
        if (constraint.myAnchor == Anchor.FIRST) {
            children.add(0, action);
        } else {
            children.add(action);
        }
    }

    public final void add(AnAction action, Constraints constraint) {
        addAction(action, constraint);
    }

    public final void addAll(AnAction... actions) {
        children.addAll(Arrays.asList(actions));
    }

    public final void addAll(List<? extends AnAction> actions) {
        children.addAll(actions);
    }

    public final void addSeparator() {
        children.add(Separator.getInstance());
    }

    public final void addSeparator(String separatorText) {
        children.add(new Separator(separatorText));
    }

    public final void remove(AnAction action) {
        children.remove(action);
    }

    public final void removeAll() {
        children.clear();
    }

    /** Puts a new action where the old one stands; false when the old one is not a child. */
    public boolean replaceAction(AnAction oldAction, AnAction newAction) {
        int index = children.indexOf(oldAction);
        if (index < 0) {
            return false;
        }
        children.set(index, newAction);
        return true;
    }

    public final AnAction[] getChildActionsOrStubs() {
        return children.toArray(AnAction.EMPTY_ARRAY);
    }

    public final int getChildrenCount() {
        return children.size();
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return children.toArray(AnAction.EMPTY_ARRAY);
    }
}
