/*
 * Polls a device's process list on its own single-thread executor and keeps a map of live
 * processes keyed by name, telling registered listeners when a process appears, changes pid or
 * disappears. monitorDevice stops any running poll, swaps the device and starts again. start needs
 * the device to be set first, because the polling loop calls it without a null check. Each poll
 * sorts the snapshot and compares it with the map in updateProcessMap. Every notification and the
 * filtered getter use the same name filter, driven by StrategyManager. stop clears the volatile
 * flag, waits briefly for the worker to finish, then empties the map without firing dead events.
 */
package com.huawei.ohos.log.core.device;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * process monitor
 *
 */
public final class ProcessMonitor {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProcessMonitor.class);

    private static final int MIN_INTERVAL_MILLIS = 5;

    /**
     * find() matches anywhere in the name, and both character runs may be empty, so names such as
     * "a.b" or ".x" both match.
     */
    private static final Pattern PATTERN_PROCESS_NAME = Pattern.compile("[^\\.\\s]*\\.[^\\.\\s]*.*");

    private IHarmonyDevice device;

    /**
     * Copy-on-write lets the polling thread iterate while other threads add or remove listeners;
     * each forEach works on a snapshot.
     */
    private List<IProcessChangeListener> processChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Keyed by process name; written by the polling thread and clearProcess, and read by the
     * getters from any thread.
     */
    private Map<String, DeviceProcess> processMap = new ConcurrentHashMap<>();

    private final long intervalMillis;

    private final ThreadPoolExecutor threadPoolExecutor;

    /**
     * Volatile so the polling thread sees stop() clearing it and leaves its loop within about one
     * MIN_INTERVAL_MILLIS sleep.
     */
    private volatile boolean isStart;

    /**
     *constructor
     *
     * @param id task id
     * @param intervalMillis task interval
     */
    public ProcessMonitor(String id, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        // single thread pool for this task
        threadPoolExecutor = ThreadUtil.ThreadPool.getSingleThreadExecutor(id);
    }

    /**
     * add Process Change Listener
     *
     * @param listener ProcessChangeListener
     */
    public void addProcessChangeListener(IProcessChangeListener listener) {
        processChangedListeners.add(listener);
    }

    /**
     * remove Process Change Listener
     *
     * @param listener IProcessChangeListener
     */
    public void removeProcessChangeListener(IProcessChangeListener listener) {
        processChangedListeners.remove(listener);
    }

    /**
     * monitor handler
     */
    public void start() {
        // A second start while running returns here, so only one polling task is queued per start.
        if (isStart) {
            return;
        }
        isStart = true;
        threadPoolExecutor.execute(() -> {
            // The interval is split into 5 ms sleeps so a stop is noticed quickly: 1000 ms gives
            // 200 sleeps, while intervals under 5 ms give 0 sleeps and polls run back to back.
            long totalCount = intervalMillis / MIN_INTERVAL_MILLIS;
            while (isStart) {
                int count = 0;
                // A null list, as PreviewerDevice returns, leaves the map and listeners untouched
                // for this round.
                List<DeviceProcess> processList = device.getProcessList();
                if (processList != null) {
                    // sort
                    if (!processList.isEmpty()) {
                        // Sorting fixes the order in which alive and changed events fire within
                        // one poll.
                        processList = processList.stream().sorted()
                                                .collect(Collectors.toList());
                    }
                    updateProcessMap(processList, processMap);
                }
                while (count++ < totalCount && isStart) {
                    ThreadUtil.threadSleep(MIN_INTERVAL_MILLIS);
                }
            }
        });
    }

    /**
     * stop monitor
     */
    public void stop() {
        // need wait for executor over
        if (isStart) {
            // Clearing the flag first lets the loop exit, so the wait below can see the executor
            // become idle.
            isStart = false;
            waitForExecutorOver();
        }
        // Runs even when the monitor was not started, so a stopped monitor reports empty lists;
        // listeners get no dead events for the removed entries.
        clearProcess();
    }

    /**
     * stop monitor
     */
    public void stopAndShutdown() {
        // need wait for executor over
        stop();
        // After shutdown the executor accepts no new tasks, so a later start on this instance will
        // not run a new poll.
        threadPoolExecutor.shutdown();
    }

    /**
     * start monitor with new device
     *
     * @param device harmony device
     */
    public void monitorDevice(IHarmonyDevice device) {
        // Stopping first waits, up to the wait limit, for the old polling task before the device
        // field is replaced, and empties the map so the new device's processes all arrive as alive
        // events.
        stop();
        this.device = device;
        start();
    }

    /**
     * get process list
     *
     * @return process list
     */
    public List<DeviceProcess> getProcessList() {
        // Builds a fresh list of only the processes that pass isProcessFilterOut, in map iteration
        // order rather than the sorted poll order.
        List<DeviceProcess> processList = new ArrayList<>(8);
        for (Map.Entry<String, DeviceProcess> kv : processMap.entrySet()) {
            DeviceProcess process = kv.getValue();
            if (!isProcessFilterOut(process)) {
                continue;
            }
            processList.add(process);
        }
        return processList;
    }

    /**
     * get full process list without any filter
     *
     * @return full process list
     */
    public List<DeviceProcess> getAllProcessList() {
        // Fresh unfiltered copy of the map's values, also in map iteration order.
        List<DeviceProcess> processList = new ArrayList<>(8);
        for (Map.Entry<String, DeviceProcess> kv : processMap.entrySet()) {
            processList.add(kv.getValue());
        }
        return processList;
    }

    private void waitForExecutorOver() {
        final int timeout = 500;
        final int interval = 10;
        // Fifty checks of 10 ms: waits about 500 ms for the executor's active count to reach zero,
        // then logs a warning and stops waiting even if the task is still running.
        final int total = timeout / interval;
        int count = 0;
        while (threadPoolExecutor.getActiveCount() != 0) {
            ThreadUtil.threadSleep(interval);
            if (count++ >= total) {
                LOGGER.warn("wait for executor over timeout.");
                break;
            }
        }
    }

    private void clearProcess() {
        processMap.clear();
    }

    private void updateProcessMap(@NotNull List<DeviceProcess> processList, Map<String, DeviceProcess> map) {
        List<String> deadNames = new ArrayList<>(8);

        // Every known process is first assumed dead; entries matched in the next loop are taken
        // back out of deadNames.
        for (Map.Entry<String, DeviceProcess> kv : map.entrySet()) {
            kv.getValue().setIsDead(true);
            deadNames.add(kv.getKey());
        }

        for (DeviceProcess process : processList) {
            // The lookup scans the processMap field by name; the caller passes that same map as
            // map.
            Optional<DeviceProcess> optProcessInMap = findProcess(process.getName());
            if (optProcessInMap.isEmpty()) {
                map.put(process.getName(), process);
                notifyAlive(process);
                continue;
            }
            DeviceProcess processInMap = optProcessInMap.get();
            // Whether or not the pid changed, a name seen in this poll is not reported dead.
            deadNames.remove(processInMap.getName());

            // Same name with a new pid counts as a restart: the new object replaces the old one
            // and a changed event fires. For example, map a:pid 10 and poll a:pid 12 give
            // processChanged(a:12).
            if (processInMap.getPid() != process.getPid()) {
                map.put(process.getName(), process);
                notifyChanged(process);
                continue;
            }

            // Same name and same pid keeps the existing object and undoes the dead mark set above.
            processInMap.setIsDead(false);
        }

        // Names left over were absent from this poll. For example, map {a, b} and poll [a] remove
        // b and fire processDead with the old b object, which is already flagged dead.
        for (String name : deadNames) {
            DeviceProcess process = map.get(name);
            map.remove(name);
            notifyDead(process);
        }
    }

    /**
     * process filter
     *
     * @param process process
     * @return boolean result
     */
    private boolean isProcessFilterOut(DeviceProcess process) {
        // with MATCH_JS, only process names containing a dot pass
        final DeviceProcessFilterStrategy strategy = StrategyManager.getProcessFilterStrategy();
        // Returns true when the process should be kept; under any strategy other than MATCH_JS,
        // every process is kept.
        return DeviceProcessFilterStrategy.MATCH_JS != strategy
                || PATTERN_PROCESS_NAME.matcher(process.getName()).find();
    }

    private void notifyAlive(DeviceProcess process) {
        // Listener events use the same filter as getProcessList, so listeners hear about the same
        // processes that getter returns.
        if (!isProcessFilterOut(process)) {
            return;
        }
        processChangedListeners.forEach(listener -> listener.processAlive(process));
    }

    private void notifyChanged(DeviceProcess process) {
        if (!isProcessFilterOut(process)) {
            return;
        }
        processChangedListeners.forEach(listeners -> listeners.processChanged(process));
    }

    private void notifyDead(DeviceProcess process) {
        if (!isProcessFilterOut(process)) {
            return;
        }
        processChangedListeners.forEach(listener -> listener.processDead(process));
    }

    /**
     * Linear scan by name instead of processMap.get; returns the first match, or empty when the
     * name is absent.
     */
    private Optional<DeviceProcess> findProcess(String name) {
        Optional<DeviceProcess> result = Optional.empty();
        for (Map.Entry<String, DeviceProcess> entry : processMap.entrySet()) {
            DeviceProcess process = entry.getValue();
            if (process.getName().equals(name)) {
                result = Optional.of(process);
                break;
            }
        }
        return result;
    }
}
