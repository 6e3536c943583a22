package com.huawei.profiler.view.trace;

import com.huawei.profiler.core.action.UiProcess;
import com.huawei.profiler.core.action.params.LocalUiParams;
import com.huawei.profiler.core.bean.AppFunc;
import com.huawei.profiler.core.datasources.trace.AppDb;
import com.huawei.profiler.core.datasources.trace.bean.ProcessBean;
import com.huawei.profiler.view.pages.applicationtrace.ChooseAppDialog;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.huawei.profiler.view.trace.vm.AppFuncNode;

import java.util.List;

/**
 * The view of a loaded application trace: the calls of each thread of the chosen process, and
 * their bottom-up tree.
 */
public class AppTracePanel extends FuncTracePanel<AppFunc> {
    private final AppDb db;

    public AppTracePanel(AppDb db) {
        this.db = db;
    }

    /**
     * shows the trace database of the params; a trace of several processes asks which one
     *
     * @param params the loaded trace's params
     * @param uiProcess the page
     * @param sessionsCellManager the sessions list
     */
    public void load(LocalUiParams params, UiProcess<?> uiProcess, SessionsCellManager sessionsCellManager) {
        List<ProcessBean> processes = db.getProcessList(params.getDbPath());
        if (processes.isEmpty()) {
            uiProcess.exception(com.huawei.profiler.core.common.ProfilingBundle.message("error.faultFile"));
            return;
        }
        ProcessBean process = processes.get(0);
        if (processes.size() > 1) {
            ChooseAppDialog dialog = new ChooseAppDialog(processes, sessionsCellManager, params.getLocalSessionId());
            if (!dialog.showAndGet()) {
                return;
            }
            process = dialog.getResult();
        }
        showThreads(db.getThreadFuncs(params.getDbPath(), process.getPid()),
            thread -> new FuncRow<>(thread.getKey(), thread.getValue(), AppFuncNode::new, AppFunc::getDepth));
    }
}
