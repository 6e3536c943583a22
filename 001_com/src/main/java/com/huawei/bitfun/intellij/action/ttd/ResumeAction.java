/*
 * Defines the toolbar action that resumes forward execution in time-travel debugging. The shared
 * base decides visibility and enablement, and the anonymous handler, given a resolved
 * debug-adapter process, asks its time-travel process to start resuming.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.TimeTravelActionHandler;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.openapi.util.IconLoader;

import org.jetbrains.annotations.NotNull;

/**
 * 恢复action
 */
public class ResumeAction extends TimeTravelAction {
    private static final String TEXT = "Resume";
    private static final String ICON = "/icons/action/resume.svg";

    /**
     * 恢复action
     */
    public ResumeAction() {
        super(new TimeTravelActionIcon(TEXT, TEXT,
                IconLoader.getIcon(ICON, SwitchAction.class)),
            new TimeTravelActionHandler() {
                @Override
                protected void perform(@NotNull DapXDebugProcess<?, ?> debugProcess) {
                    // This is reached only after the base handler has found the session's process.
                    debugProcess.getTimeTravelProcess().startResume();
                }
            });
    }
}
