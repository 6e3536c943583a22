/*
 * Recognizes OHOS Gradle projects for the "ohos" provider but never opens them. Both the normal
 * open path and the recent-project path show an information dialog instead. The dialog text embeds
 * a help URL looked up through HelpUrlPathServiceImpl. checkEnvironment uses the Oh SDK check with
 * repair rather than the HOS one.
 */
package com.huawei.deveco.projectmgmt.hos.extensions.openproject;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.AbstractOpenProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.GradleProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * 鸿蒙Gradle工程打开扩展点。
 */
public class OhosGradleProjectChecker extends AbstractOpenProjectChecker {
    @Override
    public String getProviderId() {
        return "ohos";
    }

    @Override
    public boolean canOpenProject(final VirtualFile file) {
        return GradleProjectChecker.isOhosGradleProject(file, true);
    }

    @Override
    public boolean checkEnvironment() {
        return EnvCheckUtil.checkEnvWithOhSdkAndRepair();
    }

    @Override
    public void doOpenProject(@NotNull final VirtualFile file) {
        // The help URL found under key "ide.ohos.history.project.adapt.url" fills the argument of
        // the "open.project.ohos.msg" message, and the modal dialog waits until the user closes
        // it.
        Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.ohos.msg", HelpUrlPathServiceImpl.getInstance()
            .getGrsUrlPath("ide.ohos.history.project.adapt.url")),
            ProjectMgmtBundle.message("open.project.cannot.open.title"));
    }

    /**
     * 打开最近工程。
     *
     * @param file 文件对象。
     * @param action 回调操作。
     */
    @Override
    public void doOpenRecentProject(final VirtualFile file, final Runnable action) {
        // The action callback is never run, so choosing this kind of recent project only shows the
        // same dialog.
        Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.ohos.msg", HelpUrlPathServiceImpl.getInstance()
                .getGrsUrlPath("ide.ohos.history.project.adapt.url")),
            ProjectMgmtBundle.message("open.project.cannot.open.title"));
    }
}
