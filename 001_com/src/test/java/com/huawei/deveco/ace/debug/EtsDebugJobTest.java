/*
 * Drives one full ArkTS debug run: builds the copied project with hvigor, lays out an SDK folder
 * holding hdc, stores the tool paths, then starts the project and waits for a device. It then sets
 * the breakpoints and asserts on each pause. A second test builds a debugger Paused event by hand
 * and checks the line number the stack transformer reports. The helpers paused, evaluate,
 * variables and children turn the debugger's callback APIs into blocking calls, each bounded by a
 * timeout: 60 s for a pause and 10 s for each value or child list. The order matters: the build
 * must succeed, and the paths must be stored, before the project's start.
 */
package com.huawei.deveco.ace.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.kklisura.cdt.protocol.events.debugger.Paused;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.Location;
import com.huawei.dap.debug.breakpoints.DAPExceptionBreakpointType;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDevicesProvider;
import com.huawei.deveco.panda.bridge.PandaStackTraceTransformer;
import com.huawei.deveco.panda.bridge.ScriptContainer;
import com.huawei.deveco.sourcemap.PathTransformer;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.frame.XValueGroup;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ArkTS debugging from the start: the example stage-model project is built, the OpenHarmony App
 * configuration its sync made is debugged on the hdc stand-in's device (whose engine stand-in runs the package's
 * .ets sources), a line breakpoint in an .ets page is hit with its stack and variables, watches evaluate, stepping into
 * a call moves into the called function, and with the exception breakpoint ticked the run stops where a page throws;
 * the session ends when the app stops, also after another debuggable process came and went.
 */
