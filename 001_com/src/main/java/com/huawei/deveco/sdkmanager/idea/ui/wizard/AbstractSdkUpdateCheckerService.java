/*
 * Checks for SDK component updates and tells the user about them. When IDE update checking is
 * enabled, checkSdkUpdates runs one check at once on the calling thread and then books the next on
 * an Alarm, which hands it to a pooled thread about a day later. Each check compares local and
 * remote components and drops entries the user has ignored. If anything is left to install, it
 * posts a notification to every open project. The notification's action recomputes the update set
 * on a pooled thread and opens the dialog on the UI thread. The isDisplay flag, guarded by lock,
 * stops repeated notifications between forced checks.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.task.InstallerUtil;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.SdkUpdateInfoDialog;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 检查更新抽象类
 */
public abstract class AbstractSdkUpdateCheckerService implements Disposable {

    private static final Logger LOG = Logger.getInstance(AbstractSdkUpdateCheckerService.class);

    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which still fits in int before
     * widening to long.
     */
    private static final long CHECK_INTERVAL = 1000 * 60 * 60 * 24;

    /**
     * Tied to this service as its parent disposable and also disposed in dispose, so pending
     * checks are dropped with the service.
     */
    private final Alarm alarm = new Alarm(this);

    /**
     * Scheduled checks pass a null project and force true, which clears isDisplay and leaves it
     * clear, and they run on a pooled thread rather than the alarm's thread.
     */
    private final Runnable checkRunnable = () -> ApplicationManager.getApplication()
            .executeOnPooledThread(() -> checkSdkUpdates(null, true));

    /**
     * 是否弹出过稍后提醒通知 避免重复检测弹出就不再提醒
     */
    private boolean isDisplay = false;

    /**
     * Guards every read and write of isDisplay, which the check path and the notification action
     * can touch from different threads.
     */
    private final Object lock = new Object();

    /**
     * 获取缓存的检查时间索引key值
     *
     * @return 缓存key值
     */
    protected abstract String getSavedCheckTimeKey();

    /**
     * 获取合法的SDK路径
     *
     * @return 合法的SDK路径
     */
    protected abstract String getValidSdkLocation();

    /**
     * load本地Component
     *
     * @return 本地Component
     */
    protected abstract Collection<Component> loadLocalComponents();

    /**
     * load远端的Component
     *
     * @return 远端的Component
     */
    protected abstract Collection<Component> loadRemoteComponents();

    /**
     * 获取Notification Group
     *
     * @return Notification Group
     */
    protected abstract NotificationGroup getNotificationGroup();

    /**
     * 获取Sdk的名字（自定义时使用）
     *
     * @return Sdk的名字
     */
    protected String getSdkName() {
        // Empty by default; the value is passed into the ignore-id lookup and the empty-remote
        // warning.
        return "";
    }

    /**
     * 获取通知标题
     *
     * @return 通知标题
     */
    protected abstract String getTitle();

    /**
     * 检测更新状态方法
     *
     * @param project 工程，去重时会使用
     */
    public void checkSdkUpdates(Project project) {
        this.checkSdkUpdates(project, false);
    }

    /**
     * 检测更新状态方法
     *
     * @param project      工程，去重时会使用
     * @param isForceCheck 是否强制检测，一般用于定时检测时
     */
    public void checkSdkUpdates(Project project, boolean isForceCheck) {
        synchronized (lock) {
            // A forced check clears the flag first. Example: a call with project A sets isDisplay,
            // a later call with project B returns at the next test, and the daily forced check
            // clears it again. The flag is set before any check result is known.
            if (isForceCheck) {
                isDisplay = false;
            }
            if (isDisplay) {
                return;
            }
            if (project != null) {
                isDisplay = true;
            }
        }
        // 自身检查更新是否打开
        UpdateSettings updateSettings = UpdateSettings.getInstance();
        // Runs only when the IDE's own update checking is enabled; cancelling first leaves at most
        // one pending alarm request.
        if (updateSettings.isCheckNeeded()) {
            cancelChecks();
            scheduleCheck();
        }
    }

    private void scheduleCheck() {
        // The check runs here synchronously on the caller's thread, loading local and remote
        // components, before the next one is booked.
        doCheckUpdate();
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
        // With no saved time the default is now, so the elapsed time is 0 and a full day is
        // waited. Example: last check 20 h ago gives a delay of 4 h. After a day or more, the
        // next check runs a full day later.
        long lastTimeChecked = propertiesComponent.getLong(getSavedCheckTimeKey(), System.currentTimeMillis());
        long timeSinceLastCheck = Math.max(System.currentTimeMillis() - lastTimeChecked, 0);
        if (timeSinceLastCheck < CHECK_INTERVAL) {
            alarm.addRequest(checkRunnable, CHECK_INTERVAL - timeSinceLastCheck);
        } else {
            alarm.addRequest(checkRunnable, CHECK_INTERVAL);
        }
    }

    private void cancelChecks() {
        alarm.cancelAllRequests();
    }

