/*
 * Removes an installed market template in two phases. prepare moves the template's directory into
 * a scratch path under the work directory, and complete deletes that scratch path. Both phases
 * derive the same scratch path from the template name, so prepare must run before complete for
 * anything to be deleted. A failure in prepare becomes a TemplateException with a problem, cause
 * and solution tip, while a failed final delete only logs a warning.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Path;

/**
 *This class defines the operation when a service requests the uninstallation.
 */
class UninstallTask extends AbstractTemplateTask {
    UninstallTask(MarketTemplate marketTemplate) {
        super(marketTemplate);
    }

    @Override
    protected void prepare(Progress progress) throws TemplateException, ProgressCancelException {
        // A scratch path left over from an earlier run is removed first so that the move below has
        // a free target. If it cannot be removed, the task fails before the template is moved.
        Path tmpLocation = getTmpPath();
        try {
            FileUtils.deleteFileOrDir(tmpLocation);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.DELETE_FAILED_1, new ErrorTip(
                    ProjectMgmtBundle.message("market.uninstall.cleanLegacyFail.msg.problem"),
                    ProjectMgmtBundle.message("market.uninstall.cleanLegacyFail.msg.cause", tmpLocation),
                    ProjectMgmtBundle.message("market.uninstall.cleanLegacyFail.msg.solution", tmpLocation)), e);
        }
        progress.checkCancelled();
        Path filePath = getTemplate().getLocation();
        // For a bundle template, the directory that gets moved comes from its update info, not
        // from getLocation.
        if (getTemplate().isBundleTemplate()) {
            filePath = getTemplate().getUpdateInfo().getLocation();
        }
        try {
            // After this move the template is no longer at filePath; the actual deletion waits for
            // complete.
            FileUtils.move(filePath, tmpLocation);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.RENAME_FAILED_1, new ErrorTip(
                    ProjectMgmtBundle.message("market.uninstall.rename.failed.problem"),
                    ProjectMgmtBundle.message("market.uninstall.rename.failed.cause", filePath),
                    ProjectMgmtBundle.message("market.uninstall.rename.failed.solution", filePath)), e);
        }
    }

    @Override
    protected void complete(Progress progress) throws TemplateException, ProgressCancelException {
        progress.checkCancelled();
        Path tmpLocation = getTmpPath();
        try {
            FileUtils.deleteFileOrDir(tmpLocation);
        } catch (IOException ignore) {
            // The template was already moved away in prepare, so a failed cleanup is reported as a
            // warning instead of failing the uninstall.
            progress.warn("Unable to delete {}. Delete it manually", tmpLocation);
        }
    }

    /**
     * Resolves <work dir>/uninstall/.delete_<template name> and creates its parent directories;
     * for a template named demo that is .../uninstall/.delete_demo. It throws TemplateException,
     * so prepare can fail here before any file is touched.
     */
    private Path getTmpPath() {
        Path workDir = this.getWorkDir();
        Path tmpPath = workDir.resolve(".delete_" + getTemplate().getTemplateName());
        try {
            FileUtils.ensureParentDirs(tmpPath);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.CREATE_TEMP_DIR_FAILED_1,
                    new ErrorTip(ProjectMgmtBundle.message("market.uninstall.createTmpPathFail.problem"),
                            ProjectMgmtBundle.message("market.uninstall.createTmpPathFail.cause", tmpPath.getParent()),
                            ProjectMgmtBundle.message("market.uninstall.createTmpPathFail.solution", tmpPath.getParent())
                            ),
                    e);
        }
        return tmpPath;
    }

    @Override
    protected void onFinished(Progress progress) {
        super.onFinished(progress);
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.UNINSTALL;
    }

    @Override
    protected Path getWorkDir() {
        // Keeps every scratch path of this task inside an uninstall subdirectory of the inherited
        // work directory.
        return super.getWorkDir().resolve("uninstall");
    }
}
