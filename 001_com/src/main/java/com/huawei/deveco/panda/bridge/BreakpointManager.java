/*
 * Keeps the debugger's breakpoints in step with the IDE's per-file breakpoint requests. Each
 * request is compared against what is already recorded, and the resulting removals and additions
 * go to the CDT debugger through the dispatcher. With a SourceMapTransformer a source breakpoint
 * is mapped to one or more bundles; otherwise it is set on the file's own script. CDT breakpoint
 * IDs that resolve to a location are stored per file URL and source breakpoint. These IDs drive
 * later removal and the check that skips re-adding breakpoints already present in every bundle.
 */
package com.huawei.deveco.panda.bridge;

import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.types.debugger.BreakLocation;
import com.github.kklisura.cdt.protocol.types.debugger.Location;
import com.github.kklisura.cdt.protocol.types.debugger.SetBreakpointByUrl;
import com.huawei.dap.debug.breakpoints.BreakpointUtil;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;
import com.huawei.deveco.panda.util.Dispatcher;
import com.huawei.deveco.sourcemap.MappingEntryWrapper;
import com.huawei.deveco.sourcemap.PathTransformer;
import com.huawei.deveco.sourcemap.SourceMapIndexInfo;
import com.huawei.deveco.sourcemap.SourceMapTransformer;
import com.huawei.deveco.sourcemap.util.FileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SourceBreakpoint;

/**
 * Breakpoint manager.
 */
public class BreakpointManager {
    private static final Logger LOG = Logger.getInstance(BreakpointManager.class);
    /**
     * Guards reads and updates of breakpointsDict in setBreakpoints and when new breakpoint IDs
     * are recorded.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private DevToolsServiceWrapper serviceWrapper;
    private Dispatcher dispatcher;
    private ScriptContainer scriptContainer;
    private PathMap pathMap;
    private PathTransformer pathTransformer;
    private SourceMapTransformer sourceMapTransformer;
    private Project project;
    /**
     * Maps a source file URL to each of its source breakpoints and the set of CDT breakpoint IDs
     * created for it; a breakpoint that resolved in several bundles holds several IDs.
     */
    private Map<String, ConcurrentHashMap<SourceBreakpoint, HashSet<String>>> breakpointsDict = new ConcurrentHashMap<>();

    public BreakpointManager(
        DevToolsServiceWrapper serviceWrapper,
        Dispatcher dispatcher,
        ScriptContainer scriptContainer,
        PathMap pathMap,
        PathTransformer pathTransformer,
        SourceMapTransformer sourceMapTransformer,
        Project project
    ) {
        this.serviceWrapper = serviceWrapper;
        this.dispatcher = dispatcher;
        this.scriptContainer = scriptContainer;
        this.pathMap = pathMap;
        this.pathTransformer = pathTransformer;
        this.sourceMapTransformer = sourceMapTransformer;
        this.project = project;
    }

