/*
 * Records named timestamps into a static list while enabled, then logs them as a table of total
 * and per-step elapsed time. Nothing is recorded or printed while disabled, and reset clears the
 * list. The state is static and unsynchronized, so it is shared process-wide.
 */
package com.huawei.bitfun.utils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartUpTimeStatistics {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartUpTimeStatistics.class);
    private static boolean isEnabled = false;
    private static final List<Pair<String, Long>> points = new ArrayList<>();
    
    public static void recordPoint(String title) {
        if (!isEnabled) {
            return;
        }
        points.add(new ImmutablePair<>(title, System.currentTimeMillis()));
    }
    
    public static void printResult() {
        if (!isEnabled) {
            return;
        }
        if (points.isEmpty()) {
            return;
        }
        LOGGER.info("Start up time statistics:");
        // Left-aligned columns of widths 10, 90, 15 and 15 for index, title, total and added time.
        String formatStr = "%-10s%-90s%-15s%-15s%n";
        Formatter fmt = new Formatter();
        // Emits a blank row of padding before the header.
        fmt.format(formatStr, "", "", "", "");
        fmt.format(formatStr, " ", "point", "total", "added");
        Pair<String, Long> first = points.get(0);
        Pair<String, Long> prev = null;
        for (int i = 0; i < points.size(); i++) {
            Pair<String, Long> point = points.get(i);
            long cur;
            if (prev == null) {
                cur = 0;
            } else {
                // Example: points at 1000, 1250 and 1600 ms give totals 0, 250 and 600 ms and
                // added 0, 250 and 350 ms.
                cur = point.getRight() - prev.getRight();
            }
            Object[] curLine = new Object[] {i + 1, point.getLeft(), point.getRight() - first.getRight() + "ms",
                cur + "ms"};
            fmt.format(formatStr, curLine);
            prev = point;
        }
        LOGGER.info(fmt.toString());
    }
    
    public static void reset() {
        // Clears the list whether or not recording is enabled.
        points.clear();
    }
    
    public static void setEnabled(boolean isEnabled) {
        StartUpTimeStatistics.isEnabled = isEnabled;
    }
}
