/*
 * Mouse listener on the CPU record button that toggles between starting and stopping a recording.
 * A click while idle picks the session and profiling type from the combo box text, builds a
 * SessionInfo for a timestamped temp file under the current session, stores the type, info, record
 * view and start action on the IRecordPage, reports a trace event and runs the start action in a
 * ProfilingActionTask. A click while recording disables the button and calls stopRecord, which
 * stamps the end time, clears the recording flag, runs the stop action matching the stored type
 * and hides the CPU thread panel. Everything shared between the two clicks is kept on the
 * IRecordPage.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.cpu;

import com.alibaba.fastjson.JSONObject;
import com.huawei.profiler.core.action.ProfilingAction;
import com.huawei.profiler.core.action.ProfilingActionTask;
import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.action.record.PerfRecordStartAction;
import com.huawei.profiler.core.action.record.PerfRecordStopAction;
import com.huawei.profiler.core.action.record.RecordStartAction;
import com.huawei.profiler.core.action.record.TraceRecordStartAction;
import com.huawei.profiler.core.action.record.TraceRecordStopAction;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.common.ProfilingType;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionManager;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.utils.PathUtil;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.view.record.CreateRecordView;
import com.huawei.profiler.view.sessions.SessionsCellManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * record模块操作监听器
 */
public class RecordListener extends MouseAdapter {
    /**
     * Captured once from the item view's bottom panel; used as the parent session id and for the
     * device lookup.
     */
    private final long sessionId;

    private final JComboBox<String> recordTypeBox;

    private final ProcessInfo processInfo;

    private final IRecordPage extComponents;

    private final SessionsCellManager sessionsCellManager;

    private final CpuDetailItemView cpuDetailItemView;

    /**
     * 构造函数
     *
     * @param recordTypeBox  录制类型选择框
     * @param processInfo    进程信息
     * @param extComponents  页面回调接口
     * @param cpuDetailItemView Cpu 详情页列表项
     */
    RecordListener(JComboBox<String> recordTypeBox, ProcessInfo processInfo,
                   IRecordPage extComponents, CpuDetailItemView cpuDetailItemView) {
        this.recordTypeBox = recordTypeBox;
        this.sessionId = cpuDetailItemView.getBottomPanel().getLocalSessionId();
        this.processInfo = processInfo;
        this.extComponents = extComponents;
        this.sessionsCellManager = cpuDetailItemView.getBottomPanel().getSessionsCellManager();
        this.cpuDetailItemView = cpuDetailItemView;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        JButton button = extComponents.getRecordButton();
        // A disabled button ignores clicks; stopping disables it, so a second stop click during
        // the stop has no effect.
        if (!button.isEnabled()) {
            return;
        }
        if (!extComponents.isRecording()) {
            button.setText(ProfilingBundle.message("Stop"));
            extComponents.setRecording(true);
            // The pattern gives a 17 digit stamp down to milliseconds, so a perf file is named
            // "perf_data" plus the stamp plus ".trace".
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            String fileName;
            SessionInfo.Builder builder = SessionInfo.builder();
            SessionsType sessionsType;
            ProfilingType profilingType;
            // Only the exact text "Trace App Calls" picks app tracing; any other selection, null
            // included, records perf samples.
            if ("Trace App Calls".equals(recordTypeBox.getSelectedItem())) {
                sessionsType = SessionsType.APP_TRACE_RECORD;
                profilingType = ProfilingType.APPLICATION_TRACE;
                builder.setAppTrace(true);
                fileName = "hiprofiler_data".concat(timeStamp).concat(".htrace");
            } else {
                sessionsType = SessionsType.SAMPLE_PERF_RECORD;
                profilingType = ProfilingType.HI_PERF;
                fileName = "perf_data".concat(timeStamp).concat(".trace");
            }
            extComponents.setSessionsType(sessionsType);
            builder.setSessionsType(sessionsType)
                    .setProfilingType(profilingType)
                    .processInfo(processInfo)
                    .setDeviceIPPortInfo(SessionManager.getInstance().getDeviceInfoBySessionId(sessionId))
                    .setParentSessionId(sessionId)
                    .setFilePath(PathUtil.tempPath() + fileName)
                    .startTimestamp(new Date().getTime());
            SessionInfo sessionInfo = builder.build();
            extComponents.setSessionInfo(sessionInfo);
            CreateRecordView createRecordView = new CreateRecordView(sessionInfo, sessionsCellManager);
            extComponents.setRecordView(createRecordView);
            RecordStartAction action = null;
            // The start action is picked from the same session type, and stopRecord later picks
            // its stop action from that type too.
            if (sessionsType == SessionsType.SAMPLE_PERF_RECORD) {
                action = new PerfRecordStartAction(sessionId, fileName, extComponents);
            } else {
                action = new TraceRecordStartAction(sessionId, fileName, extComponents);
            }
            extComponents.setStartAction(action);
            // The type box stays disabled for the whole recording.
            recordTypeBox.setEnabled(false);
            trace(profilingType.name());
            // The start action runs in a ProfilingActionTask.
            new ProfilingActionTask(action).execute();
        } else {
            button.setEnabled(false);
            stopRecord();
        }
    }

    /**
     * 上报trace
     *
     * @param profilingType 录制类型
     */
    private void trace(String profilingType) {
        JSONObject traceInfo = new JSONObject();
        traceInfo.put("profilingType", profilingType);
        TraceUtils.trace("recordProfiling", traceInfo);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Reads the type and start action stored on IRecordPage by the start click.
        SessionsType sessionsType = extComponents.getSessionsType();
        RecordStartAction startAction = extComponents.getStartAction();
        extComponents.getSessionInfo().setEndTimestamp(new Date().getTime());
        extComponents.setRecording(false);
        ProfilingAction action = null;
        // Any type other than SAMPLE_PERF_RECORD is stopped as a trace recording.
        if (sessionsType == SessionsType.SAMPLE_PERF_RECORD) {
            action = new PerfRecordStopAction(startAction);
        } else {
            action = new TraceRecordStopAction(startAction);
        }
        new ProfilingActionTask(action).execute();
        // Hides the thread panel of the CPU item after the stop is started.
        cpuDetailItemView.getSouthCpuThreadPanel().setVisible(false);
    }
}
