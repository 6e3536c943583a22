/*
 * Keeps the DebugSessionManager, the watch DAO, the front-end WebSocket and XrayAbstractService in
 * step with the IDE's debug-process lifecycle for one project. When a process starts, it
 * initializes the manager, attaches the process, clears watch values and notifies the service.
 * When a process stops, it hides the execution-point highlighter, resets the manager, pushes an
 * empty auto-complete list to the "xraydebug" channel, detaches and clears all session listeners,
 * and only then notifies the service. A session switch forwards the new session's debug process to
 * the manager.
 */
package com.huawei.deveco.xraydebug.ohos.listener;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManagerListener;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 调试器管理监听事件
 *
 */
public class OhosXDebuggerManagerListener implements XDebuggerManagerListener {
    private final Project project;

    /**
     * 调试器管理监听事件构造方法
     *
     * @param project 项目
     */
    public OhosXDebuggerManagerListener(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public void currentSessionChanged(@Nullable XDebugSession previousSession, @Nullable XDebugSession currentSession) {
        // currentSession is null when no session remains; in that case nothing is forwarded and
        // the manager keeps its last listener.
        if (currentSession != null) {
            // 当前调试器会话变更同步至 [DebugSessionManager]
            DebugSessionManager.getInstance(project).changeCurrentDebugSessionListener(currentSession.getDebugProcess());
        }
    }

    @Override
    public void processStarted(@NotNull XDebugProcess debugProcess) {
        // 初始化 [DebugSessionManager] 调试器会话
        DebugSessionManager.getInstance(project).init();
        // init runs before attach, so the process is attached to freshly reset manager state.
        DebugSessionManager.getInstance(project).attachDebugSession(project, debugProcess);
        // 启动调试器时清空 变量在 表达式视窗 上展示的数值
        OpenHarmonyWatchDaoFactory.getWatchDao(this.project).clearAllValues();
        XrayAbstractService.processStarted(project, debugProcess);
    }

    @Override
    public void processStopped(@NotNull XDebugProcess debugProcess) {
        DebugSessionManager debugSessionManager = DebugSessionManager.getInstance(project);
        debugSessionManager.getExecutionPointHighlighter().hide();
        // projectClosed resets the manager on every process stop, not only when the project
        // closes.
        debugSessionManager.projectClosed();
        // 向前端发送空的自动补全变量列表
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin(
            "xraydebug", OpenHarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(new HashSet<>()));
        // 移除所有侦听器的观察
        debugSessionManager.getListenerList().forEach(AbstractBaseDebugSessionListener::removeObserve);
        // 清空侦听器列表
        debugSessionManager.clearListenerList();
        // The service is notified last, after all local cleanup has finished.
        XrayAbstractService.processStopped(project, debugProcess);
    }
}
