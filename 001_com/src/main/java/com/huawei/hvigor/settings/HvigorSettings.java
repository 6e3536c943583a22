package com.huawei.hvigor.settings;

import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.config.Property;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * hvigor settings
 *
 */
public class HvigorSettings {
    /**
     * Command-line flags for the build options held in this class.
     */
    public static final String NO_PARALLEL_PARAM = "--no-parallel";

    public static final String NO_INCREMENTAL_PARAM = "--no-incremental";

    public static final String ENABLE_TYPE_CHECK_PARAM = "--enable-build-script-type-check";

    public static final String NO_DAEMON_PARAM = "--no-daemon";

    /**
     * The Boolean fields below stay null until first read. Each getter then loads the value from
     * HvigorConfig once and caches it, so later changes made to the config outside this class are
     * not seen.
     */
    @NotNull
    private final Project project;

    /**
     * During compile allow build in parallel
     */
    private Boolean isEnableParallel;

    /**
     * During compile enable incremental build
     */
    private Boolean isEnableIncremental;

    /**
     * During compile enable hvigor build script type check
     */
    private Boolean isEnableTypeCheck;

    /**
     * Identify whether to enable the daemon when constructing
     */
    private Boolean isEnableDaemon;

    /**
     * Construct a hvigor project settings instance.
     *
     * @param project Open project.
     */
    public HvigorSettings(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Get hvigor configuration from project.
     *
     * @param project Open project.
     * @return Hvigor settings.
     */
    public static HvigorSettings getInstance(@NotNull Project project) {
        // Project-level service, so each project gets its own instance and its own cached values.
        return project.getService(HvigorSettings.class);
    }

    /**
     * Get whether to build in parallel.
     *
     * @return Whether to build in parallel.
     */
    public boolean isEnableParallel() {
        // A null field means the value has not been loaded yet.
        if (isEnableParallel != null) {
            return isEnableParallel;
        }
        isEnableParallel = HvigorConfig.getBooleanPropertyValue(Property.IS_ENABLE_PARALLEL, project);
        return isEnableParallel;
    }

    /**
     * Set whether to build in parallel.
     *
     * @param enableParallel Whether to build in parallel.
     */
    public void setEnableParallel(boolean enableParallel) {
        // Update the cache and the stored property together so later getter calls agree with the
        // config.
        this.isEnableParallel = enableParallel;
        HvigorConfig.setBooleanPropertyValue(Property.IS_ENABLE_PARALLEL, enableParallel, project);
    }

    /**
     * Get whether to build incrementally.
     *
     * @return Whether to build incrementally.
     */
    public boolean isEnableIncremental() {
        if (isEnableIncremental != null) {
            return isEnableIncremental;
        }
        isEnableIncremental = HvigorConfig.getBooleanPropertyValue(Property.IS_ENABLE_INCREMENTAL, project);
        return isEnableIncremental;
    }

    /**
     * Set whether to build incrementally.
     *
     * @param enableIncremental Whether to build incrementally.
     */
    public void setEnableIncremental(boolean enableIncremental) {
        this.isEnableIncremental = enableIncremental;
        HvigorConfig.setBooleanPropertyValue(Property.IS_ENABLE_INCREMENTAL, enableIncremental, project);
    }

    /**
     * Get whether to check build script type
     *
     * @return Whether to check build script type
     */
    public boolean isEnableTypeCheck() {
        // Same load-once caching as the other getters. The supplier runs only while the field is
        // null, and it assigns the field as a side effect.
        return Objects.requireNonNullElseGet(isEnableTypeCheck,
            () -> isEnableTypeCheck = HvigorConfig.getBooleanPropertyValue(Property.IS_ENABLE_HVIGOR_TYPE_CHECK, project));
    }

    /**
     * Set whether to check build script type
     *
     * @param typeCheck Whether to check build script type
     */
    public void setEnableTypeCheck(boolean typeCheck) {
        this.isEnableTypeCheck = typeCheck;
        HvigorConfig.setBooleanPropertyValue(Property.IS_ENABLE_HVIGOR_TYPE_CHECK, typeCheck, project);
    }

    /**
     * Get whether to build based on daemon.
     *
     * @return Whether to build based on daemon.
     */
    public Boolean isEnableDaemon() {
        // Unlike the other getters, this one returns the boxed Boolean.
        if (isEnableDaemon != null) {
            return isEnableDaemon;
        }
        isEnableDaemon = HvigorConfig.getBooleanPropertyValue(Property.IS_ENABLE_DAEMON, project);
        return isEnableDaemon;
    }

    /**
     * Set whether to build based on daemon.
     *
     * @param enableDaemon Whether to build based on daemon.
     */
    public void setEnableDaemon(Boolean enableDaemon) {
        this.isEnableDaemon = enableDaemon;
        HvigorConfig.setBooleanPropertyValue(Property.IS_ENABLE_DAEMON, enableDaemon, project);
    }
}
