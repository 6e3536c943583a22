/*
 * Replaces an installed market template with the version described by its update info, keeping a
 * backup to restore on failure. execute copies the old template to a backup path, runs a reporting
 * uninstall of the old version, then runs a reporting install of the new one. On cancellation or
 * TemplateException it moves the backup back into place. Cancellation is swallowed after the
 * rollback, while a TemplateException is rethrown. hasOldTemplate decides whether a previous
 * version is present, and that answer gates backup, uninstall and rollback alike.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * This class defines the operation when a service requests the upgrade.
 */
class UpdateTask extends AbstractTemplateTask {
    public UpdateTask(MarketTemplate marketTemplate) {
        super(marketTemplate);
    }

    /**
     * Upgrade operation.
     * Back up the installed content for rollback in exceptional cases.
     * The old version will be uninstalled,
     * and the new version will be installed.
     * If the installation of the new version fails,
     * the old version is restored.
     *
     * @param progress The {@link Progress} is used to record the execution progress.
     * @throws TemplateException Exceptions related to template.
     */
    @Override
    public void execute(Progress progress) throws TemplateException {
        // Without update info there is nothing to install, so the task returns without touching
        // files, setting the fraction or calling onFinished.
        if (marketTemplate == null || marketTemplate.getUpdateInfo() == null) {
            progress.warn("Failed to execute update task, marketTemplate is null");
            return;
        }
        // The backup runs outside the try block, so if it fails the exception propagates with no
        // rollback and no onFinished.
        backupOldTemplate();
        try {
            if (hasOldTemplate()) {
                TemplateTask uninstallTask = TemplateTaskFactory
                        .createReportTask(new UninstallTask(this.marketTemplate));
                // Uninstalling occupies part of the progress (assuming 50%).
                uninstallTask.execute(progress.createSubProgress(0.50));
            }
            TemplateTask installTask = TemplateTaskFactory
                    .createReportTask(new InstallTask(this.marketTemplate.getUpdateInfo()));
            installTask.execute(progress.createSubProgress(1.0));
        } catch (ProgressCancelException e) {
            progress.warn("{} task has been cancelled.", getTaskType().getValue());
            rollbackOldTemplate();
        } catch (TemplateException e) {
            rollbackOldTemplate();
            throw e;
        } finally {
            // Runs on success, cancellation and failure alike, so the progress always ends at 1.0.
            // An exception thrown by the rollback still passes through here.
            progress.setFraction(1.0);
            onFinished(progress);
        }
    }

    private void backupOldTemplate() {
        if (!hasOldTemplate()) {
            return;
        }
        Path backupPath = getBackupPath();
        try {
            FileUtils.ensureParentDirs(backupPath);
            FileUtils.recursiveCopy(this.marketTemplate.getLocation(), backupPath);
        } catch (IOException e) {
            throw new TemplateException(
                   ProjectMgmtBundle.message("market.update.backupOldTemplateFail"), e);
        }
    }

    /**
     * Deletes the current location and moves the backup into it, falling back to a copy if the
     * move fails. If the copy also fails, the location has already been deleted, so the template
     * is removed from TemplateDataManager and a TemplateException is thrown.
     */
    private void rollbackOldTemplate() {
        if (!hasOldTemplate()) {
            return;
        }
        Path backupPath = getBackupPath();
        Path location = this.marketTemplate.getLocation();
        try {
            FileUtils.deleteFileOrDir(location);
        } catch (IOException e) {
            throw new TemplateException(ProjectMgmtBundle.message("market.update.rollbackOldTemplate.cleanLegacyFail",
                    location), e);
        }
        try {
            FileUtils.move(backupPath, location);
        } catch (IOException e) {
            try {
                FileUtils.recursiveCopy(backupPath, location);
            } catch (IOException e1) {
                TemplateDataManager.getInstance().removeMarketTemplate(this.marketTemplate);
                throw new TemplateException(
                        ProjectMgmtBundle.message("market.update.rollbackOldTemplate." + "copyFail", location), e1);
            }
        }
    }

    private Path getBackupPath() {
        // Resolves to <work dir>/update/backup, so backup and rollback agree on the same path.
        return getWorkDir().resolve("backup");
    }

    @Override
    protected Path getWorkDir() {
        return super.getWorkDir().resolve("update");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.UPDATE;
    }

    /**
     * A non-bundle template always counts as installed. A bundle template counts only when its
     * update info location is an existing directory.
     */
    private boolean hasOldTemplate() {
        return !this.marketTemplate.isBundleTemplate() || Files
                .isDirectory(this.marketTemplate.getUpdateInfo().getLocation());
    }
}
