/*
 * Extension point for providers of the hot reload before-run task. getProvider looks up the
 * extension keyed "Build.Hvigor.HotReloadBeforeRunTask", and only for a HotReloadConfiguration. It
 * returns null for any other configuration, or when no registered extension carries that key.
 */
package com.huawei.deveco.debugger.ohos.build;

import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;

import java.util.List;

/**
 * Provides the hot reload task provider extension point.
 */
public interface HotReloadProvider {
    /**
     * The constant is named like the build task one but refers to the hot reload provider
     * extension point.
     */
    ExtensionPointName<HotReloadProvider> BUILD_TASK_PROVIDER_EXTENSION_POINT_NAME =
        ExtensionPointName.create("com.huawei.ohos.hotReloadTaskProvider");

    static HotReloadProvider getProvider(RunConfiguration configuration) {
        List<HotReloadProvider> extensionList = BUILD_TASK_PROVIDER_EXTENSION_POINT_NAME.getExtensionList();
        HotReloadProvider buildTaskProvider = null;
        if (configuration instanceof HotReloadConfiguration) {
            buildTaskProvider = getBuildTaskProviderByKey(extensionList, "Build.Hvigor.HotReloadBeforeRunTask");
        }
        return buildTaskProvider;
    }

    static HotReloadProvider getBuildTaskProviderByKey(List<HotReloadProvider> extensionList, String key) {
        for (HotReloadProvider extension : extensionList) {
            // Matching uses the key's string form, and the first match in list order is returned.
            if (extension.getKey().toString().equals(key)) {
                return extension;
            }
        }
        return null;
    }

    Key<HotReloadBuildTask> getKey();
}
