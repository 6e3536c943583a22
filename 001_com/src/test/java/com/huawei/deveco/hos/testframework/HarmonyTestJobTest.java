/*
 * Exercises the HarmonyTest run-configuration type in three ways: launching a class run on a
 * device built from a dynamic proxy, applying the configuration's settings page, and finding an
 * ETS test file through List.test.ets. In the launch test the proxy device records every shell
 * command and answers the one starting with "aa start" by feeding canned instrumentation output to
 * the receiver it was handed. The launch task's printer collects stdout into a buffer, which the
 * test polls until the run reports completion. The page test walks the editor's component tree
 * with collect, clicks radio buttons and fills the class field before applyTo copies the page into
 * the configuration.
 */
package com.huawei.deveco.hos.testframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.process.NopProcessHandler;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * HarmonyOS unit tests on a device: a configuration of the registered "HarmonyTest" type, run for one
 * test class, sends the device the instrumentation command for that class, and the device's results reach the test
 * console as its service messages (a suite per class, its tests passed or failed).
 */
public class HarmonyTestJobTest {
    /**
     * Fully qualified class shared by the configuration, the canned output and the expected aa
     * start command.
     */
    private static final String CLASS = "com.example.legacy.ExampleOhosTest";

    @Test
    public void aClassRunsOnTheDeviceAndItsResultsReachTheTestConsole() throws Exception {
        Project project = HosGradleProjects.open(true).project();
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .filter(candidate -> "HarmonyTest".equals(candidate.getId())).findFirst().orElseThrow();
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration) RunManager.getInstance(project)
            .createConfiguration("ExampleOhosTest", type.getConfigurationFactories()[0]).getConfiguration();
        configuration.setModule(ModuleManager.getInstance(project).findModuleByName("entry"));
        // Testing type 1 is also what the page test reads back after choosing Class; paired with a
        // class name, it puts -s class into the command.
        configuration.setTestingType(1);
        configuration.setClassName(CLASS);

