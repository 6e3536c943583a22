/*
 * Implements Progress for work that has no window. Text, sub-text and the debug level go to the
 * debug log, and the other levels go to their matching log levels. The fraction and the cancel
 * flag are only stored, so a caller must poll isCancelled to stop.
 */
package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress of the SDK info handlers, which run with no UI: it keeps the fraction and the
 * cancellation and logs the messages.
 */
public class SdkInfoProgress implements Progress {
    private static final Logger LOGGER = LoggerFactory.getLogger(SdkInfoProgress.class);

    /**
     * The flag is volatile, so a cancel set on one thread is seen by a task polling on another
     * thread without locking.
     */
    private volatile boolean isCancelled;

    /**
     * Volatile for the same reason: a worker writes it and a watcher reads it.
     */
    private volatile double fraction;

    @Override
    public void setText(String text) {
        LOGGER.debug(text);
    }

    @Override
    public void setSubText(String text) {
        LOGGER.debug(text);
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void debug(String msg) {
        LOGGER.debug(msg);
    }

    @Override
    public void info(String msg) {
        LOGGER.info(msg);
    }

    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
    }

    @Override
    public void error(String msg) {
        LOGGER.error(msg);
    }
}
