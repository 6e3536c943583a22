/*
 * Supplies the console properties for a test run. It registers the console under the framework
 * name "HarmonyTest" and hands test-tree navigation to the shared HarmonyTestLocationProvider
 * instance. The search scope is left exactly as the parent class computes it.
 */
package com.huawei.deveco.hos.testframework.console;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * hosTest聚合左侧测试树显示
 */
public class HarmonyTestConsoleProperties extends SMTRunnerConsoleProperties {
    public HarmonyTestConsoleProperties(@NotNull RunConfiguration configuration, @NotNull
            Executor executor) {
        super(configuration, "HarmonyTest", executor);
    }

    @Override
    public SMTestLocator getTestLocator() {
        // Every node in the test tree resolves its source through this one instance, which keeps
        // no per-instance state.
        return HarmonyTestLocationProvider.INSTANCE;
    }

    @Override
    protected GlobalSearchScope initScope() {
        return super.initScope();
    }
}
