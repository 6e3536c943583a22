package com.huawei.profiler.core.device.hdc;

import java.util.List;

/**
 * Command templates of the profiler's tools; "{n}" stands for the n-th value that
 * {@link HdcWrapper#conversionCommand} fills in.
 */
public final class HdcCmdList {
    /**
     * Parses a trace file into a database: trace streamer, trace file, "-e", database.
     */
    public static final List<String> TRACE_STREAMER_LOAD = List.of("{0}", "{1}", "-e", "{2}");

    private HdcCmdList() {
    }
}
