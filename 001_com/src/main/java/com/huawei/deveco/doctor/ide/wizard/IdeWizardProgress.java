/*
 * Wizard progress sink for the IDE that forwards overall text, detail text, bar fraction and log
 * lines to an attached ExecuteTaskStep on the UI thread. Log messages also go to the IDE logger.
 * The font size is read once at construction and reused for every log line. Until attachStep is
 * called, or after dispose clears the step, UI updates are skipped while fraction and cancellation
 * state are still kept.
 */
package com.huawei.deveco.doctor.ide.wizard;

import com.huawei.deveco.doctor.ide.wizard.step.ExecuteTaskStep;
import com.huawei.deveco.doctor.ide.wizard.util.LogConstants;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;

/**
 * IDE implementation for WizardProgress
 */
public class IdeWizardProgress implements WizardProgress, Disposable {
    private static final Logger LOGGER = Logger.getInstance(IdeWizardProgress.class);

    private ExecuteTaskStep step;
    private final int ideFontSize;
    private boolean isCancelled;
    private double fraction;

    public IdeWizardProgress() {
        ideFontSize = getIdeFontSize();
    }

    /**
     * Attach ExecuteTaskStep to this Progress
     *
     * @param step the step object
     */
    public void attachStep(ExecuteTaskStep step) {
        this.step = step;
    }

    @Override
    public void dispose() {
        step = null;
        // Disposing also marks the progress cancelled, so tasks polling isCancelled stop after the
        // wizard UI goes away.
        isCancelled = true;
    }

    private void appendText(String msg, Color col) {
        // The field is copied to a local first, so a concurrent dispose that clears step cannot
        // turn the queued UI update into a null dereference.
        ExecuteTaskStep current = step;
        if (current != null) {
            UIUtil.invokeLaterIfNeeded(() -> current.setLogOutputText(msg, col, false, ideFontSize));
        }
    }

    private int getIdeFontSize() {
        UISettings uiSettings = UISettings.getInstance();
        // Without a font override, the default size is rounded up: 12.5 becomes 13. With an
        // override, the user's size is used as is.
        if (!uiSettings.getOverrideLafFonts()) {
            return (int) Math.ceil(UISettings.getDefFontSize());
        } else {
            return uiSettings.getFontSize();
        }
    }

    @Override
    public void setText(String text) {
        ExecuteTaskStep current = step;
        if (current != null) {
            UIUtil.invokeLaterIfNeeded(() -> current.setProgressOverallLabelText(text));
        }
    }

    @Override
    public void setSubText(String text) {
        ExecuteTaskStep current = step;
        if (current != null) {
            UIUtil.invokeLaterIfNeeded(() -> current.setProgressDetailLabelText(text));
        }
    }

    @Override
    public void setFraction(double fraction) {
        // The value is stored even with no step attached, so getFraction always returns the last
        // value set.
        this.fraction = fraction;
        ExecuteTaskStep current = step;
        if (current != null) {
            UIUtil.invokeLaterIfNeeded(() -> current.setProgressBarValue(fraction));
        }
    }

    @Override
    public double getFraction() {
        return this.fraction;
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
        // Debug messages go only to the logger and never appear in the step's log output.
        LOGGER.debug(msg);
    }

    @Override
    public void info(String msg) {
        LOGGER.info(msg);
        appendText(msg, LogConstants.LOG_INFO_COLOR);
    }

    @Override
    public void warn(String msg) {
        LOGGER.warn(msg);
        appendText(msg, LogConstants.LOG_WARN_COLOR);
    }

    @Override
    public void error(String msg) {
        LOGGER.warn(msg);
        appendText(msg, LogConstants.LOG_ERROR_COLOR);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        LOGGER.warn(msg, throwable);
        appendText(msg, LogConstants.LOG_ERROR_COLOR);
    }
}
