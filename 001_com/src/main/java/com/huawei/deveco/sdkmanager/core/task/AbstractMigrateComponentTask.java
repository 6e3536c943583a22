/*
 * Moves an installed component out of its current folder into a "migrate" work directory, then
 * into a destination that each subclass supplies through getTargetLocation. prepare empties that
 * work directory first, so the work directory should hold nothing stale when complete runs.
 * complete moves the source into the work directory and prunes any source parents left empty up to
 * the SDK root. It then deletes whatever sits at the destination and moves the work directory
 * there. Each failing filesystem step is raised as a ComponentException with its own TaskCode and
 * a localized message, reason and fix.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class AbstractMigrateComponentTask extends AbstractComponentTask {
    private final Component component;

    private final SdkSettings settings;

    public AbstractMigrateComponentTask(Component component, SdkSettings settings) {
        this.component = component;
        this.settings = settings;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.MIGRATE;
    }

    @Override
    public Path getSdkRoot() {
        return Path.of(settings.getLocation());
    }

    @Override
    protected Path getWorkDir() {
        // Nests under the parent task's work directory, so prepare and both moves all use this
        // same subfolder.
        return super.getWorkDir().resolve("migrate");
    }

    @Override
    public Component getComponent() {
        return component;
    }

    /**
     * 准备阶段，删除可能存在的临时文件夹，声明后续阶段可能用到的缓存目录等
     */
    @Override
    public void prepare(Progress progress) throws ComponentException, ProgressCancelException {
        Path des = getWorkDir();
        try {
            FileUtils.deleteFileOrDir(des);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_4,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("sdk.migrate.failed.msg"),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTmp.CleanLegacyFail.reason", des),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTmp.CleanLegacyFail.fix")), e);
        }
    }

    @Override
    public void complete(Progress progress) throws ComponentException, ProgressCancelException {
        // The component is staged in the work directory before the destination is cleared, so the
        // old location is already empty when the final move happens.
        moveToTmp();
        moveToTarget();
    }

    private void moveToTmp() throws ComponentException {
        Path src = getComponent().getLocation();
        Path des = getWorkDir();
        try {
            FileUtils.move(src, des);
            // Pruning runs only after a successful move; an IOException from pruning is also
            // reported as MOVE_FAILED_2.
            cleanSrcDirWhenEmpty(src, getSdkRoot());
        } catch (IOException e) {
            throw new ComponentException(TaskCode.MOVE_FAILED_2,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("sdk.migrate.failed.msg"),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTmp.fail.reason", src),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTmp.fail.fix", src, getComponent().getDisplayName())),
                    e);
        }
    }

    private void cleanSrcDirWhenEmpty(Path src, Path srcRoot) throws IOException {

        // 这里判断srcRoot,应该传进来的是当前sdkroot
        String rootWorkPath = srcRoot.normalize().toString();

        // 判断起始路径是否含有变量的路径
        // 判断起始路径是否等于sdk根目录
        // 判断起始路径是否为空文件夹
        Path parent = src;
        // Walks upward from src and deletes each level that is missing or empty. It stops at null,
        // at a path whose string no longer contains the root string, at the root itself, or at the
        // first non-empty directory. For example, with root /sdk and src /sdk/a/b, /sdk/a/b is
        // gone after the move; /sdk/a is deleted if empty, and the loop stops at /sdk.
        while (parent != null
                && parent.normalize().toString().contains(rootWorkPath)
                && !parent.normalize().equals(srcRoot.normalize())
                && (!Files.exists(parent) || isEmptyDir(parent))) {
            FileUtils.deleteFileOrDir(parent);
            parent = parent.getParent();
        }
    }

    /**
     * Anything that is not a directory counts as non-empty, and a null listing counts as empty. On
     * macOS, a directory holding only .DS_Store also counts as empty, so such folders still get
     * pruned.
     */
    private boolean isEmptyDir(Path path) {
        if (!Files.isDirectory(path)) {
            return false;
        }
        File file = path.toFile();
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }
        if (OsTypeUtil.isMac()) {
            return files.length == 1 && ".DS_Store".equals(files[0].getName());
        }

        return false;
    }

    private void moveToTarget() throws ComponentException {
        Path src = getWorkDir();
        Path des = getTargetLocation();
        try {
            // The destination is wiped first so the move lands in a fresh location; a failure here
            // is CLEAN_LEGACY_FAILED_5, distinct from the move failure below.
            FileUtils.deleteFileOrDir(des);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_5,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("sdk.migrate.failed.msg"),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTarget.CleanLegacyFail.reason", des),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTarget.CleanLegacyFail.fix")), e);
        }

        try {
            FileUtils.move(src, des);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.MOVE_FAILED_3,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("sdk.migrate.failed.msg"),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTarget.fail.reason", src),
                            SdkCoreMessageBundle.bundleMessage("sdk.migrate.moveToTarget.fail.fix", getComponent().getDisplayName())),
                    e);
        }
    }

    /**
     * Final destination of the migrated component; moveToTarget deletes whatever already exists
     * there.
     */
    protected abstract Path getTargetLocation();
}
