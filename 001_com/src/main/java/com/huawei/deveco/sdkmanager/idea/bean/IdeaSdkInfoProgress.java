/*
 * Adapts the SDK core's progress callbacks to the IDE progress indicator of the current thread. It
 * logs messages through the IDE logger. When no indicator exists, it still records the fraction
 * and cancellation locally, so callers can query both without one. Text updates are simply dropped
 * in that case.
 */
package com.huawei.deveco.sdkmanager.idea.bean;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;

/**
 * Idea Progress implement for task.
 *
 */
public class IdeaSdkInfoProgress implements Progress {
    /**
     * Debug, info and warn go to the matching logger levels; error is also logged at warn level.
     */
    private static final Logger LOGGER = Logger.getInstance(IdeaSdkInfoProgress.class);
    private final ProgressIndicator progressIndicator;
    private boolean isCancelled;
    private double fraction;

    public IdeaSdkInfoProgress() {
        // The global indicator is looked up once at construction, so the object must be created on
        // the thread running the progress task. If there is none, the field stays null.
        ProgressIndicator globalProgressIndicator = ProgressIndicatorProvider.getGlobalProgressIndicator();
        if (globalProgressIndicator != null) {
            // The indicator is switched to determinate so that the fractions set later are
            // displayed.
            globalProgressIndicator.setIndeterminate(false);
        }
        this.progressIndicator = globalProgressIndicator;
    }

    @Override
    public void setFraction(double fraction) {
        // The value is kept locally so getFraction works even without an indicator.
        this.fraction = fraction;
        if (progressIndicator != null) {
            progressIndicator.setFraction(fraction);
        }
    }

    public double getFraction() {
        return fraction;
    }

    @Override
    public void setText(String text) {
        if (progressIndicator != null) {
            progressIndicator.setText(text);
        }
    }

    @Override
    public void setSubText(String text) {
        if (progressIndicator != null) {
            progressIndicator.setText2(text);
        }
    }

    @Override
    public void cancel() {
        // The local flag is set first, so cancellation is recorded even when there is no
        // indicator.
        isCancelled = true;
        if (progressIndicator != null) {
            progressIndicator.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        if (progressIndicator != null) {
            // Reports cancelled if this object was cancelled or if the user cancelled the IDE
            // indicator directly.
            return isCancelled || progressIndicator.isCanceled();
        }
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

    public void error(String msg) {
        LOGGER.warn(msg);
    }
}
