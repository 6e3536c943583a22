/*
 * Notification action that stops dependency notifications for one package file. When clicked, it
 * expires the notification, adds the file to the notifier's dismissed set, and posts an
 * informational notice explaining how to turn notifications back on. showNotification checks that
 * set, so the file gets no more notifications until an enable method on the notifier removes it.
 * The notice goes to a group whose id is built from the file name.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * PackageJsonDismissAction
 */
public class PackageJsonDismissAction extends NotificationAction {
    /**
     * The %s takes the file name, e.g. "Dismiss notifications about package.json"; that group id
     * must be registered, or getNotificationGroup logs a warning.
     */
    private static final String GROUP_ID_DISMISS = "Dismiss notifications about %s";
    private static final Logger LOGGER = LogLabelUtil.getLogger(PackageJsonDismissAction.class);
    /**
     * The file to dismiss and the project whose notifier service holds the dismissed set.
     */
    private final VirtualFile myPackageJson;
    private final Project myProject;

    /**
     * 构造方法
     *
     * @param packageJson packageJson
     * @param project 项目
     */
    public PackageJsonDismissAction(VirtualFile packageJson, Project project) {
        super(ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.dont.ask.again.action"));
        myPackageJson = packageJson;
        myProject = project;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // Expiring comes first, so the clicked notification closes even when the service lookup
        // below fails.
        notification.expire();
        PackageJsonUpdateNotifier instance = PackageJsonUpdateNotifier.getInstance(myProject);
        // getService can return null; the dismissal is then only logged and the notice is not
        // shown.
        if (instance == null) {
            LOGGER.warn("PackageJsonUpdateNotifier instance is null, DismissAction performed fail");
            return;
        }
        // getDisMissedFiles returns the live synchronized set, so this add changes notifier state
        // directly.
        instance.getDisMissedFiles().add(myPackageJson);
        String fileName = myPackageJson.getName();
        //通知提示用户禁用通知的方法
        String content = ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.disable.content",
            fileName, fileName);
        // Locale.ROOT keeps formatting independent of the default locale.
        String missGroupId = String.format(Locale.ROOT, GROUP_ID_DISMISS, fileName);
        NotificationGroup logOnlyGroup = PackageJsonUpdateNotifier.getNotificationGroup(missGroupId);
        // Empty title; the notice carries only the content text.
        Notification dismissNotification = logOnlyGroup.createNotification("", content, NotificationType.INFORMATION);
        dismissNotification.notify(myProject);
    }}
