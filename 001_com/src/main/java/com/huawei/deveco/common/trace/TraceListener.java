/*
 * Receives trace events posted on the event bus, turns each into JSON and hands the action name
 * and JSON text to TraceUtil.trace.
 */
package com.huawei.deveco.common.trace;

import com.google.gson.Gson;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.intellij.openapi.diagnostic.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceListener {
    private static final Logger log = Logger.getInstance(TraceListener.class);

    private final Gson gson = new Gson();

    /**
     * ASYNC runs each event off the posting thread; line breaks are replaced only in the logged
     * copies, not in the text passed on.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void trace(ProjectEvents.TraceData traceData) {
        String action = traceData.getAction();
        String detail = gson.toJson(traceData);
        log.debug("Trace data, action is {}, detail is {}.", LoggerUtils.processCrlf(action),
                LoggerUtils.processCrlf(detail));

        TraceUtil.trace(action, detail);
    }
}
