package com.huawei.profiler.core.utils;

import java.util.Locale;

/**
 * Times of the profiler as the views show them; trace times are in nanoseconds.
 */
public final class TimeUtils {
    private static final long NANOS_PER_MICRO = 1000L;
    private static final long NANOS_PER_MILLI = 1000_000L;
    private static final long NANOS_PER_SECOND = 1000_000_000L;

    private TimeUtils() {
    }

    /**
     * Length of the overlap of two time ranges.
     *
     * @param startNs start of the first range
     * @param endNs end of the first range
     * @param otherStartNs start of the second range
     * @param otherEndNs end of the second range
     * @return nanoseconds both ranges hold, 0 when they do not overlap
     */
    public static long getNanoIntersection(long startNs, long endNs, long otherStartNs, long otherEndNs) {
        return Math.max(0L, Math.min(endNs, otherEndNs) - Math.max(startNs, otherStartNs));
    }

    /**
     * A duration in its largest unit, such as 1.5ms or 0μs.
     *
     * @param nanos duration in nanoseconds
     * @return duration with unit
     */
    public static String getTimeWithUnit(long nanos) {
        if (nanos >= NANOS_PER_SECOND) {
            return decimal(nanos, NANOS_PER_SECOND) + "s";
        }
        if (nanos >= NANOS_PER_MILLI) {
            return decimal(nanos, NANOS_PER_MILLI) + "ms";
        }
        return decimal(nanos, NANOS_PER_MICRO) + "μs";
    }

    /**
     * A duration in all its units, such as 1s 20ms 5μs.
     *
     * @param nanos duration in nanoseconds
     * @return duration text
     */
    public static String getTimeString(long nanos) {
        StringBuilder text = new StringBuilder();
        long rest = nanos;
        long[] units = {NANOS_PER_SECOND, NANOS_PER_MILLI, NANOS_PER_MICRO, 1L};
        String[] names = {"s", "ms", "μs", "ns"};
        for (int i = 0; i < units.length; i++) {
            long count = rest / units[i];
            rest %= units[i];
            if (count > 0) {
                text.append(text.length() == 0 ? "" : " ").append(count).append(names[i]);
            }
        }
        return text.length() == 0 ? "0ns" : text.toString();
    }

    /**
     * A recording's length as hours, minutes and seconds, such as 00:01:05.
     *
     * @param millis length in milliseconds
     * @return length text
     */
    public static String formatTimeDiffToSecond(long millis) {
        long seconds = millis / 1000L;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String decimal(long nanos, long unit) {
        String text = String.format(Locale.ENGLISH, "%.2f", nanos * 1.0 / unit);
        return text.replaceAll("\\.?0+$", "");
    }
}
