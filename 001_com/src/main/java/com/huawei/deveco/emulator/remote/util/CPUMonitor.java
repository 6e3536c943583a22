/*
 * Estimates the JVM's own CPU usage from per-thread CPU times and smooths it into a 0 to 100
 * figure. Each sample divides the thread CPU time used since the last sample by the wall time
 * passed and by the processor count. The average method samples at most once per 50 ms, stores the
 * result in a 15-slot ring and averages the whole ring on every call. Only the constructor and the
 * synchronized average method reach the shared sampling state.
 */
package com.huawei.deveco.emulator.remote.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：CPU监控器
 *
 */
public class CPUMonitor {
    private OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
    private ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();

    private long previousTime = System.nanoTime();
    private long previousTotalTime = 0;
    /**
     * Ring of the last 15 scaled samples. Unwritten slots stay 0 and still count, so a first
     * sample of 100 reads as 100 / 15, about 6.67.
     */
    private double[] loadArray = new double[15];
    private int pointer = 0;

    private Map<Long, Double> threadCpuTime = new HashMap<>();

    public CPUMonitor() {
        // Take the baseline now so CPU time used before creation is not counted as one interval.
        getCpuLoad();
    }

    public synchronized double getCpuLoadAverage() {
        // 50,000,000 ns is 50 ms; calls inside that window reuse the stored samples without
        // sampling again.
        if (System.nanoTime() - previousTime > 50000000) {
            double load = getCpuLoad();
            if (load >= 0) {
                // Load is capped at 0.5 and scaled by 200, so 0.25 becomes 50 and anything from
                // 0.5 upward becomes 100. Negative loads are dropped without being stored.
                if (load > 0.5) {
                    load = 0.5;
                }
                loadArray[pointer] = load * 200;
                pointer++;
                pointer %= loadArray.length;
            }
        }

        double total = 0;
        for (int i = 0; i < loadArray.length; i++) {
            total += loadArray[i];
        }

        return total / loadArray.length;
    }

    // 汇总所有线程的CPU时间（含上次采样后已结束的线程），按经过时间和处理器数计算负载
    private double getCpuLoad() {
        long totalTime = 0;
        long[] allThreadIds = threadBean.getAllThreadIds();
        Map<Long, Double> threadCpuTimeNew = new HashMap<>();
        for (long id : allThreadIds) {
            // getThreadCpuTime returns -1 for a thread that is no longer alive or when CPU time
            // measurement is disabled, hence the positive filter.
            double cpuTime = threadBean.getThreadCpuTime(id);
            if (cpuTime > 0) {
                totalTime += cpuTime;
                threadCpuTimeNew.put(id, cpuTime);
            }
        }
        long realTotalTime = totalTime;
        for (Map.Entry<Long, Double> entry : threadCpuTime.entrySet()) {
            long id = entry.getKey();
            if (!threadCpuTimeNew.containsKey(id)) {
                realTotalTime += entry.getValue();
            }
        }
        long currentTime = System.nanoTime();
        long totalUsedTime = realTotalTime - previousTotalTime;
        long totalPassedTime = currentTime - previousTime;

        previousTime = currentTime;
        previousTotalTime = totalTime;
        threadCpuTime = threadCpuTimeNew;
        // Example: 200 ms of thread CPU over 100 ms of wall time on 4 processors gives 2 / 4 =
        // 0.5.
        return ((double) totalUsedTime / totalPassedTime) / osBean.getAvailableProcessors();
    }
}
