/*
 * Tracks C++ indexing progress that the language server reports, and shows a background task while
 * indexing runs. getInstance hands out one manager per project base path. onUpdateIndexProgress
 * moves indexStatus through BEGIN, ING and END as begin, report and end notifications arrive. An
 * accepted begin notification starts a background task that keeps reading indexStatus until it
 * becomes END or TIMEOUT ms pass, so the notification caller and the task share that field. A
 * separate static flag, shared by every project, records whether a rebuild is under way.
 */
package com.huawei.histudio.cpp.extended;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.lsp4j.WorkDoneProgressBegin;
import org.eclipse.lsp4j.WorkDoneProgressEnd;
import org.eclipse.lsp4j.WorkDoneProgressNotification;
import org.eclipse.lsp4j.WorkDoneProgressReport;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.DelayScheduledService;
import org.wso2.lsp4intellij.utils.FileUtils;

public class CppProgressManager {
    private static final Logger LOG = Logger.getInstance(CppProgressManager.class);
    /**
     * Keyed by project base path; entries are created on first request and are not removed here.
     */
    private static final Map<String, CppProgressManager> managerMap = new HashMap<>();

    private static final String EXTENSION = "cpp";
    private static final int DURATION = 200;
    /**
     * 120 * 1000 = 120000 ms, the longest a polling task keeps running.
     */
    private static final int TIMEOUT = 120 * 1000;
    /**
     * 通知是否正在重建索引
     */
    private static boolean isNeedProgressReport = false;
    /**
     * Starts at END so that the first begin notification is accepted.
     */
    private Status indexStatus = Status.END;
    private String title = "Cpp indexing";

    public enum Status {
        BEGIN,
        ING,
        END,
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static int getDuration() {
        return DURATION;
    }

    public static int getTimeout() {
        return TIMEOUT;
    }

    /**
     * 一个工程对象 一个进度管理对象
     *
     * @param project 工程对象
     * @return 该工程对应的进度管理对象
     */
    public static CppProgressManager getInstance(@NotNull Project project) {
        String projectPath = project.getBasePath();
        // Projects that share a base path share one manager, including its status and title.
        if (!managerMap.containsKey(projectPath)) {
            managerMap.put(projectPath, new CppProgressManager());
        }
        return managerMap.get(projectPath);
    }

    /**
     * @param project 工程对象
     * @param value 进度通知信息
     */
    public void onUpdateIndexProgress(@NotNull Project project, WorkDoneProgressNotification value) {
        LanguageServerWrapper wrapper = getLanguageServerWrapper(project);
        if (wrapper == null) {
            LOG.warn("wrapper is null");
            return;
        }
        if (value instanceof WorkDoneProgressBegin) {
            // A begin that arrives while the status is BEGIN or ING is dropped, and no further
            // task is started.
            if(indexStatus != Status.END){
                LOG.warn("Update index status is invalid");
                return;
            }
            // 索引更新开始事件
            startTaskForUpdateIndex(wrapper);
            indexStatus = Status.BEGIN;
        } else if (value instanceof WorkDoneProgressReport) {
            indexStatus = Status.ING;
        } else {
            // With assertions off, any notification that is neither a begin nor a report also
            // lands here and ends the round.
            assert value instanceof WorkDoneProgressEnd;
            indexStatus = Status.END;
        }
    }

    /**
     * @return true表示正在重建索引
     */
    public static boolean needProgressReport(){
        return isNeedProgressReport;
    }

    public static void setNeedProgressReport(boolean isValue) {
        isNeedProgressReport = isValue;
    }

    @Nullable
    public LanguageServerWrapper getLanguageServerWrapper(@NotNull Project project) {
        // Returns the first wrapper for the project that has finished initialising and whose
        // server definition ext contains "cpp", or null when none matches.
        return IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project))
                .stream()
                .filter(server -> server.getStatus() == ServerStatus.INITIALIZED &&
                        server.getServerDefinition().ext.contains(EXTENSION))
                .findFirst()
                .orElse(null);
    }

    /**
     * 开辟新的task来检测索引是否更新完成
     *
     * @param wrapper 当前actived的wrapper
     */
    private void startTaskForUpdateIndex(@NotNull LanguageServerWrapper wrapper) {
        LOG.info("Start task for update index");
        ProgressManager.getInstance().run(new Task.Backgroundable(wrapper.getProject(), title, false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                getUpdatingIndexStatus();
            }
        });
    }

    /**
     * 每过DURATION ms检测索引更新的状态，直到索引更新结束或超时结束退出
     */
    private void getUpdatingIndexStatus() {
        long startTime = System.currentTimeMillis();
        // Each pass builds a fresh DelayScheduledService whose work() returns the current
        // indexStatus; the loop body is empty because the condition itself performs each check.
        while (System.currentTimeMillis() < startTime + TIMEOUT &&
                getDelayScheduledService(DURATION).schedule() != Status.END) {
        }
        // Separates a loop that stopped at the deadline from one that stopped because indexStatus
        // reached END.
        if (System.currentTimeMillis() > startTime + TIMEOUT) {
            LOG.warn("Update index time out");
        } else {
            LOG.info("Finish task for update index");
        }
    }

    private DelayScheduledService<Status> getDelayScheduledService(int delay) {
        return new DelayScheduledService<Status>(delay) {
            @Override
            public Status work() {
                return indexStatus;
            }
        };
    }
}
