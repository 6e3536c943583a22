/*
 * Turns a local capture file into a database for the result view. doInBackground picks a parser by
 * profiling type, parses the file, creates tables named by the session id under the perf database
 * directory, and inserts the samples, moving the progress bar through 0, 20, 30 and 90. done then
 * receives the database path, records it and the session type in the shared LocalUiParams, and
 * hands them to the UiProcess before setting the bar to 100. On a read failure the background step
 * reports the error itself and returns null, and done treats null as nothing to show.
 */
package com.huawei.profiler.core.action;

import com.huawei.profiler.core.action.params.LocalUiParams;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.services.hiperf.HiperfParse;
import com.huawei.profiler.core.services.hiperf.ParsePerf;
import com.huawei.profiler.core.services.hiperf.ParseTraceFile;
import com.huawei.profiler.core.services.hiperf.PerfDAO;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * parse the trace file or report file
 */
public class PerfFileLoadAction implements ProfilingAction<String> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PerfFileLoadAction.class);
    protected final UiProcess<LocalUiParams> uiProcess;
    protected final LocalUiParams uiParams;

    /**
     * create the action
     *
     * @param uiParams the uiParams
     * @param uiProcess the ui process
     */
    public PerfFileLoadAction(LocalUiParams uiParams, @NotNull UiProcess<LocalUiParams> uiProcess) {
        this.uiProcess = uiProcess;
        this.uiParams = uiParams;
    }

    @Override
    public String doInBackground() {
        uiProcess.updateProcessBar(0);
        ParsePerf traceParser;
        // Only HI_PERF selects HiperfParse; every other profiling type, including an unset null
        // one, falls to ParseTraceFile.
        if (uiParams.getProfilingType() == ProfilingType.HI_PERF) {
            traceParser = new HiperfParse();
        } else {
            traceParser = new ParseTraceFile();
        }
        String dbPath = "";
        try {
            traceParser.parseFile(new File(uiParams.getLocalFileName()));
            uiProcess.updateProcessBar(20);
            dbPath = PerfDAO.getInstance().createTable(String.valueOf(uiParams.getLocalSessionId()), PathUtil.getPerfDbDir());
            uiProcess.updateProcessBar(30);
            // The same 30 shown on the bar is also kept in the params for later readers.
            uiParams.setBackgroundPercent(30);
            traceParser.insertSample();
            uiProcess.updateProcessBar(90);
        } catch (IOException exception) {
            LOGGER.error("Read trace file failed!");
            uiProcess.updateProcessBar(100);
            uiProcess.exception(ProfilingBundle.message("error.faultFile"));
            return null;
        }
        return dbPath;
    }

    @Override
    public void done(String result) {
        if (result == null) {
            return;
        }
        uiParams.setDbPath(result);
        // Local params get PERF_LOCAL_FILE and all others SAMPLE_PERF_RECORD, so the session type
        // depends on the isLocal flag set before the action runs.
        if (uiParams.isLocal()) {
            uiParams.setSessionsType(SessionsType.PERF_LOCAL_FILE);
        } else {
            uiParams.setSessionsType(SessionsType.SAMPLE_PERF_RECORD);
        }
        uiProcess.updateResultUi(uiParams);
        uiProcess.updateProcessBar(100);
    }
}
