/*
 * Turns Chrome DevTools Protocol debugger events into Debug Adapter Protocol notifications for the
 * IDE client, and answers the client's stack and scope queries from the last pause. Each parsed
 * script is registered in the script container and the path map, which later resolve a call
 * frame's script id to a URL. onPaused stores the event in currentPause before it notifies the
 * client, so getCallFrame, getScopes and getStackFrame only find frames after a pause has arrived.
 * A break-on-start pause inside the debug workspace's wrapper.js is not shown to the user. Instead
 * a breakpoint is set at a fixed line of that script and execution resumes, and hitting that
 * breakpoint is reported as a stop on entry.
 */
package com.huawei.deveco.agc.debugger.cdt;

import com.alibaba.fastjson.annotation.JSONField;
import com.github.kklisura.cdt.protocol.events.console.MessageAdded;
import com.github.kklisura.cdt.protocol.events.debugger.BreakpointResolved;
import com.github.kklisura.cdt.protocol.events.debugger.NativeCalling;
import com.github.kklisura.cdt.protocol.events.debugger.Paused;
import com.github.kklisura.cdt.protocol.events.debugger.PausedReason;
import com.github.kklisura.cdt.protocol.events.debugger.Resumed;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse;
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.events.runtime.ConsoleAPICalled;
import com.github.kklisura.cdt.protocol.events.runtime.ExecutionContextDestroyed;
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame;
import com.github.kklisura.cdt.protocol.types.debugger.Location;
import com.github.kklisura.cdt.protocol.types.debugger.ScopeType;
import com.huawei.dap.debug.breakpoints.BreakpointUtil;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.huawei.deveco.agc.debugger.dap.NodeDAPServer;
import com.huawei.deveco.agc.debugger.sourcemap.LocationInfo;
import com.huawei.deveco.agc.debugger.sourcemap.TsSourceMapTransformer;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.panda.bridge.PathMap;
import com.huawei.deveco.panda.bridge.ScopeContainer;
import com.huawei.deveco.panda.bridge.ScriptContainer;
import com.huawei.deveco.panda.bridge.VariableManager;
import com.huawei.deveco.panda.message.DevtoolsEventSubject;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.sourcemap.util.FileUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.Urls;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.TerminatedEventArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;
import org.jetbrains.annotations.NotNull;

public class DebugEventHandler implements DevtoolsEventSubject {
    /**
     * Thread id put into the stopped events for exceptions, promise rejections, breakpoints and
     * steps; no other id is used.
     */
    public static final int DEVTOOLS_THREAD_ID = 1;

    /**
     * Line given to the breakpoint that handleBreakOnStart places in the wrapper script before
     * resuming.
     */
    public static final int LOAD_FUNCTION_LINE_NUMBER = 26;

    private final DebugLogger logger;

    private final PathMap pathMap;

    private final DebugCommander debugCommander;

    private final ConsolePrinter consolePrinter;

    private final ScriptContainer scriptContainer;

    private final VariableManager variableManager;

    private final IDebugProtocolClient client;

    private final Project project;

    /**
     * Latest Paused event. Each onPaused overwrites it and onResumed leaves it in place, so after
     * a resume it still holds the previous frames.
     */
    private Paused currentPause;

    /**
     * Set to "exception" or "entry" while a stop is being reported. onPaused resets it to null on
     * every path except break on start, which returns early.
     */
    private String pausedReason;

    /**
     * Checked for null in callFrameToStackFrame; when absent, frames keep their generated script
     * positions.
     */
    private TsSourceMapTransformer sourceMapTransformer;

    /**
     * Every collaborator except the commander is fetched once here from the DAP server and kept
     * for the handler's lifetime.
     */
    public DebugEventHandler(Project project, NodeDAPServer nodeDAPServer, DebugCommander cdtCommander) {
        logger = DebugLogger.getLogger(DebugEventHandler.class, nodeDAPServer.getConsolePrinter());
        this.project = project;
        pathMap = nodeDAPServer.getPathMap();
        debugCommander = cdtCommander;
        consolePrinter = nodeDAPServer.getConsolePrinter();
        scriptContainer = nodeDAPServer.getScriptContainer();
        variableManager = nodeDAPServer.getVariableManager();
        client = nodeDAPServer.getClient();
        sourceMapTransformer = nodeDAPServer.getSourceMapTransformer();
    }

    @Override
    public void onBreakpointResolved(@NotNull BreakpointResolved breakpointResolved) {
        logger.debug("onBreakpointResolved");
    }

    @Override
    public void onConsoleAPICalled(@NotNull ConsoleAPICalled consoleAPICalled) {
        logger.debug("onConsoleAPICalled");
    }

