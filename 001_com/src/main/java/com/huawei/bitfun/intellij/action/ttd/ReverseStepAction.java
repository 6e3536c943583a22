/*
 * Defines the action that steps one step backward in time-travel debugging. It uses the same text
 * as label and tooltip and leaves visibility and enablement to the shared base.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.TimeTravelActionHandler;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.openapi.util.IconLoader;

import org.jetbrains.annotations.NotNull;

/**
 * The type Reverse step action.
 */
public class ReverseStepAction extends TimeTravelAction {
    private static final String TEXT = "Reverse Step";
    private static final String ICON = "/icons/action/reverse_step.svg";

    /**
     * Instantiates a new Reverse step action.
     */
    public ReverseStepAction() {
        super(new TimeTravelActionIcon(TEXT, TEXT,
                IconLoader.getIcon(ICON, ReverseStepAction.class)),
            new TimeTravelActionHandler() {
                @Override
                protected void perform(@NotNull DapXDebugProcess<?, ?> debugProcess) {
                    // Hands the reverse step to the session's time-travel process once the base
                    // handler has resolved that process.
                    debugProcess.getTimeTravelProcess().startReverseStep();
                }
            });
    }
}
