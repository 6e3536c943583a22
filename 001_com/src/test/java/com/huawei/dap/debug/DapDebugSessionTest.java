/*
 * Runs the plug-in's DAP debug process against an adapter inside the test, over a loopback socket.
 * Each session test writes a small script to a temporary folder and starts the platform there. It
 * then calls pausedSession, which serves the Adapter, connects a DSPClient through TestLauncher,
 * starts a DAPXDebugProcess, and has the adapter send a stopped event. The Adapter answers frames,
 * scopes, variables and evaluations from fixed data. It records breakpoint counts and assignments
 * in volatile fields that the test thread polls. The last test reads a merged source-map file
 * without any session.
 */
package com.huawei.dap.debug;

import static com.huawei.deveco.ace.debug.EtsDebugJobTest.children;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.debug.breakpoints.DAPExceptionBreakpointType;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.service.DebugCapabilitiesManager;
import com.huawei.dap.debug.variable.VariableView;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.breakpoint.AceLineBreakpointType;
import com.huawei.deveco.ace.debug.psi.JavaScriptPsiHelper;
import com.huawei.deveco.sourcemap.SourceMapProcessor;
import com.intellij.idea.Main;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.impl.XExpressionImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.eclipse.lsp4j.debug.Capabilities;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.InitializeRequestArguments;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.VariablesResponse;
import org.eclipse.lsp4j.debug.launch.DSPLauncher;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode;
import org.jetbrains.debugger.sourcemap.MappingEntry;
import org.jetbrains.debugger.sourcemap.SourceMap;
import org.junit.Test;

/**
 * The ArkTS/JS debugger's DAP front-end as the plug-in joins it: a debug process on a client connected to a debug
 * adapter on loopback (here a small adapter of the test, in place of the engine's), and the source maps of a build.
 */
public class DapDebugSessionTest {
    /**
     * Covers an exception stop, the exception breakpoint it brings, and removal of a time-travel
     * point on resume.
     */
    @Test
    public void anExceptionStopPausesTheSessionOnTheAdaptersTopFrame() throws Exception {
        Path folder = Files.createTempDirectory("dap");
        Path page = Files.writeString(folder.resolve("index.js"), "let a = 1;\nlet b = a.c.d;\n");
        Main main = Main.start(folder);
        Project project = main.project();

        Adapter adapter = new Adapter(page);
        // Port 0 picks a free port. The backlog of 1 and the loopback address match the single
        // connection serve accepts.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StoppedEventArguments stop = new StoppedEventArguments();
        stop.setReason("exception");
        stop.setText("TypeError: Cannot read property 'd' of undefined");
        XDebugSession session = pausedSession(project, adapter, server, stop);
        // Adapter.initialize turned supportsRestartFrame on. Reading it back here shows the
        // initialize answer reached the project's capability settings.
        assertTrue(DebugCapabilitiesManager.getInstance().getCapablitiesSettings(project).supportRestartFrame());
        XSourcePosition position = session.getCurrentPosition();
        assertNotNull(position);
        assertEquals("index.js", position.getFile().getName());
        assertEquals(1, position.getLine());
        XBreakpoint<?>[] breakpoints = XDebuggerManager.getInstance(project).getBreakpointManager().getAllBreakpoints();
        assertTrue(Arrays.stream(breakpoints).anyMatch(it -> it.getType() instanceof DAPExceptionBreakpointType));
        // a time-travel point sent along with the user's breakpoints is taken away when the session resumes
        DAPBreakpointManager.GenericLineBreakpointHandler lines =
            (DAPBreakpointManager.GenericLineBreakpointHandler) session.getDebugProcess().getBreakpointHandlers()[0];
        lines.setEntryEventHit(true);
        lines.setTimeDebuggerPoint(new Pair<>(position, ""), false, true).get(10, TimeUnit.SECONDS);
        // No user breakpoints exist, so the single breakpoint in the request is the time-travel
        // point. The count was -1 before any request.
        assertEquals(1, adapter.breakpoints);
        session.resume();
        // Polls for up to 50 × 100 ms = 5 s until a setBreakpoints request with an empty list sets
        // the count to 0.
        for (int i = 0; i < 50 && adapter.breakpoints != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, adapter.breakpoints);
        // The session is stopped before its server socket is closed.
        session.stop();
        server.close();
    }

