/*
 * Broadcasts every Progress call to a concurrent set of delegates. Progress.createSubProgress
 * subclasses it to remap fractions before they reach the parent.
 */
package com.huawei.deveco.projectmgmt.ohos.market.domain;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class WrappedProgress implements Progress {
    /**
     * The set drops a delegate that is added twice. Its concurrent key set lets addDelegate run
     * while another thread iterates to forward calls.
     */
    private final Set<Progress> wrapped = ConcurrentHashMap.newKeySet();

    /**
     * A null argument leaves the set empty rather than failing.
     */
    public WrappedProgress(Progress progress) {
        if (progress == null) {
            return;
        }

        this.wrapped.add(progress);
    }

    @Override
    public void setText(String text) {
        wrapped.forEach(progress -> progress.setText(text));
    }

    public void addDelegate(Progress progress) {
        if (progress != null) {
            this.wrapped.add(progress);
        }
    }

    @Override
    public void setFraction(double fraction) {
        wrapped.forEach(progress -> progress.setFraction(fraction));
    }

    @Override
    public void setSubText(String text) {
        wrapped.forEach(progress -> progress.setSubText(text));
    }

    @Override
    public void cancel() {
        wrapped.forEach(Progress::cancel);
    }

    @Override
    public double getFraction() {
        // Reads only the first delegate the set yields, so at least one delegate must exist. The
        // set's iteration order does not follow insertion order.
        return wrapped.iterator().next().getFraction();
    }

    @Override
    public void warn(String msg) {
        wrapped.forEach(progress -> progress.warn(msg));
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        // Passes the pair through unchanged, so each delegate's own two-argument handling decides
        // how the throwable is logged.
        wrapped.forEach(progress -> progress.warn(msg, throwable));
    }

    @Override
    public void info(String msg) {
        wrapped.forEach(progress -> progress.info(msg));
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled as soon as any one delegate is cancelled.
        return wrapped.stream().anyMatch(Progress::isCancelled);
    }

    @Override
    public void debug(String msg) {
        wrapped.forEach(progress -> progress.debug(msg));
    }

    @Override
    public void error(String msg) {
        wrapped.forEach(progress -> progress.error(msg));
    }

    @Override
    public void error(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.error(msg, throwable));
    }
}
