package com.huawei.profiler.view.trace;

import com.huawei.profiler.core.bean.PerfFunc;
import com.huawei.profiler.core.datasources.trace.AppDb;
import com.huawei.profiler.core.services.hiperf.PerfDAO;
import com.huawei.profiler.view.trace.vm.PerfFuncNode;

/**
 * The view of a loaded perf file: the calls of each sampled thread, and their bottom-up tree.
 */
public class PerfTracePanel extends FuncTracePanel<PerfFunc> {
    private final ITimeRange timeRange;

    /**
     * shows a perf database
     *
     * @param db the trace database reader (the perf database has no process table)
     * @param dbPath perf database path
     * @param timeRange told the shown range, may be null
     * @param isLocal whether the file was loaded from disk rather than recorded
     */
    public PerfTracePanel(AppDb db, String dbPath, ITimeRange timeRange, boolean isLocal) {
        this.timeRange = timeRange;
        showThreads(PerfDAO.getInstance().queryThreadFuncs(dbPath),
            thread -> new FuncRow<>(thread.getKey(), thread.getValue(), PerfFuncNode::new, PerfFunc::getDepth));
    }
}
