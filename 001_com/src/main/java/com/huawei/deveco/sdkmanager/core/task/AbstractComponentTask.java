/*
 * Drives one component task through a fixed life cycle: execute calls the subclass's prepare,
 * tells listeners of BEFORE_COMPLETE, then calls complete, and logs start, finish or failure
 * through the given Progress. Listeners are kept in one list per task and are called through
 * updateState under a ten-second limit. Work files live below the SDK root's .temp folder, and the
 * per-component work directory is deleted after every run, whatever its outcome.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.impl.CallTimeLimiter;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Abstract Component Task
 */
public abstract class AbstractComponentTask implements ComponentTask {
    /**
     * download/temp path
     */
    public static final String TEMP = ".temp";
    /**
     * A plain ArrayList: duplicates are kept, so a listener registered twice is notified twice,
     * and nothing here synchronizes concurrent registration.
     */
    private final Collection<TaskStateChangeListener> listeners = new ArrayList<>();

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        // Callers get a read-only view; updateState iterates this same view.
        return Collections.unmodifiableCollection(listeners);
    }

    @Override
    public void execute(Progress progress) throws ComponentException {
        progress.setFraction(0.05);
        progress.info("{} task started: {} {}", getTaskType().getValue(), getComponent().getDisplayName(),
            getComponent().getVersion());
        try {
            prepare(progress);
            updateState(TaskState.BEFORE_COMPLETE, progress);
            complete(progress);
            progress.info("{} task finished: {} {}", getTaskType().getValue(), getComponent().getDisplayName(),
                getComponent().getVersion());
        } catch (ComponentException e) {
            progress.error("{} task failed: {} {}.", getTaskType().getValue(), getComponent().getDisplayName(),
                getComponent().getVersion());
            // Component errors are logged and passed on unchanged.
            throw e;
        } catch (ProgressCancelException exception) {
            // A cancellation is logged and swallowed, so execute returns normally to its caller.
            progress.warn("{} task cancelled", getTaskType().getValue());
        } catch (Throwable throwable) {
            progress.error("{} task encountered an unknown error: {} {}", getTaskType().getValue(),
                getComponent().getDisplayName(),
                getComponent().getVersion(), throwable);
            // Any other throwable, unchecked exceptions and errors included, is wrapped as
            // UNKNOWN_REASON_1 with the original as cause.
            throw new ComponentException(TaskCode.UNKNOWN_REASON_1,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("unknown.error.reason"),
                    SdkCoreMessageBundle.bundleMessage("unknown.error.fix")),
                throwable);
        } finally {
            // Runs on success, failure and cancellation alike, then forces the fraction to 1.0.
            cleanWorkFiles(progress);
            progress.setFraction(1.0);
        }
    }

    /**
     * Get the root working folder
     *
     * @return the root working folder
     */
    Path getRootWorkDir() {
        return getSdkRoot().resolve(TEMP);
    }

    /**
     * Get the working folder of the component
     *
     * @return the working folder of the component
     */
    protected Path getWorkDir() {
        // With an API version the version becomes an extra folder, e.g. path a/b and version 5
        // give <sdk root>/.temp/a/b/5; without one the result is <sdk root>/.temp/a/b.
        if (getComponent().hasApiVersion()) {
            return getSdkRoot().resolve(Paths.get(TEMP, getComponent().getPath(), getComponent().getVersion()));
        }
        return getSdkRoot().resolve(Paths.get(TEMP, getComponent().getPath()));
    }

    private void cleanWorkFiles(Progress progress) {
        try {
            // Uses getWorkDir as overridden, so a subclass that appends a subfolder has only that
            // subfolder deleted.
            FileUtils.deleteFileOrDir(getWorkDir());
        } catch (IOException e) {
            progress.warn(SdkCoreMessageBundle.bundleMessage("task.cleanTempDir.fail", getWorkDir()), e);
        }
    }

    protected void updateState(TaskState state, Progress progress) {
        try {
            // Listener calls run under CallTimeLimiter with a ten-second limit.
            CallTimeLimiter.getInstance().call(() -> {
                progress.debug("Updating state " + state);
                for (TaskStateChangeListener listener : getListeners()) {
                    listener.statusChanged(state, this, progress);
                }
                return null;
            }, 10L, TimeUnit.SECONDS);
        } catch (TimeoutException timeoutException) {
            progress.debug("Update {}:{} state {} timeout.", getComponent().getDisplayName(),
                getComponent().getVersion(), state);
        } catch (Throwable t) {
            progress.debug("Failed to update {}:{} state {} ", getComponent().getDisplayName(),
                getComponent().getVersion(), state, t);
        }
    }
}
