/*
 * Defines the forward counterpart of the reverse-step action. It uses the same shared base and
 * handler chain, but asks the time-travel process to start a normal step.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.TimeTravelActionHandler;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.openapi.util.IconLoader;

import org.jetbrains.annotations.NotNull;

/**
 * The type Step action.
 */
public class StepAction extends TimeTravelAction {
    private static final String TEXT = "Step";
    private static final String ICON = "/icons/action/step.svg";

    /**
     * Instantiates a new Step action.
     */
    public StepAction() {
        // The text serves as both label and description, and the icon loads from a resource path
        // relative to the given class.
        super(new TimeTravelActionIcon(TEXT, TEXT,
                IconLoader.getIcon(ICON, SwitchAction.class)),
            new TimeTravelActionHandler() {
                @Override
                protected void perform(@NotNull DapXDebugProcess<?, ?> debugProcess) {
                    debugProcess.getTimeTravelProcess().startStep();
                }
            });
    }
}
