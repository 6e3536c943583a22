/*
 * Runs the diagnostic tasks from a task manager supplied by a subclass, category by category, and
 * tells the user about problems through IDE notifications. diagnose walks the tasks in order and
 * stops at the first FAILED result, which raises an error balloon. WARNING results only set a
 * flag, which is checked after the loop. If it is set, an event-log entry goes to each open
 * project, or a balloon is shown when no project is open. Whatever the outcome, the elapsed time
 * and a complete or abnormal status are sent as a trace record. Clicking the link in either
 * notification opens the diagnose dialog through showDialog.
 */
package com.huawei.deveco.doctor.ohos.ide.extensions;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.doctor.core.domain.DiagCategory;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.ohos.ide.dialog.DiagnoseDialog;
import com.huawei.deveco.doctor.ohos.ide.res.bundle.OhDoctorIdeBundle;
import com.huawei.deveco.doctor.ohos.ide.task.OhosIdeDiagTaskManagerFactory;
import com.huawei.deveco.doctor.ohos.ide.trace.DataStatus;
import com.huawei.deveco.doctor.ohos.ide.trace.DataType;
import com.huawei.deveco.doctor.ohos.ide.trace.LaunchDiagnoseData;
import com.huawei.deveco.doctor.ohos.ide.trace.LaunchDiagnoseDto;
import com.huawei.deveco.doctor.ohos.ide.trace.TraceUtils;
import com.huawei.deveco.projectmgmt.ohos.extensions.Diagnostics;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 诊断项目的启动类
 *
 */
public abstract class DiagnosticLauncher implements Diagnostics {
    private static final Logger LOGGER = Logger.getInstance(Diagnostics.class);
    /**
     * Group ids looked up in NotificationGroupManager for each notice: DIAGNOSE_NOTIFICATION
     * carries the error balloon and DIAGNOSE_EVENT_LOG the per-project warning entry.
     */
    private static final String DIAGNOSE_NOTIFICATION = "Diagnose Notification";
    private static final String DIAGNOSE_EVENT_LOG = "Diagnose Event Log";

