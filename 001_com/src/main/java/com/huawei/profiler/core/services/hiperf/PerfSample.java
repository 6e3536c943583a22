package com.huawei.profiler.core.services.hiperf;

import java.util.List;

/**
 * One sample of a perf file: when, on which thread, and its call stack, outermost frame first.
 *
 * @param timeNs time in nanoseconds
 * @param threadId thread id
 * @param threadName thread name
 * @param frames call stack, outermost first
 */
record PerfSample(long timeNs, int threadId, String threadName, List<String> frames) {
}
