package com.huawei.profiler.view.trace;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells the trace views which node of a trace row was clicked.
 */
public final class EventDispatcher {
    // held weakly, so a closed view's listener goes with the view
    private static final Set<IFuncClick> CLICK_LISTENERS =
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private EventDispatcher() {
    }

    /**
     * Adds a listener of clicked nodes, kept as long as the caller holds it.
     *
     * @param listener listener
     */
    public static void addClickListener(IFuncClick listener) {
        CLICK_LISTENERS.add(listener);
    }

    /**
     * Tells the listeners a node was clicked.
     *
     * @param node clicked node
     */
    public static void dispatcherClickListener(AbstractNode node) {
        List.copyOf(CLICK_LISTENERS).forEach(listener -> listener.change(node));
    }
}
