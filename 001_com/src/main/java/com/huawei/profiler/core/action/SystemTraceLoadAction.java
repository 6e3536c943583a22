/*
 * Converts a system trace file into a trace_streamer database by running the trace streamer tool
 * through the HDC wrapper. Meanwhile a ProcessTimerUtil advances the progress bar from an estimate
 * of how long the work should take. doInBackground builds the database path from the session id,
 * estimates the duration from the file size, starts the timer, runs the tool and stores the path
 * in the shared params. done refreshes the result UI and sets the bar to 100.
 * interruptProcessTimer stops the timer and does nothing before doInBackground has created it.
 */
package com.huawei.profiler.core.action;

import com.huawei.profiler.core.action.params.SystemTraceParams;
import com.huawei.profiler.core.action.utils.ProcessTimerUtil;
import com.huawei.profiler.core.action.utils.TraceStreamerUtils;
import com.huawei.profiler.core.device.hdc.HdcCmdList;
import com.huawei.profiler.core.device.hdc.HdcWrapper;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.jetbrains.annotations.NotNull;

/**
 * parse the system trace file
 */
public class SystemTraceLoadAction implements ProfilingAction<SystemTraceParams> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(SystemTraceLoadAction.class);
    private static final BigDecimal PARSER_SPEED = new BigDecimal("60.0");
    private static final BigDecimal EXPORT_SPEED = new BigDecimal("90.0");
    private final UiProcess<SystemTraceParams> uiProcess;
    private final SystemTraceParams uiParams;
    /**
     * Null until doInBackground runs, which is why interruptProcessTimer checks it.
     */
    private ProcessTimerUtil processTimerUtil;

    /**
     * create the action
     *
     * @param uiParams the uiParams
     * @param uiProcess the ui process
     */
    public SystemTraceLoadAction(SystemTraceParams uiParams, @NotNull UiProcess<SystemTraceParams> uiProcess) {
        this.uiProcess = uiProcess;
        this.uiParams = uiParams;
    }

    @Override
    public SystemTraceParams doInBackground() {
        uiProcess.initUi();
        uiProcess.updateProcessBar(0);
        String selectFilePath = uiParams.getLocalFileName();
        TraceStreamerUtils traceStreamer = TraceStreamerUtils.getInstance();
        String baseDir = traceStreamer.getBaseDir();
        // The session id is joined directly to the name, so session 7 gives 7trace_streamer.db.
        String dbPath = PathUtil.getTraceDbPath(uiParams.getLocalSessionId() + "trace_streamer.db");
        double totalParseTime = processTotalTime(selectFilePath);
        // The estimate and the background percent from the params both go into the timer; a
        // missing file gives an estimate of 0.
        processTimerUtil = new ProcessTimerUtil(totalParseTime, uiParams.getBackgroundPercent(), 5);
        processTimerUtil.startTask(uiProcess);
        // Call the parsing tool to parse the system trace file.
        HdcWrapper.getInstance().getHdcStringResult(
                HdcWrapper.conversionCommand(HdcCmdList.TRACE_STREAMER_LOAD,
                        baseDir + traceStreamer.getTraceStreamerApp(), selectFilePath, dbPath));
        uiParams.setDbPath(dbPath);
        return uiParams;
    }

    /**
     * interrupt the traceStreamer process timer
     */
    public void interruptProcessTimer() {
        if (processTimerUtil != null) {
            processTimerUtil.interrupt();
        }
    }

    /**
     * Returns estimated milliseconds: the file size in MiB is divided by each speed, the two
     * results are summed and the sum is multiplied by 1000. A 90 MiB file gives 90/60 = 1.5 plus
     * 90/90 = 1.0, which is 2500. Each division keeps five decimal places with HALF_UP rounding.
     */
    private double processTotalTime(String filePath) {
        File selectFile = new File(filePath);
        if (!selectFile.exists()) {
            return 0;
        }
        // The speed of importing files is 60 MB / s, and the speed of creating tables is 90 MB / s.
        BigDecimal space = BigDecimal.valueOf(selectFile.length());
        BigDecimal byteConversion = BigDecimal.valueOf(1024.0);
        BigDecimal spaceM = space.divide(byteConversion.multiply(byteConversion), 5, RoundingMode.HALF_UP);
        BigDecimal quot1 = spaceM.divide(PARSER_SPEED, 5, RoundingMode.HALF_UP);
        BigDecimal quot2 = spaceM.divide(EXPORT_SPEED, 5, RoundingMode.HALF_UP);
        BigDecimal re = quot1.add(quot2).multiply(BigDecimal.valueOf(1000L));
        return re.doubleValue();
    }

    @Override
    public void done(SystemTraceParams result) {
        uiProcess.updateResultUi(uiParams);
        uiProcess.updateProcessBar(100);
    }
}
