/*
 * Holds the debugger feature flags for one project, with a getter and setter for each flag. The
 * field defaults are what a fresh instance reports when no adapter capabilities have been applied,
 * and they are what the manager ANDs with the adapter's answers.
 */
package com.huawei.deveco.ace.debug.service;

import com.huawei.dap.service.DebugCapabilitiesManager;

/**
 * DebugCapabilitiesSettings
 *
 */
public class DebugCapabilitiesSettings implements DebugCapabilitiesManager.CapabilitiesSettings {
    /**
     * Hover evaluation, inline values, set value and restart frame start as true, so they stay on
     * until the adapter reply says otherwise.
     */
    private boolean isEvaluateForHovers = true;
    private boolean isShowInlineValue = true;
    private boolean isSetValue = true;
    private boolean isRestartFrame = true;
    /**
     * Starts false, so exception options stay off unless a caller sets the flag directly.
     */
    private boolean isExceptionOptions = false;

    public boolean supportEvaluateForHovers() {
        return isEvaluateForHovers;
    }

    public boolean supportInlineValue() {
        return isShowInlineValue;
    }

    public boolean supportSetValue() {
        return isSetValue;
    }

    @Override
    public boolean supportRestartFrame() {
        return isRestartFrame;
    }

    public boolean supportExceptionOptions() {
        return isExceptionOptions;
    }

    public void setEvaluateForHovers(boolean evaluateForHovers) {
        isEvaluateForHovers = evaluateForHovers;
    }

    public void setShowInlineValue(boolean showInlineValue) {
        isShowInlineValue = showInlineValue;
    }

    public void setSetValue(boolean setValue) {
        isSetValue = setValue;
    }

    public void setRestartFrame(boolean restartFrame) {
        isRestartFrame = restartFrame;
    }

    public void setExceptionOptions(boolean exceptionOptions) {
        isExceptionOptions = exceptionOptions;
    }
}
