/*
 * Polls a connected device every few seconds for fault log entries and shows new ones in the fault
 * log tree and as IDE notifications. deviceConnected stores the device, project, tree and project
 * model, then starts one repeating task. deviceDisconnected cancels that task so a later connect
 * can start a fresh one. Each run fetches and filters the list off the UI thread, then hands it to
 * the UI thread. There, unseen entries are inserted, and those belonging to the project's app are
 * announced with a notification that can jump to the entry.
 */
package com.huawei.ohos.log.faultlog.core.services;

import com.huawei.deveco.ohos.debugcommon.CommonConstants;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class AutoFaultLogService {
    private final IFaultLoggerService faultLoggerService = new FaultLoggerServiceImpl();

    /**
     * Handle of the repeating capture task; null means nothing is scheduled, and
     * isAutoServiceStarted relies on that to avoid scheduling a second task.
     */
    private volatile ScheduledFuture<?> myFaultLogScheduledFuture = null;

    /**
     * These fields are written by deviceConnected and read by the scheduled task; a run is skipped
     * while the device or project is unset.
     */
    private IHarmonyDevice currentDevice = null;

    private Project currentProject = null;

    private FaultLogEntryTree entryTree = null;

    private ProjectModel projectModel;

    /**
     * One instance per project, taken from the project's service container.
     */
    public static final AutoFaultLogService getInstance(Project project) {
        return ServiceManager.getService(project, AutoFaultLogService.class);
    }

    private void initAutoCaptureTask() {
        int autoCapturePeriod = 5;
        boolean isAutoServiceStarted = isAutoServiceStarted();
        if (!isAutoServiceStarted) {
            // The first run comes after 5 seconds and each later one 5 seconds after the previous
            // run ends, so runs never overlap.
            myFaultLogScheduledFuture = AppExecutorUtil.getAppScheduledExecutorService()
                    .scheduleWithFixedDelay(this::runAutoCapture, 5L, autoCapturePeriod, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the shared scheduler thread, not the UI thread. Tree updates are handed to the UI
     * thread.
     */
    private void runAutoCapture() {
        // Skips only this run when there is no device, the device is offline or there is no
        // project; the task stays scheduled and tries again next period.
        if (currentDevice == null || currentDevice.getStatus().equals(IHarmonyDevice.Status.OFFLINE)
                || currentProject == null) {
            return;
        }
        List<FaultLogEntry> faultLogEntries = this.faultLoggerService.refreshList(currentDevice);
        if (!faultLogEntries.isEmpty()) {
            List<FaultLogEntry> filteredEntries = this.entryTree.getFilterModel().doFilter(faultLogEntries, true);
            // Tree insertion and notifications touch Swing state, so they are deferred to the UI
            // thread.
            ApplicationManager.getApplication().invokeLater(() -> checkAndNotifyNewFaultLogEntry(filteredEntries));
        }
    }

    private void checkAndNotifyNewFaultLogEntry(List<FaultLogEntry> faultLogEntries) {
        faultLogEntries.forEach(faultLogEntry -> {
            if (this.entryTree.isNewEntry(faultLogEntry)) {
                // The return inside the lambda skips only this entry; without a project model, new
                // entries are neither inserted nor announced.
                if (projectModel == null) {
                    return;
                }
                String productBundleName = "";
                OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
                if (currentProduct != null) {
                    productBundleName = ProductManager.getInstance().getCurrentProduct(projectModel).getBundleName();
                }
                // The current product's bundle name wins, and the project model's name is used
                // only when there is no product or its name is empty.
                String bundleName = productBundleName.isEmpty() ? projectModel.getBundleName() : productBundleName;
                TreePath currentPath = this.entryTree.insertEntry(faultLogEntry, faultLogEntries);
                boolean isDebug = Boolean.TRUE.equals(currentProject.getUserData(CommonConstants.IS_DEBUG));
                // During a debug session, appfreeze entries are added to the tree without a
                // notification.
                if (isDebug && "appfreeze".equals(faultLogEntry.getMeta().getType())) {
                    this.entryTree.updateUI();
                    return;
                }
                // A notification is raised only when the entry's package equals the bundle name
                // and insertEntry returned a path the jump action can select.
                boolean shouldNotification = faultLogEntry.getMeta()
                        .getPackageName()
                        .equals(bundleName) && currentPath != null;
                if (shouldNotification) {
                    // Locale.ROOT keeps the upper-casing of the device name independent of the
                    // user's locale.
                    String notificationText = faultLogEntry.getMeta().getType() + " happened in "
                            + currentDevice.getName().toUpperCase(Locale.ROOT);
                    getNotification(notificationText, currentPath);
                }
                this.entryTree.updateUI();
            }
        });
    }

    private void getNotification(String notificationText, TreePath selectPath) {
        // Nothing is shown for a project that has already been closed.
        if (currentProject.isDisposed()) {
            return;
        }
        Notification notifications = new Notification("FaultLog Messages", "", notificationText, NotificationType.ERROR);
        // Opens the FaultLog tab of the Log tool window, selects the inserted entry and expires
        // the notification; it does nothing if there is no Log window.
        notifications.addAction(new NotificationAction(LanguageProperties.message("button.jump_to_log")) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent, @NotNull Notification notification) {
                ToolWindow window = ToolWindowManager.getInstance(currentProject).getToolWindow("Log");
                if (window == null) {
                    return;
                }
                Content content = window.getContentManager().findContent("FaultLog");
                window.getContentManager().setSelectedContent(content);
                window.activate(null);
                entryTree.setSelectedPath(selectPath);
                entryTree.addSelectionPath(selectPath);
                notifications.expire();
            }
        });
        notifications.addAction(getIgnoreAction(notifications));
        Notifications.Bus.notify(notifications, this.currentProject);
    }

    @NotNull
    private static NotificationAction getIgnoreAction(final Notification notifications) {
        return new NotificationAction(LanguageProperties.message("button.ignore")) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent, @NotNull Notification notification) {
                notifications.expire();
            }
        };
    }

    public void deviceConnected(IHarmonyDevice device, Project project, FaultLogEntryTree entryTree) {
        this.currentDevice = device;
        this.currentProject = project;
        this.entryTree = entryTree;
        this.projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // For an offline device, the state is stored but no task is scheduled.
        if (device.getStatus() != IHarmonyDevice.Status.OFFLINE) {
            initAutoCaptureTask();
        }
    }

    public void deviceDisconnected() {
        // Cancels with interruption and clears the handle so the next deviceConnected can schedule
        // again; with no task this does nothing.
        if (isAutoServiceStarted()) {
            this.myFaultLogScheduledFuture.cancel(true);
            this.myFaultLogScheduledFuture = null;
        }
    }

    private boolean isAutoServiceStarted() {
        return this.myFaultLogScheduledFuture != null;
    }
}
