package com.huawei.hvigor.service;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.io.FileUtil;

/**
 * Application level service
 */
public class HvigorApplicationService {

    /**
     * Get the service instance
     *
     * @return instance
     */
    public static HvigorApplicationService getInstance() {
        return ApplicationManager.getApplication().getService(HvigorApplicationService.class);
    }

    /**
     * Get IDE_HOME path
     *
     * @return IDE_HOME path
     */
    public static String getIdeHomePath() {
        // Converts the IDE home path to the platform's own separators, for example backslashes on
        // Windows, before returning it.
        return FileUtil.toSystemDependentName(PathManager.getHomePath());
    }
}
