/*
 * Drives a live profiling session through static methods that share two maps keyed by the local
 * session id: DEVICE_SESSIONS holds the id the device daemon gave, and CONSUMERS holds the
 * consumers that fetchData feeds. createSession must run first, because startSession and fetchData
 * do nothing, and endSession returns false, when the id has no device session. fetchData starts
 * one consumer thread per CPU or memory plug-in, plus a reader thread that routes each fetched
 * sample to the queue of the plug-in it names. endSession removes both map entries, shuts the
 * consumers down, deletes the keep-alive job, then stops and destroys the daemon session.
 */
package com.huawei.profiler.core.session;

import com.google.protobuf.Struct;
import com.huawei.profiler.core.action.UiProcess;
import com.huawei.profiler.core.datahandler.consumer.AbsDataConsumer;
import com.huawei.profiler.core.datahandler.consumer.DBCache;
import com.huawei.profiler.core.datahandler.consumer.DataConsumerEnum;
import com.huawei.profiler.core.datahandler.consumer.DataConsumerInterface;
import com.huawei.profiler.core.datahandler.datapoller.DataConsumerUtils;
import com.huawei.profiler.core.datasources.utils.quartzmanager.QuartzManager;
import com.huawei.profiler.core.datasources.utils.session.KeepSession;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.grpc.HiProfilerClient;
import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.plugin.monitor.MonitorEnum;
import com.huawei.profiler.core.plugin.service.PlugManager;
import com.huawei.profiler.core.utils.CustomThreadFactory;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;

import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The life of a live session: created on the device's profiler daemon for a process, started, its
 * samples fetched into the cached tables, kept alive, ended and its data dropped.
 */
public final class SessionHelper {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(SessionHelper.class);
    private static final long KEEP_SESSION_PERIOD = 5000L;
    /**
     * Local session id to daemon session id; an entry is added only after the daemon accepted the
     * session and is removed by endSession.
     */
    private static final Map<Long, Integer> DEVICE_SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Long, List<DataConsumerInterface>> CONSUMERS = new ConcurrentHashMap<>();
    private static final CustomThreadFactory SESSION_THREADS = new CustomThreadFactory(Integer.MAX_VALUE, "profilerSession");

    private SessionHelper() {
    }

    /**
     * creates a session of the loaded plug-ins of an analysis on the session's process
     *
     * @param sessionInfo session, with its device and process
     * @param analysisType analysis
     * @param uiProcess page told when the session is lost
     * @return the local session id, or DataConstants.ABNORMAL when the daemon refused or could not be reached
     */
    public static Long createSession(SessionInfo sessionInfo, AnalysisType analysisType, UiProcess uiProcess) {
        DeviceIPPortInfo device = sessionInfo.getDeviceIPPortInfo();
        List<IPluginConfig> configs = PlugManager.getInstance().getPluginConfig(analysisType);
        List<String> names = new ArrayList<>();
        // Plug-in names sent to the daemon, in the order of the loaded configs.
        configs.forEach(config -> names.add(config.getPluginName()));
        int deviceSessionId;
        try {
            // A process id that is not a number throws NumberFormatException and is caught along
            // with the gRPC failure, so in either case nothing is registered locally.
            deviceSessionId = HiProfilerClient.getInstance().createSession(device.getForwardPort(),
                    Integer.parseInt(sessionInfo.getProcessInfo().getProcessId()), names);
        } catch (StatusRuntimeException | NumberFormatException exception) {
            LOGGER.error("create session failed: {}", exception.getMessage());
            return DataConstants.ABNORMAL;
        }
        // The session is registered only after the daemon accepted it, so a failed create leaves
        // SessionManager and both maps untouched.
        long localSessionId = sessionInfo.getLocalSessionId();
        SessionManager.getInstance().addSession(sessionInfo);
        DEVICE_SESSIONS.put(localSessionId, deviceSessionId);
        PlugManager.getInstance().addProfilerMonitorItem(localSessionId, configs);
        // The job name is built from the device and the daemon session id; endSession rebuilds the
        // same name to delete the job.
        QuartzManager.getInstance().addExecutor(PathUtil.getKeepSessionName(device, deviceSessionId),
                new KeepSession(deviceSessionId, device, uiProcess), KEEP_SESSION_PERIOD);
        return localSessionId;
    }

    /**
     * starts sampling on the device
     *
     * @param localSessionId session
     * @param isRestart whether a stopped session starts again
     * @return whether the daemon started it
     */
    public static boolean startSession(long localSessionId, boolean isRestart) {
        // Null when createSession failed or endSession already ran.
        Integer deviceSessionId = DEVICE_SESSIONS.get(localSessionId);
        if (deviceSessionId == null) {
            return false;
        }
        try {
            // port() reads the device from SessionManager, which createSession filled.
            HiProfilerClient.getInstance().startSession(port(localSessionId), deviceSessionId);
            return true;
        } catch (StatusRuntimeException exception) {
            LOGGER.error("start session failed: {}", exception.getMessage());
            return false;
        }
    }

