package com.huawei.deveco.ohos.testframework.build;

import com.intellij.openapi.util.Key;

/**
 * A before-run provider that builds what a test run installs; its steps are test build steps.
 */
public interface BuildTestTaskProvider {
    /**
     * The key of the provider's steps.
     *
     * @return the key
     */
    Key<OpenHarmonyTestBuildTask> getKey();
}
