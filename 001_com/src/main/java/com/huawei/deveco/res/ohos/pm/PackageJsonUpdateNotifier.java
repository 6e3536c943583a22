/*
 * Project service that decides when a package file shows a dependency notification and tracks that
 * notification. It shares three pieces of state: dismissedFiles, isShowNotifications (flags set by
 * addIsShowNotification and emptied by clear), and shownNotifications (latest notification per
 * file, used for hiding). scheduledProcessing debounces for one second on a pooled thread.
 * showNotification then moves to the event thread and checks file type, dismissal and flag again
 * before getNotification builds and posts the notification. That notification has a clickable
 * relative path, an install action and a dismiss action. MyNotificationListener opens the linked
 * file when clicked.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.pm.node.PackageJsonGetDependenciesAction;
import com.huawei.deveco.res.ohos.pm.oh.OhPackageJson5GetDependenciesAction;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.Alarm;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 版本依赖
 */
public class PackageJsonUpdateNotifier implements Disposable {
    /**
     * %s becomes the file name, e.g. "Dependencies from oh-package.json5"; one group per file
     * name.
     */
    public static final String GROUP_ID = "Dependencies from %s";

    private static final Logger LOGGER = LogLabelUtil.getLogger(PackageJsonUpdateNotifier.class);

    /**
     * Parenting the alarm to this service cancels pending requests when the service is disposed.
     */
    private final Alarm mySchedulingAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);

    /**
     * Synchronized because it is reached from notification actions, the delayed callback and the
     * enable methods.
     */
    private final Set<VirtualFile> dismissedFiles = Collections.synchronizedSet(new HashSet<>());

    /**
     * A missing entry counts as false; entries exist only for files flagged through
     * addIsShowNotification.
     */
    private final Map<VirtualFile, Boolean> isShowNotifications = new ConcurrentHashMap<>();

    /**
     * A later notification for the same file replaces the earlier entry, so hideNotification
     * reaches only the latest one.
     */
    private final Map<VirtualFile, Notification> shownNotifications = new ConcurrentHashMap<>();
    /**
     * Instances are obtained through getInstance, which asks the project for its service.
     */
    private PackageJsonUpdateNotifier() {
    }

    /**
     * 获取 PackageJsonUpdateNotifier 实例
     *
     * @param project 项目
     * @return PackageJsonUpdateNotifier
     */
    public static PackageJsonUpdateNotifier getInstance(Project project) {
        return project.getService(PackageJsonUpdateNotifier.class);
    }

    /**
     * getNotificationGroup
     *
     * @param notificationGroupId notificationGroupId
     * @return NotificationGroup
     */
    public static NotificationGroup getNotificationGroup(@NotNull String notificationGroupId) {
        NotificationGroupManager instance = NotificationGroupManager.getInstance();
        // An unregistered group is only logged; the manager is still asked for it.
        if (!instance.isGroupRegistered(notificationGroupId)) {
            LOGGER.warn(String.format(Locale.ROOT, "The group id:%s is not registered", notificationGroupId));
        }
        return instance.getNotificationGroup(notificationGroupId);
    }

    /**
     * Returns the live set rather than a copy, so callers' changes affect later showNotification
     * checks.
     */
    public Set<VirtualFile> getDisMissedFiles() {
        return dismissedFiles;
    }

    /**
     * 判断是否打开通知弹窗
     *
     * @param file file
     */
    public void addIsShowNotification(@NotNull PsiFile file) {
        // PSI files without a backing virtual file, such as in-memory ones, are ignored.
        VirtualFile packageJson = file.getVirtualFile();
        if (packageJson == null) {
            return;
        }
        isShowNotifications.put(packageJson, true);
    }

    /**
     * clear
     */
    public void clear() {
        isShowNotifications.clear();
    }

    /**
     * scheduledProcessing
     *
     * @param packageJson packageJson
     * @param project 项目
     */
    public void scheduledProcessing(VirtualFile packageJson, Project project) {
        // Cancelling first debounces: if A then B are opened 300 ms apart, A's request is dropped
        // and only B is handled, 1000 ms after B.
        mySchedulingAlarm.cancelAllRequests();
        mySchedulingAlarm.addRequest(() -> showNotification(packageJson, project), 1000L);
    }

    /**
     * hideNotification
     *
     * @param packageJson packageJson
     */
    public void hideNotification(VirtualFile packageJson) {
        Notification notification = shownNotifications.get(packageJson);
        // Missing or already expired notifications need nothing; expire is not called twice.
        if (notification == null || notification.isExpired()) {
            return;
        }
        notification.expire();
    }

    /**
     * hideAllNotification
     */
    public void hideAllNotification() {
        for (Notification notification : shownNotifications.values()) {
            if (notification == null || notification.isExpired()) {
                continue;
            }
            notification.expire();
        }
    }

    /**
     * showNotification
     *
     * @param packageJson packageJson
     * @param project 项目
     */
    private void showNotification(VirtualFile packageJson, Project project) {
        // Runs on the event thread; the project.getDisposed() condition skips the work if the
        // project is gone.
        ApplicationManager.getApplication().invokeLater(() -> {
            // Checked again because the file may have changed in the delay.
            if (!PackageJsonUtil.isPackageJson(packageJson) && !PackageJsonUtil.isOhPackageJson5(packageJson)) {
                return;
            }
            if (dismissedFiles.contains(packageJson)) {
                return;
            }
            Boolean isShowNotification = isShowNotifications.get(packageJson);
            // Null means never flagged or flags were cleared by a file close; either way nothing
            // is shown.
            if (isShowNotification != null && isShowNotification) {
                Notification notification = getNotification(packageJson, project);
                shownNotifications.put(packageJson, notification);
            }
        }, project.getDisposed());
    }

    private Notification getNotification(VirtualFile packageJson, Project project) {
        String fileName = packageJson.getName();
        String groupId = String.format(Locale.ROOT, GROUP_ID, fileName);
        NotificationGroup notificationGroup = getNotificationGroup(groupId);
        String displayName = getDisplayFileName(packageJson, project);
        String linkMsg = createFileLink(packageJson, displayName);
        String message = ResourceEditorBundle.message(
            "harmony.editor.inspections.package.json.dependency.notification.content", linkMsg);
        // The listener handles clicks on the file link embedded in the message.
        Notification notification = notificationGroup.createNotification(
                ResourceEditorBundle.message("harmony.editor.inspections.package.json.dependency.notification.title"),
                message, NotificationType.INFORMATION)
            .setListener(new MyNotificationListener(project));
        BasePackageJsonGetDependenciesAction installAction;
        // oh-package.json5 gets the oh install action; any other file, in practice package.json,
        // gets the node one.
        if (PackageJsonUtil.isOhPackageJson5(packageJson)) {
            installAction = new OhPackageJson5GetDependenciesAction(project, packageJson, notification);
        } else {
            installAction = new PackageJsonGetDependenciesAction(project, packageJson, notification);
        }
        notification.addAction(installAction);
        notification.addAction(new PackageJsonDismissAction(packageJson, project));
        // Posting happens here, so the returned notification is already visible when stored in
        // shownNotifications.
        notification.notify(project);
        return notification;
    }

    /**
     * Example: base /work/app and file /work/app/entry/package.json give entry/package.json;
     * without either path, only the file name is shown.
     */
    private String getDisplayFileName(@NotNull VirtualFile packageJson, @NotNull Project project) {
        String basePath = project.getBasePath();
        String packageCanonicalPath = packageJson.getCanonicalPath();
        if (StringUtil.isEmpty(basePath) || StringUtil.isEmpty(packageCanonicalPath)) {
            LOGGER.warn("the base path or package path is null.");
            return packageJson.getName();
        }
        return FileUtil.getRelativePath(new File(basePath), new File(packageCanonicalPath));
    }

    @NotNull
    private String createFileLink(@NotNull VirtualFile file, String displayName) {
        // The link target is the file's path; MyNotificationListener reads it back from the event
        // description to find the file.
        return HtmlChunk.link(file.getPath(), displayName).toString();
    }

    @Override
    public void dispose() {
        // Disposal only clears the show flags; dismissed files and stored notifications are left
        // as they are.
        clear();
    }

    /**
     * enableNotificationForAllPackageJsonFiles
     */
    public void enableNotificationForAllPackageJsonFiles() {
        // Only package.json entries are removed; dismissed oh-package.json5 files stay dismissed.
        Set<VirtualFile> packageJsonSet = dismissedFiles.stream().filter(PackageJsonUtil::isPackageJson)
            .collect(Collectors.toSet());
        dismissedFiles.removeAll(packageJsonSet);
    }

    /**
     * enableNotificationForAllOhPackageJson5Files
     */
    public void enableNotificationForAllOhPackageJson5Files() {
        // The oh-package.json5 counterpart; package.json dismissals are kept.
        Set<VirtualFile> ohPackageJsonSet = dismissedFiles.stream().filter(PackageJsonUtil::isOhPackageJson5)
            .collect(Collectors.toSet());
        dismissedFiles.removeAll(ohPackageJsonSet);
    }

    /**
     * enableNotificationForPackageJson
     *
     * @param file file
     */
    public void enableNotificationForPackageJson(VirtualFile file) {
        dismissedFiles.remove(file);
    }

    private static class MyNotificationListener implements NotificationListener {
        private final Project myProject;

        MyNotificationListener(@NotNull Project project) {
            myProject = project;
        }

        @Override
        public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent e) {
            // Only clicks count; hover enter and exit events are ignored.
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
                return;
            }
            // The description holds the path set by createFileLink; a deleted or invalid file is
            // skipped rather than opened.
            VirtualFile file = LocalFileSystem.getInstance().findFileByPath(e.getDescription());
            if (file == null || !file.isValid()) {
                return;
            }
            FileEditorManager.getInstance(myProject).openFile(file, true);
        }
    }
}
