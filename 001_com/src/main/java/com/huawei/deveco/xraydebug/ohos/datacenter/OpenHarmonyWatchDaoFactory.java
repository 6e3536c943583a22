package com.huawei.deveco.xraydebug.ohos.datacenter;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Watch Dao Factory
 */
public class OpenHarmonyWatchDaoFactory {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyWatchDaoFactory.class);

    /**
     * To get the WatchDaoImpl
     *
     * @param project The project
     * @return the instance of WatchDaoImpl
     */
    public static AbstractBaseWatchDaoImpl getWatchDao(@NotNull Project project) {
        // Always returns the per-project singleton, so every caller with the same project shares
        // one store.
        return OpenHarmonyWatchDaoImpl.getInstance(project);
    }
}