    @Override
    public void onExecutionContextDestroyed(@NotNull ExecutionContextDestroyed executionContextDestroyed) {
        logger.debug("onExecutionContextDestroyed");
        // Tells the client the debug session has ended as soon as the runtime reports an execution
        // context destroyed.
        TerminatedEventArguments terminatedEventArguments = new TerminatedEventArguments();
        client.terminated(terminatedEventArguments);
    }

    @Override
    public void onNativeCalling(@NotNull NativeCalling nativeCalling) {
        logger.debug("onNativeCalling");
    }

    @Override
    public void onResumed(@NotNull Resumed resumed) {
        logger.debug("onResumed");
    }

    @Override
    public void onScriptFailedToParse(@NotNull ScriptFailedToParse scriptFailedToParse) {
        logger.debug("onScriptFailedToParse");
    }

    @Override
    public void onScriptParsed(@NotNull ScriptParsed scriptParsed) {
        try {
            String url = scriptParsed.getUrl();
            // Runtime-internal "node:" scripts and scripts without a URL are logged with their
            // script id; all others are logged with the URL.
            if (url.contains("node:") || StringUtils.isBlank(url)) {
                logger.debug(String.format(Locale.ROOT, "onScriptParsed, script ID: %s %s (length: %d).", scriptParsed.getScriptId(), scriptParsed.getUrl(), scriptParsed.getLength()));
            } else {
                logger.debug("Loaded and parsed script " + url + " (length: " + scriptParsed.getLength() + ")");
            }
            // Every script is registered whatever its URL, so frames from internal or anonymous
            // scripts can still be resolved by id. The path map entry maps the URL to itself.
            scriptContainer.add(scriptParsed, url);
            pathMap.add(url, url);
        } catch (Exception e) {
            logger.error("Parse script: " + scriptParsed.getUrl() + " failed!", e);
        }
    }

    @Override
    public void onMessageAdded(@NotNull MessageAdded messageAdded) {
        // Console messages go straight to the console printer's stdout as plain text.
        consolePrinter.stdout(messageAdded.getMessage().getText());
    }

    @Override
    public void onPaused(@NotNull Paused paused) {
        logger.debug("onPaused reason: " + paused.getReason());
        // This runs before the reason is examined, so it happens for every pause, including the
        // break on start that resumes at once.
        variableManager.onPaused();
        // Reasons are checked in order: break on start, exception, promise rejection, any hit
        // breakpoint, and otherwise a step. For example, a pause with reason OTHER and two hit
        // breakpoints is reported as a breakpoint stop.
        if (paused.getReason() == PausedReason.BREAK_ON_START) {
            currentPause = paused;
            handleBreakOnStart();
            return;
        } else if (paused.getReason() == PausedReason.EXCEPTION) {
            pausedReason = "exception";
            currentPause = paused;
            StoppedEventArguments stoppedEventArguments = new StoppedEventArguments();
            stoppedEventArguments.setThreadId(DEVTOOLS_THREAD_ID);
            stoppedEventArguments.setReason("exception");
            // The exception description is optional in the pause data; without it the stopped
            // event carries no text.
            if (paused.getData() != null && paused.getData().get("description") != null) {
                Object description = paused.getData().get("description");
                stoppedEventArguments.setText(description.toString());
            }
            client.stopped(stoppedEventArguments);
        } else if (paused.getReason() == PausedReason.PROMISE_REJECTION) {
            currentPause = paused;
            StoppedEventArguments stoppedEventArguments = new StoppedEventArguments();
            stoppedEventArguments.setThreadId(DEVTOOLS_THREAD_ID);
            stoppedEventArguments.setReason("promise_rejection");
            stoppedEventArguments.setDescription("Paused on promise rejection");
            client.stopped(stoppedEventArguments);
        } else if ((paused.getHitBreakpoints() != null) && (paused.getHitBreakpoints().size() > 0)) {
            currentPause = paused;
            if (isDebugFunction(getTopCallFrameScript())) {
                notifyStopOnEntry();
            } else {
                notifyStopOnBreakpoint();
            }
        } else {
            currentPause = paused;
            StoppedEventArguments stoppedEventArguments = new StoppedEventArguments();
            stoppedEventArguments.setThreadId(DEVTOOLS_THREAD_ID);
            stoppedEventArguments.setReason("step");
            stoppedEventArguments.setDescription("Paused on step");
            client.stopped(stoppedEventArguments);
        }
        // Clears the reason once the stop has been sent. The break-on-start path has already
        // returned and skips this.
        pausedReason = null;
    }

