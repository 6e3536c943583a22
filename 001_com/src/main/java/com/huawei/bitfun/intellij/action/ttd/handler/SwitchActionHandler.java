package com.huawei.bitfun.intellij.action.ttd.handler;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * 开启/关闭时光倒流的handler
 */
public class SwitchActionHandler extends TimeTravelActionHandler {
    @Override
    protected void perform(@NotNull DapXDebugProcess<?, ?> debugProcess) {
        debugProcess.getTimeTravelProcess().changeSwitch();
    }

    /**
     * Is enabled boolean.
     *
     * @param session     the session
     * @param dataContext the data context
     * @return the boolean
     */
    @Override
    protected boolean isEnabled(@NotNull XDebugSession session, DataContext dataContext) {
        // Needs only a suspended session, not an open time travel mode, so the switch can turn the
        // mode on.
        return session.isSuspended();
    }
}
