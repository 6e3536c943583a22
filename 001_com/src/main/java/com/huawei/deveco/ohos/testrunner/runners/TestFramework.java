/*
 * Lists the supported test frameworks, each with a display name, a relative default script path
 * and a factory that builds its TestRunner from a run configuration and a console. Only Jest is
 * defined, and its path is node_modules, jest, bin and jest.js joined with the platform separator.
 */
package com.huawei.deveco.ohos.testrunner.runners;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.jest.JestTestRunner;
import com.intellij.execution.ui.ConsoleView;

import java.io.File;
import java.util.function.BiFunction;

public enum TestFramework {
    Jest("Jest", String.join(File.separator, "node_modules", "jest", "bin", "jest.js"), JestTestRunner::new);

    private final String name;
    private final String defaultPath;
    private final BiFunction<LiveTestRunnerRunConfig, ConsoleView, TestRunner> testRunnerFunc;

    TestFramework(String name, String defaultPath, BiFunction<LiveTestRunnerRunConfig, ConsoleView, TestRunner> testRunnerFunc) {
        this.name = name;
        this.defaultPath = defaultPath;
        this.testRunnerFunc = testRunnerFunc;
    }

    public String getName() {
        return name;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public TestRunner getTestRunner(LiveTestRunnerRunConfig config, ConsoleView console) {
        // Each call runs the stored constructor reference, so it yields a new runner.
        return this.testRunnerFunc.apply(config, console);
    }
}