    @Test
    public void aRefusedWatchShowsItsErrorAndAFieldOfAnArrayElementIsSetByItsPath() throws Exception {
        Path folder = Files.createTempDirectory("dap");
        Path page = Files.writeString(folder.resolve("index.js"), "let list = [1, 2, {x: 1}];\nlist[2].x++;\n");
        Project project = Main.start(folder).project();
        Adapter adapter = new Adapter(page);
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StoppedEventArguments stop = new StoppedEventArguments();
        stop.setReason("breakpoint");
        XDebugSession session = pausedSession(project, adapter, server, stop);

        // a watch of a name the page lacks: the adapter answers with an error, which the watch shows
        CompletableFuture<String> watch = new CompletableFuture<>();
        // missing contains no '=', so the adapter fails it with InvalidParams and the message
        // "missing is not defined". errorOccurred must pass that text on.
        session.getCurrentStackFrame().getEvaluator().evaluate("missing", new XDebuggerEvaluator.XEvaluationCallback() {
            @Override
            public void evaluated(XValue result) {
                // Any successful evaluation completes with "evaluated", which fails the contains
                // check below.
                watch.complete("evaluated");
            }

            @Override
            public void errorOccurred(String errorMessage) {
                watch.complete(errorMessage);
            }
        }, null);
        assertTrue(watch.get(10, TimeUnit.SECONDS).contains("missing is not defined"));

        // the user sets list[2].x to 5 in the variables view
        XValueContainer local = (XValueContainer) children(session.getCurrentStackFrame()).get("Local");
        XValueContainer element = (XValueContainer) children((XValueContainer) children(local).get("list")).get("2");
        VariableView x = (VariableView) children(element).get("x");
        CompletableFuture<Void> modified = new CompletableFuture<>();
        // The adapter sees this modification as an evaluate whose expression contains '=', built
        // from the path of names down to x.
        x.getModifier().setValue(XExpressionImpl.fromText("5"), new XValueModifier.XModificationCallback() {
            @Override
            public void valueModified() {
                modified.complete(null);
            }

            @Override
            public void errorOccurred(String errorMessage) {
                // An error turns into a failed future, so the get below throws instead of timing
                // out.
                modified.completeExceptionally(new AssertionError(errorMessage));
            }
        });
        modified.get(10, TimeUnit.SECONDS);
        assertEquals("list[2].x=5", adapter.assignment);
        // Frame id 1 is the one frame the adapter's stackTrace gives.
        assertEquals(Integer.valueOf(1), adapter.assignmentFrame);
        session.stop();
        server.close();
    }

    @Test
    public void aStepBackFromTheFirstLineOfALaterIterationTargetsTheLastLineOfTheOneBefore() throws Exception {
        Path folder = Files.createTempDirectory("dap");
        Path page = Files.writeString(folder.resolve("index.js"), "function total(list) {\n    let sum = 0;\n"
            + "    let p = null;\n    p = list.head;\n    while (p) {\n        sum += p.value;\n        p = p.next;\n"
            + "    }\n    return sum;\n}\n");
        Project project = Main.start(folder).project();
        Adapter adapter = new Adapter(page);
        adapter.line = 6;
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StoppedEventArguments stop = new StoppedEventArguments();
        stop.setReason("step");
        XDebugSession session = pausedSession(project, adapter, server, stop);

        // paused in the second iteration (p == list.head.next): the step back goes to "p = p.next;" of the first
        Pair<XSourcePosition, String> target = new JavaScriptPsiHelper(project)
            .getPreLinePosition(((DAPXDebugProcess) session.getDebugProcess()).getRemoteProxy(), session);
        assertEquals(6, target.getFirst().getLine());
        assertEquals("p == list.head", target.getSecond());
        session.stop();
        server.close();
    }

