/*
 * Debugs a legacy JS page on a device served by the SDK's hdc program. The test writes the
 * project, prebuilt package outputs with bundles and source maps, and the SDK layout, then starts
 * the host and waits for a running device. It then switches the LegacyApp configuration to the JS
 * debugger, sets a line breakpoint, and launches the debug run on a background thread. Using
 * paused(), it checks that the session stops on the breakpoint and that another device's
 * disconnect leaves it paused. It also checks that the engine's socket is seen listening, and that
 * after a step the Call Stack page receives the paused frame over its WebSocket. The finally block
 * restores System.out, stops runs, and stops the app and the bridge server.
 */
package com.huawei.deveco.debugger.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation;
import com.huawei.deveco.debugger.hos.debug.JsDebugger;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.sdkmanager.hos.idea.message.SdkChangeNotifier;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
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
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A legacy JS app debugged on the legacy device (the V8 launcher): the stored HarmonyOS
 * App configuration with the JS debugger installs the built package (its build step left out: no Gradle here), starts
 * it in debug mode, and the V8 launcher reaches the device's JS engine: a line breakpoint in the page is hit and a step
 * moves on; the breakpoint is on the first statement the app runs, where the engine's start pauses.
 */
public class LegacyJsDebugTest {
    private static final String PAGE = "export default {\n    onInit() {\n        let step = 2;\n"
        + "        this.count = step + 1;\n    }\n};\n";

