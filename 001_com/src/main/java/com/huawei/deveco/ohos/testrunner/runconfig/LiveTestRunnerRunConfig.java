/*
 * Holds and checks the settings of one live test run: root folder, test framework and its path,
 * test category, test file, and the suite and test names. Every accessor reads or writes the
 * LiveTestRunnerRunConfigModel returned by getOptions, and the path setters store platform
 * separators or an empty string. getState hands execution to TestRunnerState, and
 * createTestConsoleProperties links the console to LiveTestConsoleProperties for source
 * navigation. checkConfiguration validates the file and name according to the test category.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.huawei.deveco.ohos.testrunner.proc.TestRunnerState;
import com.huawei.deveco.ohos.testrunner.runconfig.editor.LiveTestRunnerEditor;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMRunnerConsolePropertiesProvider;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiveTestRunnerRunConfig extends LocatableConfigurationBase<LiveTestRunnerRunConfigModel>
    implements SMRunnerConsolePropertiesProvider, Externalizable {
    private static final long serialVersionUID = -6848867458533482008L;

    public static final int TEST_JS = 0;
    public static final int TEST_TS = 2;

    /**
     * Values of the test category, compared against getTestCategory in suggestedName,
     * getActionName and checkConfiguration. "All Tests" also serves as the fallback name.
     */
    public static final String TEST_ALL_TESTS = "All Tests";
    public static final String TEST_FILE = "Test File";
    public static final String TEST_SUITE = "Test Suite";
    public static final String TEST_TEST = "Test Name";

    public LiveTestRunnerRunConfig(Project project, ConfigurationFactory factory, String name) {
        super(project, factory, name);

        // New configurations start with Jest's name as the test framework.
        setTestFramework(TestFramework.Jest.getName());
    }

    /**
     * Externalizable requires a public no-argument constructor. This one binds to the default
     * project and the registered type's factory, with no name.
     */
    public LiveTestRunnerRunConfig() {
        super(ProjectManager.getInstance().getDefaultProject(), LiveTestRunnerConfigType.getInstance().getFactory(),
            null);
    }

    @Override
    protected LiveTestRunnerRunConfigModel getOptions() {
        // The platform builds the options object from the factory's options class, and this
        // instanceof check guards the cast that every accessor below relies on.
        if (super.getOptions() instanceof LiveTestRunnerRunConfigModel) {
            return (LiveTestRunnerRunConfigModel) super.getOptions();
        }
        return null;
    }

    public String getRootDir() {
        return getOptions().getRootDir();
    }

    public void setRootDir(String rootPath) {
        // Empty or null input is stored as "", and anything else with platform separators. For
        // example, "C:/work/entry" becomes "C:\work\entry" on Windows.
        if (StringUtils.isEmpty(rootPath)) {
            getOptions().setRootDir("");
        } else {
            getOptions().setRootDir(FileUtil.toSystemDependentName(rootPath));
        }
    }

    public String getTestFramework() {
        return getOptions().getTestFramework();
    }

    public void setTestFramework(String framework) {
        getOptions().setTestFramework(framework);
    }

    public String getTestFrameworkPath() {
        return getOptions().getTestFrameworkPath();
    }

    public void setTestFrameworkPath(String frameworkPath) {
        if (StringUtils.isEmpty(frameworkPath)) {
            getOptions().setTestFrameworkPath("");
        } else {
            getOptions().setTestFrameworkPath(FileUtil.toSystemDependentName(frameworkPath));
        }
    }

    public String getShowPassingTests() {
        return getOptions().getShowPassingTests();
    }

    public void setShowPassingTests(String showPassing) {
        getOptions().setShowPassingTests(showPassing);
    }

    public String getTestCategory() {
        return getOptions().getTestCategory();
    }

    public void setTestCategory(String testCategory) {
        getOptions().setTestCategory(testCategory);
    }

    public String getTestFile() {
        return getOptions().getTestFile();
    }

    public void setTestFile(String testFile) {
        if (StringUtils.isEmpty(testFile)) {
            getOptions().setTestFile("");
        } else {
            getOptions().setTestFile(FileUtil.toSystemDependentName(testFile));
        }
    }

    public String getTestName() {
        return getOptions().getTestName();
    }

    public void setTestName(String testName) {
        // testName is the node that checkTestNameExist looks up in the file. The suite and
        // test-test names below are the ones used for suggested and action names.
        getOptions().setTestName(testName);
    }

    public String getTestSuiteName() {
        return getOptions().getTestSuiteName();
    }

    public void setTestSuiteName(String testSuiteName) {
        getOptions().setTestSuiteName(testSuiteName);
    }

    public String getTestTestName() {
        return getOptions().getTestTestName();
    }

    public void setTestTestName(String testTestName) {
        getOptions().setTestTestName(testTestName);
    }

    /**
     * 实现自定义配置界面
     *
     * @return SettingsEditor<LiveTestRunnerRunConfig>
     */
    @Override
    @NotNull
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new LiveTestRunnerEditor(getProject());
    }

    @Override
    @Nullable
    public RunProfileState getState(@NotNull Executor executor,
        @NotNull ExecutionEnvironment executionEnvironment) {
        return new TestRunnerState(this, executor, executionEnvironment);
    }

    @Nullable
    @Override
    @NlsActions.ActionText
    public String suggestedName() {
        // Chooses a default name from the category. No category or an unknown one gives "All
        // Tests", Test File gives the model's file name, and Test Suite gives the suite name. Test
        // Name gives the test name, falling back to "All Tests" when that is empty.
        String test = getTestCategory();
        if (test == null) {
            return TEST_ALL_TESTS;
        }
        switch (test) {
            case TEST_FILE:
                return getOptions().getTestFileName();
            case TEST_SUITE:
                return getTestSuiteName();
            case TEST_TEST:
                String testTestName = getTestTestName();
                if (StringUtils.isEmpty(testTestName)) {
                    return TEST_ALL_TESTS;
                }
                return testTestName;
            default:
                return TEST_ALL_TESTS;
        }
    }

    public boolean isGeneratedName() {
        // True while the user has kept the suggested name. For example, a configuration named "All
        // Tests" with no category counts as generated.
        return Objects.equals(getName(), suggestedName());
    }

    @Override
    @Nullable
    @NlsActions.ActionText
    public String getActionName() {
        // Uses the same mapping as suggestedName, except that other categories defer to the base
        // class and an empty test name is returned as it is.
        String test = getTestCategory();
        switch (test) {
            case TEST_FILE:
                return getOptions().getTestFileName();
            case TEST_SUITE:
                return getTestSuiteName();
            case TEST_TEST:
                return getTestTestName();
            default:
                return super.getActionName();
        }
    }

    @NotNull
    @Override
    public SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
        // The console is labelled with the framework name "test" and gets the locator-backed
        // properties, so tree nodes link back to source.
        return new LiveTestConsoleProperties(this, "test", executor);
    }

    @Override
    public void writeExternal(ObjectOutput out) {
    }

    @Override
    public void readExternal(ObjectInput in) {
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
        // Only OHOS project models pass. Any other model stops the check with an error before the
        // category is looked at.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(getProject());
        if (!(projectModel instanceof OhosProjectModel)) {
            throw new RuntimeConfigurationError("Hos project are not supported.");
        }

        // All Tests and any other category need no file or name checks. Test Suite and Test Name
        // check the file first, so a name is only looked up in a file that has already passed.
        String testCategory = getTestCategory();
        switch (testCategory) {
            case TEST_FILE:
                checkTestFileExist();
                break;
            case TEST_SUITE:
                checkTestFileExist();
                checkTestNameExist(TEST_SUITE);
                break;
            case TEST_TEST:
                checkTestFileExist();
                checkTestNameExist(TEST_TEST);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. An empty path is an error; an
     * unresolved canonical path, a missing file or an empty root folder are warnings; a file
     * outside the root is an error. The extension rule then depends on the root's module syntax:
     * JS modules need .test.js, ETS modules accept .test.js or .test.ts, and other modules get no
     * extension check. For example, /p/entry/test/a.test.ts under a JS root /p/entry fails on the
     * extension.
     */
    private void checkTestFileExist() throws RuntimeConfigurationException {
        String testFile = getTestFile();
        if (StringUtils.isEmpty(testFile)) {
            throw new RuntimeConfigurationError("The test file cannot be empty.");
        }

        File file = new File(testFile);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException exception) {
            throw new RuntimeConfigurationWarning("Test file path parsing failed.");
        }

        if (!file.exists()) {
            throw new RuntimeConfigurationWarning("The test file does not exist.");
        }
        String rootDir = getRootDir();
        if (StringUtils.isEmpty(rootDir)) {
            throw new RuntimeConfigurationWarning("Root folder cannot be empty.");
        }
        // The canonical path is compared to rootDir as stored, on whole path components.
        if (!FileUtil.isAncestor(rootDir, canonicalPath, false)) {
            throw new RuntimeConfigurationError("The test file must be in " + rootDir);
        }

        // is js syntax
        boolean isJsUiSyntaxModule = JestUtils.isUISyntaxModule(getRootDir(), UISyntax.JS);
        if (isJsUiSyntaxModule) {
            if (!canonicalPath.endsWith(".test.js")) {
                throw new RuntimeConfigurationError("The test file must end with test.js");
            }
            return;
        }

        boolean isEtsUiSyntaxModule = JestUtils.isUISyntaxModule(getRootDir(), UISyntax.ETS);
        if (isEtsUiSyntaxModule) {
            if (!canonicalPath.endsWith(".test.js") && !canonicalPath.endsWith(".test.ts")) {
                throw new RuntimeConfigurationError("The test file must end with test.js or test.ts.");
            }
        }
    }

    /**
     * The name checked is getTestName for both suite and test categories; the category only
     * changes which names PsiParseUtils.getSuiteName gathers from the file. For example, with
     * TEST_SUITE, "Calc" passes only if the returned set contains "Calc".
     */
    private void checkTestNameExist(String testCategory) throws RuntimeConfigurationException {
        String testName = getTestName();
        if (StringUtils.isEmpty(testName)) {
            throw new RuntimeConfigurationError("The test node cannot be empty.");
        }
        VirtualFile virtualFile =
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Path.of(getTestFile()));
        // The file is refreshed through the local file system before lookup, so a file created
        // outside the IDE can still be found. A missing virtual file is an error here, unlike the
        // warning in checkTestFileExist.
        if (virtualFile == null || !virtualFile.exists()) {
            throw new RuntimeConfigurationError("The test file does not exist.");
        } else {
            PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(virtualFile);
            if (psiFile == null) {
                throw new RuntimeConfigurationError("VirtualFile cast PsiFile fail.");
            }
            Set<String> suiteName = PsiParseUtils.getSuiteName(psiFile, testCategory);
            if (!suiteName.contains(getTestName())) {
                throw new RuntimeConfigurationError("The test node does not exist.");
            }
        }
    }
}