    /**
     * fetches the session's samples in the background, each plug-in's to its consumer
     *
     * @param localSessionId session
     * @param uiProcess page told when the stream breaks
     */
    public static void fetchData(long localSessionId, UiProcess uiProcess) {
        Integer deviceSessionId = DEVICE_SESSIONS.get(localSessionId);
        if (deviceSessionId == null) {
            return;
        }
        Map<String, Queue<Struct>> queues = new ConcurrentHashMap<>();
        List<DataConsumerInterface> consumers = new ArrayList<>();
        // Consumers come from the APPLICATION_TYPE plug-ins; only CPU and memory monitors map to a
        // consumer kind, and any other monitor gives null and is skipped.
        for (IPluginConfig config : PlugManager.getInstance().getPluginConfig(AnalysisType.APPLICATION_TYPE)) {
            DataConsumerEnum kind = config.getMonitor() == MonitorEnum.CPU ? DataConsumerEnum.CPU_DATA
                    : config.getMonitor() == MonitorEnum.MEMORY ? DataConsumerEnum.MEMORY_DATA : null;
            Class<? extends AbsDataConsumer> consumerClass = kind == null ? null : DataConsumerUtils.getMapping(kind);
            if (consumerClass == null) {
                continue;
            }
            try {
                // Needs a no-argument constructor; if reflection fails, that plug-in gets no queue
                // and the reader drops its samples.
                AbsDataConsumer consumer = consumerClass.getDeclaredConstructor().newInstance();
                Queue<Struct> queue = new ConcurrentLinkedQueue<>();
                consumer.init(queue, (int) localSessionId, DataConsumerInterface.DB_SAVE_FREQ);
                consumer.setUiProcess(uiProcess);
                // Keyed by plug-in name, the same value the reader matches against each sample's
                // "plugin" field.
                queues.put(config.getPluginName(), queue);
                consumers.add(consumer);
                SESSION_THREADS.newThread(consumer).start();
            } catch (ReflectiveOperationException exception) {
                LOGGER.error("create consumer failed: {}", exception.getMessage());
            }
        }
        // Kept so endSession can shut these consumers down.
        CONSUMERS.put(localSessionId, consumers);
        // The reader blocks on the daemon's stream for as long as it stays open, so it runs on its
        // own thread, apart from the consumers.
        SESSION_THREADS.newThread(() -> {
            try {
                Iterator<Struct> samples = HiProfilerClient.getInstance().fetchData(port(localSessionId), deviceSessionId);
                while (samples.hasNext()) {
                    Struct sample = samples.next();
                    // A sample with no "plugin" field makes getFieldsOrThrow throw
                    // IllegalArgumentException, which this catch does not handle.
                    Queue<Struct> queue = queues.get(sample.getFieldsOrThrow("plugin").getStringValue());
                    // Samples of plug-ins without a consumer are dropped.
                    if (queue != null) {
                        queue.add(sample);
                    }
                }
            } catch (StatusRuntimeException exception) {
                // A broken stream only stops the reading; the consumers keep running until
                // endSession shuts them.
                LOGGER.warn("fetch data of session {} ended: {}", localSessionId, exception.getMessage());
            }
        }).start();
    }

    /**
     * stops and ends the session on the device, and its consumers and keep-alive here
     *
     * @param localSessionId session
     * @return whether the daemon ended it
     */
    public static boolean endSession(long localSessionId) {
        // Both entries are removed before any check, so the consumers are shut down even for an
        // unknown session or a failing daemon, and a second call returns false.
        Integer deviceSessionId = DEVICE_SESSIONS.remove(localSessionId);
        List<DataConsumerInterface> consumers = CONSUMERS.remove(localSessionId);
        if (consumers != null) {
            consumers.forEach(DataConsumerInterface::shutdown);
        }
        SessionInfo sessionInfo = SessionManager.getInstance().getSessionInfo(localSessionId);
        if (deviceSessionId == null || sessionInfo == null) {
            return false;
        }
        // The end time is set before the daemon calls, so it holds even when they fail.
        sessionInfo.setEndTimestamp(System.currentTimeMillis());
        DeviceIPPortInfo device = sessionInfo.getDeviceIPPortInfo();
        QuartzManager.getInstance().deleteExecutor(PathUtil.getKeepSessionName(device, deviceSessionId));
        try {
            // Stop comes before destroy; if stop throws, destroy is not attempted.
            HiProfilerClient.getInstance().stopSession(device.getForwardPort(), deviceSessionId);
            HiProfilerClient.getInstance().destroySession(device.getForwardPort(), deviceSessionId);
            return true;
        } catch (StatusRuntimeException exception) {
            LOGGER.error("end session failed: {}", exception.getMessage());
            return false;
        }
    }

    /**
     * drops the samples of a session
     *
     * @param localSessionId session
     */
    public static void deleteLocalSessionData(long localSessionId) {
        // Only the cached CPU and memory tables are cleared; the session maps are left to
        // endSession.
        DBCache.getInstance().getCpuTable().delete(localSessionId);
        DBCache.getInstance().getMemoryTable().delete(localSessionId);
    }

    /**
     * For an id unknown to SessionManager the device is null and this throws NullPointerException,
     * which the callers' StatusRuntimeException catches do not handle.
     */
    private static int port(long localSessionId) {
        return SessionManager.getInstance().getDeviceInfoBySessionId(localSessionId).getForwardPort();
    }
}
