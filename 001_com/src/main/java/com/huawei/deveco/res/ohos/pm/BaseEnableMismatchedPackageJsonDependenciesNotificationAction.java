/*
 * A base for notification actions on mismatched package.json dependencies that works even while
 * indexing runs. actionPerformed needs both a project and a virtual file from the event and
 * silently does nothing if either is missing; otherwise it hands both to the subclass's
 * mismatchedActionClick. Subclasses can call showNotification to report results as an information
 * notification in the project.
 */
package com.huawei.deveco.res.ohos.pm;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public abstract class BaseEnableMismatchedPackageJsonDependenciesNotificationAction extends DumbAwareAction {
    public BaseEnableMismatchedPackageJsonDependenciesNotificationAction(Supplier<String> dynamicText) {
        super(dynamicText);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }

        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            return;
        }

        mismatchedActionClick(project, virtualFile);
    }

    protected abstract void mismatchedActionClick(@NotNull Project projcet,
                                               @NotNull VirtualFile virtualFile);

    protected void showNotification(@NotNull Project project,
                                    @NotNull String content,
                                    @NotNull String sourceFileName) {
        // The group is looked up by a key naming the source file, e.g. "Dependencies from
        // package.json". The notification has an empty title and shows only the given content.
        String formattedString = String.format(Locale.ROOT, "Dependencies from %s", sourceFileName);
        NotificationGroup notificationGroup = PackageJsonUpdateNotifier.getNotificationGroup(formattedString);
        Notification notification = notificationGroup.createNotification("", content, NotificationType.INFORMATION);
        notification.notify(project);
    }
}
