package com.huawei.hvigor.service;

import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.config.Property;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Caches the project's log level and use-log-level flag after the first read from HvigorConfig;
 * the setters update the cache and the stored property together.
 */
public class HvigorLogManager {
    private final Project project;
    private volatile Boolean isUseLogLevel;
    private volatile String level;

    public HvigorLogManager(Project project) {
        this.project = project;
    }

    /**
     * Get level
     *
     * @return level
     */
    @NotNull
    public String getLogLevel() {
        // A null field means the level has not been loaded yet; once read or set, later calls
        // return the cached value without asking HvigorConfig.
        if (this.level != null) {
            return this.level;
        }

        this.level = HvigorConfig.getStringPropertyValue(Property.LOG_LEVEL, this.project);
        return this.level;
    }

    /**
     * Set level
     *
     * @param level value
     */
    public void setLevel(@NotNull String level) {
        this.level = level;
        HvigorConfig.setStringPropertyValue(Property.LOG_LEVEL, level, this.project);
    }

    /**
     * Whether to use logLevel
     *
     * @return Whether to use logLevel
     */
    public boolean getUseLogLevel() {
        // The boxed Boolean lets null mean "not loaded yet", which a primitive could not tell
        // apart from false.
        if (this.isUseLogLevel != null) {
            return this.isUseLogLevel;
        }

        this.isUseLogLevel = HvigorConfig.getBooleanPropertyValue(Property.USE_LOG_LEVEL, this.project);
        return this.isUseLogLevel;
    }

    /**
     * Set use log level
     *
     * @param useLogLevel use log level or not
     */
    public void setUseLogLevel(boolean useLogLevel) {
        this.isUseLogLevel = useLogLevel;
        HvigorConfig.setBooleanPropertyValue(Property.USE_LOG_LEVEL, useLogLevel, this.project);
    }

    /**
     * Get Service
     *
     * @param project The current project
     * @return Log manager
     */
    public static HvigorLogManager getInstance(@NotNull Project project) {
        return project.getService(HvigorLogManager.class);
    }

}
