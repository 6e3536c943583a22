package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * Action to install the dependencies of a package configuration file
 */
public abstract class BasePackageJsonGetDependenciesAction extends DumbAwareAction {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BasePackageJsonGetDependenciesAction.class);

    /**
     * The target file, notification and project are fixed when the action is built, not taken from
     * the event.
     */
    private final VirtualFile myPackageJson;

    private final Notification myNotification;

    private final Project myProject;

    /**
     * @param text text which will have mnemonics
     * @param project current project
     * @param packageJson package configuration file
     * @param notification notification expired when the action runs
     */
    public BasePackageJsonGetDependenciesAction(@NotNull final String text,
                                                @NotNull final Project project, @NotNull final VirtualFile packageJson,
                                                @NotNull final Notification notification) {
        super(text);
        myPackageJson = packageJson;
        myNotification = notification;
        myProject = project;
    }

    @Override
    public void update(@NotNull final AnActionEvent event) {
        // Always shown and enabled, whatever the event context.
        event.getPresentation().setEnabledAndVisible(true);
    }

    @Override
    public void actionPerformed(@NotNull final AnActionEvent event) {
        // The notification expires first, so it is dismissed even when the file can no longer be
        // found.
        myNotification.expire();
        // The file may have been deleted or become unreadable since the notification appeared;
        // then nothing is installed.
        PsiFile file = PsiManager.getInstance(myProject).findFile(myPackageJson);
        if (file == null) {
            LOGGER.warn("the json psi file is null.");
            return;
        }
        runInstall(file, myProject);
    }

    /**
     * Runs install command
     *
     * @param file package configuration psi file
     * @param project current project
     */
    public abstract void runInstall(@NotNull PsiFile file, @NotNull Project project);
}
