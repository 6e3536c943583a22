/*
 * Defines the action that runs execution backward to the previous breakpoint. Its label and
 * tooltip differ, and the shared base decides when it is shown and enabled.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.TimeTravelActionHandler;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.openapi.util.IconLoader;

import org.jetbrains.annotations.NotNull;

/**
 * 返回前一个断点action
 */
public class ReverseResumeAction extends TimeTravelAction {
    private static final String TEXT = "Reverse Resume";
    private static final String DESCRIPTION = "Back To Previous Breakpoint";
    private static final String ICON = "/icons/action/reverse_resume.svg";

    /**
     * 返回前一个断点action
     */
    public ReverseResumeAction() {
        super(new TimeTravelActionIcon(TEXT, DESCRIPTION,
                IconLoader.getIcon(ICON, ReverseResumeAction.class)),
            new TimeTravelActionHandler() {
                @Override
                protected void perform(@NotNull DapXDebugProcess<?, ?> debugProcess) {
                    // This is reached only with a resolved debug-adapter process, and the backward
                    // run itself is left to the time-travel process.
                    debugProcess.getTimeTravelProcess().startReverseResume();
                }
            });
    }
}
