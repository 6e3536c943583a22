/*
 * Reports Gradle sync start, failure and success as trace events per project, attaching the
 * elapsed time on success. When a project starts up, runActivity subscribes this instance to that
 * project's sync events, so the callbacks fire only after that subscription. syncStarted records
 * the start time under the project name in a shared map, and syncSucceeded later reads it to
 * compute the duration. Every event is sent through TraceUtil with the same action name.
 */
package com.huawei.deveco.hos.tools.idea.sync;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GradleSyncResultAnalyzer implements StartupActivity, GradleSyncListener {
    private static final String GRADLE_SYNC_ACTION_NAME = "GradleSync";
    /**
     * Start times in milliseconds keyed by project name; each new sync start overwrites the entry
     * for that name.
     */
    private Map<String, Long> startSyncTimeStamp = new HashMap<>();

    /**
     * gradle同步开始
     */
    @Override
    public void syncStarted(@NotNull Project project) {
        startSyncTimeStamp.put(project.getName(), System.currentTimeMillis());
        JSONObject reportData = new JSONObject();
        reportData.put("StartGradleSync", "StartGradleSync");
        TraceDataBean traceDataBean = new TraceDataBean("10006",
                "1.0.0", GRADLE_SYNC_ACTION_NAME, reportData.toString());
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        GradleSyncListener.super.syncStarted(project);
    }

    /**
     * gradle同步失败
     */
    @Override
    public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
        JSONObject reportData = new JSONObject();
        reportData.put("EndGradleSync", "GradleSyncFailed");
        TraceDataBean traceDataBean = new TraceDataBean("10006",
                "1.0.0", GRADLE_SYNC_ACTION_NAME, reportData.toString());
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        GradleSyncListener.super.syncFailed(project, errorMessage);
    }

    /**
     * gradle同步成功
     */
    @Override
    public void syncSucceeded(@NotNull Project project) {
        // A success with no recorded start for this project name is not reported at all, because
        // no duration can be computed.
        if (!startSyncTimeStamp.containsKey(project.getName())) {
            return;
        }
        JSONObject reportData = new JSONObject();
        // Elapsed time is now minus the stored start, e.g. a start at 1000 and an end at 66000
        // give 65000 ms, which formatDuration turns into readable text.
        String totalTime = StringUtil.formatDuration(System.currentTimeMillis() -
            startSyncTimeStamp.get(project.getName()));
        reportData.put("EndGradleSync", "GradleSyncSuccess");
        reportData.put("totalTime", totalTime);
        GradleSyncListener.super.syncSucceeded(project);
        TraceDataBean traceDataBean = new TraceDataBean("10006",
                "1.0.0", GRADLE_SYNC_ACTION_NAME, reportData.toString());
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }

    /**
     * 启动活动
     */
    @Override
    public void runActivity(@NotNull Project project) {
        GradleSyncState.subscribe(project, this);
    }
}