public class EtsDebugJobTest {
    /**
     * A fresh folder for each test, so the copied project, the SDK and the device files never
     * carry over between runs.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lineBreakpointInAnEtsPageIsHitAndSteppingMoves() throws Exception {
        // The project is copied from the test resources so that building it writes only into the
        // temporary folder.
        Path project = folder.newFolder("ets-project").toPath();
        Path source = Paths.get("src/test/resources/ets-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk yields a folder before anything in it, so each directory is created
            // before the files inside it are copied.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = project.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // Linking the hvigor folder as node_modules/@ohos/hvigor makes it resolvable from the
        // project without copying it.
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        Path hvigor = Paths.get("../stubs/hvigor").toAbsolutePath().normalize();
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"), hvigor);
        // Node.js is looked up on PATH; its full path runs the build, and its folder is stored as
        // the Node.js setting below.
        String node = PathEnvironmentVariableUtil.findInPath("node").getPath();
        // The assembleHap build runs in the project folder, with its output shown in the test's
        // output, and must exit with 0 before the IDE starts.
        Process build = new ProcessBuilder(node, hvigor.resolve("bin/hvigor.js").toString(), "assembleHap")
            .directory(project.toFile()).inheritIO().start();
        assertEquals(0, build.waitFor());
        // The SDK folder is sdk/10/toolchains, so toolchains.getParent().getParent() gives the sdk
        // folder stored as oh.sdk.location.
        Path toolchains = Files.createDirectories(folder.newFolder("sdk").toPath().resolve("10/toolchains"));
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"4.0.10.13\", \"apiVersion\": 10, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // COPY_ATTRIBUTES keeps the file's attributes, including its executable bit, so the copied
        // hdc can be launched by the IDE and by the ProcessBuilder calls below.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);

        // A first start on an empty folder brings the application up, so PropertiesComponent can
        // hold the SDK, Node.js and ohpm settings before the project itself starts.
        Main.start(folder.newFolder("empty").toPath());
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", Paths.get(node).getParent().toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(project);
        Project ideProject = main.project();
        // Polls every 200 ms for up to 30 s until hdc reports a device; the first device in the
        // list is then selected for the run.
        long deadline = System.currentTimeMillis() + 30_000;
        while (OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        DeviceSelector.setSelectedDeviceItem(OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList().get(0));
        Path page = project.resolve("entry/src/main/ets/pages/Index.ets");
        // the user ticks the JavaScript exception breakpoint: stop where an exception is thrown
        for (XBreakpoint<?> breakpoint : XDebuggerManager.getInstance(ideProject).getBreakpointManager().getAllBreakpoints()) {
            if (breakpoint.getType() instanceof DAPExceptionBreakpointType) {
                java.lang.reflect.Method paused = breakpoint.getProperties().getClass()
                    .getMethod("setCheckPaused", boolean.class);
                // setAccessible lets the invoke go through even where the properties class itself
                // is not public.
                paused.setAccessible(true);
                paused.invoke(breakpoint.getProperties(), true);
                breakpoint.setEnabled(true);
            }
        }
        XDebuggerManager.getInstance(ideProject).getBreakpointManager().addLineBreakpoint(
            XBreakpointType.EXTENSION_POINT_NAME.findExtension(AceLineBreakpointType.class), "file://" + page, 16, null);

        // The finally block stops the app and the hdc server even when an assertion fails part way
        // through.
        try {
            main.command(List.of("--run", "entry", "--debug"));
            // With no session yet, paused polls the manager's current session until one exists and
            // is paused.
            XDebugSession session = paused(ideProject, null);
            XSourcePosition position = session.getCurrentPosition();
            assertEquals("Index.ets", position.getFile().getName());
            assertEquals(16, position.getLine());
            Map<String, String> variables = variables(session.getCurrentStackFrame());
            assertEquals("3", variables.get("count"));
            assertTrue(variables.toString(), variables.get("label").contains("items"));
            // Each watch is evaluated on the paused frame; with count = 3, count + 1 gives 4 and
            // count / 2 gives 1.5.
            assertEquals("4", evaluate(session, "count + 1"));
            // watches are evaluated as JavaScript: a property, a comparison, a division, and what one throws
            assertEquals("true", evaluate(session, "label.length > count"));
            assertEquals("1.5", evaluate(session, "count / 2"));
            assertTrue(evaluate(session, "label.missing.length").contains("TypeError"));
            assertTrue(evaluate(session, "missing").contains("missing is not defined"));

            // Stepping keeps the same session object, so it is passed to paused, which then polls
            // only that session.
            session.stepInto();
            session = paused(ideProject, session);
            assertEquals(1, session.getCurrentPosition().getLine());
            assertEquals("Array(3)", variables(session.getCurrentStackFrame()).get("prices"));

            // Resuming runs on until the exception breakpoint stops in Settings.ets, where the
            // frame lists the thrown error under the name exception.
            session.resume();
            session = paused(ideProject, session);
            assertEquals("Settings.ets", session.getCurrentPosition().getFile().getName());
            assertEquals(7, session.getCurrentPosition().getLine());
            assertEquals("Error: unknown theme blue", variables(session.getCurrentStackFrame()).get("exception"));

            // another debuggable process on the device comes and goes first; the session still ends with the app's
            Path other = toolchains.resolve("device/proc/99999");
            Files.createDirectories(other);
            Files.writeString(other.resolve("cmdline"), "com.example.other\n");
            Thread.sleep(3000);
            Files.delete(other.resolve("cmdline"));
            Files.delete(other);
            Thread.sleep(3000);
            // Force-stopping the app's package through hdc must end the session; the loop below
            // polls every 200 ms for up to 20 s.
            new ProcessBuilder(toolchains.resolve("hdc").toString(), "shell", "aa", "force-stop", "com.example.counter")
                .start().waitFor();
            deadline = System.currentTimeMillis() + 20_000;
            while (!session.isStopped() && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue("the session stopped with the app", session.isStopped());
        } finally {
            Path device = toolchains.resolve("device");
            // The app is stopped again in case an assertion failed before the earlier force-stop,
            // and hdc kill then ends the hdc server.
            new ProcessBuilder(toolchains.resolve("hdc").toString(), "shell", "aa", "force-stop", "com.example.counter")
                .start().waitFor();
            new ProcessBuilder(toolchains.resolve("hdc").toString(), "kill").start().waitFor();
            // The device folder must still exist after the cleanup commands have run.
            assertTrue(Files.isDirectory(device));
        }
    }

    /**
     * Builds a Paused event by hand: one call frame in a script registered under its URL, with no
     * source map involved.
     */
    @Test
    public void aFrameWithoutASourceMapShowsItsLineCountedFromOne() {
        // without source maps (an ES module's script), the engine's line 16 counted from 0 is line 17
        ScriptParsed script = new ScriptParsed();
        script.setScriptId("1");
        script.setUrl("entry/src/main/ets/pages/Index.ets");
        ScriptContainer scripts = new ScriptContainer();
        scripts.add(script, script.getUrl());
        Location location = new Location();
        location.setScriptId("1");
        location.setLineNumber(16);
        location.setColumnNumber(4);
        CallFrame frame = new CallFrame();
        frame.setCallFrameId("0");
        frame.setFunctionName("build");
        frame.setUrl(script.getUrl());
        frame.setLocation(location);
        Paused paused = new Paused();
        paused.setCallFrames(List.of(frame));
        PandaStackTraceTransformer transformer =
            new PandaStackTraceTransformer(new PathTransformer("src", "out", "", null, List.of()), null, true);
        assertEquals(17, (int) transformer.getStackTrace(scripts, paused, true).getStackFrames()[0].getLine());
    }

