/*
 * Reports the progress of installing selected SDK packages to two kinds of listener at once: an
 * optional wizard step, updated on the event dispatch thread, and any number of IDE
 * ProgressIndicators registered under a project location hash. Text, sub-text, fraction and
 * cancellation are fanned out to every registered indicator, and cancellation also flows back,
 * because isCancelled turns true once any indicator has been cancelled. Messages are logged
 * through StudioProgress and shown in the step's SDK log output, and error text builds up in
 * errorInfo. setStep can replace the step.
 */
package com.huawei.deveco.sdkmanager.idea.ui.progress;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.huawei.deveco.sdkmanager.idea.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallSelectedPackagesStep;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class InstallSelectedProgress extends StudioProgress {
    private static final Logger LOGGER = Logger.getInstance(InstallSelectedProgress.class);

    /**
     * Not final: setStep may replace it or set it to null, after which only the registered
     * indicators receive updates.
     */
    private AbstractInstallSelectedPackagesStep step;

    // Progress indicators keyed by project location hash
    private final Map<String, ProgressIndicator> indicatorMap = new HashMap<>();


    public InstallSelectedProgress(AbstractInstallSelectedPackagesStep step) {
        this.step = step;
    }

    public void addProgressIndicator(String projectLocationHash, ProgressIndicator indicator) {
        // putIfAbsent keeps the first indicator registered for a hash, so a second call with the
        // same hash is ignored; to swap indicators, call removeProgressIndicator first.
        indicatorMap.putIfAbsent(projectLocationHash, indicator);
    }

    public ProgressIndicator removeProgressIndicator(String projectLocationHash) {
        // Returns the removed indicator, or null when none was registered under that hash; once
        // removed it no longer receives updates.
        return indicatorMap.remove(projectLocationHash);
    }

    public boolean containsProgressIndicator(String projectLocationHash) {
        return indicatorMap.containsKey(projectLocationHash);
    }

    public void setStep(AbstractInstallSelectedPackagesStep step) {
        this.step = step;
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    public void setText(String text) {
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressOverallLabelText(text));
        }
        // Indicators are updated directly on the calling thread, unlike the step, which goes
        // through the event dispatch thread.
        if (!indicatorMap.isEmpty()) {
            indicatorMap.forEach((key, progressIndicator) -> progressIndicator.setText(text));
        }
    }

    @Override
    public void setSubText(String text) {
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressDetailLabelText(text));
        }
        if (!indicatorMap.isEmpty()) {
            // setText2 is the indicator's secondary line, matching the step's detail label.
            indicatorMap.forEach((key, progressIndicator) -> progressIndicator.setText2(text));
        }
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressBarValue(fraction));
        }
        if (!indicatorMap.isEmpty()) {
            indicatorMap.forEach((key, progressIndicator) -> progressIndicator.setFraction(fraction));
        }
    }

    @Override
    public double getFraction() {
        return this.fraction;
    }

    @Override
    public void cancel() {
        // super.cancel sets the shared isCancelled flag, then every registered indicator is
        // cancelled as well.
        super.cancel();
        if (!indicatorMap.isEmpty()) {
            indicatorMap.forEach((key, progressIndicator) -> progressIndicator.cancel());
        }
    }

    @Override
    public boolean isCancelled() {
        if (!indicatorMap.isEmpty()) {
            // The flag is sticky: with indicators A and B where only B was cancelled, anyMatch
            // returns true and isCancelled stays true even after removeProgressIndicator for B.
            this.isCancelled = this.isCancelled || indicatorMap.values().stream()
                    .anyMatch(ProgressIndicator::isCanceled);
        }
        return this.isCancelled;
    }

    @Override
    public void info(String msg) {
        super.info(msg);
        this.appendText(msg, LogConstants.LOG_INFO_COLOR);
    }

    public void info(BundleMessage message) {
        super.info(message.getMessage());
        this.appendText(message.getLocalizedMessage(), LogConstants.LOG_INFO_COLOR);
    }

    @Override
    public void warn(String msg) {
        super.warn(msg);
        this.appendText(msg, LogConstants.LOG_WARN_COLOR);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        super.warn(msg, throwable);
        this.appendText(msg, LogConstants.LOG_WARN_COLOR);

        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            this.appendText(throwableMessage, LogConstants.LOG_WARN_COLOR);
        }
    }

    public void warn(BundleMessage message) {
        super.warn(message.getMessage());
        this.appendText(message.getLocalizedMessage(), LogConstants.LOG_WARN_COLOR);
    }

    public void warn(BundleMessage message, Throwable throwable) {
        super.warn(message.getMessage(), throwable);
        this.appendText(message.getLocalizedMessage(), LogConstants.LOG_WARN_COLOR);

        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            this.appendText(throwableMessage, LogConstants.LOG_WARN_COLOR);
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        this.appendText(msg, LogConstants.LOG_ERROR_COLOR);
        // Error text is concatenated into errorInfo as is, with no prefix or separator between
        // entries.
        errorInfo.append(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        super.error(msg, throwable);
        this.appendText(msg, LogConstants.LOG_ERROR_COLOR);
        errorInfo.append(msg);

        // The exception message is recorded in errorInfo but not shown in the step's log output.
        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            errorInfo.append(throwableMessage);
        }
    }

    @Override
    public void error(BundleMessage message) {
        super.error(message.getMessage());
        // The localized text is used both for errorInfo and for the display, while getMessage goes
        // to the log.
        errorInfo.append(message.getLocalizedMessage());
        this.appendText(message.getLocalizedMessage(), LogConstants.LOG_ERROR_COLOR);
    }

    @Override
    public void error(BundleMessage message, Throwable throwable) {
        super.error(message.getMessage(), throwable);
        this.appendText(message.getLocalizedMessage(), LogConstants.LOG_ERROR_COLOR);
        errorInfo.append(message.getLocalizedMessage());

        final String throwableMessage = getThrowableMessage(throwable);
        if (StringUtil.isNotEmpty(throwableMessage)) {
            errorInfo.append(throwableMessage);
        }
    }

    private void appendText(String msg, Color color) {
        if (step != null) {
            // Info, warn and error messages all go to this one output, told apart only by colour.
            UIUtil.invokeLaterIfNeeded(() -> step.setSdkLogOutputText(msg, color, false, ideFontSize));
        }
    }
}
