package com.huawei.deveco.debugger.hos;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.sdkmanager.hos.idea.message.SdkChangeNotifier;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A legacy app run (job hos-run-debug) on a device of the legacy SDK's bridge (the device-bridge library on its
 * toolchains' program): the device comes to the registered device provider, and a stored HarmonyOS App configuration
 * (its Gradle build step left out: no Gradle here) installs the module's built package and starts its ability there.
 */
public class LegacyAppRunTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBuiltAppIsInstalledAndStartedOnTheDevice() throws Exception {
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
        Path outputs = Files.createDirectories(project.resolve("entry/build/outputs/hap/debug"));
        try (ZipOutputStream hap = new ZipOutputStream(Files.newOutputStream(outputs.resolve("entry-debug-rich-signed.hap")))) {
            hap.putNextEntry(new ZipEntry("config.json"));
            hap.write(Files.readString(project.resolve("entry/src/main/config.json")).replace("\n", "")
                .replace("\"launchType\"", "\"skills\": [{\"actions\": [\"action.system.home\"]}], \"launchType\"").getBytes());
        }
        Files.writeString(outputs.resolve("hapInfo.json"), "[{\"hapPath\": \"entry-debug-rich-signed.hap\", \"device\": \"phone\"}]");
        Files.createDirectories(project.resolve(".idea/runConfigurations"));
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
        System.setProperty("ANDROID_ADB_SERVER_PORT", port);
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(project);
        // as the SDK page tells of a new location: the device provider tries the bridge of its toolchains again
        SdkChangeNotifier.sendChangeMessage(sdk.toString());
        try {
            long deadline = System.currentTimeMillis() + 120_000;
            while (runningDevices().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            List<DeviceItem> devices = runningDevices();
            // the run goes on while the app runs; what it printed and how it ended go into a failure's message
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream out = System.out;
            System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
            List<Throwable> failure = new CopyOnWriteArrayList<>();
            Thread run = new Thread(() -> {
                try {
                    main.command(List.of("--action", "OhosDeviceSelector", "--run", "LegacyApp"));
                } catch (Throwable e) {
                    failure.add(e);
                }
            });
            run.start();
            deadline = System.currentTimeMillis() + 120_000;
            while (!shell(hdc, "ps").contains("com.example.legacy") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            System.setOut(out);
            assertTrue("the package is installed; devices at the run: " + devices + ", run failure: " + failure
                + ", the run printed: " + tail(printed.toString()), Files.exists(hdc.resolveSibling(
                "device/data/app/el1/bundle/public/com.example.legacy/entry-debug-rich-signed.hap")));
            assertTrue("the app runs", shell(hdc, "ps").contains("com.example.legacy"));
            main.stopRuns();
            run.join(30_000);
        } finally {
            shell(hdc, "aa force-stop com.example.legacy");
            new ProcessBuilder(hdc.toString(), "-P", port, "kill-server").start().waitFor();
        }
    }

    private static List<DeviceItem> runningDevices() {
        Map<String, List<DeviceItem>> devices = (Map<String, List<DeviceItem>>) ((DataProvider) ActionManager.getInstance()
            .getAction("HarmonyOS.HarmonyDevicesProvider")).getData("harmonyDevicesMap");
        return devices.getOrDefault(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"), List.of());
    }

    private static String tail(String text) {
        return text.substring(Math.max(0, text.length() - 3000));
    }

    private static String shell(Path hdc, String command) throws Exception {
        Process process = new ProcessBuilder(hdc.toString(), "shell", command).start();
        String text = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return text;
    }
}
