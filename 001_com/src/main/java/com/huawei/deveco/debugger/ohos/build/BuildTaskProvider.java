/*
 * Extension point through which build-before-run task providers are found by their task key.
 * getProvider looks up "Build.Hvigor.BeforeRunTask" for an OpenHarmonyRunConfiguration and
 * "Build.Gradle.BeforeRunTask" for any other configuration, null included. It returns null when no
 * registered extension has that key.
 */
package com.huawei.deveco.debugger.ohos.build;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;

import java.util.List;

/**
 * Provides the build task provider extension point.
 */
public interface BuildTaskProvider {
    ExtensionPointName<BuildTaskProvider> BUILD_TASK_PROVIDER_EXTENSION_POINT_NAME =
        ExtensionPointName.create("com.huawei.ohos.buildTaskProvider");

    static BuildTaskProvider getProvider(RunConfiguration configuration) {
        List<BuildTaskProvider> extensionList = BUILD_TASK_PROVIDER_EXTENSION_POINT_NAME.getExtensionList();
        BuildTaskProvider buildTaskProvider = null;
        if (configuration instanceof OpenHarmonyRunConfiguration) {
            buildTaskProvider = getBuildTaskProviderByKey(extensionList, "Build.Hvigor.BeforeRunTask");
        } else {
            buildTaskProvider = getBuildTaskProviderByKey(extensionList, "Build.Gradle.BeforeRunTask");
        }
        return buildTaskProvider;
    }

    /**
     * Gets buildTaskProvider By key in extension list.
     */
    static BuildTaskProvider getBuildTaskProviderByKey(List<BuildTaskProvider> extensionList, String key) {
        for (BuildTaskProvider extension : extensionList) {
            // Keys are compared by their string form, and the first matching extension in list
            // order wins.
            if (extension.getKey().toString().equals(key)) {
                return extension;
            }
        }
        return null;
    }

    Key<OpenHarmonyBuildTask> getKey();
}