    /**
     * Set breakpoints.
     *
     * @param args Breakpoint arguments.
     * @return To-be-done completable future.
     */
    public CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args) {
        // A request with no source path gets a future completing with null instead of a response.
        if (args == null || args.getSource() == null || args.getSource().getPath() == null) {
            return CompletableFuture.completedFuture(null);
        }
        String urlPath = FileUtils.pathToFileUrl(args.getSource().getPath());
        Set<SourceBreakpoint> originSet;
        try {
            lock.lock();
            // A file seen for the first time yields a fresh empty map, so every requested
            // breakpoint is treated as new.
            ConcurrentHashMap<SourceBreakpoint, HashSet<String>> breakpointMap = breakpointsDict.getOrDefault(
                urlPath,
                new ConcurrentHashMap<>());
            originSet = breakpointMap.keySet();
        } finally {
            lock.unlock();
        }
        // A null breakpoint array means the file should have none, so every recorded breakpoint
        // lands in toRemove.
        Set<SourceBreakpoint> argSet = new HashSet<>(args.getBreakpoints() != null
            ? Arrays.asList(args.getBreakpoints()) : new ArrayList<SourceBreakpoint>());
        Set<SourceMapIndexInfo> sourceMapInfo = pathTransformer.resolveSourceToSourceMapInfo(urlPath);
        // Breakpoints recorded but absent from the request are removed; for example recorded {L5,
        // L9} and requested {L9, L12} remove L5.
        Set<SourceBreakpoint> toRemove = new HashSet<>(originSet);
        toRemove.removeAll(argSet);
        CompletableFuture<Void> removeFuture = removeBreakPoint(urlPath, toRemove);
        // Starts from the whole request, then drops recorded breakpoints already set in every
        // bundle, so in the example L12 is always added while L9 is re-added only if some bundle
        // still lacks it.
        Set<SourceBreakpoint> toAdd = new HashSet<>(argSet);
        for (SourceBreakpoint sourceBreakpoint : originSet) {
            boolean shouldDelete = shouldRemove(sourceBreakpoint, sourceMapInfo, urlPath);
            if (shouldDelete) {
                toAdd.remove(sourceBreakpoint);
            }
        }
        CompletableFuture<SetBreakpointsResponse> addFuture = addBreakpoints(urlPath, toAdd);
        CompletableFuture<Void> completableFuture = CompletableFuture.allOf(
            removeFuture,
            addFuture);
        // Blocks until all removals finish; addBreakpoints has already blocked on each addition,
        // so the returned future completes with the add response.
        removeFuture.join();
        return completableFuture.thenApply(setBreakpointsResponse -> addFuture.join());
    }

    /**
     * Returns true when the breakpoint needs no new request: there is no source map info, or, for
     * each bundle, some recorded ID contains the origin URL of that bundle's loaded script. It
     * returns false at the first bundle without such an ID, including one whose script is not
     * loaded. Example: bundles A and B, IDs mention only A's origin URL, result false, so the
     * breakpoint is sent again.
     */
    private boolean shouldRemove(
        SourceBreakpoint sourceBreakpoint,
        Set<SourceMapIndexInfo> sourceMapInfo,
        String urlPath
    ) {
        boolean shouldDelete = true;
        if (sourceMapInfo == null) {
            return shouldDelete;
        }
        for (SourceMapIndexInfo sourceMapIndexInfo : sourceMapInfo) {
            String bundleUrl = sourceMapIndexInfo.bundleUrl();
            String scriptID = scriptContainer.getScriptIdByUrl(bundleUrl);
            ScriptParsed parseScript = scriptID != null ? scriptContainer.getScriptById(scriptID) : null;
            String originUrl = parseScript != null ? pathMap.getOriginUrl(parseScript.getUrl()) : null;
            boolean hadAdd = false;
            // A source breakpoint with no recorded IDs gives an empty set, so this bundle counts
            // as missing and the method returns false.
            Set<String> breakpoints = breakpointsDict.getOrDefault(urlPath, new ConcurrentHashMap<>())
                .getOrDefault(sourceBreakpoint, new HashSet<>());
            for (String breakpoint : breakpoints) {
                if (originUrl != null && (breakpoint.contains(originUrl))) {
                    hadAdd = true;
                    break;
                }
            }
            if (!hadAdd) {
                shouldDelete = false;
                return shouldDelete;
            }
        }
        return shouldDelete;
    }

    /**
     * Starts one request chain per source breakpoint, then blocks on each in turn and merges their
     * results into one response whose future is already complete. A chain that fails is logged and
     * adds no entries, and entries follow the set's iteration order, not the request's.
     */
    private CompletableFuture<SetBreakpointsResponse> addBreakpoints(
        String url,
        Set<SourceBreakpoint> sourceBreakpoints
    ) {
        List<CompletableFuture<List<Breakpoint>>> breakpointList = sourceBreakpoints.stream().map(sourceBreakpoint -> {
            // With a source map transformer the line and column go through the source maps to
            // bundle lines; without one only the line is used and the breakpoint targets the
            // file's own script.
            CompletableFuture<List<SetBreakpointByUrl>> setBreakpointFuture = sourceMapTransformer != null ?
                doAddBreakpointWithSourceMap(
                url,
                BreakpointUtil.unwrapFromDAP(sourceBreakpoint.getLine()),
                sourceBreakpoint.getColumn(),
                sourceBreakpoint.getCondition()) :
                doAddBreakpoint(
                    url,
                    BreakpointUtil.unwrapFromDAP(sourceBreakpoint.getLine()), sourceBreakpoint
                        .getCondition());
            return addBreakpointFuture(url, setBreakpointFuture, sourceBreakpoint);
        }).toList();
        SetBreakpointsResponse setBreakpointResponse = new SetBreakpointsResponse();
        List<Breakpoint> breakpointArrayList = new ArrayList<>();
        for (CompletableFuture<List<Breakpoint>> breakpoints : breakpointList) {
            try {
                breakpointArrayList.addAll(breakpoints.get());
            } catch (ExecutionException | InterruptedException e) {
                LOG.error("Error in breakpoints.get");
            }
        }
        Breakpoint[] breakpointArray = new Breakpoint[breakpointArrayList.size()];
        breakpointArrayList.toArray(breakpointArray);
        setBreakpointResponse.setBreakpoints(breakpointArray);
        return CompletableFuture.completedFuture(setBreakpointResponse);
    }

    /**
     * Turns the debugger's results into DAP breakpoints that carry the requested line and column,
     * not the resolved ones. A result with at least one location is verified and its ID recorded
     * under url and the source breakpoint; one without locations is unverified. No results give a
     * single unverified entry, and a failure gives an empty list after a warning.
     */
    private CompletableFuture<List<Breakpoint>> addBreakpointFuture(
        String url,
        CompletableFuture<List<SetBreakpointByUrl>> setBreakpointFuture,
        SourceBreakpoint sourceBreakpoint
    ) {
        return setBreakpointFuture.thenApply(setBreakpointByUrls -> {
            List<Breakpoint> breakpointArr = new ArrayList<>();
            for (SetBreakpointByUrl setBreakpointByUrl : setBreakpointByUrls) {
                try {
                    Breakpoint resBr = new Breakpoint();
                    lock.lock();
                    resBr.setLine(sourceBreakpoint.getLine());
                    resBr.setColumn(sourceBreakpoint.getColumn());
                    if (setBreakpointByUrl.getLocations() != null && !setBreakpointByUrl.getLocations().isEmpty()) {
                        ConcurrentHashMap<SourceBreakpoint, HashSet<String>> breakpoint = breakpointsDict.getOrDefault(
                            url,
                            new ConcurrentHashMap<>());
                        // The set and map are written back so that entries created from the
                        // defaults are actually stored.
                        HashSet<String> breakpointIds = breakpoint.getOrDefault(sourceBreakpoint, new HashSet<>());
                        breakpointIds.add(setBreakpointByUrl.getBreakpointId());
                        breakpoint.put(sourceBreakpoint, breakpointIds);
                        breakpointsDict.put(url, breakpoint);
                        resBr.setVerified(true);
                    } else {
                        resBr.setVerified(false);
                    }
                    breakpointArr.add(resBr);
                } finally {
                    lock.unlock();
                }
            }
            if (setBreakpointByUrls.isEmpty()) {
                Breakpoint resBr = new Breakpoint();
                resBr.setLine(sourceBreakpoint.getLine());
                resBr.setColumn(sourceBreakpoint.getColumn());
                resBr.setVerified(false);
                breakpointArr.add(resBr);
            }
            return breakpointArr;
        }).exceptionally(throwable -> {
            LOG.warn("Failed to process the breakpoint.", throwable);
            return new ArrayList<>();
        });
    }

    /**
     * Resolves the source position in each bundle listed for this file and sets a breakpoint on
     * the mapped bundle line, waiting for each before moving on. Bundles without a mapping are
     * skipped, so the list may hold one result per bundle or be empty; only the mapped line
     * reaches the debugger, not a column.
     */
    private CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpointWithSourceMap(
        String url,
        int line,
        int column,
        String condition
    ) {
        Set<SourceMapIndexInfo> sourceMapIndexInfos = pathTransformer.resolveSourceToSourceMapInfo(url);
        LOG.info(String.format(Locale.ENGLISH, "Try to transform source location: %s:%d:%d", url, line, column));
        List<SetBreakpointByUrl> breakpointList = new ArrayList<>();
        if (sourceMapIndexInfos == null) {
            return CompletableFuture.completedFuture(breakpointList);
        }
        for (SourceMapIndexInfo sourceMapIndexInfo : sourceMapIndexInfos) {
            String bundleUrl = sourceMapIndexInfo.bundleUrl();
            int index = sourceMapIndexInfo.index();
            MappingEntryWrapper entry = sourceMapTransformer.resolveSourceLocationToGenerate(
                bundleUrl,
                index,
                line,
                column,
                url);
            if (entry == null) {
                LOG.info(String.format("Location of bundle is not found."));
                continue;
            }
            LOG.info(String.format(
                Locale.ENGLISH,
                "Bundle path corresponding to the source is ：%s:%d",
                bundleUrl,
                entry.getActualLine()));
            CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpoint = doAddBreakpoint(
                bundleUrl,
                entry.getActualLine(),
                condition);
            breakpointList.addAll(doAddBreakpoint.join());
        }
        return CompletableFuture.completedFuture(breakpointList);
    }

    /**
     * Sets at most one breakpoint on a script line: it asks for the possible break locations
     * across the whole line and places the breakpoint at the first one. A URL with no loaded
     * script, or a line with no locations, gives an empty list.
     */
    private CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpoint(String url, int line, String condition) {
        String scriptId = scriptContainer.getScriptIdByUrl(url);
        List<SetBreakpointByUrl> breakpointList = new ArrayList<>();
        if (scriptId == null) {
            return CompletableFuture.completedFuture(breakpointList);
        }
        CompletableFuture<List<BreakLocation>> breakLocationList = dispatcher.dispatch(() -> {
            Location startLocation = new Location();
            startLocation.setScriptId(scriptId);
            startLocation.setLineNumber(line);
            startLocation.setColumnNumber(0);
            Location endLocation = new Location();
            endLocation.setScriptId(scriptId);
            endLocation.setLineNumber(line + 1);
            endLocation.setColumnNumber(0);
            return serviceWrapper.getDebugger().getPossibleBreakpoints(startLocation, endLocation, false);
        });
        return breakLocationList.thenCompose(breakLocations -> {
            ScriptParsed parsedScript = scriptContainer.getScriptById(scriptId);
            return dispatcher.dispatch(() -> {
                if (null == breakLocations || breakLocations.size() == 0) {
                    return breakpointList;
                }
                BreakLocation breakLocation = breakLocations.get(0);
                // Set by the origin URL that PathMap holds for the script's reported URL, at the
                // first location's line and column, with the condition passed unchanged.
                SetBreakpointByUrl setBreakpointByUrl = serviceWrapper.getDebugger().setBreakpointByUrl(
                    breakLocation.getLineNumber(),
                    pathMap.getOriginUrl(parsedScript.getUrl()),
                    null,
                    null,
                    breakLocation.getColumnNumber(),
                    condition);
                LOG.info(String.format(
                    Locale.ENGLISH,
                    "BreakPoint in Bundle is :%s",
                    setBreakpointByUrl.getBreakpointId()));
                breakpointList.add(setBreakpointByUrl);
                return breakpointList;
            });
        });
    }

    /**
     * Removes each breakpoint's CDT IDs and afterwards drops its entry from breakpointsDict. A
     * breakpoint with no record for this URL throws IllegalArgumentException while the removals
     * are being built, so the exception leaves setBreakpoints directly rather than through the
     * future.
     */
    private CompletableFuture<Void> removeBreakPoint(String urlPath, Set<SourceBreakpoint> sourceBreakpoints) {
        CompletableFuture<?>[] array = new CompletableFuture<?>[sourceBreakpoints.size()];
        sourceBreakpoints.stream().map(breakpoints -> {
            Map<SourceBreakpoint, HashSet<String>> breakpointsMap = breakpointsDict.get(urlPath);
            if (breakpointsMap == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Set<String> id = breakpointsMap.getOrDefault(breakpoints, null);
            if (id == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            return doRemoveBreakpoint(id).thenApply(unit -> {
                breakpointsDict.get(urlPath).remove(breakpoints);
                return null;
            });
        }).toList().toArray(array);
        return CompletableFuture.allOf(array);
    }

    /**
     * All IDs of one source breakpoint are removed in a single dispatched task.
     */
    private CompletableFuture<Void> doRemoveBreakpoint(Set<String> breakpointId) {
        return dispatcher.dispatch(() -> {
            breakpointId.forEach(
                breakpointToRemove -> serviceWrapper.getDebugger().removeBreakpoint(breakpointToRemove));
            return null;
        });
    }

}