        // The list may be written from the thread that runs the shell command while the test
        // thread reads it afterwards, hence a copy-on-write list.
        List<String> commands = new CopyOnWriteArrayList<>();
        // Each test appears as two status blocks with the same class and current index: the first
        // ends with code 1, and the second ends with code 0 for testAdds or with -2 plus a stack
        // line for testCounts. The assertions below expect these as a finished test and a failed
        // test whose details are that stack. The trailing empty string ends the text with a
        // newline.
        String results = String.join("\n", "INSTRUMENTATION_STATUS: class=" + CLASS, "INSTRUMENTATION_STATUS: current=1",
            "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: test=testAdds", "INSTRUMENTATION_STATUS_CODE: 1",
            "INSTRUMENTATION_STATUS: class=" + CLASS, "INSTRUMENTATION_STATUS: current=1",
            "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: test=testAdds", "INSTRUMENTATION_STATUS_CODE: 0",
            "INSTRUMENTATION_STATUS: class=" + CLASS, "INSTRUMENTATION_STATUS: current=2",
            "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: test=testCounts", "INSTRUMENTATION_STATUS_CODE: 1",
            "INSTRUMENTATION_STATUS: class=" + CLASS, "INSTRUMENTATION_STATUS: current=2",
            "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: stack=expected 4 but was 5",
            "INSTRUMENTATION_STATUS: test=testCounts", "INSTRUMENTATION_STATUS_CODE: -2",
            "INSTRUMENTATION_RESULT: stream=", "INSTRUMENTATION_CODE: -1", "");
        // Every IDevice call goes through this handler, but only executeShellCommand has an
        // effect, and only an aa start command gets output, written in one addOutput call and then
        // flushed.
        IDevice device = (IDevice) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IDevice.class},
            (proxy, method, args) -> {
                if ("executeShellCommand".equals(method.getName())) {
                    commands.add((String) args[0]);
                    if (((String) args[0]).startsWith("aa start")) {
                        byte[] output = results.getBytes(StandardCharsets.UTF_8);
                        ((IShellOutputReceiver) args[1]).addOutput(output, 0, output.length);
                        ((IShellOutputReceiver) args[1]).flush();
                    }
                }
                // Every other call gets a default by return type: false, 0, the string "device",
                // or null for any other type.
                Class<?> returned = method.getReturnType();
                return returned == boolean.class ? false : returned == int.class ? 0 : returned == String.class ? "device" : null;
            });
        // The launch info answers only with the configuration under test and the bundle name,
        // which becomes the -p argument of aa start; other boolean calls get false and all other
        // calls get null.
        LaunchAppInfo launchAppInfo = (LaunchAppInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {LaunchAppInfo.class}, (proxy, method, args) -> switch (method.getName()) {
                case "getConfiguration" -> configuration;
                case "getBundleName" -> "com.example.legacy";
                default -> method.getReturnType() == boolean.class ? false : null;
            });
        // StringBuffer is synchronized, because the printer may append on another thread while the
        // loop below reads the buffer.
        StringBuffer console = new StringBuffer();
        ProcessHandlerConsolePrinter printer = new ProcessHandlerConsolePrinter() {
            @Override
            public void stdout(String message) {
                console.append(message).append('\n');
            }
        };

        // The results may reach the printer after perform returns, so the console is polled
        // afterwards instead of being read at once.
        assertTrue(configuration.getApplicationLaunchTask(device, launchAppInfo,
            new ProcessHandlerLaunchStatus(new NopProcessHandler()), printer).perform());
        // Waits at most ten seconds for the completion line; on timeout the loop just ends, and
        // the assertions report whatever the console holds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!console.toString().contains("Tests run to completion") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        // The device is woken and its keyguard dismissed before the instrumentation command, and
        // the command is compared exactly, including its double spaces.
        assertEquals(List.of("input keyevent KEYCODE_WAKEUP", "wm dismiss-keyguard",
            "aa start -p com.example.legacy -n  -s unittest ohos.testkit.runner.Runner -s rawLog true  -s class " + CLASS),
            commands);
        String messages = console.toString();
        assertTrue(messages, messages.contains("##teamcity[testSuiteStarted name='" + CLASS + "'"));
        assertTrue(messages, messages.contains("##teamcity[testFinished name='testAdds'"));
        // The empty message and the stack as details show that the failing block's stack line
        // becomes the failure details.
        assertTrue(messages, messages.contains("##teamcity[testFailed name='testCounts' message='' details='expected 4 but was 5'"));
    }

    /** The configuration's page: a JS class chosen there runs the module's test file of that name. */
    @Test
    public void aJsClassChosenOnThePageRunsItsTestFile() throws Exception {
        Project project = HosGradleProjects.open(true).project();
        // The test file goes under the opened project's entry module, where the page resolves the
        // chosen class name to a file in ohosTest/js/test.
        Path tests = Files.createDirectories(Paths.get(project.getBasePath(), "entry/src/ohosTest/js/test"));
        Files.writeString(tests.resolve("PriceTest.test.js"), "describe('PriceTest', function () {})\n");
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .filter(candidate -> "HarmonyTest".equals(candidate.getId())).findFirst().orElseThrow();
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration) RunManager.getInstance(project)
            .createConfiguration("PriceTest", type.getConfigurationFactories()[0]).getConfiguration();
        configuration.setModule(ModuleManager.getInstance(project).findModuleByName("entry"));
        SettingsEditor<HarmonyTestRunConfiguration> editor =
            (SettingsEditor<HarmonyTestRunConfiguration>) configuration.getConfigurationEditor();
        // resetFrom loads the configuration into the page before its controls are changed, so
        // applyTo later writes back the whole page state.
        editor.resetFrom(configuration);
        List<Component> components = new ArrayList<>();
        collect(editor.getComponent(), components);
        // Each radio button labelled JS or Class is clicked, which chooses JS tests and a class
        // run.
        for (Component component : components) {
            if (component instanceof JRadioButton && List.of("JS", "Class").contains(((JRadioButton) component).getText())) {
                ((JRadioButton) component).doClick();
            }
        }
        ((TextFieldWithBrowseButton) ((LabeledComponent<?>) components.stream().filter(component ->
            component instanceof LabeledComponent && "Test class:".equals(((LabeledComponent<?>) component).getText()))
            .findFirst().orElseThrow()).getComponent()).setText("PriceTest.test");

        // applyTo copies the page into the configuration; the class name given without .js is
        // resolved to the full path of PriceTest.test.js in the module's test folder.
        editor.applyTo(configuration);

        assertEquals(1, configuration.getTestingType());
        assertEquals(tests.resolve("PriceTest.test.js").toString(), configuration.getCurRunPath());
    }

    /** An ETS test file is in the module's test list when List.test.ets imports it, in single quotes as usual. */
    @Test
    public void anEtsTestImportedInSingleQuotesIsInTheTestList() throws Exception {
        // A temporary directory serves as the module root, and only List.test.ets under
        // src/ohosTest/ets/test is written, with its import in single quotes.
        Path module = Files.createTempDirectory("entry");
        Files.writeString(Files.createDirectories(module.resolve("src/ohosTest/ets/test")).resolve("List.test.ets"),
            "import priceTest from './Price.test';\nexport default function testsuite() {\n  priceTest();\n}\n");

        // The name is given with its .ets extension, while the import path './Price.test' has
        // none, so the check has to match across that difference.
        assertTrue(HosTestUtils.checkEtsFileInList("Price.test.ets", module.toString()));
    }

    /**
     * Walks depth-first, each parent before its children, so the list ends up holding every
     * descendant component in tree order.
     */
    private static void collect(Container container, List<Component> components) {
        for (Component child : container.getComponents()) {
            components.add(child);
            if (child instanceof Container) {
                collect((Container) child, components);
            }
        }
    }
}
