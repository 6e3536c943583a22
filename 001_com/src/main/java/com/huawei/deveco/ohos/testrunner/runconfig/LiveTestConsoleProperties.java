/*
 * Supplies the test console settings for live test runs. It passes the configuration, framework
 * name and executor unchanged to the base class and overrides only the test locator, so clicking a
 * node in the test tree resolves its location link through the shared LiveTestLocationProvider.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 选择跳转 （可实现移动位置）
 *
 */
public class LiveTestConsoleProperties extends SMTRunnerConsoleProperties {
    /**
     * 构造函数
     *
     * @param config            表示运行配置的界面
     * @param testFrameworkName 测试框架的名称
     * @param executor          执行者
     */
    public LiveTestConsoleProperties(@NotNull RunConfiguration config, @NotNull String testFrameworkName,
        @NotNull Executor executor) {
        super(config, testFrameworkName, executor);
    }

    @Nullable
    @Override
    public SMTestLocator getTestLocator() {
        return LiveTestLocationProvider.INSTANCE;
    }
}
