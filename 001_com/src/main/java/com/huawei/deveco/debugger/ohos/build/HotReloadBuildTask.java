/*
 * Before-run task that is enabled as soon as it is made. Its key comes from the hot reload
 * provider for the configuration, so it needs a configuration for which
 * HotReloadProvider.getProvider finds a provider.
 */
package com.huawei.deveco.debugger.ohos.build;

import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.RunConfiguration;

/**
 * HotReload BuildTask Entity Class.
 */
public class HotReloadBuildTask extends BeforeRunTask<HotReloadBuildTask> {
    public HotReloadBuildTask(RunConfiguration configuration) {
        super(HotReloadProvider.getProvider(configuration).getKey());
        setEnabled(true);
    }
}
