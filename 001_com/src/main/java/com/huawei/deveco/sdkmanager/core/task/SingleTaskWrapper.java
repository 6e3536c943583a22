/*
 * Runs a wrapped ComponentTask while holding an exclusive file lock on a marker file in the task's
 * work directory, so that two runs over the same work directory cannot proceed at once. execute
 * takes the lock, reports START, hands 99% of the progress range to the wrapped task and then
 * reports COMPLETE. If an IO step or a component step fails, it reports FAILED and rethrows the
 * failure as a ComponentException. releaseLock runs on every exit path: it deletes the marker,
 * lets go of the lock, prunes emptied directories and fills progress to 1.0. Calls for identity,
 * component, type and listeners are forwarded to the wrapped task.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collection;

public class SingleTaskWrapper extends AbstractComponentTask {
    /**
     * Name of the marker file, resolved inside getWorkDir(). Its parent directories are created
     * before it is opened, and it is deleted only when a lock was actually taken.
     */
    private static final String LCK = ".op.lock";
    private final ComponentTask componentTask;

    public SingleTaskWrapper(ComponentTask componentTask) {
        this.componentTask = componentTask;
    }

    @Override
    public void execute(Progress progress) throws ComponentException {
        Path lockFile = getWorkDir().resolve(SingleTaskWrapper.LCK);
        FileLock fileLock = null;
        FileChannel channel = null;
        try {
            FileUtils.ensureParentDirs(lockFile);

            // CREATE with WRITE opens an existing marker as well as creating a new one. The
            // channel must be writable because tryLock takes an exclusive lock.
            channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            // tryLock does not block. It returns null when another program holds the lock, and it
            // throws OverlappingFileLockException when this JVM already holds an overlapping lock,
            // which the catch below turns into DUPLICATE_TASK_1.
            fileLock = channel.tryLock();
            if (fileLock == null) {
                progress.warn("Maybe another instance is running task, try it later.");
                throw new ComponentException(TaskCode.DUPLICATE_TASK_2, new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("task.error.multi.reason", getComponent().getDisplayName(), getComponent().getVersion()),
                    SdkCoreMessageBundle.bundleMessage("task.error.multi.fix")));
            }

            updateState(TaskState.START, progress);

            // The wrapped task gets 0.99 of this progress range, and releaseLock sets the fraction
            // to 1.0 at the end, whether the task succeeded or not.
            componentTask.execute(progress.createSubProgress(0.99));

            updateState(TaskState.COMPLETE, progress);
        } catch (OverlappingFileLockException e) {
            progress.warn("Maybe another thread is running task, try it later.", e.toString());
            throw new ComponentException(TaskCode.DUPLICATE_TASK_1, new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("task.error.multi.reason", getComponent().getDisplayName(), getComponent().getVersion()),
                    SdkCoreMessageBundle.bundleMessage("task.error.multi.fix")));
        } catch (IOException e) {
            // Reached when creating the directories, opening the channel or locking fails. It is
            // reported as FILE_LOCK_FAILED_1 with the cause attached.
            updateState(TaskState.FAILED, progress);
            throw new ComponentException(TaskCode.FILE_LOCK_FAILED_1,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("task.lockFile.failed.reason"),
                    SdkCoreMessageBundle.bundleMessage("task.lockFile.failed.fix")),
                e);
        } catch (ComponentException e) {
            // Covers both the duplicate-task exception thrown above and failures from the wrapped
            // task, so that FAILED is reported before the exception is rethrown.
            updateState(TaskState.FAILED, progress);
            throw e;
        } finally {
            releaseLock(progress, lockFile, fileLock, channel);
        }
    }

    /**
     * Cleanup never throws. An IOException from deleting the marker or pruning directories is only
     * warned, so it cannot replace the task's own result or exception. When no lock was taken,
     * only the channel is closed and the marker file stays.
     */
    private void releaseLock(Progress progress, Path lockFile, FileLock fileLock, FileChannel channel) {
        try {
            if (fileLock != null) {
                // Order matters: delete the file, then release the lock and close the channel.
                try {
                    FileUtils.deleteFileOrDir(lockFile);
                } finally {
                    closeFileLock(fileLock, progress);
                    close(channel, progress);
                }
                // Runs only after the marker is deleted and the channel is closed, so the marker's
                // directory can be empty when it is checked.
                cleanWorkDirWhenEmpty(lockFile.getParent());
            } else {
                close(channel, progress);
            }
        } catch (IOException e) {
            progress.warn("Unable to delete temp work file. You can delete it manually.", e);
        } finally {
            progress.setFraction(1.0);
        }
    }

    private void close(AutoCloseable closeable, Progress progress) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            progress.warn("Close channel failed.", e);
        }
    }

    private void closeFileLock(FileLock fileLock, Progress progress) {
        try {
            // isValid skips a lock that has already been released, for example when its channel
            // was closed.
            if (fileLock != null && fileLock.isValid()) {
                fileLock.close();
            }
        } catch (IOException e) {
            progress.warn("Release lock failed.", e);
        }
    }

    /**
     * Walks upward from the marker's directory, deleting each level that is missing or empty. It
     * stops at the first non-empty directory, or at the first path whose normalized string does
     * not contain the root work dir string. Example: with root /w and the marker in /w/a/b, an
     * empty b and then an empty a are deleted, then /w itself if it is empty, and / ends the loop.
     */
    private void cleanWorkDirWhenEmpty(Path workPath) throws IOException {
        String rootWorkPath = getRootWorkDir().normalize().toString();
        Path parent = workPath;
        while (parent != null) {
            if (!parent.normalize().toString().contains(rootWorkPath)) {
                break;
            }
            if (Files.exists(parent) && !FileUtils.isEmptyDirectory(parent)) {
                break;
            }
            FileUtils.deleteFileOrDir(parent);
            parent = parent.getParent();
        }
    }

    /**
     * This and the overrides below forward to the wrapped task, so listeners registered through
     * the wrapper are handed to that task.
     */
    @Override
    public Path getSdkRoot() {
        return componentTask.getSdkRoot();
    }

    @Override
    public Component getComponent() {
        return componentTask.getComponent();
    }

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        componentTask.registerListener(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return componentTask.getListeners();
    }

    @Override
    public TaskType getTaskType() {
        return componentTask.getTaskType();
    }
}
