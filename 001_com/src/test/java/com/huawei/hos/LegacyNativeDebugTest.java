/*
 * Runs one full native debug session against a copy of a legacy Gradle project fixture, a prepared
 * SDK folder and a device tool, all set up on disk before the host starts. The test edits the
 * fixture's build files to add a C++ library, a page that calls it and a stored run configuration,
 * and links the debugger binaries into the SDK. It then waits for a running device before
 * switching the configuration to the native debugger and setting a line breakpoint. The run
 * happens on a separate thread while the test polls the session and the captured output; the
 * finally block restores output and stops the run, the app and the device server.
 */
package com.huawei.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.breakpoint.type.CppSourceBreakpointType;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.sdkmanager.hos.idea.message.SdkChangeNotifier;
import com.intellij.execution.RunManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A legacy module's C++ code debugged on the legacy device with "Native Only": the stored app
 * configuration builds the module with its CMake project (the Gradle stand-in as the project's gradlew), installs and
 * starts the app waiting for a debugger; the connect task starts the SDK's LLDB server on the device and attaches the
 * SDK's lldb-mi (the stand-in, on Debian's LLDB) through the IDE's DAP server; the Java attach lets the app go on, its
 * page calls the library, and the C++ line breakpoint is hit with its frames and variables; the session goes on and
 * ends.
 */