    /**
     * A per-test folder holding the project, the SDK and the empty start folder.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBreakpointInThePageIsHitAndAStepMovesOn() throws Exception {
        // Copies the project tree as the app-run test does: directories come before their files,
        // and the root maps onto the existing folder.
        Path project = folder.newFolder("hos-gradle-project").toPath();
        Path source = Paths.get("src/test/resources/hos-gradle-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, project.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path buildFile = project.resolve("build.gradle");
        Files.writeString(buildFile, Files.readString(buildFile)
            .replace("dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        // The page source that the breakpoint is set in and that the source maps point back to.
        Path page = Files.createDirectories(project.resolve("entry/src/main/js/default/pages/index")).resolve("index.js");
        Files.writeString(page, PAGE);
        Path config = project.resolve("entry/src/main/config.json");
        Files.writeString(config, Files.readString(config).replace("\"launchType\"", "\"skills\": [{\"actions\": "
            + "[\"action.system.home\"]}], \"launchType\""));
        // the build's outputs, laid out as the legacy build makes them: each script's bundle (a 4-line header, then the
        // script) with its source map, and the package holding the bundles
        Path assets = project.resolve("entry/build/intermediates/res/debug/js/rich/assets/js/default");
        Path outputs = Files.createDirectories(project.resolve("entry/build/outputs/hap/debug"));
        // The package holds config.json and each script's bundle. Its entries lack the
        // sourceMappingURL line that the file on disk carries.
        try (ZipOutputStream hap = new ZipOutputStream(Files.newOutputStream(outputs.resolve("entry-debug-rich-signed.hap")))) {
            hap.putNextEntry(new ZipEntry("config.json"));
            hap.write(Files.readAllBytes(config));
            for (String script : List.of("app.js", "pages/index/index.js")) {
                // app.js gets a short script of its own, and the page gets PAGE.
                String text = script.equals("app.js") ? "export default {\n    onCreate() {\n    }\n};\n" : PAGE;
                String bundle = "/******/ (() => {\n/******/ var modules = ({\n/***/ \"" + script + "\":\n/***/ (() => {\n" + text;
                Path built = assets.resolve(script);
                Files.createDirectories(built.getParent());
                Files.writeString(built, bundle + "//# sourceMappingURL=" + built.getFileName() + ".map\n");
                Files.writeString(Paths.get(built + ".map"), "{\"version\": 3, \"file\": \"" + built.getFileName()
                    + "\", \"sources\": [\"webpack:///main/js/default/"
                    + script + "\"], \"names\": [], \"mappings\": \";;;;AAAA" + ";AACA".repeat(text.split("\n").length) + "\"}");
                hap.putNextEntry(new ZipEntry("assets/js/default/" + script));
                hap.write(bundle.getBytes());
            }
        }
        // Lists the prebuilt package for the phone device type in the outputs folder.
        Files.writeString(outputs.resolve("hapInfo.json"), "[{\"hapPath\": \"entry-debug-rich-signed.hap\", \"device\": \"phone\"}]");
        Files.createDirectories(project.resolve(".idea/runConfigurations"));
        // The stored LegacyApp configuration for module entry, with a method element of v="2".
        Files.writeString(project.resolve(".idea/runConfigurations/LegacyApp.xml"), "<component name=\"ProjectRunConfigurationManager\">"
            + "<configuration name=\"LegacyApp\" type=\"HosDebugTask\"><module name=\"entry\"/><method v=\"2\"/></configuration></component>");
        Path sdk = folder.newFolder("sdk").toPath();
        for (String component : List.of("java", "toolchains")) {
            Files.createDirectories(sdk.resolve("hmscore/2.1/" + component));
            Files.writeString(sdk.resolve("hmscore/2.1/" + component + "/uni-package.json"), "{\"path\": \"" + component
                + "\", \"version\": \"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"" + component + "\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        Path hdc = sdk.resolve("hmscore/2.1/toolchains/hdc");
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), hdc, StandardCopyOption.COPY_ATTRIBUTES);
        String port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = String.valueOf(free.getLocalPort());
        }
        // The bridge's server port. The same port is passed with -P when the server is killed in
        // finally.
        System.setProperty("ANDROID_ADB_SERVER_PORT", port);
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(project);
        Project ideProject = main.project();
        // Sends the SDK change once, then polls every 200 ms for up to 60 s for a running device.
        SdkChangeNotifier.sendChangeMessage(sdk.toString());
        long deadline = System.currentTimeMillis() + 60_000;
        while (((Map<String, List<DeviceItem>>) ((DataProvider) ActionManager.getInstance().getAction(
            "HarmonyOS.HarmonyDevicesProvider")).getData("harmonyDevicesMap")).getOrDefault(
            DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), List.of()).isEmpty()
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // the user picks the JS debugger on the configuration's page, and sets a breakpoint on the page's line 3
        RunManager.getInstance(ideProject).getAllSettings().stream().filter(settings -> settings.getName().equals("LegacyApp"))
            .forEach(settings -> ((HarmonyRunConfiguration) settings.getConfiguration()).getAndroidDebuggerContext()
                .setDebuggerType(JsDebugger.ID));
        // Line numbers here are zero-based, so 2 is PAGE's third line, "let step = 2;".
        XDebuggerManager.getInstance(ideProject).getBreakpointManager().addLineBreakpoint(
            XBreakpointType.EXTENSION_POINT_NAME.findExtension(AceLineBreakpointType.class), "file://" + page, 2, null);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is captured only, not also printed, and goes into the assertion messages below.
        System.setOut(new PrintStream(printed, true));
        Thread run = new Thread(() -> {
            try {
                main.command(List.of("--action", "OhosDeviceSelector", "--run", "LegacyApp", "--debug"));
            } catch (Exception e) {
                // Any failure in the command ends the run thread. Output is then left to the
                // session checks, and the thread is joined in finally.
                throw new IllegalStateException(e);
            }
        });
        try {
            run.start();
            // With no session given, paused() asks the debugger manager for the current one until
            // it appears and pauses.
            XDebugSession session = paused(ideProject, null, printed);
            assertEquals(printed.toString(), "index.js", session.getCurrentPosition().getFile().getName());
            assertEquals(printed.toString(), 2, session.getCurrentPosition().getLine());
            // another device leaving the bridge leaves the session on this one paused
            AndroidDebugBridge.deviceDisconnected((IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(),
                new Class<?>[] {IDevice.class}, (proxy, method, args) -> method.getName().equals("getSerialNumber")
                    ? "other" : method.getReturnType() == boolean.class ? false : null));
            assertTrue(printed.toString(), session.isPaused());
            // the device answers the launcher's netstat in time (half a second): the JS engine's socket listens
            IDevice device = AndroidDebugBridge.getBridge().getDevices()[0];
            // Uses the bridge's first device and the app's client there, with "default" and 0 as
            // the last two arguments.
            assertTrue(HarmonyForwardOperation.Companion.isSockListening(device, device.getClient("com.example.legacy"),
                "default", 0));
            // the Call Stack window opened during the pause; its page, connected as it does, gets the stack of the next pause
            main.command(List.of("--action", "XRay.ViewCallStack"));
            StringBuffer received = new StringBuffer();
            // Connects to the project's socket server with plugin=callStack. The listener appends
            // each text frame and asks for one more, and the connection must open within 60 s.
            WebSocket callStackPage = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:"
                + OpenHarmonyNioWebSocketServer.getUsedPort(ideProject) + "/?plugin=callStack"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                        received.append(data);
                        socket.request(1);
                        return null;
                    }
                }).get(60, TimeUnit.SECONDS);
            session.stepOver(false);
            // Given the existing session, paused() re-checks that same session until it is paused
            // again.
            session = paused(ideProject, session, printed);
            assertEquals(printed.toString(), 3, session.getCurrentPosition().getLine());
            deadline = System.currentTimeMillis() + 60_000;
            // Waits up to 60 s, polling every 100 ms, for a message containing methodNode.
            while (!received.toString().contains("methodNode") && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            // Closes the page's socket at once, without a closing handshake.
            callStackPage.abort();
            assertTrue("the page got the paused frame onInit (its line 2) and the line its click opens, the same: "
                + received + printed,
                received.toString().contains("\\\"lineNumber\\\":1,\\\"methodLine\\\":1,\\\"methodName\\\":\\\"onInit\\\""));
            session.stop();
        } finally {
            // Restores System.out, stops the runs, gives the run thread up to 30 s to end, then
            // stops the app and kills the bridge server on the chosen port.
            System.setOut(out);
            main.stopRuns();
            run.join(30_000);
            new ProcessBuilder(hdc.toString(), "shell", "aa force-stop com.example.legacy").start().waitFor();
            new ProcessBuilder(hdc.toString(), "-P", port, "kill-server").start().waitFor();
        }
    }

    private static XDebugSession paused(Project project, XDebugSession session, ByteArrayOutputStream printed)
        throws InterruptedException {
        // Polls every 100 ms for up to 120 s.
        long deadline = System.currentTimeMillis() + 120_000;
        XDebugSession current = session;
        while ((current == null || !current.isPaused()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            // A given session is re-checked as it is. Otherwise the manager is asked again on each
            // pass, because the debug session may not exist yet.
            current = session != null ? session : XDebuggerManager.getInstance(project).getCurrentSession();
        }
        // The captured output is part of each message, so a failure shows what the run printed.
        assertNotNull("a debug session started: " + printed, current);
        assertTrue("the session paused: " + printed, current.isPaused());
        return current;
    }
}
