// Stand-in for the host's icon-loading timers: the timings are not kept here.
package com.intellij.ui.icons;

public final class IconLoadMeasurer {
    public static final Counter pngDecoding = new Counter();

    private IconLoadMeasurer() {
    }

    /** A timer of one kind of icon loading. */
    public static final class Counter {
        public void end(long startTime) {
        }
    }
}
