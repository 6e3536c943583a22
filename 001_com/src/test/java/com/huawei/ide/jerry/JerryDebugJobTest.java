/*
 * Debugs a lite-wearable JS app end to end. It copies the example project, rewrites its config for
 * a lite device, and writes a two-page ability. It then lays out the SDK folders and stores the
 * IDE settings before opening the project. With the breakpoint set and the device dialog answered
 * from an input file, one command selects the simulator and debugs the entry module. The
 * assertions read the current debug session as soon as the command returns, and the session is
 * stopped in a finally block.
 */
package com.huawei.ide.jerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * A lite-wearable JS app debugged from the start on the Lite Wearable Simulator of the device
 * selector: the build compiles its ability for lite devices, the simulator (the previewer server stand-in) starts its
 * engine, the JerryScript launcher starts the lite debug adapter and connects it, and a line breakpoint in a page's
 * script is hit in the page's onInit.
 */
public class JerryDebugJobTest {
    @Test
    public void aBreakpointInALitePageIsHitOnTheSimulator() throws Exception {
        Path base = Files.createTempDirectory("lite-project");
        Path example = Paths.get("src/test/resources/hvigor-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk yields each directory before its contents, so copying a directory
                // makes an empty one for the files that follow. REPLACE_EXISTING is needed for the
                // walk's root, which resolves to base itself, already created.
                Files.copy(file, base.resolve(example.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.createDirectories(base.resolve("node_modules/@ohos"));
        // The link is built from an absolute, normalized path, so it works from the temporary
        // project wherever the tests run.
        Files.createSymbolicLink(base.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        Path ability = Files.createDirectories(base.resolve("entry/src/main/js/MainAbility"));
        // The device list becomes liteWearable only, and the ability is renamed .MainAbility with
        // a second page. Each replace changes the text only if the example holds exactly the
        // searched string.
        Files.writeString(base.resolve("entry/src/main/config.json"), Files.readString(base.resolve(
            "entry/src/main/config.json")).replace("\"default\", \"tablet\"", "\"liteWearable\"")
            .replace("\"name\": \"default\", \"pages\": [\"pages/index/index\"]",
                "\"name\": \".MainAbility\", \"pages\": [\"pages/index/index\", \"pages/second/second\"]"));
        Files.writeString(ability.resolve("app.js"), "export default {\n  onCreate() {\n  }\n};\n");
        Files.createDirectories(ability.resolve("pages/index"));
        Files.writeString(ability.resolve("pages/index/index.hml"), "<div>\n  <text>Steps {{ steps }}</text>\n</div>\n");
        Path page = Files.writeString(ability.resolve("pages/index/index.js"), "export default {\n  data: {\n"
            + "    steps: 0\n  },\n  onInit() {\n    let goal = 1000;\n    this.steps = goal * 2;\n  }\n}\n");
        Files.createDirectories(ability.resolve("pages/second"));
        Files.writeString(ability.resolve("pages/second/second.hml"), "<div>\n  <text>Rate {{ rate }}</text>\n</div>\n");
        Files.writeString(ability.resolve("pages/second/second.js"), "export default { data: { rate: 72 } }\n");
        // the OpenHarmony SDK's JS component (its ace-loader) and the HarmonyOS SDK's previewer of API 8
        Path sdk = Files.createTempDirectory("sdk");
        // local.properties gives the build the node folder and the SDK folder.
        Files.writeString(base.resolve("local.properties"), "nodejs.dir="
            + PathEnvironmentVariableUtil.findInPath("node").getParent() + "\nsdk.dir=" + sdk + "\n");
        // Only the js and previewer components are made, both under API level 8.
        for (String component : new String[] {"js", "previewer"}) {
            Files.createDirectories(sdk.resolve("8/" + component));
            Files.writeString(sdk.resolve("8/" + component + "/oh-uni-package.json"), "{\"path\": \"" + component
                + "\", \"apiVersion\": 8, \"version\": \"3.1.0.0\", \"displayName\": \"" + component + "\"}");
        }
        Files.createDirectories(sdk.resolve("8/js/build-tools"));
        // The ace-loader link puts the test tree's loader at the place the JS component is
        // expected to hold it.
        Files.createSymbolicLink(sdk.resolve("8/js/build-tools/ace-loader"),
            Paths.get("../stubs/ace-loader").toAbsolutePath().normalize());
        // The previewer sits at hmscore/3.0_8/previewer under its own temporary root, and that
        // root is what the setting below stores.
        Path hos = Files.createDirectories(Files.createTempDirectory("hsdk").resolve("hmscore/3.0_8/previewer"));
        Files.writeString(hos.resolve("uni-package.json"), "{\"path\": \"previewer\", \"version\": \"3.0.0.800\","
            + " \"apiVersion\": 8, \"displayName\": \"Previewer\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // the settings are read at start-up, so the host is started on an empty folder first
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", PathEnvironmentVariableUtil.findInPath("node").getParent());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
        // Three getParent calls go from .../hmscore/3.0_8/previewer up to 3.0_8, then hmscore,
        // then the temporary root.
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", hos.getParent().getParent().getParent().toString());
        Main main = Main.start(base);
        XDebuggerManager.getInstance(main.project()).getBreakpointManager().addLineBreakpoint(
            XBreakpointType.EXTENSION_POINT_NAME.findExtension(AceLineBreakpointType.class), "file://" + page, 6, null);
        // The dialog titled "Select Shape And Resolution" is answered with OK from this file,
        // which is read before the command shows it.
        Path input = Files.writeString(Files.createTempFile("input", ".txt"), "[Select Shape And Resolution]\npress = OK\n");
        UserInput.read(input);
        // Selects the simulator from the device selector, then runs the entry module in debug
        // mode, all in one command.
        main.command(List.of("--action", "OhosDeviceSelector/Huawei Lite Wearable Simulator", "--run", "entry", "--debug"));
        XDebugSession session = XDebuggerManager.getInstance(main.project()).getCurrentSession();
        assertNotNull("a debug session started", session);
        try {
            assertTrue("the session paused", session.isPaused());
            assertEquals("index.js", session.getCurrentPosition().getFile().getName());
            assertEquals(6, session.getCurrentPosition().getLine());
        } finally {
            // Stopping the session in finally also ends the debug adapter, even when an assertion
            // failed.
            session.stop();
        }
    }
}
