/*
 * Tests the Jest live test runner inside a started IDE. One test builds a module with a two-case
 * spec and a copied jest.js, runs a configuration through its registered runner and reads the
 * newest console's tree. Two tests write a spec into a sample project and let RunClass at the
 * caret create a configuration, then check either its test name or that the producer rejects it at
 * another test. The last test invokes Create Test on a source function, with dialogs answered by
 * press, and polls for the written suite.
 */
package com.huawei.deveco.ohos.testrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseAction;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerConfigType;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runconfig.TestRunConfigurationProducer;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.idea.Main;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The live test runner's Jest run configuration, run from the start through its registered runner on a module
 * folder with one passing and one failing test: the results tree shows both, the failing one with its message. Jest
 * is the stand-in of stubs/jest (it runs the tests for real); Node.js is the machine's. Create Test writes a suite.
 */
public class LiveTestRunnerTest {
    /**
     * One folder for the whole class, so newFolder("entry") and newFolder("nodejs") can each be
     * created only once per run of the class.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void runAllTestsShowsEachTestResult() throws Exception {
        Path module = FOLDER.newFolder("entry").toPath();
        // Worked verdicts: sum(1, 2) = 3 passes, while sum(1, -2) = -1 against 1 fails, which is
        // where the "Received: -1" checked below comes from.
        Files.writeString(Files.createDirectories(module.resolve("src/test")).resolve("sum.test.js"),
            "function sum(a, b) {\n  return a + b;\n}\n\ndescribe('sum', () => {\n"
                + "  it('adds two numbers', () => {\n    expect(sum(1, 2)).toBe(3);\n  });\n"
                + "  it('adds a negative number', () => {\n    expect(sum(1, -2)).toBe(1);\n  });\n});\n");
        // The runner is given this module-local jest.js path as its framework.
        Path jest = Files.createDirectories(module.resolve("node_modules/jest/bin")).resolve("jest.js");
        Files.copy(Paths.get("../stubs/jest/bin/jest.js"), jest);
        // The temporary root becomes the project, with entry as its module folder.
        Main main = Main.start(FOLDER.getRoot().toPath());
        // Points the Node.js setting at a folder holding node and a failing npm, built by
        // nodeFolder.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", nodeFolder().toString());
        Project project = main.project();

        // Made through the registered type's factory, as the Run dialog would make it.
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).createConfiguration("sum",
            ConfigurationTypeUtil.findConfigurationType(LiveTestRunnerConfigType.class).getFactory());
        LiveTestRunnerRunConfig config = (LiveTestRunnerRunConfig) settings.getConfiguration();
        config.setRootDir(module.toString());
        config.setTestFrameworkPath(jest.toString());
        // The all-tests category runs every spec under the root folder rather than one named test.
        config.setTestCategory(LiveTestRunnerRunConfig.TEST_ALL_TESTS);
        ExecutionEnvironment environment =
            ExecutionEnvironmentBuilder.createOrNull(DefaultRunExecutor.getRunExecutorInstance(), settings).build();
        // Runs the configuration through the runner the environment chose for the Run executor.
        environment.getRunner().execute(environment);

        // The last descriptor is taken as the run just started.
        List<RunContentDescriptor> contents = RunContentManager.getInstance(project).getAllDescriptors();
        SMTestProxy root = ((SMTRunnerConsoleView) contents.get(contents.size() - 1).getExecutionConsole())
            .getResultsViewer().getTestsRootNode();
        // Leaves come out in tree order, which follows the spec's order.
        List<SMTestProxy> tests = leaves(root).collect(Collectors.toList());
        assertEquals(List.of("adds two numbers", "adds a negative number"),
            tests.stream().map(SMTestProxy::getName).collect(Collectors.toList()));
        assertFalse(tests.get(0).isDefect());
        assertTrue(tests.get(1).isDefect());
        // The stack trace is the assertion message, so a failure shows what Jest reported.
        assertTrue(tests.get(1).getStacktrace(), tests.get(1).getStacktrace().contains("Received: -1"));
        // A failing child marks the root as a defect too.
        assertTrue(root.isDefect());
    }

    /** Run from the caret (RunClass): the registered producer makes the configuration of the test at the caret. */
    @Test
    public void runFromTheCaretMakesTheConfigurationOfTheTestThere() throws Exception {
        Main main = HvigorProjects.open("ets-project");
        Path test = Paths.get(main.project().getBasePath(), "entry/src/test/sum.test.js");
        Files.createDirectories(test.getParent());
        // Caret 2:3 lands on it('adds'), so the name is the describe name and the test name joined
        // by a dot: sum.adds.
        Files.writeString(test, "describe('sum', () => {\n  it('adds', () => {\n    expect(1 + 2).toBe(3);\n  });\n});\n");
        main.command(List.of("--open", test.toString(), "--caret", "2:3", "--action", "RunClass"));
        // Takes the first live runner configuration; orElseThrow fails the test if the action made
        // none.
        RunnerAndConfigurationSettings made = RunManager.getInstance(main.project()).getAllSettings().stream()
            .filter(settings -> settings.getConfiguration() instanceof LiveTestRunnerRunConfig).findFirst().orElseThrow();
        assertEquals("sum.adds", ((LiveTestRunnerRunConfig) made.getConfiguration()).getTestName());
    }

