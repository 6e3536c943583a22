/*
 * Lets only one template operation at a time use a work directory, by holding an OS file lock on
 * ".op.lock", and runs the wrapped task with a 0.99 sub-progress. A lock held by another program
 * makes tryLock return null, and one held in this JVM throws OverlappingFileLockException; both
 * become duplicate-run errors. On release the holder deletes the lock file, writes a marker byte
 * into it, unlocks, and prunes empty directories up to the root work dir. Progress is set to 1.0
 * whatever the outcome.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

class SingleTaskWrapper extends AbstractTemplateTask {
    private static final String LOCK = ".op.lock";

    private final TemplateTask templateTask;

    public SingleTaskWrapper(TemplateTask templateTask) {
        super(templateTask.getTemplate());
        this.templateTask = templateTask;
    }

    @Override
    public void execute(Progress progress) throws TemplateException {
        Path lockFile = getWorkDir().resolve(LOCK);
        FileLock fileLock = null;
        FileChannel channel = null;
        try {
            FileUtils.ensureParentDirs(lockFile);
            // Opened without truncation, so size() below reflects any marker byte already written
            // into this file.
            channel = FileChannel.open(lockFile, StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE);
            fileLock = channel.tryLock();

            // A non-empty lock file was already removed from the work dir by its last holder.
            if (fileLock != null && channel.size() > 0) {
                closeFileLock(fileLock, progress);
                fileLock = null;
            }

            if (fileLock == null) {
                throw new TemplateException(ProjectMgmtBundle.message("market.task.duplicate.instance.error"));
            }

            // Any exception from the wrapped task propagates only after the finally block has
            // released the lock.
            templateTask.execute(progress.createSubProgress(0.99));
        } catch (OverlappingFileLockException lock) {
            // Another thread of this JVM already holds a lock on this file.
            throw new TemplateException(ProjectMgmtBundle.message("market.task.duplicate.thread.error"));
        } catch (IOException e) {
            // Failures to create the directories or open the file keep the default
            // UNKNOWN_REASON_1 code.
            throw new TemplateException(e);
        } finally {
            try {
                if (fileLock != null) {
                    try {
                        // Removed and marked while still locked, so a run that opened it earlier rejects it.
                        FileUtils.deleteFileOrDir(lockFile);
                        channel.write(ByteBuffer.wrap(new byte[] {1}));
                    } finally {
                        // The lock is released before the channel is closed, and both steps run
                        // even if the delete or write throws.
                        closeFileLock(fileLock, progress);
                        close(channel, progress);
                    }
                    // Only the lock holder prunes directories, so a rejected run leaves the shared
                    // directories alone.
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
    }

    private void close(FileChannel channel, Progress progress) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException exception) {
            progress.warn("Close channel failed.", exception);
        }
    }

    private void closeFileLock(FileLock fileLock, Progress progress) {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.close();
            }
        } catch (IOException e) {
            progress.warn("Release lock failed.", e);
        }
    }

    /**
     * Walks upward from workPath, deleting each missing or empty directory while its normalized
     * path string contains the root work dir string, and stops at the first non-empty one. For
     * example, with root /w and workPath /w/x/y, an empty y and then x are removed, then /w if it
     * is now empty. "/" does not contain "/w", so the loop ends there.
     */
    private void cleanWorkDirWhenEmpty(Path workPath) throws IOException {
        String rootWorkPath = getRootWorkDir().normalize().toString();
        Path parent = workPath;

        while (parent != null && parent.normalize().toString().contains(rootWorkPath)) {
            if (!Files.exists(parent) || FileUtils.isEmptyDirectory(parent)) {
                FileUtils.deleteFileOrDir(parent);
            } else {
                break;
            }

            parent = parent.getParent();
        }
    }

    @Override
    public TaskType getTaskType() {
        return templateTask.getTaskType();
    }
}
