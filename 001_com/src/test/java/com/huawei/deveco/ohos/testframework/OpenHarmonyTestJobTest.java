/*
 * Runs the OpenHarmony test tooling inside a started IDE. The device test copies a sample project
 * into a temporary folder and adds a suite of six cases. It sets up an SDK whose toolchains hold
 * an hdc executable, runs the suite from the caret, and reduces every leaf of each test console to
 * a name-to-verdict map. The List file test passes existing text through
 * CreateTestUtils.setVirtualFileContent and compares what was saved. The configuration test reads
 * the error that checkConfiguration raises for successive time-outs.
 */
package com.huawei.deveco.ohos.testframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDevicesProvider;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfigurationType;
import com.huawei.deveco.ohos.testframework.utils.CreateTestUtils;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OpenHarmony unit tests: a configuration of the registered "OpenHarmonyTest" type checks its time-out
 * before its module (a time-out of 0 or of more than a day is refused), and refuses to run without a module; run from a
 * test suite in the editor, the suite's tests run on the hdc stand-in's device and their results reach the test console.
 */
public class OpenHarmonyTestJobTest {
    /**
     * A new folder for each test method; the project, sdk and empty folders all live here and are
     * deleted after the test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSuiteRunsOnTheDeviceWithItsResultsInTheConsole() throws Exception {
        Path project = folder.newFolder("ets-project").toPath();
        // Resolved against the working directory, so the test must run from the module root.
        Path source = Paths.get("src/test/resources/ets-project").toAbsolutePath();
        // Files.walk yields the source folder first and each parent before its children. Copying a
        // directory creates it empty, so every folder exists before its files arrive, and the
        // source root maps onto the empty project folder.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // For example, source/entry/src/main relativizes to entry/src/main, which is then
                // resolved under the project folder.
                Files.copy(file, project.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The ohosTest tree is the test module's source; its suites sit in ets/test.
        Path tests = Files.createDirectories(project.resolve("entry/src/ohosTest/ets/test"));
        // Declares the test module as entry_test, a feature module for the default device type.
        Files.writeString(project.resolve("entry/src/ohosTest/module.json5"),
            "{\"module\": {\"name\": \"entry_test\", \"type\": \"feature\", \"deviceTypes\": [\"default\"]}}");
        // The List file is the suite's entry: it imports each suite and calls it, here only
        // priceTest.
        Files.writeString(tests.resolve("List.test.ets"), "import priceTest from './Price.test';\n"
            + "export default function testsuite() {\n  priceTest();\n}\n");
        // the tests call the app's function, run by the device's engine with the app's code
        Files.writeString(Files.createDirectories(project.resolve("entry/src/main/ets/common")).resolve("Price.ets"),
            "export function add(a: number, b: number): number {\n  return a + b;\n}\n");
        // Worked verdicts: addsPrices computes add(1, 2) + 3 = 6 and passes; countsLetters gets
        // add(2, 2) = 4 against 5 and fails with "expect 4 equal 5".
        Files.writeString(tests.resolve("Price.test.ets"), String.join("\n",
            "import { describe, it, expect } from '@ohos/hypium';", "export default function priceTest() {",
            "  describe('PriceTest', () => {", "    it('addsPrices', 0, () => {", "      let sum = add(1, 2) + 3;",
            "      expect(sum).assertEqual(6);", "    })", "    it('countsLetters', 0, () => {",
            "      expect(add(2, 2)).assertEqual(5);", "    })",
            // the test's code is evaluated as JavaScript: a property, a comparison and a division pass with the right
            // expected value and fail with a wrong one, compared as the framework does (===)
            "    it('evaluatesAsJavaScript', 0, () => {", "      expect('items'.length).assertEqual(5);",
            "      expect(add(2, 3) > 4).assertTrue();", "      expect(add(2, 3) / 2).assertEqual(2.5);", "    })",
            "    it('lengthWrong', 0, () => {", "      expect('items'.length).assertEqual(4);", "    })",
            "    it('comparisonWrong', 0, () => {", "      expect(3 > 2).assertEqual(1);", "    })",
            "    it('divisionWrong', 0, () => {", "      expect(10 / 4).assertEqual(2);", "    })", "  })", "}", ""));
        // node_modules/@ohos/hvigor is a symbolic link to the hvigor package in the sibling stubs
        // folder, resolved from the working directory.
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        // The SDK layout is sdk/10/toolchains, and the API level 10 matches the apiVersion in the
        // package description.
        Path toolchains = Files.createDirectories(folder.newFolder("sdk").toPath().resolve("10/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"4.0.10.13\", \"apiVersion\": 10, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // COPY_ATTRIBUTES keeps the executable bit, so the IDE can start hdc from the toolchains
        // folder.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        // Starting on an empty folder first brings up the application, so its settings can take
        // the SDK and Node.js paths before the project itself opens.
        Main.start(folder.newFolder("empty").toPath());
        // The SDK location is the sdk folder, two levels above toolchains (sdk/10/toolchains).
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        // Needs node on PATH; the setting holds the folder containing it.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path",
            PathEnvironmentVariableUtil.findInPath("node").getParent());
        Main main = Main.start(project);
        // Polls every 200 ms for up to 30 s until hdc reports a device; if the list is still
        // empty, get(0) below throws.
        long deadline = System.currentTimeMillis() + 30_000;
        while (OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // The run targets the selected device, so it must be chosen before the action runs.
        DeviceSelector.setSelectedDeviceItem(OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().get(0));
        try {
            // the run icon of the suite: the producer's configuration, built (app and test packages) and run
            main.command(List.of("--open", tests.resolve("Price.test.ets").toString(), "--caret", "3:5",
                "--action", "RunClass"));
            // A TreeMap only orders the failure message; Map equality ignores order.
            Map<String, String> results = new TreeMap<>();
            // Only consoles of type SMTRunnerConsoleView hold a test tree; the other run contents
            // are skipped.
            for (RunContentDescriptor content : RunContentManager.getInstance(main.project()).getAllDescriptors()) {
                if (content.getExecutionConsole() instanceof SMTRunnerConsoleView console) {
                    leaves(console.getResultsViewer().getTestsRootNode(), results);
                }
            }
            // Failures read "expect actual equal expected". lengthWrong: 'items'.length is 5, not
            // 4. comparisonWrong: 3 > 2 gives true, which is not === 1. divisionWrong: 10 / 4
            // gives 2.5, not 2.
            assertEquals(Map.of("addsPrices", "passed", "countsLetters", "failed: expect 4 equal 5",
                "evaluatesAsJavaScript", "passed", "lengthWrong", "failed: expect 5 equal 4",
                "comparisonWrong", "failed: expect true equal 1", "divisionWrong", "failed: expect 2.5 equal 2"), results);
        } finally {
            // Runs in finally, so the hdc server started for the device stops even when an
            // assertion fails.
            new ProcessBuilder(toolchains.resolve("hdc").toString(), "kill").start().waitFor();
        }
    }

    /**
     * Descends into suites and records each leaf by name; two leaves with the same name in
     * different suites would keep only the last.
     */
    private static void leaves(SMTestProxy node, Map<String, String> results) {
        for (SMTestProxy child : node.getChildren()) {
            if (child.isSuite()) {
                leaves(child, results);
            } else {
                // The stack trace is stripped so the expected messages carry no surrounding
                // whitespace.
                results.put(child.getName(), child.isDefect() ? "failed: " + child.getStacktrace().strip() : "passed");
            }
        }
    }

