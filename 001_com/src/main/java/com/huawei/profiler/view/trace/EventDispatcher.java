package com.huawei.profiler.view.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the trace views which node of a trace row was clicked.
 */
public final class EventDispatcher {
    private static final List<IFuncClick> CLICK_LISTENERS = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    /**
     * Adds a listener of clicked nodes.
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
        CLICK_LISTENERS.forEach(listener -> listener.change(node));
    }
}
