/*
 * Fans every Progress call out to a set of wrapped progress objects; the constructor adds at most
 * one. Setters, cancel and logging go to each wrapped object. isCancelled is true if any of them
 * is cancelled, and getFraction reads the first one in iteration order. createSubProgress
 * subclasses it to override only the fraction methods.
 */
package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ProgressImpl implements Progress {
    /**
     * A concurrent key set lets forEach and stream run without ConcurrentModificationException,
     * and it drops equal duplicates.
     */
    private final Set<Progress> wrapped = ConcurrentHashMap.newKeySet();

    public ProgressImpl(Progress progress) {
        // A null argument leaves the set empty; then every forwarder does nothing and getFraction
        // throws NoSuchElementException.
        if (progress != null) {
            wrapped.add(progress);
        }
    }

    @Override
    public void setText(String text) {
        wrapped.forEach(progress -> progress.setText(text));
    }

    @Override
    public void setSubText(String text) {
        wrapped.forEach(progress -> progress.setSubText(text));
    }

    @Override
    public void setFraction(double fraction) {
        wrapped.forEach(progress -> progress.setFraction(fraction));
    }

    @Override
    public double getFraction() {
        return wrapped.iterator().next().getFraction();
    }

    @Override
    public void cancel() {
        wrapped.forEach(Progress::cancel);
    }

    @Override
    public boolean isCancelled() {
        return wrapped.stream().anyMatch(Progress::isCancelled);
    }

    @Override
    public void debug(String msg) {
        wrapped.forEach(progress -> progress.debug(msg));
    }

    /**
     * Overridden so the BundleMessage reaches the wrapped object whole, instead of being reduced
     * to its text by the interface default.
     */
    @Override
    public void debug(BundleMessage message) {
        wrapped.forEach(progress -> progress.debug(message));
    }

    @Override
    public void debug(BundleMessage message, Throwable throwable) {
        wrapped.forEach(progress -> progress.debug(message, throwable));
    }

    @Override
    public void info(String msg) {
        wrapped.forEach(progress -> progress.info(msg));
    }

    @Override
    public void info(BundleMessage message) {
        wrapped.forEach(progress -> progress.info(message));
    }

    @Override
    public void warn(String msg) {
        wrapped.forEach(progress -> progress.warn(msg));
    }

    /**
     * Forwarded whole here, whereas debug and info with a throwable fall back to the interface
     * default, which sends two plain strings.
     */
    @Override
    public void warn(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.warn(msg, throwable));
    }

    @Override
    public void warn(BundleMessage message) {
        wrapped.forEach(progress -> progress.warn(message));
    }

    @Override
    public void warn(BundleMessage message, Throwable throwable) {
        wrapped.forEach(progress -> progress.warn(message, throwable));
    }

    @Override
    public void error(String msg) {
        wrapped.forEach(progress -> progress.error(msg));
    }

    @Override
    public void error(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.error(msg, throwable));
    }

    @Override
    public void error(BundleMessage message) {
        wrapped.forEach(progress -> progress.error(message));
    }

    @Override
    public void error(BundleMessage message, Throwable throwable) {
        wrapped.forEach(progress -> progress.error(message, throwable));
    }
}
