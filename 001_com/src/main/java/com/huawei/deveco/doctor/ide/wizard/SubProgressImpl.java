/*
 * Progress wrapper that fans each call out to every wrapped WizardProgress, held in a concurrent
 * set. The constructor adds at most one target, and a null argument leaves the set empty, so
 * forwarding calls then do nothing. Cancellation is reported if any target is cancelled, while the
 * fraction is read from the first target the set's iterator yields.
 */
package com.huawei.deveco.doctor.ide.wizard;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Realize sub-progress
 */
class SubProgressImpl implements WizardProgress {
    /**
     * A concurrent key set lets forEach and stream iterate without
     * ConcurrentModificationException, even if the set changes at the same time.
     */
    private final Set<WizardProgress> wrapped = ConcurrentHashMap.newKeySet();

    public SubProgressImpl(WizardProgress progress) {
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

    /**
     * Directly set top progress's fraction by the sub-progress fraction
     *
     * @param fraction double, 0 to 1
     */
    @Override
    public void setFraction(double fraction) {
        wrapped.forEach(progress -> progress.setFraction(fraction));
    }

    @Override
    public double getFraction() {
        // Only the first element returned by the iterator is consulted; other wrapped progresses
        // are not checked for their fraction.
        return wrapped.iterator().next().getFraction();
    }

    @Override
    public void cancel() {
        wrapped.forEach(WizardProgress::cancel);
    }

    @Override
    public boolean isCancelled() {
        // Cancellation in any single wrapped progress is enough to report this one as cancelled.
        return wrapped.stream().anyMatch(WizardProgress::isCancelled);
    }

    @Override
    public void debug(String msg) {
        wrapped.forEach(progress -> progress.debug(msg));
    }

    @Override
    public void info(String msg) {
        wrapped.forEach(progress -> progress.info(msg));
    }

    @Override
    public void warn(String msg) {
        wrapped.forEach(progress -> progress.warn(msg));
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        wrapped.forEach(progress -> progress.warn(msg, throwable));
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
