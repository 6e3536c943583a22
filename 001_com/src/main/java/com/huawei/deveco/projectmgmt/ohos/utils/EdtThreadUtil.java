package com.huawei.deveco.projectmgmt.ohos.utils;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;

/**
 * Runs work on the UI thread: at once when already there, otherwise through the application.
 */
public final class EdtThreadUtil {
    private EdtThreadUtil() {
    }

    /**
     * Runs the work on the UI thread and waits for it.
     */
    public static void invokeAndWaitIfNeed(Runnable runnable) {
        invokeAndWaitIfNeed(runnable, ModalityState.defaultModalityState());
    }

    /**
     * Runs the work on the UI thread with the given modality and waits for it.
     */
    public static void invokeAndWaitIfNeed(Runnable runnable, ModalityState modalityState) {
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeAndWait(runnable, modalityState);
        }
    }

    /**
     * Runs the work on the UI thread: at once when already there, later otherwise.
     */
    public static void invokeLaterIfNeed(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeLater(runnable);
        }
    }
}
