/*
 * Creates named executors and remembers each one, so shutdown can stop them all at once. After
 * shutdown, any further creation throws a DapRuntimeException. All three methods are synchronized,
 * so a creation cannot slip past a concurrent shutdown.
 */
package com.huawei.bitfun.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class ThreadManager {
    private final Set<ExecutorService> createdPools = new HashSet<>();
    /**
     * Once set it is never cleared, so a manager can be shut down only once and not reused.
     */
    private boolean isShutdown = false;
    
    public synchronized ExecutorService createSingleThreadExecutor(String name) {
        if (isShutdown) {
            throw CodeCheckByPassUtils.createRuntimeException("Thread manager is already shutdown");
        }
        ExecutorService executor = ThreadUtils.createSingleThreadExecutor(name);
        createdPools.add(executor);
        return executor;
    }
    
    public synchronized ExecutorService createCachedThreadExecutor(String name) {
        if (isShutdown) {
            throw CodeCheckByPassUtils.createRuntimeException("Thread manager is already shutdown");
        }
        ExecutorService executor = ThreadUtils.createCachedThreadExecutor(name);
        createdPools.add(executor);
        return executor;
    }
    
    public synchronized void shutdown() {
        isShutdown = true;
        // shutdownNow interrupts running tasks and drops queued ones, and the executors are then
        // forgotten.
        createdPools.forEach(ExecutorService::shutdownNow);
        createdPools.clear();
    }
    
    @Override
    public String toString() {
        // Keeps identity-based behaviour from Object.
        return super.toString();
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
