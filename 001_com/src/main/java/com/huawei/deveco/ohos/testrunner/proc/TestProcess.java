/*
 * Runs every test once through the runner chosen by the configuration's test framework name,
 * printing start and end lines to the console. Afterwards it restarts code analysis for the
 * configuration's project so editor markers and painters are recomputed. It also serves as the
 * TestProvider that gutter providers are attached to, handing them the same runner.
 */
package com.huawei.deveco.ohos.testrunner.proc;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.ohos.testrunner.runners.TestProvider;
import com.huawei.deveco.ohos.testrunner.runners.TestRunner;
import com.huawei.deveco.ohos.testrunner.utils.Constant;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.diagnostic.Logger;

public class TestProcess implements Runnable, TestProvider {
    private static final Logger LOG = Logger.getInstance(TestProcess.class);

    private final TestRunner runner;

    private final LiveTestRunnerRunConfig conf;

    private final ConsoleView console;

    public TestProcess(LiveTestRunnerRunConfig conf, ConsoleView console) {
        // valueOf throws IllegalArgumentException when the configured name is not a TestFramework
        // constant, so construction fails before any field is set.
        this.runner = TestFramework.valueOf(conf.getTestFramework()).getTestRunner(conf, console);
        this.conf = conf;
        this.console = console;
    }

    @Override
    public void run() {
        console.print("Running all tests" + Constant.NEW_LINE, ConsoleViewContentType.NORMAL_OUTPUT);
        this.runner.runAllTests();

        LOG.info("Force re-highlighting for all files.");
        // Comes after runAllTests returns, so highlighting is recomputed from the finished results
        // rather than a partial run.
        reevaluatePsiTree();

        console.print("Exiting." + Constant.NEW_LINE, ConsoleViewContentType.ERROR_OUTPUT);
    }

    private void reevaluatePsiTree() {
        DaemonCodeAnalyzer.getInstance(conf.getProject()).restart();
    }

    @Override
    public TestRunner getTestRunner() {
        return this.runner;
    }
}
