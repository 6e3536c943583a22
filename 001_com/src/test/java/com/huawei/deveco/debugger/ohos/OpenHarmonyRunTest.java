/*
 * Exercises OpenHarmony run configurations in two independent tests, each starting its own IDE
 * session. The first test copies the example project into a temporary folder and links the hvigor
 * module from the stubs folder into node_modules. It then builds an SDK with the hdc program, sets
 * the SDK, Node.js and ohpm locations, and selects the first listed device. Finally it runs the
 * entry module and asks hdc for the device's processes before and after the runs stop. The second
 * test waits for the synced configuration and builds a run environment for it through the
 * registered runner.
 */
package com.huawei.deveco.debugger.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfigurationType;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDevicesProvider;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OpenHarmony App run from the start: syncing the example hvigor project gives its module an
 * OpenHarmony App configuration of the registered type, with the module set; the registered program runner takes it,
 * and the run stops before the device when none is selected; with the device selected, the synced configuration of
 * the example stage-model project builds, installs and starts the app, the run goes on while the app runs, and the
 * IDE's exit stops the run and with it the app.
 */
public class OpenHarmonyRunTest {
    /**
     * A method-level rule, so each test gets a fresh folder that is deleted after it.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theAppRunsOnTheDeviceUntilTheRunIsStopped() throws Exception {
        Path project = folder.newFolder("ets-project").toPath();
        // The path is resolved against the working directory, which must be the module root for
        // the resources to be found.
        Path source = Paths.get("src/test/resources/ets-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk visits the root first and each folder before its contents, so every
            // folder exists before its files are copied, and copying a folder creates an empty
            // one. The root itself relativizes to an empty path and lands on the project folder,
            // which REPLACE_EXISTING allows because that folder is empty.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, project.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        // The link target is made absolute because a relative target would be resolved against the
        // link's own folder.
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        Path toolchains = Files.createDirectories(folder.newFolder("sdk").toPath().resolve("10/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"4.0.10.13\", \"apiVersion\": 10, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        Path hdc = toolchains.resolve("hdc");
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), hdc, StandardCopyOption.COPY_ATTRIBUTES);
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        // findInPath gives the node executable found on PATH, and its parent folder is stored as
        // the Node.js location.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path",
            PathEnvironmentVariableUtil.findInPath("node").getParent());
        // Only the command name is stored for ohpm.
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        // The settings above are written between the two starts, so they are in place when the
        // copied project is opened.
        Main main = Main.start(project);
        // Polls every 200 ms for up to 30 seconds; if no device is listed by then, get(0) below
        // throws.
        long deadline = System.currentTimeMillis() + 30_000;
        while (OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        DeviceSelector.setSelectedDeviceItem(OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().get(0));
        try {
            // Runs the entry module the way the --run command-line option does.
            main.command(List.of("--run", "entry"));
            assertTrue("the app runs", processes(hdc).contains("com.example.counter"));
            // The app's bundle name must be in hdc's process list while the run goes on, and gone
            // once the runs are stopped.
            main.stopRuns();
            assertTrue("the app stopped with the run", !processes(hdc).contains("com.example.counter"));
        } finally {
            // Cleanup runs even on failure: the static device selection is cleared so it does not
            // carry over, and hdc kill is run and waited for.
            DeviceSelector.setSelectedDeviceItem(null);
            new ProcessBuilder(hdc.toString(), "kill").start().waitFor();
        }
    }

    /**
     * Runs hdc shell ps -ef and returns its whole standard output, decoded with the platform
     * charset; the output is read fully before waitFor, so the child cannot block on a full pipe.
     */
    private static String processes(Path hdc) throws Exception {
        Process ps = new ProcessBuilder(hdc.toString(), "shell", "ps", "-ef").start();
        String text = new String(ps.getInputStream().readAllBytes());
        ps.waitFor();
        return text;
    }

    @Test
    public void syncedModuleRunsThroughTheRegisteredRunner() throws Exception {
        Main main = HvigorProjects.open();
        Project project = main.project();
        RunManager runManager = RunManager.getInstance(project);
        List<RunConfiguration> configurations = waitForConfigurations(runManager);
        // Exactly one configuration is expected: named after the entry module and bound to a
        // module.
        assertEquals(1, configurations.size());
        OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) configurations.get(0);
        assertEquals("entry", configuration.getName());
        assertNotNull(configuration.getModule());

        RunnerAndConfigurationSettings settings = runManager.findSettings(configuration);
        // createOrNull returns null when no registered runner accepts this executor and these
        // settings, and the assertNotNull turns that into a failure.
        ExecutionEnvironmentBuilder builder =
            ExecutionEnvironmentBuilder.createOrNull(DefaultRunExecutor.getRunExecutorInstance(), settings);
        assertNotNull("the registered runner takes the configuration", builder);
        ExecutionEnvironment environment = builder.build();
        // A null state means the run ends without starting a process.
        assertTrue(configuration.getState(environment.getExecutor(), environment) == null);
    }

    /**
     * Polls every 100 ms for up to 60 seconds and returns the last list read, which may be empty;
     * callers assert on its size.
     */
    private static List<RunConfiguration> waitForConfigurations(RunManager runManager) throws InterruptedException {
        OpenHarmonyRunConfigurationType type = OpenHarmonyRunConfigurationType.getInstance();
        long deadline = System.currentTimeMillis() + 60_000;
        List<RunConfiguration> configurations = runManager.getConfigurationsList(type);
        while (configurations.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            configurations = runManager.getConfigurationsList(type);
        }
        return configurations;
    }
}
