/*
 * Runs before a project sync. An actively triggered sync only hides every package-file update
 * notification, while any other request installs dependencies for each known package file. For
 * each file it hides that file's notification, skips the file if it is no longer valid, resolves
 * its PSI file under a read action and runs an install fix chosen by the file name.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.res.ohos.json.sync.ProjectNotificationManager;
import com.huawei.deveco.res.ohos.pm.BasePmInstallQuickFix;
import com.huawei.deveco.res.ohos.pm.PackageJsonUpdateNotifier;
import com.huawei.deveco.res.ohos.pm.node.NpmInstallFix;
import com.huawei.deveco.res.ohos.pm.oh.OhpmInstallFix;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PreSyncImp implements PreSync {
    private static final Logger LOG = LogLabelUtil.getLogger(PreSyncImp.class);

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (syncRequest == SyncRequest.ACTIVE_TRIGGERING) {
            PackageJsonUpdateNotifier notification = PackageJsonUpdateNotifier.getInstance(projectModel.getProject());
            notification.hideAllNotification();
        } else {
            installDependencies(projectModel.getProject());
        }
    }

    private void installDependencies(Project project) {
        if (project == null) {
            LOG.warn("project is null, installDependencies fail");
            return;
        }
        // The set comes from the project notification manager; when it is empty, nothing is hidden
        // or installed.
        Set<VirtualFile> packageJsonSet = ProjectNotificationManager.getInstance(project).getOhPackageOrPackageJsonSet();
        if (packageJsonSet.isEmpty()) {
            LOG.warn("packageJsonSet is empty, no need to installDependencies");
            return;
        }
        PackageJsonUpdateNotifier notificationManager = PackageJsonUpdateNotifier.getInstance(project);
        PsiManager psiManager = PsiManager.getInstance(project);
        for (VirtualFile packageJsonFile: packageJsonSet) {
            // The notification is hidden before the validity check, so even an invalid file loses
            // its notification.
            notificationManager.hideNotification(packageJsonFile);
            if (!packageJsonFile.isValid()) {
                LOG.warn(String.format(Locale.ROOT, "packageJsonFile is invalid: %s", packageJsonFile.getCanonicalPath()));
                continue;
            }
            // findFile reads the PSI model, which needs read access, and it returns null when no
            // PSI file exists for the virtual file.
            PsiFile psiFile = ReadAction.compute(() -> psiManager.findFile(packageJsonFile));
            BasePmInstallQuickFix basePmInstallQuickFix;
            // A file named exactly oh-package.json5 gets the ohpm install fix, and any other name
            // gets the npm fix.
            if (StringUtil.equals(packageJsonFile.getName(), "oh-package.json5")) {
                basePmInstallQuickFix = new OhpmInstallFix(psiFile);
            } else {
                basePmInstallQuickFix = new NpmInstallFix(psiFile);
            }
            basePmInstallQuickFix.doInvoke(project, false);
        }
    }
}