    @Test
    public void aBundleLineMapsToTheLineOfItsSourceThroughTheBuildsMergedMaps() throws Exception {
        Path folder = Files.createTempDirectory("map");
        // Only the platform is started; this test opens no debug session.
        Main.start(folder);
        Path build = Files.createDirectories(folder.resolve("build"));
        // Index.js line 2 (0-based 1) comes from ../src/Index.ets line 5 (0-based 4), column 2
        Files.writeString(build.resolve("sourceMaps.json"), "{\"pages/Index.js\": {\"version\":3,"
            + "\"sources\":[\"../src/Index.ets\"],\"names\":[],\"mappings\":\"AAAA;AAIE\"}}");
        // The build folder is given for both constructor arguments. The merged maps come back
        // keyed by bundle path, here pages/Index.js.
        Map<String, SourceMap> maps = new SourceMapProcessor(build.toString(), build.toString())
            .getMergeSourceMap(build.toString());
        SourceMap map = maps.get("pages/Index.js");
        // The relative ../src/Index.ets is resolved, so its path ends in /src/Index.ets.
        assertTrue(map.getSources()[0].toString().endsWith("/src/Index.ets"));
        MappingEntry entry = map.getGeneratedMappings().get(1, 10);
        assertEquals(4, entry.getSourceLine());
        assertEquals(2, entry.getSourceColumn());
        assertEquals(1, map.findSourceMappings(0).get(4, 2).getGeneratedLine());
    }

    /**
     * A debug session of the project on the adapter, served on loopback through the DAP client, as the launcher starts
     * one; paused by the adapter's stop on thread 1.
     */
    private static XDebugSession pausedSession(Project project, Adapter adapter, ServerSocket server,
                                               StoppedEventArguments stop) throws Exception {
        // serve blocks in accept, so it runs on another thread and must be started before
        // createClient connects.
        CompletableFuture.runAsync(() -> adapter.serve(server));
        TestLauncher launcher = new TestLauncher();
        DSPClient client = launcher.createClient("arkts", server.getLocalPort());
        // Set after creation so that getDspClient returns this client to the debug process.
        launcher.client = client;
        // Waits up to 10 s for the adapter's initialize answer, which carries the capabilities
        // checked in the first test.
        client.initialize(project).get(10, TimeUnit.SECONDS);
        XDebugSession session = XDebuggerManager.getInstance(project).startSessionAndShowTab("ArkTS", null,
            new XDebugProcessStarter() {
                @Override
                public XDebugProcess start(XDebugSession session) {
                    // Line breakpoints use AceLineBreakpointType, and expressions are edited as
                    // plain text.
                    return new DAPXDebugProcess(session, client, launcher, new DAPBreakpointManager(AceLineBreakpointType.class),
                        () -> new XDebuggerEditorsProvider() {
                            @Override
                            public FileType getFileType() {
                                return PlainTextFileType.INSTANCE;
                            }
                        }, new ProcessHandlerConsolePrinter(null));
                }
            });
        // The process starts before the stop is sent, so the stopped event reaches a running
        // process.
        session.getDebugProcess().start();
        stop.setThreadId(1);
        // adapter.client is set in serve before it starts listening, and initialize was answered
        // over that connection, so it is set by now.
        adapter.client.stopped(stop);
        // Waits up to 100 × 100 ms = 10 s for the stop to suspend the session, then asserts it
        // did.
        for (int i = 0; i < 100 && !session.isSuspended(); i++) {
            Thread.sleep(100);
        }
        assertTrue(session.isSuspended());
        return session;
    }

    /** The launcher of the session: the client it connected. */
    private static final class TestLauncher extends DebugLauncherBase {
        /**
         * Filled in by pausedSession after createClient returns.
         */
        private DSPClient client;

        private TestLauncher() {
            super(new ProcessHandlerConsolePrinter(null), null);
        }

        @Override
        public boolean preConditions() {
            // Always true, so no precondition blocks the session.
            return true;
        }

        @Override
        public Map<String, Object> createLaunchArgument() {
            return new HashMap<>();
        }

        @Override
        public DSPClient getDspClient() {
            return client;
        }

        @Override
        public void start(Function0<Boolean> preConditions) {
        }
    }

    /**
     * A debug adapter that answers initialize and launch, and gives one frame in the page; its local scope holds
     * list = [1, 2, {x: 1}], an unknown name evaluates to an error, and an assignment and its frame are kept; a
     * comparison holds for list.head.next alone.
     */
    private static final class Adapter implements IDebugProtocolServer {
        private final Path page;

        /**
         * The proxy to the connected client, used by pausedSession to send the stopped event.
         */
        private IDebugProtocolClient client;

        /**
         * Written on the adapter's listener thread and read by the test thread, hence volatile, as
         * with the two fields below.
         */
        private volatile String assignment;

        private volatile Integer assignmentFrame;