public class LegacyNativeDebugTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBreakpointInTheModulesCppCodeIsHit() throws Exception {
        // A fresh project folder per run, under the per-test temporary folder.
        Path project = folder.newFolder("legacy-native").toPath();
        Path source = Paths.get("src/test/resources/hos-gradle-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Copying a directory only creates an empty one, and the walk order puts parents
                // first. REPLACE_EXISTING covers the walk's root, which maps onto the folder that
                // already exists.
                Files.copy(file, project.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Adds the hap plugin to the build script's classpath by text replacement. The replace
        // helper changes nothing if the anchor text is missing.
        replace(project.resolve("build.gradle"), "dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'");
        // Inserts a skills entry with the home action in front of launchType in config.json.
        replace(project.resolve("entry/src/main/config.json"), "\"launchType\"",
            "\"skills\": [{\"actions\": [\"action.system.home\"]}], \"launchType\"");
        // Points the module's native build at the new CMakeLists.txt and limits it to the x86_64
        // ABI.
        replace(project.resolve("entry/build.gradle"), "defaultConfig {",
            "externalNativeBuild {\n        path \"src/main/cpp/CMakeLists.txt\"\n        abiFilters \"x86_64\"\n    }\n    defaultConfig {");
        Path cpp = Files.createDirectories(project.resolve("entry/src/main/cpp"));
        Files.writeString(cpp.resolve("CMakeLists.txt"), "cmake_minimum_required(VERSION 3.10)\nproject(hello CXX)\n"
            + "add_library(hello SHARED hello.cpp)\n");
        // multiply stores the product in a local on its second line, which is the line the
        // breakpoint targets.
        Files.writeString(cpp.resolve("hello.cpp"), "extern \"C\" int multiply(int a, int b) {\n    int product = a * b;\n"
            + "    return product;\n}\n");
        // The page calls multiply(3, 4) when it initialises, so the breakpoint is hit with a = 3
        // and b = 4.
        Files.writeString(project.resolve("entry/src/main/js/default/pages/index/index.js"), "import hello from 'libhello.so';\n\n"
            + "export default {\n    onInit() {\n        this.area = hello.multiply(3, 4);\n    }\n}\n");
        // COPY_ATTRIBUTES keeps the executable bit, so the copied gradlew can be run. The same
        // applies to hdc below.
        Files.copy(Paths.get("..", "stubs", "gradle", "gradle"), project.resolve("gradlew"), StandardCopyOption.COPY_ATTRIBUTES);
        Files.createDirectories(project.resolve(".idea/runConfigurations"));
        // Stored run configuration named LegacyApp, of type HosDebugTask, for the entry module. It
        // is looked up by that name below.
        Files.writeString(project.resolve(".idea/runConfigurations/LegacyApp.xml"), "<component name=\"ProjectRunConfigurationManager\">"
            + "<configuration name=\"LegacyApp\" type=\"HosDebugTask\"><module name=\"entry\"/></configuration></component>");
        // the legacy SDK with its native part: the SDK's lldb-mi (the stand-in) and the device's LLDB server (Debian's)
        Path sdk = folder.newFolder("sdk").toPath();
        // Each SDK component gets a folder and a uni-package.json that gives its path, version and
        // API level.
        for (String component : List.of("java", "toolchains", "native")) {
            Files.createDirectories(sdk.resolve("hmscore/2.1/" + component));
            Files.writeString(sdk.resolve("hmscore/2.1/" + component + "/uni-package.json"), "{\"path\": \"" + component
                + "\", \"version\": \"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"" + component + "\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        Path llvm = sdk.resolve("hmscore/2.1/native/llvm");
        // Links lldb-mi into the SDK's llvm bin folder, resolved from the working directory.
        Files.createSymbolicLink(Files.createDirectories(llvm.resolve("bin")).resolve("lldb-mi"),
            Paths.get("..", "stubs", "lldb-mi", "lldb-mi").toAbsolutePath());
        // Links the system LLDB server into the SDK's per-target folder.
        Files.createSymbolicLink(Files.createDirectories(llvm.resolve("lib/clang/19.1.7/bin/x86_64-linux-ohos")).resolve("lldb-server"),
            Paths.get("/usr/lib/llvm-19/bin/lldb-server"));
        Path hdc = sdk.resolve("hmscore/2.1/toolchains/hdc");
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), hdc, StandardCopyOption.COPY_ATTRIBUTES);
        String port;
        // Port 0 asks the system for a free port. The socket is closed straight away and its
        // number reused for the device server, so another process could take it in between.
        try (ServerSocket free = new ServerSocket(0)) {
            port = String.valueOf(free.getLocalPort());
        }
        // The device server port is passed through this property.
        System.setProperty("ANDROID_ADB_SERVER_PORT", port);
        // Boots the host on an empty folder first, so the SDK and tool settings below are stored
        // before the project opens.
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        // without the Node.js and ohpm settings the environment check closes the project at start-up
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(project);
        Project ideProject = main.project();
        // Publishes the SDK location change to the host.
        SdkChangeNotifier.sendChangeMessage(sdk.toString());
        // Waits up to 60 seconds, polling every 200 ms, until the device provider lists a device
        // under the running-device key. getOrDefault with an empty list covers the key being
        // absent.
        long deadline = System.currentTimeMillis() + 60_000;
        while (((Map<String, List<DeviceItem>>) ((DataProvider) ActionManager.getInstance().getAction(
            "HarmonyOS.HarmonyDevicesProvider")).getData("harmonyDevicesMap")).getOrDefault(
            DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), List.of()).isEmpty()
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // the user picks Native Only on the configuration's page and sets a breakpoint on the library's line 2
        RunManager.getInstance(ideProject).getAllSettings().stream().filter(settings -> settings.getName().equals("LegacyApp"))
            .forEach(settings -> ((HarmonyRunConfiguration) settings.getConfiguration()).getAndroidDebuggerContext()
                .setDebuggerType("Native"));
        // Line index 1 is zero-based: it is int product = a * b;, which the frame check below
        // reports as hello.cpp:2.
        XDebuggerManager.getInstance(ideProject).getBreakpointManager().addLineBreakpoint(
            XBreakpointType.EXTENSION_POINT_NAME.findExtension(CppSourceBreakpointType.class), "file://" + cpp.resolve("hello.cpp"), 1, null);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output is captured because the session prints frames and variables there. It is
        // restored in the finally block.
        System.setOut(new PrintStream(printed, true));
        // The debug run blocks until it ends, so it runs on its own thread while this one watches
        // the session. An exception there is rethrown only inside that thread.
        Thread run = new Thread(() -> {
            try {
                main.command(List.of("--action", "OhosDeviceSelector", "--run", "LegacyApp", "--debug"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            run.start();
            deadline = System.currentTimeMillis() + 180_000;
            XDebugSession session = null;
            // Polls for up to 180 seconds until a current session exists and is paused.
            while ((session == null || !session.isPaused()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                session = XDebuggerManager.getInstance(ideProject).getCurrentSession();
            }
            assertNotNull("a debug session started: " + printed, session);
            assertTrue("the session paused: " + printed, session.isPaused());
            assertEquals(printed.toString(), "hello.cpp", session.getCurrentPosition().getFile().getName());
            // The position's line is zero-based, so 1 here is the second line of the file.
            assertEquals(printed.toString(), 1, session.getCurrentPosition().getLine());
            deadline = System.currentTimeMillis() + 30_000;
            // The variables are printed after the pause. This waits up to 30 seconds for b's
            // value, which arrives last.
            while (!printed.toString().contains("b = 4 (int)") && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            String text = printed.toString();
            assertTrue(text, text.contains("frame ::multiply(int, int) hello.cpp:2") && text.contains("a = 3 (int)"));
            // Resumes before stopping, so the app leaves the breakpoint before the session ends.
            session.resume();
            session.stop();
            assertTrue(session.isStopped());
        } finally {
            System.setOut(out);
            // Stops the runs and then waits at most 30 seconds for the run thread, so a hung run
            // cannot block the test forever.
            main.stopRuns();
            run.join(30_000);
            // Force-stops the app and kills the device server on the chosen port, so nothing keeps
            // running after the test.
            new ProcessBuilder(hdc.toString(), "shell", "am force-stop com.example.legacy").start().waitFor();
            new ProcessBuilder(hdc.toString(), "-P", port, "kill-server").start().waitFor();
        }
    }

    /**
     * Replaces every occurrence of the text in the whole file and writes the file back. Both read
     * and write use UTF-8.
     */
    private static void replace(Path file, String text, String replacement) throws Exception {
        Files.writeString(file, Files.readString(file).replace(text, replacement));
    }
}
