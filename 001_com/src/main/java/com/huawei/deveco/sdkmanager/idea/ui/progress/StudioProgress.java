/*
 * A base Progress implementation that writes messages to an IntelliJ Logger and keeps the
 * fraction, a cancellation flag and an error text buffer as protected state for subclasses. Its
 * text setters do nothing, and subclasses override them and getLogger to send output to their own
 * UI and logger category. Errors are logged at warn level and are not added to errorInfo here, so
 * filling that buffer falls to subclasses.
 */
package com.huawei.deveco.sdkmanager.idea.ui.progress;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Studio based progress
 *
 */
public class StudioProgress implements Progress {
    private static final Logger LOGGER = Logger.getInstance(StudioProgress.class);

    /**
     * The font size associated with ide
     */
    protected final int ideFontSize;

    protected boolean isCancelled;

    protected double fraction;

    protected StringBuilder errorInfo = new StringBuilder();

    public StudioProgress() {
        // The IDE font size is read once at construction, so an existing instance keeps using that
        // value.
        this.ideFontSize = UIHelper.getIdeFontSize();
    }

    /**
     * Subclasses override this so that their messages are logged under their own logger category.
     */
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    public void setText(String text) {
        // no-op by default
    }

    @Override
    public void setSubText(String text) {
        // no-op by default
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public double getFraction() {
        return this.fraction;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public void debug(String msg) {
        getLogger().debug(msg);
    }

    @Override
    public boolean isCancelled() {
        return this.isCancelled;
    }

    @Override
    public void info(String msg) {
        getLogger().info(msg);
    }

    @Override
    public void warn(String msg) {
        getLogger().warn(msg);
    }

    public void warn(String msg, Throwable throwable) {
        getLogger().warn(msg, throwable);
    }

    public void error(String msg) {
        getLogger().warn(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        getLogger().warn(msg, throwable);
    }

    public void clearErrorInfo() {
        errorInfo = new StringBuilder();
    }

    public String getErrorInfo() {
        return errorInfo.toString();
    }

    protected String getThrowableMessage(Throwable throwable) {
        // Gives an empty string for a null throwable so that callers can test the result with
        // isNotEmpty; a throwable whose message is null also yields null, which that test treats
        // as empty.
        return throwable != null ? throwable.getMessage() : "";
    }
}
