/*
 * Builds the editor banner shown for a project that is not yet trusted. Its one action link starts
 * a project sync, marked as an actively triggered request.
 */
package com.huawei.deveco.projectmgmt.ohos.editor;

import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorNotificationPanel;

import org.jetbrains.annotations.NotNull;

public class HvigorUntrustedProjectNotificationPanel extends EditorNotificationPanel {
    public HvigorUntrustedProjectNotificationPanel(@NotNull Project project, @NotNull FileEditor fileEditor) {
        super(fileEditor);
        setText(IdeBundle.message("untrusted.project.notification.description"));
        // The click handler does not run the sync directly; it posts the sync to run later on the
        // UI thread.
        createActionLabel(IdeBundle.message("untrusted.project.notification.trust.link"),
            () -> ApplicationManager.getApplication().invokeLater(() ->
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING)), false);
    }
}