        /**
         * -1 until the first setBreakpoints request arrives, then the count in the latest request.
         */
        private volatile int breakpoints = -1;

        /**
         * The 1-based DAP line of the only frame. The step-back test changes it before the session
         * starts.
         */
        private int line = 2;

        private Adapter(Path page) {
            this.page = page;
        }

        /**
         * Accepts exactly one connection. Its proxy to the client is kept before listening starts.
         */
        private void serve(ServerSocket server) {
            try {
                Socket socket = server.accept();
                Launcher<IDebugProtocolClient> launcher =
                    DSPLauncher.createServerLauncher(this, socket.getInputStream(), socket.getOutputStream());
                client = launcher.getRemoteProxy();
                launcher.startListening();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public CompletableFuture<Capabilities> initialize(InitializeRequestArguments args) {
            Capabilities capabilities = new Capabilities();
            capabilities.setSupportsRestartFrame(true);
            capabilities.setSupportsSetVariable(true);
            return CompletableFuture.completedFuture(capabilities);
        }

        @Override
        public CompletableFuture<Void> launch(Map<String, Object> args) {
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args) {
            // Each request overwrites the count, so the field always shows the most recent set.
            breakpoints = args.getBreakpoints().length;
            return CompletableFuture.completedFuture(new SetBreakpointsResponse());
        }

        @Override
        public CompletableFuture<StackTraceResponse> stackTrace(StackTraceArguments args) {
            Source source = new Source();
            source.setPath(page.toString());
            StackFrame frame = new StackFrame();
            // Id 1 is the frame id that evaluate records with an assignment.
            frame.setId(1);
            frame.setName("onClick");
            frame.setSource(source);
            frame.setLine(line);
            StackTraceResponse response = new StackTraceResponse();
            response.setStackFrames(new StackFrame[] {frame});
            return CompletableFuture.completedFuture(response);
        }

        @Override
        public CompletableFuture<ScopesResponse> scopes(ScopesArguments args) {
            Scope scope = new Scope();
            scope.setName("Local");
            // Reference 1 leads to the list variable in variables.
            scope.setVariablesReference(1);
            ScopesResponse response = new ScopesResponse();
            response.setScopes(new Scope[] {scope});
            return CompletableFuture.completedFuture(response);
        }

        /** Reference 1 holds list, 2 (list) its element 2, 3 (that element) its field x. */
        @Override
        public CompletableFuture<VariablesResponse> variables(VariablesArguments args) {
            int reference = args.getVariablesReference();
            Variable variable = new Variable();
            // Indexes by reference - 1: reference 2 gives "2", an object with child reference 3.
            // Reference 3 gives x, integer 1, with reference 0. A reference outside 1 to 3 throws
            // ArrayIndexOutOfBoundsException.
            variable.setName(new String[] {"list", "2", "x"}[reference - 1]);
            variable.setType(new String[] {"array", "object", "integer"}[reference - 1]);
            variable.setValue(new String[] {"Array(3)", "Object", "1"}[reference - 1]);
            variable.setVariablesReference(reference < 3 ? reference + 1 : 0);
            VariablesResponse response = new VariablesResponse();
            response.setVariables(new Variable[] {variable});
            return CompletableFuture.completedFuture(response);
        }

        @Override
        public CompletableFuture<EvaluateResponse> evaluate(EvaluateArguments args) {
            // Must come first: "p == list.head" also contains '=', and without this check it would
            // be taken as an assignment.
            if (args.getExpression().contains("==")) {
                EvaluateResponse response = new EvaluateResponse();
                // The result is the text "true" or "false"; it is true only for a comparison
                // ending in head.next.
                response.setResult(String.valueOf(args.getExpression().endsWith("head.next")));
                return CompletableFuture.completedFuture(response);
            }
            // Any other expression without '=' is treated as an unknown name and fails with
            // "<expression> is not defined".
            if (!args.getExpression().contains("=")) {
                return CompletableFuture.failedFuture(new ResponseErrorException(new ResponseError(
                    ResponseErrorCode.InvalidParams, args.getExpression() + " is not defined", null)));
            }
            assignment = args.getExpression();
            assignmentFrame = args.getFrameId();
            EvaluateResponse response = new EvaluateResponse();
            // Any assignment reports 5, the value the variables-view test sets.
            response.setResult("5");
            return CompletableFuture.completedFuture(response);
        }
    }
}
