/*
 * Implements Progress by forwarding text, fraction and log lines to a ProgressPanel, with each UI
 * change scheduled on the Swing event thread. The fraction and the cancel flag are kept in this
 * object so callers can read them back. Every error line is also appended to a text buffer, which
 * getErrorInfo returns until clearErrorInfo starts a new one. Info and debug lines share one
 * color, while warn and error lines get a prefix and their own color.
 */
package com.huawei.deveco.projectmgmt.ohos.progress;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.UIHelper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.util.Locale;

/**
 * 进度条日志显示
 */
public class PanelProgress implements Progress {
    /**
     * Read once at construction, so later IDE font changes do not affect this instance's log
     * lines.
     */
    protected final int ideFontSize = UIHelper.getIdeFontSize();
    /**
     * Set only by cancel and never reset here; isCancelled reports it.
     */
    protected boolean isCancelled;
    protected final ProgressPanel progressPanel;

    private double fraction;
    private StringBuilder errorInfo = new StringBuilder();

    /**
     * constructor
     *
     * @param progressPanel progress panel used to display progress
     */
    public PanelProgress(ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    @Override
    public void setSubText(String text) {
        if (progressPanel != null) {
            UIUtil.invokeLaterIfNeeded(() -> progressPanel.setProgressDetailLabelText(text));
        }
    }

    @Override
    public void setText(String text) {
        if (progressPanel != null) {
            UIUtil.invokeLaterIfNeeded(() -> progressPanel.setProgressOverallLabelText(text));
        }
    }

    @Override
    public void setFraction(double fraction) {
        // Stored before the null check, so getFraction returns the last value even when no panel
        // is attached.
        this.fraction = fraction;
        if (progressPanel == null) {
            return;
        }
        UIUtil.invokeLaterIfNeeded(() -> progressPanel.setProgressBarValue(fraction));
    }

    @Override
    public void cancel() {
        this.isCancelled = true;
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void info(String msg) {
        appendInfoText(msg);
    }

    @Override
    public void debug(String msg) {
        appendInfoText(msg);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        appendWarnText(message);
        // The exception's message is shown as a second line only when the throwable is non-null
        // and its message is non-empty.
        String throwableMsg = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMsg)) {
            appendText(throwable.getMessage(), UIHelper.LOG_WARN_COLOR);
        }
    }

    @Override
    public void warn(String msg) {
        appendWarnText(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        appendErrorText(msg);
    }

    @Override
    public void error(String msg) {
        appendErrorText(msg);
    }

    /**
     * get error info
     *
     * @return error info
     */
    public String getErrorInfo() {
        return this.errorInfo.toString();
    }

    /**
     * clear error info
     */
    public void clearErrorInfo() {
        // Errors logged after this call go into a fresh buffer, and earlier error text is dropped.
        this.errorInfo = new StringBuilder();
    }

    private void appendInfoText(String msg) {
        appendText(msg, UIHelper.LOG_INFO_COLOR);
    }

    private void appendWarnText(String msg) {
        appendText("Warn: " + msg, UIHelper.LOG_WARN_COLOR);
    }

    private void appendErrorText(String msg) {
        // Only errors are collected. For msg "x" this records "Error: x" plus the platform line
        // separator.
        this.errorInfo.append(String.format(Locale.ENGLISH, "%s: %s%n", "Error", msg));
        appendText("Error: " + msg, UIHelper.LOG_ERROR_COLOR);
    }

    protected String getThrowableMessage(Throwable throwable) {
        if (throwable != null) {
            return throwable.getMessage();
        }
        return "";
    }

    private void appendText(String msg, Color col) {
        // invokeLaterIfNeeded runs the update at once on the event thread and otherwise queues it,
        // so lines sent from a worker thread appear in call order.
        UIUtil.invokeLaterIfNeeded(() -> progressPanel.setDocs(msg, col, false, ideFontSize));
    }
}
