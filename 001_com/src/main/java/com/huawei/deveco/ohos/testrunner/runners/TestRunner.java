/*
 * Contract for a test runner: run every test, resolve line and gutter contexts for editor
 * positions and PSI elements, and clear or destroy its state.
 */
package com.huawei.deveco.ohos.testrunner.runners;

import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

public interface TestRunner {
    void runAllTests();

    LineContext resolve(VirtualFile file, int line);

    GutterContext resolve(PsiElement testItem);

    LiveTestRunnerRunConfig getConfig();

    void clear();

    public void destroy();
}
