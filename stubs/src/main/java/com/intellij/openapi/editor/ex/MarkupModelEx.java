/*
 * Stand-in for the IDE's MarkupModelEx: a markup model that keeps listeners of its highlighters, each until its
 * parent is disposed.
 */
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupModelEx extends MarkupModel {
    private final List<MarkupModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addMarkupModelListener(Disposable parentDisposable, MarkupModelListener listener) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }
}
