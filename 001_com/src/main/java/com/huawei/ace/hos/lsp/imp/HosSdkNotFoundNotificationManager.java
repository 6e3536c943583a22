/*
 * Project-level service holding a single flag that records whether an SDK-not-found error has been
 * notified for the project. getInstance fetches the service from the project, and callers set and
 * read the flag. clearAll resets it to false; HosProjectSyncListener calls it after every sync
 * result that has a HOS model, and dispose calls it when the service is released.
 */
package com.huawei.ace.hos.lsp.imp;

import com.huawei.ace.hos.utils.ArkLogUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * sdk not found notification manager.
 *
 */
public class HosSdkNotFoundNotificationManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(HosSdkNotFoundNotificationManager.class));

    /**
     * Starts false, and only the setter can make it true.
     */
    private boolean isSdkMissingErrorNotified;

    private final Project myProject;

    /**
     * constructor of HosSdkNotFoundNotificationManager.
     *
     * @param project project
     */
    public HosSdkNotFoundNotificationManager(@NotNull Project project) {
        isSdkMissingErrorNotified = false;
        myProject = project;
    }

    /**
     * get instance.
     *
     * @param project project
     * @return HosSdkNotFoundNotificationManager
     */
    @NotNull
    public static HosSdkNotFoundNotificationManager getInstance(@NotNull Project project) {
        // Callers get the instance the project holds for this service class instead of
        // constructing their own.
        return project.getService(HosSdkNotFoundNotificationManager.class);
    }

    /**
     * set SdkMissingErrorNotified.
     *
     * @param isSdkMissingErrorNotified isSdkMissingErrorNotified
     */
    public void setSdkNotFoundErrorNotified(boolean isSdkMissingErrorNotified) {
        this.isSdkMissingErrorNotified = isSdkMissingErrorNotified;
    }

    /**
     * is SdkMissingErrorNotified.
     *
     * @return boolean
     */
    public boolean isSdkNotFoundErrorNotified() {
        return this.isSdkMissingErrorNotified;
    }

    /**
     * clear all.
     */
    public void clearAll() {
        LOG.info("clear change of sdk not found error notified");
        this.isSdkMissingErrorNotified = false;
    }

    @Override
    public void dispose() {
        clearAll();
    }
}
