/*
 * Ties per-project run state to the project lifecycle. On open, it adds a HotReloadRunningObserver
 * to the shared OpenHarmonyRunConfiguration observer list. On close, it drops that project's
 * launch-info and executor map entries, clears HosInfoManager, and removes the observers bound to
 * that project.
 */
package com.huawei.deveco.debugger.hos.listener;

import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.tasks.HarmonyLaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.build.HosInfoManager;
import com.huawei.deveco.debugger.ohos.run.configuration.Observer;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * The listener when the project is opened or closed
 *
 */
public class ProjectListener implements ProjectManagerListener {
    @Override
    public void projectOpened(@NotNull Project project) {
        // The project is opened and then project object is get
        HotReloadRunningObserver runObserver = new HotReloadRunningObserver(project);
        OpenHarmonyRunConfiguration.getObservers().add(runObserver);
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // The project is closed, the HarmonyLaunchAppInfo is removed
        HarmonyLaunchAppInfo.APP_INFO_MAP.remove(project);
        HarmonyLaunchTaskExecutor.EXECUTOR_MAP.remove(project);
        // clearInfo takes no project argument, so closing any project empties the shared info
        // store for every open project until an observer's update() fills it again.
        HosInfoManager.clearInfo();
        // An explicit Iterator lets matching observers be deleted in place with iterator.remove()
        // while the list is being walked.
        Iterator<Observer> iterator = OpenHarmonyRunConfiguration.getObservers().iterator();
        while (iterator.hasNext()) {
            Observer observer = iterator.next();
            if (observer instanceof HotReloadRunningObserver) {
                HotReloadRunningObserver runObserver = (HotReloadRunningObserver) observer;
                // Identity comparison matches only observers created for this same Project object,
                // so observers of other open projects stay registered.
                if (runObserver.getProject() == project) {
                    iterator.remove();
                }
            }
        }
    }
}