    /**
     * 根据本地Component与远端Component，得出RequiredComponent（本地需要更新或安装的组件及依赖项目）
     *
     * @param locals     本地组件
     * @param remotes    远端组件
     * @param sdkName    sdk名字（自定义sdk使用）
     * @return RequiredComponent对象
     */
    protected RequiredComponent calculateUpdatableSdks(Collection<Component> locals, Collection<Component> remotes,
                                                       String sdkName) {
        String sdkLocation = getValidSdkLocation();
        // No valid SDK location or no remote components means there is nothing to compute, and
        // null is returned, which showNotification treats as no update.
        if (StringUtil.isEmpty(sdkLocation)) {
            return null;
        }
        Progress progress = new StudioProgress();
        if (remotes.isEmpty()) {
            progress.warn("{} SDK update check: remote component is empty", getSdkName());
            return null;
        }
        ComponentManager componentManager = new ComponentManager(locals, remotes);
        // 本地所有需更新的component(包含依赖项)
        Collection<UpdatableComponent> latestUpdatableComponents = componentManager.getLatestUpdatableComponents();
        // 本地需要更新被忽略的Update
        List<String> ignoredBuildNumbers = UpdateSettings.getInstance().getIgnoredBuildNumbers();
        List<Component> updateComponents = new ArrayList<>();

        // 只需要添加符合条件的需要更新的Component文件
        for (UpdatableComponent updatableComponent : latestUpdatableComponents) {
            // Entries not marked updatable are skipped; for the rest, the remote component is what
            // gets checked against the ignore list and queued.
            if (!updatableComponent.isUpdatable()) {
                continue;
            }
            String versionId = SdkUpdateInfoDialog.getIgnoreUpdatesId(sdkName, updatableComponent.getRemote());
            // The ignore id is built from the SDK name and the remote component and matched
            // against the IDE's ignored build numbers.
            if (!ignoredBuildNumbers.contains(versionId)) {
                updateComponents.add(updatableComponent.getRemote());
            }
        }
        return InstallerUtil
                .computeRequiredComponent(updateComponents, Collections.emptyList(), componentManager, progress);
    }

    private void doCheckUpdate() {
        Collection<Component> locals = loadLocalComponents();
        Collection<Component> remotes = loadRemoteComponents();

        String sdkName = getSdkName();
        RequiredComponent requiredComponent = calculateUpdatableSdks(locals, remotes, sdkName);
        showNotification(requiredComponent);
    }

    private void showNotification(RequiredComponent requiredComponent) {
        if (requiredComponent == null) {
            return;
        }
        Collection<Component> installComponents = requiredComponent.getInstallComponents();
        // An empty install set means everything is current or ignored, so no notification is shown
        // and the check time is not saved.
        if (installComponents.isEmpty()) {
            return;
        }
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        NotificationGroup notificationGroup = getNotificationGroup();
        // With no open project, one notification is still posted with a null project.
        if (openProjects.length > 0) {
            for (Project project : openProjects) {
                notifyProject(project, notificationGroup);
            }
        } else {
            notifyProject(null, notificationGroup);
        }

        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
        // The time is saved only after a notification is posted, so scheduleCheck measures the
        // delay from the last notification rather than the last check.
        propertiesComponent.setValue(getSavedCheckTimeKey(), String.valueOf(System.currentTimeMillis()));
    }

    private void notifyProject(Project project, NotificationGroup notificationGroup) {
        // An expiring action closes its notification when clicked; the handler then expires the
        // rest of the group and sets isDisplay so non-forced checks stop notifying.
        NotificationAction action = NotificationAction.createExpiring(IdeaBundle.message("sdk.update.notification.action.update"), (e, n) -> {
            // Expire the old notifications
            NotificationManager.getInstance().expireNotificationByGroup(n.getGroupId());
            synchronized (lock) {
                isDisplay = true;
            }
            // 计算可以更新的SDK在后台线程中进行计算
            Future<RequiredComponent> future = ApplicationManager.getApplication()
                    .executeOnPooledThread(() -> {
                        Collection<Component> locals = loadLocalComponents();
                        Collection<Component> remotes = loadRemoteComponents();
                        String sdkName = getSdkName();
                        return calculateUpdatableSdks(locals, remotes, sdkName);
                    });
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // If the computation fails or is interrupted, an empty RequiredComponent is shown
                // rather than null.
                RequiredComponent updatableSdks = new RequiredComponent(null, null);
                try {
                    // Blocks a pooled thread until the computation finishes.
                    updatableSdks = future.get();
                } catch (InterruptedException | ExecutionException exception) {
                    LOG.warn("Failed to get updatable sdk", exception);
                }
                // A final copy is needed because the lambda cannot capture the reassigned
                // variable; the dialog is then opened on the UI thread.
                RequiredComponent result = updatableSdks;
                ApplicationManager.getApplication().invokeLater(() -> showUpdateInfoDialog(result));
            });
        });
        Notification notification = notificationGroup.createNotification(getTitle(), IdeaBundle.message("sdk.update.notification.content"), NotificationType.INFORMATION);
        notification.addAction(action);
        NotificationManager.getInstance().notifyProject(notification, project);
    }

    /**
     * 展示更新界面操作
     *
     * @param requiredComponent 要更新的Component及其依赖项
     */
    protected abstract void showUpdateInfoDialog(RequiredComponent requiredComponent);

    @Override
    public void dispose() {
        alarm.dispose();
    }
}
