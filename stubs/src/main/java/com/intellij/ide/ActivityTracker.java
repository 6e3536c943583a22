// Stand-in for the host's activity tracker: a counter that asks the IDE to update its actions; here it only counts.
package com.intellij.ide;

import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final AtomicInteger count = new AtomicInteger();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void inc() {
        count.incrementAndGet();
    }
}
