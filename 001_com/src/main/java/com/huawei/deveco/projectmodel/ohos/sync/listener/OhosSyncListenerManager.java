/*
 * Keeps one listener manager per project path in a static map. Each manager holds the project
 * model it was created for and a list of sync listeners with no duplicates. Listeners register
 * through addListener, and sync code reports results through the two publisher methods, which call
 * each registered listener in list order with the stored model. removeCache drops the entry for a
 * project path, so a later getInstance builds a new manager with an empty listener list.
 */
package com.huawei.deveco.projectmodel.ohos.sync.listener;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the sync listeners of a project and publishes sync results to them.
 */
public class OhosSyncListenerManager {
    private static final Map<String, OhosSyncListenerManager> INSTANCE_MAP = new ConcurrentHashMap<>();
    /**
     * Fallback manager for every model whose project path is empty. All such models share this one
     * instance, and its listeners receive the model built here rather than the caller's model.
     */
    private static final OhosSyncListenerManager DEFAULT_INSTANCE = new OhosSyncListenerManager(
            new OhosProjectModel());
    private final List<OhosSyncDataListener> listenerList;
    private final ProjectModel projectModel;

    private OhosSyncListenerManager(@NotNull ProjectModel projectModel) {
        this.listenerList = Collections.synchronizedList(new ArrayList<>());
        this.projectModel = projectModel;
    }

    /**
     * get instance
     *
     * @param projectModel the projectModel
     * @return OhosSyncListenerManager
     */
    public static OhosSyncListenerManager getInstance(@NotNull ProjectModel projectModel) {
        // The key is the project path, so the first model seen for a path is the one stored and
        // handed to listeners. A later call with a different model for the same path gets that
        // same manager.
        return INSTANCE_MAP.computeIfAbsent(ProjectUtil.getProjectPath(projectModel), projectPath -> {
            if (StringUtil.isEmpty(projectPath)) {
                return DEFAULT_INSTANCE;
            }
            return new OhosSyncListenerManager(projectModel);
        });
    }

    /**
     * Remove cache of getInstance
     *
     * @param projectModel projectModel
     */
    public static void removeCache(@NotNull ProjectModel projectModel) {
        INSTANCE_MAP.remove(ProjectUtil.getProjectPath(projectModel));
    }

    /**
     * addListener
     *
     * @param listener the listener
     */
    public synchronized void addListener(@NotNull OhosSyncDataListener listener) {
        // Adding the same listener twice leaves one entry, so each publish calls it once.
        if (!this.listenerList.contains(listener)) {
            this.listenerList.add(listener);
        }
    }

    /**
     * removeListener
     *
     * @param listener the listener
     */
    public synchronized void removeListener(@NotNull OhosSyncDataListener listener) {
        this.listenerList.remove(listener);
    }

    /**
     * syncSucceedPublisher
     */
    public synchronized void syncSucceedPublisher() {
        for (OhosSyncDataListener listener : this.listenerList) {
            listener.syncSucceed(this.projectModel);
        }
    }

    /**
     * syncFailPublisher
     *
     * @param errorInfo the error info
     */
    public synchronized void syncFailPublisher(@NotNull String errorInfo) {
        for (OhosSyncDataListener listener : this.listenerList) {
            listener.syncFailed(this.projectModel, errorInfo);
        }
    }
}
