package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.trace.TraceAdapter;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Trace adapter registered at each project start-up: each C/C++ language-server event (a JSON string built by
 * TraceUtils) is written to the log.
 */
public class TraceAdapterImpl implements TraceAdapter {
    private static final Logger LOG = Logger.getInstance(TraceAdapterImpl.class);

    @Override
    public void trace(String details) {
        LOG.info("cpp trace: " + details);
    }
}
