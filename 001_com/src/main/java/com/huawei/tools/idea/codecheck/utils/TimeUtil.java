package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.util.function.Supplier;

/**
 * Time util
 */
public final class TimeUtil {
    private static final Logger LOGGER = Logger.getInstance(TimeUtil.class);
    private static volatile TimeUtil instance = null;
    private long startTime;

    private TimeUtil() {

    }

    /**
     * Get Instance
     *
     * @return instance
     */
    public static TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * Record the start time.
     */
    public void getStartTime() {
        // Despite its name, this records the start time; getElapsedTime measures from the most
        // recent call.
        startTime = System.currentTimeMillis();
    }

    /**
     * Get elapsedTime
     *
     * @return elapsedTime
     */
    public String getElapsedTime() {
        // Whole seconds, truncated. E.g. 3725 s gives "1h 2m 5s", 3605 s gives "1h 5s", and 42 s
        // gives "42s"; the seconds part is always printed.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        long hour = time / 60 / 60;
        long min = (time / 60) % 60;
        long sec = time % 60;
        StringBuilder elapsedTime = new StringBuilder();
        if (hour > 0) {
            elapsedTime.append(hour).append("h ");
        }
        if (min > 0) {
            elapsedTime.append(min).append("m ");
        }
        elapsedTime.append(sec).append("s");
        return elapsedTime.toString();
    }

    /**
     * Wait until the supplier returns a value or the wait times run out.
     *
     * @param supplier supplier
     * @param waitTimes wait times
     * @param interval wait interval
     * @return <T> T
     */
    public <T> T waitAndGetItem(Supplier<T> supplier, int waitTimes, int interval) {
        T val;
        // Polls at most waitTimes + 1 times, sleeping interval milliseconds between polls; returns
        // null if every poll returned null.
        while ((val = supplier.get()) == null && waitTimes > 0) {
            waitTimes--;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                LOGGER.debug("awake");
                Thread.currentThread().interrupt();
                break;
            }
        }
        return val;
    }
}
