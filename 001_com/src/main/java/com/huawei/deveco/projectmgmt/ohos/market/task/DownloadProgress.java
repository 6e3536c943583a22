package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateCell;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.ui.UIUtil;

/**
 * DownloadProgress
 * Download progress bar progress and current progress
 *
 */
public class DownloadProgress implements Progress {

    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getInstance(DownloadProgress.class);
    /**
     * Background progress indicator
     */
    private ProgressIndicator progressIndicator;
    /**
     * Template cell showing the progress
     */
    private TemplateCell templateCell;
    /**
     * Current progress value
     */
    private double fraction;
    /**
     * Whether the progress has been canceled
     */
    private boolean isCancelled;

    /**
     * Progress bar has no text to set method:setText
     *
     * @param text progress bar main text
     */
    @Override
    public void setText(String text) {
    }

    /**
     * Progress bar has no text to set method:setSubText
     *
     * @param text progress bar vice text
     */
    @Override
    public void setSubText(String text) {
    }

    /**
     * Set Progress Strip Progress
     *
     * @param fraction Progress value between 0 and 1
     */
    @Override
    public void setFraction(double fraction) {
        // The value is kept even with no indicator or cell, so getFraction still reflects the last
        // call.
        this.fraction = fraction;
        if (progressIndicator != null) {
            progressIndicator.setFraction(fraction);
        }
        if (templateCell != null) {
            // Swing components must be touched on the UI thread. invokeLaterIfNeeded runs at once
            // when already there and queues the update otherwise.
            UIUtil.invokeLaterIfNeeded(() -> templateCell.setProgressValue(fraction));
        }
    }

    /**
     * Get Progress Strip Progress
     *
     * @return Progress value between 0 and 1
     */
    @Override
    public double getFraction() {
        return fraction;
    }

    /**
     * Cancel Progress Strip Task
     */
    @Override
    public void cancel() {
        // The flag is set first, so isCancelled is true even when no indicator is attached.
        isCancelled = true;
        if (progressIndicator != null) {
            progressIndicator.cancel();
        }
    }

    /**
     * Determine if background threads have been canceled
     *
     * @return Determine if background threads have been canceled true / false
     */
    @Override
    public boolean isCancelled() {
        if (progressIndicator != null) {
            // Cancellation is sticky: once the indicator reports canceled, this stays true even if
            // the indicator is later replaced.
            isCancelled = isCancelled || progressIndicator.isCanceled();
        }
        return isCancelled;
    }

    /**
     * Log a debug message
     *
     * @param msg Debug Log Message Log
     */
    @Override
    public void debug(String msg) {
        LOGGER.debug(msg);
    }

    /**
     * Log an information message
     *
     * @param msg Information Log Message Log
     */
    @Override
    public void info(String msg) {
        LOGGER.info(msg);
    }

    /**
     * Log a warning message
     *
     * @param msg Warning Log Message Log
     */
    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
    }

    /**
     * Log a warning message
     *
     * @param msg       Warning Log Message
     * @param throwable Warning Log Exception
     */
    @Override
    public void warn(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
    }

    /**
     * Log an error message
     *
     * @param msg Error Log Message Log
     */
    @Override
    public void error(String msg) {
        LOGGER.error(msg);
    }

    /**
     * Log an error message
     *
     * @param msg       Error Log Message
     * @param throwable Error Log Exception
     */
    @Override
    public void error(String msg, Throwable throwable) {
        LOGGER.error(msg, throwable);
    }

    /**
     * Get progress bar background progress object
     *
     * @return Progress Strip Background Progress Object
     */
    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    /**
     * Set Progress Strip Background Progress Object
     *
     * @param progressIndicator Progress Strip Background Progress Object
     */
    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        // BackgroundTaskManager fails any task whose indicator is still null, so this must be set
        // before submitting.
        this.progressIndicator = progressIndicator;
    }

    /**
     * Set Template Status Column Panel Template Cell
     *
     * @param templateCell Template Status Column Panel Template Cell
     */
    public void setTemplateCell(TemplateCell templateCell) {
        // Without a cell, only the indicator shows progress.
        this.templateCell = templateCell;
    }
}
