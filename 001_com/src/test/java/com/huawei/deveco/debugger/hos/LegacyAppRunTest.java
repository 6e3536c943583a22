/*
 * Runs a legacy app end to end against a device served by the SDK's hdc program. The test builds a
 * project tree, SDK layout and stored run configurations on disk, starts the host twice (first
 * empty, then on the project) and waits until the device provider lists a running device. It then
 * runs LegacyApp on a background thread and watches the device's ps output and file tree. After
 * that it runs the ExampleOhosTest configuration, and checks build outputs, the installed package
 * and the test console text in the captured System.out. Every assertion message carries state(),
 * and the finally block puts System.out back and stops the app and the bridge server.
 */
package com.huawei.deveco.debugger.hos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.sdkmanager.hos.idea.message.SdkChangeNotifier;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.output.TeeOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A legacy app run on a device of the legacy SDK's bridge (the device-bridge library on its
 * toolchains' program): the device comes to the registered device provider, and a stored HarmonyOS App configuration
 * builds the module with its Gradle build step (the project's gradlew: the Gradle stand-in), installs the built
 * package and starts its ability there; a stored HarmonyTest configuration then runs the module's device tests, the
 * test package's JUnit classes, there.
 */
public class LegacyAppRunTest {
    /**
     * A per-test folder holding the project, the SDK and the empty start folder.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBuiltAppIsInstalledAndStartedOnTheDevice() throws Exception {
        Path project = folder.newFolder("hos-gradle-project").toPath();
        Path source = Paths.get("src/test/resources/hos-gradle-project").toAbsolutePath();
        // Files.walk lists each directory before its contents, so directories are copied (created
        // empty) before their files. The source root maps to the existing project folder, which
        // REPLACE_EXISTING allows to be replaced.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, project.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path buildFile = project.resolve("build.gradle");
        // Puts the hap plugin on the buildscript classpath after each "dependencies {" in the root
        // build file.
        Files.writeString(buildFile, Files.readString(buildFile)
            .replace("dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        // The project's gradlew is copied from ../stubs/gradle/gradle. COPY_ATTRIBUTES keeps its
        // file attributes, such as the execute permission.
        Files.copy(Paths.get("..", "stubs", "gradle", "gradle"), project.resolve("gradlew"), StandardCopyOption.COPY_ATTRIBUTES);
        Path config = project.resolve("entry/src/main/config.json");
        // Adds a skills entry with action.system.home to the ability, just before its launchType
        // key.
        Files.writeString(config, Files.readString(config)
            .replace("\"launchType\"", "\"skills\": [{\"actions\": [\"action.system.home\"]}], \"launchType\""));
        Files.createDirectories(project.resolve(".idea/runConfigurations"));
        // A stored configuration of the HosDebugTask type for module entry. Its name, LegacyApp,
        // is what the --run command and state() look for.
        Files.writeString(project.resolve(".idea/runConfigurations/LegacyApp.xml"), "<component name=\"ProjectRunConfigurationManager\">"
            + "<configuration name=\"LegacyApp\" type=\"HosDebugTask\"><module name=\"entry\"/></configuration></component>");
        // the module's device tests: a JUnit class of src/ohosTest, JUnit named for the test package
        Path entryBuild = project.resolve("entry/build.gradle");
        // Puts JUnit 4.13.2 on the ohosTest classpath, ahead of the existing testImplementation
        // line.
        Files.writeString(entryBuild, Files.readString(entryBuild)
            .replace("testImplementation", "ohosTestImplementation 'junit:junit:4.13.2'\n    testImplementation"));
        // Two tests: negates passes, and counts compares 4 with "items".length(), which is 5, so
        // it fails. That gives the "2 run, 1 failed" checked at the end.
        Files.writeString(Files.createDirectories(project.resolve("entry/src/ohosTest/java/com/example/legacy"))
            .resolve("ExampleOhosTest.java"), "package com.example.legacy;\n\nimport static org.junit.Assert.assertEquals;\n\n"
            + "import org.junit.Test;\n\npublic class ExampleOhosTest {\n    @Test\n    public void negates() {\n"
            + "        assertEquals(true, !false);\n    }\n\n    @Test\n    public void counts() {\n"
            + "        assertEquals(4, \"items\".length());\n    }\n}\n");
        // A HarmonyTest configuration with TESTING_TYPE 1 and the class name, so that one class is
        // run.
        Files.writeString(project.resolve(".idea/runConfigurations/ExampleOhosTest.xml"), "<component name=\"Project"
            + "RunConfigurationManager\"><configuration name=\"ExampleOhosTest\" type=\"HarmonyTest\"><module name=\"entry\"/>"
            + "<TESTING_TYPE>1</TESTING_TYPE><CLASS_NAME>com.example.legacy.ExampleOhosTest</CLASS_NAME></configuration></component>");
        Path sdk = folder.newFolder("sdk").toPath();
        for (String component : List.of("java", "toolchains")) {
            Files.createDirectories(sdk.resolve("hmscore/2.1/" + component));
            Files.writeString(sdk.resolve("hmscore/2.1/" + component + "/uni-package.json"), "{\"path\": \"" + component
                + "\", \"version\": \"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"" + component + "\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        Path hdc = sdk.resolve("hmscore/2.1/toolchains/hdc");
        // hdc sits in the toolchains component. Its siblings under device/ are where the test
        // looks for installed packages.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), hdc, StandardCopyOption.COPY_ATTRIBUTES);
        String port;
        // Binding port 0 lets the OS choose a free port. The socket closes at the end of the try
        // block, which frees the port for the bridge server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = String.valueOf(free.getLocalPort());
        }
        // The bridge's server port. The same port is passed with -P when the server is killed in
        // finally.
        System.setProperty("ANDROID_ADB_SERVER_PORT", port);
        // what the run prints (its console) goes into the failure messages
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The tee keeps printing to the real console while collecting a copy for failure messages.
        // Autoflush makes each println reach the copy at once.
        System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
        // The first start on an empty folder sets the application-level properties below before
        // the project is opened by the second start.
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(project);
        // The path under hdc's device tree where the built package must appear once it is
        // installed.
        Path installed = hdc.resolveSibling("device/data/app/el1/bundle/public/com.example.legacy/entry-debug-rich-signed.hap");
        try {
            // Polls every 200 ms for up to 180 s until the provider lists a running device.
            long deadline = System.currentTimeMillis() + 180_000;
            for (long told = 0; runningDevices().isEmpty() && System.currentTimeMillis() < deadline; Thread.sleep(200)) {
                // told starts at 0, so the first pass sends the SDK change at once. After that it
                // is re-sent at most every 30 s.
                if (System.currentTimeMillis() - told > 30_000) {
                    // as the SDK page tells of a new location: the device provider tries the bridge of its toolchains
                    // again (and again, where a try of the first moments was cut short by the start)
                    SdkChangeNotifier.sendChangeMessage(sdk.toString());
                    told = System.currentTimeMillis();
                }
            }
            assertTrue("the device is listed\n" + state(hdc, printed), !runningDevices().isEmpty());
            // the run goes on while the app runs
            Thread run = new Thread(() -> {
                try {
                    // Run on its own thread because the command returns only when the launch is
                    // done, while the test meanwhile watches the device.
                    main.command(List.of("--action", "OhosDeviceSelector", "--run", "LegacyApp"));
                } catch (Throwable e) {
                    // Failures go to System.out so that they land in the captured text shown by
                    // state().
                    e.printStackTrace(System.out);
                }
            });
            run.start();
            deadline = System.currentTimeMillis() + 180_000;
            // Stops waiting when the app shows in ps, when the run thread has ended, or after 180
            // s.
            while (!shell(hdc, "ps").contains("com.example.legacy") && run.isAlive() && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue("the module is built\n" + state(hdc, printed),
                Files.exists(project.resolve("entry/build/outputs/hap/debug/hapInfo.json")));
            assertTrue("the package is installed\n" + state(hdc, printed), Files.exists(installed));
            assertTrue("the app runs\n" + state(hdc, printed), shell(hdc, "ps").contains("com.example.legacy"));
            // the run's command returns once the launch is done, the app going on
            run.join(60_000);
            assertFalse("the run's command returned\n" + state(hdc, printed), run.isAlive());
            // Stops the app run before the test configuration is started.
            main.stopRuns();
            // the device tests: the test package's classes run on the device's JVM, their results in the test console
            main.command(List.of("--run", "ExampleOhosTest"));
            // Checks only the output after the last "run ExampleOhosTest" marker. A missing marker
            // gives index -1, and substring then throws.
            String tests = printed.toString().substring(printed.toString().lastIndexOf("run ExampleOhosTest"));
            assertTrue(tests, tests.contains("-s class com.example.legacy.ExampleOhosTest") && tests.contains("test passed: negates")
                && tests.contains("tests finished: 2 run, 1 failed"));
        } finally {
            System.setOut(out);
            // Stops the app and kills the bridge server on the chosen port so that neither
            // outlives the test, whether it passed or not.
            shell(hdc, "aa force-stop com.example.legacy");
            new ProcessBuilder(hdc.toString(), "-P", port, "kill-server").start().waitFor();
        }
    }

    /** What the run printed, the device's targets, processes and installed packages. */
    private static String state(Path hdc, ByteArrayOutputStream printed) throws Exception {
        // Shows the output from the last "run LegacyApp" marker onward. Without a marker it shows
        // the last 6000 characters: for 10,000 captured characters that starts at index 4000, and
        // for fewer than 6000 it starts at 0.
        String run = printed.toString();
        int from = run.lastIndexOf("run LegacyApp");
        String apps;
        try (Stream<Path> files = Files.walk(hdc.resolveSibling("device/data/app"))) {
            apps = files.map(Path::toString).collect(Collectors.joining("\n"));
        } catch (IOException e) {
            // If the device's app directory cannot be walked, for example because it does not
            // exist yet, the exception's text takes the place of the listing.
            apps = e.toString();
        }
        return "--- run:\n" + run.substring(from < 0 ? Math.max(0, run.length() - 6000) : from)
            + "\n--- list targets:\n" + shell(hdc, "list targets") + "--- ps:\n" + shell(hdc, "ps") + "--- apps:\n" + apps;
    }

    private static List<DeviceItem> runningDevices() {
        // The provider action exposes a map from group label to devices. Running devices sit under
        // the localized DEBUG_SUPPORT_SELECT_RUNNING label, and a missing group yields an empty
        // list.
        Map<String, List<DeviceItem>> devices = (Map<String, List<DeviceItem>>) ((DataProvider) ActionManager.getInstance()
            .getAction("HarmonyOS.HarmonyDevicesProvider")).getData("harmonyDevicesMap");
        return devices.getOrDefault(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), List.of());
    }

    private static String shell(Path hdc, String command) throws Exception {
        List<String> line = new ArrayList<>(List.of(hdc.toString()));
        // Commands starting with "list" are split into hdc arguments, so "list targets" becomes
        // hdc list targets. Any other command goes as one argument after "shell", so "ps" becomes
        // hdc shell ps.
        line.addAll(command.startsWith("list") ? List.of(command.split(" ")) : List.of("shell", command));
        // stderr is merged into stdout, and all output is read before waitFor, so the process
        // never blocks on a full pipe.
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        String text = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return text;
    }
}