    /** A stored test's configuration, checked against the caret on another test, does not match and keeps its names. */
    @Test
    public void aConfigurationCheckedAtAnotherTestKeepsItsTest() throws Exception {
        Main main = HvigorProjects.open("ets-project");
        Path test = Paths.get(main.project().getBasePath(), "entry/src/test/sum.test.js");
        Files.createDirectories(test.getParent());
        // Two tests in one suite, so the caret can be moved from one to the other.
        Files.writeString(test, "describe('sum', () => {\n  it('adds', () => {\n    expect(1 + 2).toBe(3);\n  });\n"
            + "  it('subtracts', () => {\n    expect(3 - 2).toBe(1);\n  });\n});\n");
        main.command(List.of("--open", test.toString(), "--caret", "2:3", "--action", "RunClass"));
        LiveTestRunnerRunConfig made = (LiveTestRunnerRunConfig) RunManager.getInstance(main.project()).getAllSettings()
            .stream().map(RunnerAndConfigurationSettings::getConfiguration)
            .filter(configuration -> configuration instanceof LiveTestRunnerRunConfig).findFirst().orElseThrow();
        PsiFile file = PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(test));
        // Offset of the second test's it call, used as the other context.
        int other = file.getText().indexOf("it('subtracts'");
        // The producer must see that a configuration for adds does not come from the subtracts
        // context.
        assertFalse(new TestRunConfigurationProducer().isConfigurationFromContext(made,
            new ConfigurationContext(file.findElementAt(other))));
        // Checking the other context must not overwrite the stored test name.
        assertEquals("adds", made.getTestTestName());
    }

    /** Create Test on a source function of an OpenHarmony module writes its Jest suite from the code templates. */
    @Test
    public void createTestWritesTheSuiteOfTheSourceFile() throws Exception {
        Main main = HvigorProjects.open();
        Path module = Paths.get(main.project().getBasePath(), "entry");
        Path source = Files.createDirectories(module.resolve("src/main/js/default/common")).resolve("calc.js");
        // Offset 16 falls on the function name add ("export " is 7 characters and "function " is
        // 9).
        Files.writeString(source, "export function add(a, b) {\n  return a + b;\n}\n");
        // The test folder must exist, since the suite is written into src/test/js.
        Files.createDirectories(module.resolve("src/test/js"));
        // A jest.js in the module's node_modules, where the action looks for Jest.
        Files.copy(Paths.get("../stubs/jest/bin/jest.js"),
            Files.createDirectories(module.resolve("node_modules/jest/bin")).resolve("jest.js"));
        PsiFile file = PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(source));
        CreateTestCaseAction action = new CreateTestCaseAction();
        assertTrue(action.isAvailable(main.project(), null, file.findElementAt(16)));

        // Every dialog shown while the hook is set is answered by pressing its OK button.
        DialogWrapper.setUser(dialog -> press(dialog.getContentPanel(), "OK"));
        try {
            action.invoke(main.project(), null, file.findElementAt(16));
            Path test = module.resolve("src/test/js/calc.test.js");
            // Polls every 50 ms for up to 5 s until the file exists and ends with the suite's
            // closing "});", that is, until it has been fully written.
            for (int i = 0; i < 100 && !(Files.exists(test) && Files.readString(test).endsWith("});\n")); i++) {
                Thread.sleep(50);
            }
            // The suite is named after the file stem plus Test: calc becomes calcTest.
            assertEquals("describe('calcTest', () => {\n    it('assertEqual', () => {\n        expect(1 + 1).toBe(2);"
                + "\n    });\n});\n", Files.readString(test));
        } finally {
            // Clears the hook so dialogs in later tests are not answered automatically.
            DialogWrapper.setUser(null);
        }
    }

    /**
     * Searches depth first and clicks every button with the given text; a matching button is
     * clicked, not searched inside.
     */
    private static void press(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
            } else if (component instanceof Container) {
                press((Container) component, text);
            }
        }
    }

    /**
     * A node without children counts as a leaf, so a tree holding only the root yields the root
     * itself.
     */
    private static Stream<SMTestProxy> leaves(SMTestProxy node) {
        return node.getChildren().isEmpty() ? Stream.of(node)
            : node.getChildren().stream().flatMap(LiveTestRunnerTest::leaves);
    }

    /** A Node.js folder as the settings name it: node, and npm beside it (npm only installs Jest: not used here). */
    private static Path nodeFolder() throws Exception {
        // Takes the first executable named node on PATH; orElseThrow fails when there is none.
        Path node = Stream.of(System.getenv("PATH").split(File.pathSeparator)).map(dir -> Paths.get(dir, "node"))
            .filter(Files::isExecutable).findFirst().orElseThrow();
        Path folder = FOLDER.newFolder("nodejs").toPath();
        // Links to the real path, so a node reached through symbolic links still resolves.
        Files.createSymbolicLink(folder.resolve("node"), node.toRealPath());
        // npm prints to stderr and exits with status 1, so any use of it fails visibly.
        Files.writeString(folder.resolve("npm"), "#!/bin/sh\necho 'npm is not installed' >&2\nexit 1\n");
        return folder;
    }
}
