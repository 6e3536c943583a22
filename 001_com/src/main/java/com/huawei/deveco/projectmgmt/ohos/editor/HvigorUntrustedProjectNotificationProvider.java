/*
 * Decides, for each file editor, whether to show the untrusted-project banner. The banner appears
 * only when the project has a project model and its trust state is anything other than YES.
 * Returning null hides it, and the shared key lets the notification framework identify this
 * banner.
 */
package com.huawei.deveco.projectmgmt.ohos.editor;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.ide.impl.TrustedProjects;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotifications;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HvigorUntrustedProjectNotificationProvider
    extends EditorNotifications.Provider<HvigorUntrustedProjectNotificationPanel> {
    /**
     * One static key is used for every editor, so the framework treats all of these banners as the
     * same kind of notification.
     */
    private static final Key<HvigorUntrustedProjectNotificationPanel> KEY = Key.create("untrusted hvigor project");

    @NotNull
    @Override
    public Key<HvigorUntrustedProjectNotificationPanel> getKey() {
        return KEY;
    }

    @Override
    public @Nullable HvigorUntrustedProjectNotificationPanel createNotificationPanel(@NotNull VirtualFile file,
        @NotNull FileEditor fileEditor, @NotNull Project project) {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        ThreeState trustedState = TrustedProjects.getTrustedState(project);
        // Both NO and UNSURE show the banner, while a project with no model never does, whatever
        // its trust state.
        if (projectModel == null || trustedState == ThreeState.YES) {
            return null;
        }
        return new HvigorUntrustedProjectNotificationPanel(project, fileEditor);
    }
}