    /**
     * Polls every 100 ms for up to 60 s. With a session given it watches only that one; with null
     * it takes the manager's current session each time, until that session is paused. It fails the
     * test if no session started or if the session never paused.
     */
    private static XDebugSession paused(Project project, XDebugSession session) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        XDebugSession current = session;
        while ((current == null || !current.isPaused()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            current = session != null ? session : XDebuggerManager.getInstance(project).getCurrentSession();
        }
        assertNotNull("a debug session started", current);
        assertTrue("the session paused", current.isPaused());
        return current;
    }

    /** A watch: the expression evaluated on the current frame, as the watches view shows its value or error. */
    private static String evaluate(XDebugSession session, String expression) throws Exception {
        // The callback completes the future with the value's text or with the error message, so a
        // failing watch returns its message, such as a TypeError, as a string. Only the first
        // completion counts, and get throws a TimeoutException after 10 s.
        CompletableFuture<String> text = new CompletableFuture<>();
        session.getCurrentStackFrame().getEvaluator().evaluate(expression,
            new com.intellij.xdebugger.evaluation.XDebuggerEvaluator.XEvaluationCallback() {
                @Override
                public void evaluated(com.intellij.xdebugger.frame.XValue result) {
                    result.computePresentation(new XValueNode() {
                        @Override
                        public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
                            text.complete(value);
                        }

                        @Override
                        public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
                            text.complete(presentation.toText());
                        }

                        @Override
                        public boolean isObsolete() {
                            return false;
                        }
                    }, XValuePlace.TREE);
                }

                @Override
                public void errorOccurred(String errorMessage) {
                    text.complete(errorMessage);
                }
            }, null);
        return text.get(10, TimeUnit.SECONDS);
    }

    /** The frame's variables as the variables view shows them: each scope's values by name. */
    private static Map<String, String> variables(XValueContainer container) throws Exception {
        // A TreeMap keeps the names sorted. Groups are flattened into the same map, so where two
        // scopes hold the same name, the one processed last wins.
        Map<String, String> values = new TreeMap<>();
        for (Map.Entry<String, Object> child : children(container).entrySet()) {
            // Each scope group is expanded recursively, and its variables are merged in by name.
            if (child.getValue() instanceof XValueGroup group) {
                values.putAll(variables(group));
            } else {
                CompletableFuture<String> text = new CompletableFuture<>();
                ((com.intellij.xdebugger.frame.XValue) child.getValue()).computePresentation(new XValueNode() {
                    @Override
                    public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
                        text.complete(value);
                    }

                    @Override
                    public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
                        text.complete(presentation.toText());
                    }

                    @Override
                    public boolean isObsolete() {
                        return false;
                    }
                }, XValuePlace.TREE);
                // Waits up to 10 s for each value's presentation before storing its text under the
                // child's name.
                values.put(child.getKey(), text.get(10, TimeUnit.SECONDS));
            }
        }
        return values;
    }

    /** The children (values and groups) by name that the container gives, as the variables view expands it. */
    public static Map<String, Object> children(XValueContainer container) throws Exception {
        // addChildren may be called several times, so each batch's groups and values are gathered
        // into one map by name. It is returned once a call says it is the last batch.
        CompletableFuture<Map<String, Object>> done = new CompletableFuture<>();
        Map<String, Object> children = new TreeMap<>();
        container.computeChildren(new XCompositeNode() {
            @Override
            public void addChildren(XValueChildrenList list, boolean last) {
                list.getTopGroups().forEach(group -> children.put(group.getName(), group));
                for (int index = 0; index < list.size(); index++) {
                    children.put(list.getName(index), list.getValue(index));
                }
                if (last) {
                    done.complete(children);
                }
            }

            // These notifications carry nothing the assertions need, so they are ignored.
            @Override
            public void tooManyChildren(int remaining) {
            }

            @Override
            public void setAlreadySorted(boolean alreadySorted) {
            }

            @Override
            public void setErrorMessage(String errorMessage) {
                // The error becomes an AssertionError, which get rethrows wrapped in an
                // ExecutionException.
                done.completeExceptionally(new AssertionError(errorMessage));
            }

            @Override
            public void setMessage(String message, Icon icon, com.intellij.ui.SimpleTextAttributes attributes,
                                   XDebuggerTreeNodeHyperlink link) {
            }

            @Override
            public boolean isObsolete() {
                return false;
            }
        });
        // Waits up to 10 s for the last batch of children or for an error.
        return done.get(10, TimeUnit.SECONDS);
    }
}