    public void diagnose() {
        LOGGER.info("Diagnostics for the development environment is Launched");
        // Mutable flag handed to diagFailedToNotify so that a WARNING from any task survives the
        // loop; it is read only after the trace has been sent.
        AtomicBoolean hasDetectedWarning = new AtomicBoolean(false);
        DiagTaskManager taskManager = getDiagTaskManager();
        List<DiagCategory> categories = taskManager.getCategories();
        LaunchDiagnoseData launchDiagnoseData = new LaunchDiagnoseData();
        // Status starts as complete and is switched to abnormal only if a task throws, so an early
        // return on FAILED still counts as complete.
        launchDiagnoseData.setType(DataType.AUTOMATIC.getValue());
        launchDiagnoseData.setStatus(DataStatus.COMPLETE.getValue());
        long startTime = System.currentTimeMillis();
        try {
            for (DiagCategory category : categories) {
                List<DiagTask> tasks = taskManager.getTasksByCategory(category);
                for (DiagTask task : tasks) {
                    DiagResult diagnose = task.diagnose();
                    // A null result is skipped. On the first FAILED result the error balloon has
                    // already been shown, so the method returns at once. The remaining tasks never
                    // run and the warning notice is skipped, but the finally block still sends the
                    // trace.
                    if (diagnose != null && diagFailedToNotify(hasDetectedWarning, diagnose)) {
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, errors included, is caught here. Warnings flagged before it are still
            // reported below, because the method does not return.
            LOGGER.warn("Diagnose development environment error" + throwable.getMessage());
            launchDiagnoseData.setStatus(DataStatus.ABNORMAL.getValue());
        } finally {
            // Measured on every exit path: normal end, FAILED return or exception. Example:
            // starting at 10000 ms and reaching here at 10420 ms gives a usedTime of 420.
            long diagnoseTime = System.currentTimeMillis() - startTime;
            launchDiagnoseData.setUsedTime(diagnoseTime);
            LaunchDiagnoseDto launchDto = new LaunchDiagnoseDto();
            launchDto.setData(launchDiagnoseData);
            TraceUtils.trace("com.huawei.deveco.diagnosis.launchDiagnostics", JSON.toJSONString(launchDto));
        }

        // Reached only when no task failed, whether the loop finished or threw.
        diagWarnToNotify(hasDetectedWarning);
    }

    /**
     * Does nothing unless a warning was flagged. With no open project, the warning uses the same
     * error balloon as a failure; otherwise one information entry goes to each open project.
     */
    private void diagWarnToNotify(AtomicBoolean hasDetectedWarning) {
        if (!hasDetectedWarning.get()) {
            return;
        }
        if (ProjectManager.getInstance().getOpenProjects().length == 0) {
            String title = OhDoctorIdeBundle.message("diagnostic.notification.title.error");
            String message = OhDoctorIdeBundle.message("diagnostic.notification.message");
            showDiagnoseNotification(title, message);
        } else {
            for (Project project : ProjectManager.getInstance().getOpenProjects()) {
                // 【事件日志】警告提醒
                String message = OhDoctorIdeBundle.message("diagnostic.notification.message");
                showDiagnoseEventLog(message, project);
            }
        }
    }

    /**
     * Returns true only for FAILED, after showing the error balloon, which tells diagnose to stop.
     * WARNING sets the flag and returns false, and any other status does nothing.
     */
    private boolean diagFailedToNotify(AtomicBoolean hasDetectedWarning, DiagResult diagnose) {
        if (diagnose.getStatus() == DiagStatus.FAILED) {
            // 【浮窗通知】错误提示
            String title = OhDoctorIdeBundle.message("diagnostic.notification.title.error");
            String message = OhDoctorIdeBundle.message("diagnostic.notification.message");
            showDiagnoseNotification(title, message);
            LOGGER.warn("FAILED detected in the development environment.");
            return true;
        }
        if (diagnose.getStatus() == DiagStatus.WARNING) {
            hasDetectedWarning.set(true);
            LOGGER.warn("WARNING detected in the development environment.");
        }
        return false;
    }

    /**
     * Posts an ERROR balloon with no project. Clicking its hyperlink opens the dialog and expires
     * the notification so it is dismissed.
     */
    private void showDiagnoseNotification(@NotNull String title, @NotNull String message) {
        NotificationGroupManager.getInstance()
            .getNotificationGroup(DIAGNOSE_NOTIFICATION)
            .createNotification(
                title,
                message,
                NotificationType.ERROR
            )
            .setListener(new NotificationListener.Adapter() {
                @Override
                protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent e) {
                    // 这里跳转到诊断页面
                    showDialog();
                    notification.expire();
                }
            })
            .notify(null);
    }

    /**
     * Uses the first dialog contributed through the DialogExtensions extension point and ignores
     * any others. With none registered, it builds a default dialog over a freshly created,
     * report-wrapped task manager.
     */
    private void showDialog() {
        List<DialogExtensions> dialogExtensionsList = DialogExtensions.EP.getExtensionList();
        if (dialogExtensionsList.isEmpty()) {
            new DiagnoseDialog(new OhosIdeDiagTaskManagerFactory().createTaskManager()).show();
        } else {
            dialogExtensionsList.get(0).getDiagnoseDialog().show();
        }
    }

    /**
     * Posts an INFORMATION entry to one project. Unlike the error balloon, clicking its link opens
     * the dialog without expiring the entry, so it can be clicked again.
     */
    private void showDiagnoseEventLog(@NotNull String message, @NotNull Project project) {
        NotificationGroupManager.getInstance()
            .getNotificationGroup(DIAGNOSE_EVENT_LOG)
            .createNotification(
                message,
                NotificationType.INFORMATION)
            .setListener(new NotificationListener.Adapter() {
                @Override
                protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent e) {
                    showDialog();
                }
            })
            .notify(project);
    }

    /**
     * 由子类提供不同的 DiagTaskManager 实现
     *
     * @return 诊断任务管理器
     */
    protected abstract DiagTaskManager getDiagTaskManager();
}
