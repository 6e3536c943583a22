/*
 * Routes the progress and log messages of an SDK component download to a wizard step's labels,
 * progress bar and log area, and also passes each message to the IDE log through the
 * StudioProgress base. Every UI update is wrapped in UIUtil.invokeLaterIfNeeded, so callers on
 * background threads reach the step on the event dispatch thread. Errors are also collected in the
 * inherited errorInfo buffer as "Error: msg" lines, which getErrorInfo later returns.
 */
package com.huawei.deveco.sdkmanager.idea.ui.progress;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.huawei.deveco.sdkmanager.idea.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractDownloadingComponentsStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.util.Locale;

/**
 * The progress of download components
 *
 */
public class DownloadComponentProgress extends StudioProgress {
    private static final Logger LOGGER = Logger.getInstance(DownloadComponentProgress.class);

    /**
     * May be null, in which case the label and bar setters and the message output do nothing.
     */
    private final AbstractDownloadingComponentsStep step;

    public DownloadComponentProgress(AbstractDownloadingComponentsStep step) {
        this.step = step;
    }

    @Override
    public void setText(String text) {
        if (step != null) {
            // invokeLaterIfNeeded runs the update at once when already on the event dispatch
            // thread and otherwise queues it there, because Swing components must only be touched
            // on that thread.
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressOverallLabelText(text));
        }
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    public void setSubText(String text) {
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressDetailLabelText(text));
        }
    }

    @Override
    public void setFraction(double fraction) {
        // The fraction is stored before the UI call, so getFraction reports the new value even
        // when no step is attached.
        this.fraction = fraction;
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressBarValue(fraction));
        }
    }

    @Override
    public void info(String msg) {
        super.info(msg);
        this.appendInfoText(msg);
    }

    /**
     * The getMessage text goes to the IDE log while the getLocalizedMessage text is shown in the
     * step.
     */
    public void info(BundleMessage message) {
        super.info(message.getMessage());
        this.appendInfoText(message.getLocalizedMessage());
    }

    @Override
    public void warn(String msg) {
        super.warn(msg);
        this.appendWarnText(msg);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        super.warn(msg, throwable);
        this.appendWarnText(msg);

        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            // Shown in the warning colour but without the "Warn: " prefix, directly under the
            // warning line above; throwable is non-null here because a null throwable yields an
            // empty message.
            appendText(throwable.getMessage(), LogConstants.LOG_WARN_COLOR);
        }
    }

    public void warn(BundleMessage message) {
        super.warn(message.getMessage());
        this.appendWarnText(message.getLocalizedMessage());
    }

    public void warn(BundleMessage message, Throwable throwable) {
        super.warn(message.getMessage(), throwable);
        this.appendWarnText(message.getLocalizedMessage());
        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            this.appendWarnText(throwableMessage);
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        this.appendErrorText(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        super.error(msg, throwable);
        // There is no additional output for exception information
        this.appendErrorText(msg);
    }

    @Override
    public void error(BundleMessage message) {
        super.error(message.getMessage());
        this.appendErrorText(message.getLocalizedMessage());
    }

    @Override
    public void error(BundleMessage message, Throwable throwable) {
        super.error(message.getMessage(), throwable);
        // There is no additional output for exception information
        this.appendErrorText(message.getLocalizedMessage());
    }

    private void appendErrorText(String msg) {
        // Only errors are recorded in errorInfo, each as one line ending in the platform separator
        // from %n; for example msg "timeout" adds "Error: timeout" plus a newline, and
        // Locale.ENGLISH keeps the format fixed.
        errorInfo.append(String.format(Locale.ENGLISH, "%s: %s%n", "Error", msg));
        appendText("Error: " + msg, LogConstants.LOG_ERROR_COLOR);
    }

    private void appendWarnText(String msg) {
        appendText("Warn: " + msg, LogConstants.LOG_WARN_COLOR);
    }

    private void appendInfoText(String msg) {
        // Info lines carry no prefix and differ from warnings and errors only by colour and the
        // missing label.
        appendText(msg, LogConstants.LOG_INFO_COLOR);
    }

    private void appendText(String msg, Color color) {
        if (step != null) {
            // The font size passed to setDocs is the one read once when this progress was
            // constructed.
            UIUtil.invokeLaterIfNeeded(() -> step.setDocs(msg, color, false, ideFontSize));
        }
    }
}
