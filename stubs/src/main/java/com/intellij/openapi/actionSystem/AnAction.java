/*
 * Stand-in for the IDE's AnAction: an action the user runs from a menu, toolbar or shortcut.
 * Here it keeps its template presentation; the start calls update and actionPerformed for `--action ID`.
 */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.PossiblyDumbAware;

import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class AnAction implements PossiblyDumbAware {
    public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

    private final Presentation templatePresentation = new Presentation();

    private ShortcutSet shortcutSet = () -> new javax.swing.KeyStroke[0];

    /** The keys that run the action (none unless given). */
    public final ShortcutSet getShortcutSet() {
        return shortcutSet;
    }

    /** The keys that run the action in a component: kept; no key is pressed here. */
    public final void registerCustomShortcutSet(ShortcutSet shortcuts, javax.swing.JComponent component) {
        shortcutSet = shortcuts;
    }

    protected AnAction() {
    }

    protected AnAction(Icon icon) {
        this((String) null, (String) null, icon);
    }

    protected AnAction(String text) {
        this(text, null, null);
    }

    protected AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    protected AnAction(Supplier<String> text) {
        this(text.get());
    }

    protected AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
        this(text.get(), description == null ? null : description.get(), icon);
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public final String getTemplateText() {
        return templatePresentation.getText();
    }

    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);

    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
    }

    public boolean isDumbAware() {
        return PossiblyDumbAware.super.isDumbAware();
    }

    @Override
    public String toString() {
        return String.valueOf(templatePresentation.getText());
    }
}
