/*
 * Uninstalls a component in two steps. prepare renames its folder to a sibling ".delete_" name,
 * and complete deletes that renamed folder while reporting progress. execute runs prepare, moves
 * the state to BEFORE_COMPLETE, then runs complete, and logs the start, finish or failure with the
 * task type, display name and version. A failed rename aborts with an exception. A failed final
 * delete only logs a warning, so once the rename succeeds the uninstall is treated as done.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CommonUninstallTask extends AbstractComponentTask {
    private final Component component;

    private final SdkSettings settings;

    public CommonUninstallTask(Component component, SdkSettings settings) {
        this.settings = settings;
        this.component = component;
    }

    @Override
    public void execute(Progress progress) throws ComponentException {
        // Progress starts at 0.1 before any file work and is forced to 1 in the finally block.
        progress.setFraction(0.1);
        progress.info(
                "{} task started: {} {}", getTaskType().getValue(), component.getDisplayName(), component.getVersion());
        try {
            prepare(progress);
            updateState(TaskState.BEFORE_COMPLETE, progress);
            complete(progress);
            progress.info("{} task finished: {} {}", getTaskType().getValue(),
                    component.getDisplayName(), component.getVersion());
        } catch (ComponentException e) {
            progress.error(
                    "{} task failed: {} {}", getTaskType().getValue(), component.getDisplayName(), component.getVersion());
            // Failures are logged and rethrown; a cancellation is only logged and swallowed,
            // matching the interface rule that a cancel does not throw.
            throw e;
        } catch (ProgressCancelException exception) {
            progress.warn("{} task cancelled", getTaskType().getValue());
        } finally {
            progress.setFraction(1);
        }
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.UNINSTALL;
    }

    @Override
    public void prepare(Progress progress) throws ComponentException, ProgressCancelException {
        // For /sdk/toolchains the temp path is /sdk/.delete_toolchains; any leftover from an
        // earlier run is cleared before the rename.
        Path tmpLocation = getTmpPath(component.getLocation());
        try {
            // 清空残留
            FileUtils.deleteFileOrDir(tmpLocation);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.DELETE_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("uninstall.CleanLegacyFail.reason", tmpLocation),
                            SdkCoreMessageBundle.bundleMessage("uninstall.CleanLegacyFail.fix")),
                    e);
        }
        // 重命名到一个临时文件名
        try {
            // After this move the component no longer exists at its original location, even though
            // the delete in complete has not run yet.
            FileUtils.move(component.getLocation(), tmpLocation);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.RENAME_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("uninstall.rename.fail.msg"),
                            SdkCoreMessageBundle.bundleMessage("uninstall.rename.fail.reason", component.getLocation()),
                            SdkCoreMessageBundle.bundleMessage("uninstall.rename.fail.fix")),
                    e);
        }
    }

    @Override
    public Path getSdkRoot() {
        return Paths.get(settings.getLocation());
    }

    @Override
    public void complete(Progress progress) throws ComponentException, ProgressCancelException {
        Path tmpLocation = getTmpPath(component.getLocation());
        try {
            // A delete failure here only warns, because the component is already gone from its
            // real location.
            FileUtils.deleteFileOrDirWithProgress(tmpLocation, progress);
        } catch (IOException e) {
            progress.warn(SdkCoreMessageBundle.bundleMessage("task.cleanTempDir.fail", tmpLocation));
        }
    }

    @Override
    public Component getComponent() {
        return component;
    }

    /**
     * Both prepare and complete recompute the path from component.getLocation(), so that location
     * must not change between the two phases. A location with no parent yields a relative path
     * such as ".delete_x".
     */
    private Path getTmpPath(Path location) {
        Path parent = location.getParent();
        if (parent == null) {
            return Paths.get(".delete_" + location.getFileName());
        }
        return parent.resolve(".delete_" + location.getFileName());
    }
}
