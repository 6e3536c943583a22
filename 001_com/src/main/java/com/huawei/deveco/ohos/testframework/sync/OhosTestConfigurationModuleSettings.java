package com.huawei.deveco.ohos.testframework.sync;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * The module each OpenHarmony test run configuration of a project tests, by configuration name, so that a project
 * sync can give each configuration its module again (a project service).
 */
public class OhosTestConfigurationModuleSettings {
    private final Map<String, String> moduleModelConfigurationState = new HashMap<>();

    /**
     * The settings of a project.
     *
     * @param project the project
     * @return its settings
     */
    public static OhosTestConfigurationModuleSettings getSettings(Project project) {
        return project.getService(OhosTestConfigurationModuleSettings.class);
    }

    /**
     * The module names by configuration name.
     *
     * @return the map, which callers change in place
     */
    public Map<String, String> getModuleModelConfigurationState() {
        return moduleModelConfigurationState;
    }
}
