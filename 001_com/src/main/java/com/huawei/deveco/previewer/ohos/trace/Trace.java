package com.huawei.deveco.previewer.ohos.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Usage records of the previewer for one project: each record goes out on the pooled threads
 * through the common trace topic; the ids of actions that wait for the previewer's answer (the
 * first frame drawn) are kept by key and can be handed to the previewer's page.
 */
public class Trace {
    private static final Logger LOG = Logger.getInstance(Trace.class);

    private static final String SID = "10007";

    private static final Map<Project, Trace> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;

    private final Map<String, String> actionDataMap = new ConcurrentHashMap<>();

    protected Trace(@NotNull final Project project) {
        this.project = project;
    }

    /**
     * The trace of a project.
     *
     * @param project project
     * @return its trace; empty for no project or a disposed one
     */
    public static Optional<Trace> getInstance(@Nullable Project project) {
        if (project == null || project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.of(INSTANCES.computeIfAbsent(project, key -> {
            Disposer.register(key, () -> INSTANCES.remove(key));
            return new Trace(key);
        }));
    }

    /**
     * The id the previewer is started with for this project: the same for the same project folder.
     *
     * @return project id
     */
    public String getProjectId() {
        String path = project.getBasePath() == null ? project.getName() : project.getBasePath();
        return UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * A new id for an action.
     *
     * @return action id
     */
    public String getUniqueActionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Keeps the id of the action that waits for an answer of the previewer.
     *
     * @param key the answer waited for
     * @param actionId action id
     */
    public void putActionDataMap(String key, String actionId) {
        actionDataMap.put(key, actionId);
    }

    /**
     * Hands the kept action id of a key to the previewer's page.
     *
     * @param command command of the page
     * @param key the answer waited for
     */
    public void sendTraceMapToFront(String command, String key) {
        JSONObject args = new JSONObject();
        args.put(key, actionDataMap.getOrDefault(key, ""));
        ServerManager.getInstance(project)
            .ifPresent(manager -> manager.sendCommand(ServerManager.decorateCommand(command, args)));
    }

    /**
     * Records an action with its action id.
     *
     * @param action action
     * @param actionId action id, or null
     */
    public void sendTrace(String action, @Nullable String actionId) {
        JSONObject info = new JSONObject();
        if (actionId != null) {
            info.put("actionId", actionId);
        }
        trace(action, info);
    }

    /**
     * Records that a file cannot be previewed.
     *
     * @param file the file, or null when no file is open
     */
    public void traceNotSupport(@Nullable VirtualFile file) {
        JSONObject info = new JSONObject();
        info.put("fileType", file == null || file.getExtension() == null ? "" : file.getExtension());
        trace("PreviewNotSupport", info);
    }

    /**
     * Records an action of the previewer.
     *
     * @param action action
     * @param traceInfo its details
     */
    public void trace(String action, JSONObject traceInfo) {
        JSONObject info = traceInfo == null ? new JSONObject() : traceInfo;
        info.put("projectId", getProjectId());
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
            if (applicationInfo == null) {
                LOG.info("previewer trace " + action + " not sent: no application info");
                return;
            }
            TraceDataBean data = new TraceDataBean(SID, applicationInfo.getFullVersion(), action, info.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        });
    }
}
