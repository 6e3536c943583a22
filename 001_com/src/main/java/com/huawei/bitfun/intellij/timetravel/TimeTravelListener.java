/*
 * Keeps one static, process-wide list of callbacks and runs them in registration order on
 * notifyOpenListeners, passing null because Consumer<Void> carries no data.
 */
package com.huawei.bitfun.intellij.timetravel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TimeTravelListener {
    private static final List<Consumer<Void>> openListeners = new ArrayList<>();

    public static void addOpenListener(Consumer<Void> listener) {
        openListeners.add(listener);
    }

    public static void removeOpenListener(Consumer<Void> listener) {
        openListeners.remove(listener);
    }

    public static void notifyOpenListeners() {
        openListeners.forEach(listener -> listener.accept(null));
    }
}
