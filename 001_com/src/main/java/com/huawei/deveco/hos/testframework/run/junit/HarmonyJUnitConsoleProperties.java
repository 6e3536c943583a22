/*
 * Builds the SM test runner console settings of a HarmonyOS JUnit configuration for the given
 * executor, under the test framework name "JUnit".
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.Executor;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;

import org.jetbrains.annotations.NotNull;

/**
 * The test console of a HarmonyOS JUnit run.
 */
public class HarmonyJUnitConsoleProperties extends SMTRunnerConsoleProperties {
    public HarmonyJUnitConsoleProperties(@NotNull HarmonyJUnitConfiguration configuration,
        @NotNull Executor executor) {
        super(configuration, "JUnit", executor);
    }
}
