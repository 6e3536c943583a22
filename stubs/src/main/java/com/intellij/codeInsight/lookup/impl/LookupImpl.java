/*
 * Stand-in for the host's lookup list: the lookup of an editor while completion runs (LookupManager.showLookup makes
 * it active). No list pops up here: it keeps the items and the listeners, tells them the item chosen or that it was
 * closed without one, and runs a change made while it shows at once, without closing it.
 */
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupEx;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookupImpl implements LookupEx {
    private final Project project;
    private final Editor editor;
    private final List<LookupElement> items = new ArrayList<>();
    private final List<LookupListener> listeners = new CopyOnWriteArrayList<>();
    private LookupElement currentItem;

    public LookupImpl(@NotNull Project project, @NotNull Editor editor) {
        this.project = project;
        this.editor = editor;
    }

    @Override
    public @NotNull Editor getEditor() {
        return editor;
    }

    @Override
    public @NotNull Project getProject() {
        return project;
    }

    @Override
    public @Nullable LookupElement getCurrentItem() {
        return currentItem;
    }

    @Override
    public @NotNull List<LookupElement> getItems() {
        return items;
    }

    @Override
    public void addLookupListener(@NotNull LookupListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLookupListener(@NotNull LookupListener listener) {
        listeners.remove(listener);
    }

    public void performGuardedChange(Runnable change) {
        change.run();
    }

    /** The item chosen (its listeners told), or, with none, the lookup closed without a choice. */
    public void finishLookup(@Nullable LookupElement item) {
        currentItem = item;
        for (LookupListener listener : listeners) {
            if (item != null) {
                listener.itemSelected(new LookupEvent(this, item, '\n'));
            } else {
                listener.lookupCanceled(new LookupEvent(this, false));
            }
        }
    }
}
