/*
 * Keeps a bounded, process-wide history of selected completion items, with the newest at the head
 * of the deque. addItem is the only writer and locks the deque while it changes it.
 * getLastSelected returns the live deque itself.
 */
package com.huawei.ace.lsp.completion;

import java.util.Deque;
import java.util.LinkedList;

import org.eclipse.lsp4j.CompletionItem;

public class JavascriptCompletionSelected {
    private static final int LIMIT_CACHE = 300;

    private static final double LIMIT_RADIO = 0.66;

    private static final JavascriptCompletionSelected SINGLETON = new JavascriptCompletionSelected();

    private final Deque<CompletionItem> lastSelected = new LinkedList<>();

    private JavascriptCompletionSelected() {}

    public static JavascriptCompletionSelected getSingleton() {
        return SINGLETON;
    }

    public Deque<CompletionItem> getLastSelected() {
        return this.lastSelected;
    }

    public void addItem(CompletionItem overlay) {
        synchronized (lastSelected) {
            if (lastSelected.size() >= LIMIT_CACHE) {
                // Once 300 items are held, (int)(300 * 0.66) = 198 of the oldest entries are
                // dropped from the tail before the push, so the size goes from 300 to 103.
                // Repeated picks of the same item are each stored.
                int findLast = (int) (LIMIT_CACHE * LIMIT_RADIO);
                for (int index = 0; index < findLast; index++) {
                    lastSelected.removeLast();
                }
            }
            lastSelected.push(overlay);
        }
    }
}
