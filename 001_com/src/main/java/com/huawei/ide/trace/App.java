package com.huawei.ide.trace;

import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.http.WiseEyeHttpUtil;
import com.huawei.ide.trace.util.ThreadUtil;
import com.huawei.ide.trace.worker.WriteLocalTraceDataWorker;

/**
 * The entry of the trace: each trace is written to the local trace file on the trace threads, and
 * the first write starts the batch upload.
 */
public final class App {
    private App() {
    }

    /**
     * Sets the id of the IDE the uploads are sent for.
     *
     * @param appId app id
     */
    public static void setAppId(String appId) {
        WiseEyeHttpUtil.setAppIdName(appId);
    }

    /**
     * Writes a trace.
     *
     * @param traceDataBean trace
     */
    public static void trace(TraceDataBean traceDataBean) {
        ThreadUtil.excute(new WriteLocalTraceDataWorker(traceDataBean));
    }
}
