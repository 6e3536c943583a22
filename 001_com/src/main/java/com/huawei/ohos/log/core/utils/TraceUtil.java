/*
 * Sends usage-tracking events for the log tool to the platform trace service without blocking the
 * caller. trace builds a small JSON-like payload from a sub-item and a value. On a pooled thread
 * it then finds or creates the project's TraceAdapter and passes it the item's type string as the
 * action. releaseTraceProject drops a project's adapter, and a later trace for that project
 * creates a new one.
 */
package com.huawei.ohos.log.core.utils;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点上报
 *
 */
public class TraceUtil {
    /**
     * Keyed by project and written from pooled threads, which is why it is a ConcurrentHashMap; an
     * entry lives until releaseTraceProject removes it.
     */
    private static Map<Project, TraceAdapter> myTraceAdapterMap = new ConcurrentHashMap<>();

    /**
     * 埋点上报总方法
     *
     * @param project 工程文件
     * @param item 定义日志项
     * @param subItem 子项
     * @param itemInfo 日志详情
     */
    public static void trace(Project project, DottingItem item, DottingItem.SubItem subItem, String itemInfo) {
        // The work runs on an application pooled thread, so trace returns at once without waiting
        // for the report to be sent.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // The adapter for a project is created on its first trace.
            // A disposed project gets a one-off adapter that is not kept in the map.
            TraceAdapter adapter = project.isDisposed()
                ? new TraceAdapter(project) : myTraceAdapterMap.computeIfAbsent(project, TraceAdapter::new);
            // item.getType() becomes the action name, and generateTraceInfo builds the payload.
            adapter.trace(item.getType(), generateTraceInfo(subItem, itemInfo));
        });
    }

    /**
     * 释放埋点工程
     *
     * @param project 工程文件
     */
    public static void releaseTraceProject(Project project) {
        myTraceAdapterMap.remove(project);
    }

    /**
     * Builds a payload with a single key: FILTER_TIME with "35" gives { "filterTime": "35" }.
     * UNKNOWN, or a null or empty itemInfo, gives {} instead.
     */
    private static String generateTraceInfo(DottingItem.SubItem subItem, String itemInfo) {
        if (subItem == DottingItem.SubItem.UNKNOWN || itemInfo == null || itemInfo.isEmpty()) {
            return "{}";
        }

        StringBuilder info = new StringBuilder();
        info.append("{ \"");
        info.append(subItem.getType());
        info.append("\": \"");
        info.append(itemInfo);
        info.append("\" }");

        return info.toString();
    }

    /**
     * 定义日志项
     */
    public enum DottingItem {
        /**
         * 点击打开日志
         */
        OPEN_LOG("openLog"),

        /**
         * 点击保存日志
         */
        SAVE_LOG("saveLog"),

        /**
         * 点击过滤日志
         */
        FILTER_LOG("filterLog"),

        /**
         * 点击运行日志
         */
        RUN_LOG("runLog"),

        /**
         * 点击切换视图
         */
        SPILT_WINDOW("splitWindow"),

        /**
         * 点击打开故障日志
         */
        OPEN_FAULT_LOG("openFaultLog"),

        /**
         * 点击运行故障日志视图
         */
        RUN_FAULT_LOG("runFaultLog"),

        /**
         * 点击运行故障日志视图刷新失败
         */
        REFRESH_FAULT_LOG_FAILED("refreshFaultLogFailed");

        /**
         * This value is sent as the trace action for the item.
         */
        private final String type;

        DottingItem(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * 定义子日志项
         */
        public enum SubItem {
            /**
             * 使用时长
             */
            TOTAL_USE_TIME("totalUseTime"),

            /**
             * 未知子项
             */
            UNKNOWN(""),

            /**
             * 过滤时间
             */
            FILTER_TIME("filterTime"),

            /**
             * 运行时间
             */
            RUN_TIME("runTime");

            /**
             * This is the payload key. UNKNOWN's key is never written, because generateTraceInfo
             * returns {} for UNKNOWN.
             */
            private final String type;

            SubItem(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }
        }
    }

    /**
     * Sends one event through the platform trace utility under a fixed SID, and keeps its project
     * only to name it in log messages.
     */
    private static class TraceAdapter {
        private static final LogPrinter LOGGER = LogPrinter.createLogger(TraceAdapter.class);
        /**
         * A fixed identifier attached to every event this adapter sends.
         */
        private static final String SID = "10014";

        private final Project project;

        private TraceAdapter(Project project) {
            this.project = project;
        }

        /**
         * Skips sending, and logs why, when application info is missing or the payload is null or
         * empty. A ProcessCanceledException during sending is logged and swallowed; other
         * exceptions propagate on the pooled thread.
         */
        private void trace(String action, String traceInfo) {
            ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
            if (applicationInfo == null) {
                LOGGER.info("SID {} - Project {} trace failed, application info is null.", SID, project.getName());
                return;
            }

            if (traceInfo == null || traceInfo.isEmpty()) {
                LOGGER.info("SID {} - Project {} trace failed, trace info is null or empty.", SID, project.getName());
                return;
            }

            try {
                // The IDE's full version string goes with each event.
                TraceDataBean data = new TraceDataBean(SID, applicationInfo.getFullVersion(), action, traceInfo);
                com.huawei.deveco.common.trace.TraceUtil.trace(data, HarmonyCustomTopic.topic);
            } catch (ProcessCanceledException processCanceledException) {
                LOGGER.info("SID {} - Project {} trace failed, occurs an runtime exception.", SID, project.getName());
            }

        }
    }
}
