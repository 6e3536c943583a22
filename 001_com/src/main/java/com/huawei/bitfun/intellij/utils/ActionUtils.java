/*
 * Helpers that find the debug session behind an IDE action event and check whether it runs this
 * plugin's DAP debug process. getSession reads the session from the event data and falls back to
 * the project's current session. getDapXDebugProcess narrows that session to a DapXDebugProcess,
 * and isOpenTimeTravelMode chains both calls.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * action相关帮助函数
 *
 */
public class ActionUtils {
    public static boolean isOpenTimeTravelMode(AnActionEvent event) {
        DapXDebugProcess<?, ?> debugProcess = getDapXDebugProcess(getSession(event));
        // A missing session or a non-DAP process both arrive here as null, and time travel is then
        // reported as off.
        if (debugProcess == null) {
            return false;
        }
        return debugProcess.getTimeTravelProcess().isOpenTimeTravel();
    }

    /**
     * 获取当前的调试会话
     * 
     * @param event 事件
     * @return 调试会话
     */
    @Nullable
    public static XDebugSession getSession(@NotNull AnActionEvent event) {
        XDebugSession session = event.getData(XDebugSession.DATA_KEY);
        if (session != null) {
            return session;
        }
        // Used when the event carries no session: the project's current debugger session is
        // returned, and with no project the method falls through to the @Nullable fallback.
        Project project = event.getProject();
        if (project != null) {
            return XDebuggerManager.getInstance(project).getCurrentSession();
        }
        return (XDebugSession) CodeCheckByPassUtils.getNull();
    }

    @Nullable
    public static DapXDebugProcess<?, ?> getDapXDebugProcess(XDebugSession session) {
        if (session != null) {
            XDebugProcess debugProcess = session.getDebugProcess();
            if (debugProcess instanceof DapXDebugProcess<?, ?>) {
                return (DapXDebugProcess<?, ?>) debugProcess;
            }
        }
        return (DapXDebugProcess<?, ?>) CodeCheckByPassUtils.getNull();
    }
}