    private void notifyStopOnBreakpoint() {
        StoppedEventArguments stoppedEventArguments = new StoppedEventArguments();
        stoppedEventArguments.setThreadId(DEVTOOLS_THREAD_ID);
        stoppedEventArguments.setReason("breakpoint");
        stoppedEventArguments.setDescription("Paused on breakpoint");
        client.stopped(stoppedEventArguments);
    }

    /**
     * If the first pause is in the wrapper script, places a breakpoint at
     * LOAD_FUNCTION_LINE_NUMBER, column 0, in the script of the top frame's function, then
     * resumes. The user therefore sees the stop only when that line runs. The breakpoint is
     * requested before execution continues. A first pause in any other script is reported as entry
     * immediately.
     */
    private void handleBreakOnStart() {
        if (isDebugFunction(getTopCallFrameScript())) {
            Location location = new Location();
            location.setScriptId(getCallFrame(0).getFunctionLocation().getScriptId());
            location.setLineNumber(LOAD_FUNCTION_LINE_NUMBER);
            location.setColumnNumber(0);
            debugCommander.setBreakpoint(location);
            debugCommander.resume();
        } else {
            notifyStopOnEntry();
        }
    }

    /**
     * True when the script's URL equals the URL of wrapper.js in the project's debug workspace.
     * That file is looked up through the virtual file system with refresh, and its URL is passed
     * through Urls.newFromEncoded before the exact string comparison.
     */
    private boolean isDebugFunction(ScriptParsed entryScript) {
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        String wrapperFilePath = Path.of(service.getDebugWorkspace(), "wrapper.js").toString();
        return entryScript.getUrl().equals(Urls.newFromEncoded(VfsUtil.findFile(Path.of(wrapperFilePath), true).getUrl()).toString());
    }

    /**
     * Frame 0 is found by its parsed call frame id, not by list position, so this needs the top
     * frame to carry id 0. It throws when no pause is current.
     */
    @NotNull
    private ScriptParsed getTopCallFrameScript() {
        return scriptContainer.getScriptById(getCallFrame(0).getFunctionLocation().getScriptId());
    }

    /**
     * Entry stops carry only the reason "entry". pausedReason keeps that value until onPaused
     * clears it.
     */
    private void notifyStopOnEntry() {
        pausedReason = "entry";
        StoppedEventArguments stoppedEventArguments = new StoppedEventArguments();
        stoppedEventArguments.setReason(pausedReason);
        client.stopped(stoppedEventArguments);
    }

    public Paused getCurrentPause() {
        return currentPause;
    }

    /**
     * Returns an empty list when nothing is paused. Otherwise it returns one DAP scope per entry
     * in the frame's scope chain, in chain order. An unknown frameId makes getCallFrame throw.
     */
    public List<Scope> getScopes(int frameId) {
        if (getCurrentPause() == null || getCurrentPause().getCallFrames().isEmpty()) {
            return new ArrayList<>();
        }
        List<Scope> scopes = new ArrayList<>();
        CallFrame callFrame = getCallFrame(frameId);
        callFrame.getScopeChain().forEach(curScope -> {
            Scope resScope = new Scope();
            // The name is the enum constant name, e.g. LOCAL or GLOBAL, and only the global scope
            // is marked expensive.
            resScope.setName(curScope.getType().name());
            resScope.setExpensive(curScope.getType() == ScopeType.GLOBAL);
            // The handle wraps the scope's object id together with the frame's this value and its
            // return value.
            resScope.setVariablesReference(variableManager.createHandle(new ScopeContainer(curScope.getObject().getObjectId(), callFrame.getThat(), callFrame.getReturnValue())));
            // The range is copied only when both ends are known; otherwise line and column stay
            // unset.
            if (curScope.getStartLocation() != null && curScope.getEndLocation() != null) {
                resScope.setColumn(curScope.getStartLocation().getColumnNumber());
                resScope.setLine(curScope.getStartLocation().getLineNumber());
                resScope.setEndColumn(curScope.getEndLocation().getColumnNumber());
                resScope.setEndLine(curScope.getEndLocation().getLineNumber());
            }
            scopes.add(resScope);
        });
        return scopes;
    }

