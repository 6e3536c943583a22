package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Error notification manager
 */
public class OhosSdkNotFoundNotificationManager implements Disposable {
    /**
     * The flag below is a plain field with no locking. Each project has its own instance.
     */
    private static final Logger LOG =
            Logger.getInstance(LogThreshold.getTag(OhosSdkNotFoundNotificationManager.class));

    /**
     * the project this manager belongs to
     */
    private final Project myProject;

    /**
     * If true, it indicates that the SDK missing error has been notified.
     */
    private boolean isSdkMissingErrorNotified;

    /**
     * Constructor
     *
     * @param project project
     */
    public OhosSdkNotFoundNotificationManager(@NotNull Project project) {
        // A new manager starts as "not yet notified".
        isSdkMissingErrorNotified = false;
        myProject = project;
    }

    /**
     * Obtains the instance of the object.
     *
     * @param project the project
     * @return instance
     */
    @NotNull
    public static OhosSdkNotFoundNotificationManager getInstance(@NotNull Project project) {
        // Looked up as a project-level service, so the flag is per project.
        return project.getService(OhosSdkNotFoundNotificationManager.class);
    }

    /**
     * Update the SDK exception notification status.
     */
    public void setSdkNotFoundErrorNotified(boolean isSdkMissingErrorNotified) {
        this.isSdkMissingErrorNotified = isSdkMissingErrorNotified;
    }

    /**
     * Obtain the SDK exception notification status.
     *
     * @return notification status
     */
    public boolean isSdkNotFoundErrorNotified() {
        return isSdkMissingErrorNotified;
    }

    /**
     * Reset the SDK exception notification status.
     */
    public void clearAll() {
        // Sync calls this for every request except opening or creating a project. Dispose calls it
        // too.
        LOG.info("clear change of sdk not found error notified");
        isSdkMissingErrorNotified = false;
    }

    @Override
    public void dispose() {
        clearAll();
    }
}
