/*
 * Picks the concrete ProfilingBaseView subclass for a session by switching on its SessionsType.
 * The two recorded types reuse the local-file perf and trace views with an extra true argument.
 * Every branch builds a new view, so the method does not return null.
 */
package com.huawei.profiler.view.pages;

import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.view.pages.applicationtrace.AppProfilingView;
import com.huawei.profiler.view.pages.local.PerfViewLocal;
import com.huawei.profiler.view.pages.local.TraceViewLocal;
import com.huawei.profiler.view.sessions.SessionsCellManager;

import org.jetbrains.annotations.NotNull;

/**
 * 用来创建ProfilingView的工厂类
 *
 */
public class ProfilingPageFactory {
    /**
     * 创建ProfilingView
     *
     * @param sessionInfo sessionInfo
     * @param sessionsCellManager sessionsCellManager
     * @return ProfilingBaseView子类
     */
    public ProfilingBaseView createProfilingPage(@NotNull SessionInfo sessionInfo,
        @NotNull SessionsCellManager sessionsCellManager) {
        SessionsType sessionsType = sessionInfo.getSessionsType();
        // A null session type would make this enum switch throw NullPointerException; the @NotNull
        // on sessionInfo says nothing about what getSessionsType returns.
        switch (sessionsType) {
            case TRACE_LOCAL_FILE:
                return new TraceViewLocal(sessionInfo, sessionsCellManager);
            case PERF_LOCAL_FILE:
                return new PerfViewLocal(sessionInfo, sessionsCellManager);
            case APP:
                return new AppProfilingView(sessionInfo, sessionsCellManager);
            case SAMPLE_PERF_RECORD:
                return new PerfViewLocal(sessionInfo, sessionsCellManager, true);
            case APP_TRACE_RECORD:
                return new TraceViewLocal(sessionInfo, sessionsCellManager, true);
            // Any other enum constant falls back to an empty view rather than failing.
            default:
                return new EmptyProfilingView(sessionInfo, sessionsCellManager);
        }
    }
}