    /**
     * Returns the frame whose parsed id equals frameId. Throws IllegalStateException for a null
     * id, no current pause, no frames, or no matching frame.
     */
    public CallFrame getCallFrame(Integer frameId) {
        if (frameId == null || getCurrentPause() == null || getCurrentPause().getCallFrames().isEmpty()) {
            throw new IllegalStateException("getCallFrame error.");
        }
        return currentPause.getCallFrames()
                .stream()
                .filter(frame -> frameId == getCallFrameId(frame))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("getCallFrame error."));
    }

    /**
     * Parses the CDP call frame id into the integer used as the DAP frame id. For example,
     * {"ordinal":2,"injectedScriptId":1} gives 2 through the JSON path, "1.7" gives 7, and an id
     * with no dot such as "3" keeps the whole string and gives 3.
     */
    private int getCallFrameId(CallFrame callFrame) {
        // The id is either a JSON object holding an ordinal or a dotted string ending in the number
        String frameId = callFrame.getCallFrameId();
        if (frameId.contains("ordinal")) {
            return JsonUtil.parseFrom(frameId, CallFrameId.class).getOrdinal();
        }
        // If the text after the last dot is not a number, the NumberFormatException is logged and
        // rethrown.
        try {
            return Integer.parseInt(frameId.substring(frameId.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            logger.error("parse FrameId failed! " + callFrame.getCallFrameId(), e);
            throw e;
        }
    }

    /**
     * JSON shape of object-style call frame ids, mapped by fastjson field names; only ordinal is
     * read.
     */
    private static class CallFrameId {
        @JSONField(name = "ordinal")
        private int ordinal;

        @JSONField(name = "injectedScriptId")
        private int injectedScriptId;

        public int getOrdinal() {
            return ordinal;
        }

        public void setOrdinal(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getInjectedScriptId() {
            return injectedScriptId;
        }

        public void setInjectedScriptId(int injectedScriptId) {
            this.injectedScriptId = injectedScriptId;
        }
    }

    /**
     * Returns one DAP stack frame per CDP call frame, in the order the pause lists them. Returns
     * an empty list plus a warning when nothing is paused.
     */
    public List<StackFrame> getStackFrame() {
        Paused pause = getCurrentPause();
        if (pause == null || pause.getCallFrames().isEmpty()) {
            logger.warn("currentPauseNotification is empty");
            return new ArrayList<>();
        }
        return pause.getCallFrames().stream().map(this::callFrameToStackFrame).collect(Collectors.toList());
    }

    private StackFrame callFrameToStackFrame(CallFrame callFrame) {
        int callFrameId = getCallFrameId(callFrame);
        Location location = callFrame.getLocation();
        String functionName = callFrame.getFunctionName();
        Integer lineNumber = location.getLineNumber();
        Integer columnNumber = location.getColumnNumber();
        ScriptParsed script = scriptContainer.getScriptById(location.getScriptId());
        // The name falls back to "<anonymous function>" for a nameless function in a script with a
        // URL, and to "<eval code>" when the URL is empty as well.
        final String frameName = StringUtils.isNotEmpty(functionName) ? functionName : StringUtils.isNotEmpty(script.getUrl()) ? "<anonymous function>" : "<eval code>";
        logger.debug("callFrameId: " + callFrameId + ", script url: " + script.getUrl() + ", script ID: " + location.getScriptId() + " callFrame: " + frameName);
        // The URL reported and source-mapped is the container's URL for this script.
        String scriptUrl = scriptContainer.getUrlByScript(script);
        String finalUrl = scriptUrl;
        // These default to the generated position, which is used unless a source map gives a .js
        // or .ts target.
        int finalLine = BreakpointUtil.wrapToDAP(lineNumber);
        int finalColumn = columnNumber;

        // convert line&column number
        if (sourceMapTransformer != null) {
            LocationInfo locationInfo = sourceMapTransformer.resolveGenerateToSource(scriptUrl, lineNumber, columnNumber);
            if (locationInfo != null) {
                String url = locationInfo.getUrl();
                if (url.endsWith(".js") || url.endsWith(".ts")) {
                    finalUrl = url;
                    finalLine = BreakpointUtil.wrapToDAP(locationInfo.getLine());
                    finalColumn = locationInfo.getColumn();
                }
            } else {
                finalLine = BreakpointUtil.wrapToDAP(lineNumber);
            }
        }

        // A null URL fails here with NullPointerException. The source name is the file name
        // without extension, e.g. ".../src/main.ts" gives "main".
        String filePath = FileUtils.canonicalizeUrl(Objects.requireNonNull(finalUrl));
        Source source = new Source();
        source.setName(FileUtil.getNameWithoutExtension(PathUtil.getFileName(filePath)));
        source.setPath(filePath);
        StackFrame stackFrame = new StackFrame();
        // This is the same parsed id that getCallFrame matches on, so a frame id the client sends
        // back finds this frame again.
        stackFrame.setId(callFrameId);
        stackFrame.setName(frameName);
        stackFrame.setSource(source);
        stackFrame.setLine(finalLine);
        stackFrame.setColumn(finalColumn);
        return stackFrame;
    }
}