    /** Create Test adds the new test to a List file whose import has braces: the tests listed before stay. */
    @Test
    public void aTestAddedToTheListFileKeepsTheTestsListedBefore() throws Exception {
        // Opens a project so the file system and write actions are available; the project itself
        // is not used.
        HvigorProjects.open();
        Path list = folder.newFile("List.test.ets").toPath();
        String listed = "import { priceTest } from './Price.test';\nexport default function testsuite() {\n"
            + "  priceTest();\n}\n";
        Files.writeString(list, listed);
        // Refreshing makes the virtual file system see the file just written on disk.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(list);

        // Changing a file's content needs a write action. The arguments are the current text, the
        // file, the import to add and the call to add.
        WriteAction.runAndWait(() -> CreateTestUtils.setVirtualFileContent(listed, file,
            "import cartTest from './Cart.test'", "cartTest()"));

        // The new import comes first, the old braced import stays, and the call is appended as the
        // last statement of testsuite with no semicolon.
        assertEquals("import cartTest from './Cart.test'\nimport { priceTest } from './Price.test';\n"
            + "export default function testsuite() {\n  priceTest();\n  cartTest()\n}\n", Files.readString(list));
    }

    @Test
    public void theConfigurationChecksItsTimeOutThenItsModule() throws Exception {
        Project project = HvigorProjects.open().project();
        OpenHarmonyTestRunConfigurationType type = OpenHarmonyTestRunConfigurationType.getInstance();
        // The type must be registered under this id.
        assertEquals("OpenHarmonyTest", type.getId());
        // The first factory of the type makes the configuration, which is cast to the OpenHarmony
        // test configuration.
        OpenHarmonyTestRunConfiguration configuration = (OpenHarmonyTestRunConfiguration) RunManager
            .getInstance(project).createConfiguration("tests", type.getConfigurationFactories()[0]).getConfiguration();

        // 0 is below the range of 1 to 86400.
        configuration.setTimeout("0");
        assertEquals("The timeout must be a whole number of seconds from 1 to 86400.", error(configuration));
        // 86401 is one second over a day (24 × 3600 = 86400).
        configuration.setTimeout("86401");
        assertEquals("The timeout must be a whole number of seconds from 1 to 86400.", error(configuration));
        // 300 is in range, so the check moves on and refuses the unset module: the time-out is
        // checked first.
        configuration.setTimeout("300");
        assertEquals("Module is not specified.", error(configuration));
    }

    /**
     * Returns the message of the error that checkConfiguration throws; a warning or a passing
     * check fails the test.
     */
    private static String error(OpenHarmonyTestRunConfiguration configuration) {
        try {
            configuration.checkConfiguration();
        } catch (RuntimeConfigurationError e) {
            return e.getMessage();
        } catch (RuntimeConfigurationException e) {
            fail("a warning: " + e.getMessage());
        }
        fail("no error");
        // Never reached, because fail throws; the return satisfies the compiler.
        return null;
    }
}
