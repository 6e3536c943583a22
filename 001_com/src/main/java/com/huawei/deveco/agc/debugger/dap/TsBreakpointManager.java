/*
 * Keeps the CDT breakpoints for one source file in step with the breakpoints the DAP client asks
 * for. setBreakpoints compares the requested set with the set stored in breakpointsDict. It
 * removes the stale ones, then adds the new ones, either straight into the script at that URL or,
 * through the source map, into every bundle the file was compiled into. Each added breakpoint
 * snaps to the first possible location on its line. Only breakpoints that got a location are
 * recorded with their CDT ids, and orderedResponse reads that record to mark each requested
 * breakpoint verified. Most future chains are waited on before returning, so the response is built
 * only after the CDT calls have finished.
 */
package com.huawei.deveco.agc.debugger.dap;

import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.github.kklisura.cdt.protocol.types.debugger.BreakLocation;
import com.github.kklisura.cdt.protocol.types.debugger.Location;
import com.github.kklisura.cdt.protocol.types.debugger.SetBreakpointByUrl;
import com.huawei.dap.debug.breakpoints.BreakpointUtil;
import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.huawei.deveco.agc.debugger.cdt.DebugCommander;
import com.huawei.deveco.agc.debugger.sourcemap.MappingEntryWrapper;
import com.huawei.deveco.agc.debugger.sourcemap.SourceMapIndexInfo;
import com.huawei.deveco.agc.debugger.sourcemap.TsPathTransformer;
import com.huawei.deveco.agc.debugger.sourcemap.TsSourceMapTransformer;
import com.huawei.deveco.panda.bridge.PathMap;
import com.huawei.deveco.panda.bridge.ScriptContainer;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Urls;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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
 * the TSBreakpointManager
 */
public class TsBreakpointManager {
    /**
     * Live source breakpoints per file URL, each mapped to the CDT breakpoint ids it was set with,
     * separated by newlines.
     * Only verified breakpoints are stored here.
     */
    private final DebugLogger log;
    /**
     * Guards the read of a file's stored map in setBreakpoints and the read-merge-put of that map
     * in the addBreakpoints callbacks.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<String, ConcurrentHashMap<SourceBreakpoint, String>> breakpointsDict = new ConcurrentHashMap<>();
    /**
     * May be null; then breakpoints are set directly by the script URL with no source-map
     * translation and no column.
     */
    private final TsSourceMapTransformer sourceMapTransformer;
    private final TsPathTransformer pathTransformer;
    /**
     * Supplies the script id for a URL and the parsed-script event for an id; a URL with no parsed
     * script yet gets no breakpoint.
     */
    private final ScriptContainer scriptContainer;
    private final DebugCommander cdtCommander;
    /**
     * Turns the parsed script's URL back into the origin URL that CDT breakpoints are set by.
     */
    private final PathMap pathMap;

    /**
     * the TSBreakpointManager structure
     *
     * @param cdtCommander an CDT Commander which connects to CDT and provides interaction capabilities
     * @param scriptContainer the scriptContainer
     * @param pathMap the pathMap
     * @param pathTransformer the pathTransformer
     * @param sourceMapTransformer the sourceMapTransformer
     * @param consolePrinter the consolePrinter
     */
    public TsBreakpointManager(DebugCommander cdtCommander, ScriptContainer scriptContainer, PathMap pathMap,
                               TsPathTransformer pathTransformer, TsSourceMapTransformer sourceMapTransformer,
                               ConsolePrinter consolePrinter) {
        this.cdtCommander = cdtCommander;
        this.scriptContainer = scriptContainer;
        this.pathMap = pathMap;
        this.pathTransformer = pathTransformer;
        this.sourceMapTransformer = sourceMapTransformer;
        log = DebugLogger.getLogger(TsBreakpointManager.class, consolePrinter);
    }

    /**
     * TS set breakpoint
     *
     * @param args do set breakpoint
     * @return the breakpoint response
     * @throws ExecutionException if a task failed while execution
     * @throws InterruptedException if a task was interrupted
     */
    public CompletableFuture<SetBreakpointsResponse> setBreakpoints(SetBreakpointsArguments args)
        throws ExecutionException, InterruptedException {
        // A request with no source or no path gets a completed future holding null instead of a
        // response.
        if (args.getSource() == null || args.getSource()
            .getPath() == null) {
            return CompletableFuture.completedFuture(null);
        }
        // The second argument refreshes the file system before the lookup, so a newly created file
        // can still be found; an unknown path also yields null.
        VirtualFile virtualFile = VfsUtil.findFile(Path.of(args.getSource().getPath()), true);
        if (virtualFile == null) {
            return CompletableFuture.completedFuture(null);
        }
        // This normalised URL string is the key into breakpointsDict and the key that the
        // source-map lookup in doAddBreakpointWithSourceMap is matched against.
        String urlPath = Urls.newFromEncoded(virtualFile.getUrl()).toString();
        Set<SourceBreakpoint> originSet;

        try {
            lock.lock();
            // For a file with no stored breakpoints, the fresh map gives an empty key set, so
            // every requested breakpoint lands in toAdd.
            ConcurrentHashMap<SourceBreakpoint, String> breakpointMap =
                breakpointsDict.getOrDefault(urlPath, new ConcurrentHashMap<>());
            originSet = breakpointMap.keySet();
        } finally {
            lock.unlock();
        }
        Set<SourceBreakpoint> argSet = new HashSet<>(List.of(args.getBreakpoints()));
        // Example: stored {A, B} and requested [B, C] give toRemove {A} and toAdd {C}, while B is
        // left untouched on the CDT side.
        Set<SourceBreakpoint> toRemove = new HashSet<>(originSet);
        toRemove.removeAll(argSet);
        // Blocks until all CDT removals and their dict entries are done before any add starts, so
        // old and new ids for this file never interleave.
        removeBreakpoints(urlPath, toRemove).get();
        Set<SourceBreakpoint> toAdd = new HashSet<>(argSet);
        toAdd.removeAll(originSet);
        // The reply is built from the stored map after the adds, not from addBreakpoints' own
        // result, so kept breakpoints such as B are reported too and entries follow request order.
        return addBreakpoints(urlPath, toAdd)
            .thenApply(unused -> orderedResponse(urlPath, args.getBreakpoints()));
    }

    /**
     * build the response with one entry per requested breakpoint, in request order
     *
     * @param url the url
     * @param sourceBreakpoints the requested breakpoints
     * @return the response
     */
    private SetBreakpointsResponse orderedResponse(String url, SourceBreakpoint[] sourceBreakpoints) {
        // A breakpoint counts as verified only if it is stored, which happens only when CDT
        // returned at least one location for it. Line and column are echoed back exactly as
        // requested.
        Map<SourceBreakpoint, String> stored = breakpointsDict.getOrDefault(url, new ConcurrentHashMap<>());
        List<Breakpoint> breakpoints = new ArrayList<>();
        for (SourceBreakpoint sourceBreakpoint : sourceBreakpoints) {
            Breakpoint resBr = new Breakpoint();
            resBr.setLine(sourceBreakpoint.getLine());
            resBr.setColumn(sourceBreakpoint.getColumn());
            resBr.setVerified(stored.containsKey(sourceBreakpoint));
            breakpoints.add(resBr);
        }
        SetBreakpointsResponse response = new SetBreakpointsResponse();
        response.setBreakpoints(breakpoints.toArray(new Breakpoint[0]));
        return response;
    }

    /**
     * add the breakpoints
     *
     * @param url the url
     * @param sourceBreakpoints the breakpoints
     * @return the response
     */
    private CompletableFuture<SetBreakpointsResponse> addBreakpoints(String url,
                                                                Set<SourceBreakpoint> sourceBreakpoints) {
        // Each per-breakpoint future is waited on below, so the future returned here is already
        // complete when the caller chains on it.
        SetBreakpointsResponse setBreakpointResponse = new SetBreakpointsResponse();
        List<Breakpoint> breakpointArrList = new ArrayList<>();

        sourceBreakpoints.stream().map(sourceBreakpoint -> {
            CompletableFuture<List<SetBreakpointByUrl>> future;
            if (sourceMapTransformer != null) {
                // The requested line is converted from DAP numbering before mapping; the
                // source-map path also passes the column so the mapping lookup can use it.
                future = doAddBreakpointWithSourceMap(url,
                    BreakpointUtil.unwrapFromDAP(sourceBreakpoint.getLine()),
                    sourceBreakpoint.getColumn(), sourceBreakpoint.getCondition());
            } else {
                // Without a source map only the line is passed, and doAddBreakpoint picks the
                // column itself.
                future = doAddBreakpoint(url, BreakpointUtil.unwrapFromDAP(sourceBreakpoint.getLine()),
                    sourceBreakpoint.getCondition());
            }

            return future
                .thenApply(breakpoints -> {
                        List<Breakpoint> breakpointArr = new ArrayList<>();
                        // One source breakpoint can yield several CDT results, one per bundle it
                        // maps into. Each result adds its own Breakpoint entry.
                        breakpoints.forEach(setBreakpointByUrl -> {
                            try {
                                Breakpoint resBr = new Breakpoint();
                                // Held across the read, merge and put so two callbacks for the
                                // same URL cannot each start from an old map and overwrite the
                                // other's ids.
                                lock.lock();
                                resBr.setLine(sourceBreakpoint.getLine());
                                resBr.setColumn(sourceBreakpoint.getColumn());
                                // An unlocated result is reported unverified and not stored. The
                                // next setBreakpoints call therefore sees it as new and tries
                                // again.
                                if (setBreakpointByUrl.getLocations() == null
                                    || setBreakpointByUrl.getLocations().isEmpty()) {
                                    resBr.setVerified(false);
                                } else {
                                    ConcurrentHashMap<SourceBreakpoint, String> breakpoint =
                                        breakpointsDict.getOrDefault(url, new ConcurrentHashMap<>());
                                    // Ids for one source breakpoint are joined with newlines. A
                                    // first id "1" is stored as "1", and a second result "2" makes
                                    // it "1\n2", which removeBreakpoints splits back apart.
                                    breakpoint.merge(sourceBreakpoint, setBreakpointByUrl.getBreakpointId(),
                                        (ids, id) -> ids + "\n" + id);
                                    // Needed because getOrDefault may have returned a fresh map
                                    // that is not yet in breakpointsDict.
                                    breakpointsDict.put(url, breakpoint);
                                    resBr.setVerified(true);
                                }
                                breakpointArr.add(resBr);
                            } finally {
                                lock.unlock();
                            }
                        });
                        return breakpointArr;
                    }
                ).exceptionally(throwable -> {
                        // A failed chain is logged and treated as having no results. That
                        // breakpoint stays unstored while the others in the set are still
                        // processed.
                        log.error("Failed to process the breakpoint.", throwable);
                        return new ArrayList<>();
                    }
                );
        }).forEach(breakpointArr -> {
            try {
                // Waits on each breakpoint's future in turn; an interrupt or failure here is
                // rethrown unchecked out of setBreakpoints.
                breakpointArrList.addAll(breakpointArr.get());
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        });

        setBreakpointResponse.setBreakpoints(breakpointArrList.toArray(new Breakpoint[0]));
        return CompletableFuture.completedFuture(setBreakpointResponse);
    }

    /**
     * add breakpoints with source map
     *
     * @param url the url
     * @param line the line
     * @param column the column
     * @param condition the condition
     * @return the breakpoint list
     */
    private CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpointWithSourceMap(String url, int line,
                                                                               Integer column, String condition) {
        // Lists each bundle URL and source index the file was compiled into. An unknown file gives
        // an empty list, so no breakpoint is set and it is reported unverified.
        List<SourceMapIndexInfo> sourceMapInfo = pathTransformer.resolveSourceToSourceMapInfo(url);
        List<SetBreakpointByUrl> breakpointList = new ArrayList<>();
        sourceMapInfo
            .forEach(sourceMapIndexInfo -> {
                String outputUrl = sourceMapIndexInfo.getBundleUrl();
                int index = sourceMapIndexInfo.getIndex();
                MappingEntryWrapper entry =
                    sourceMapTransformer.resolveSourceLocationToGenerate(outputUrl, index, line, column);
                // A source position with no mapping in a bundle is skipped for that bundle only.
                if (entry == null) {
                    return;
                }
                CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpoint =
                    doAddBreakpoint(outputUrl, entry.getActualLine(), condition);
                // join blocks here, so the returned future is already complete and holds the
                // results of every bundle.
                breakpointList.addAll(doAddBreakpoint.join());
            });
        return CompletableFuture.completedFuture(breakpointList);
    }

    /**
     * Add breakpoint.
     *
     * @param url url path of the script containing the breakpoint
     * @param line line number of breakpoint
     * @param condition breakpoint condition
     * @return the setBreakpointByUrl object
     */
    private CompletableFuture<List<SetBreakpointByUrl>> doAddBreakpoint(String url, int line, String condition) {
        // A null id means the script has not been parsed yet. The empty list returned then leaves
        // the breakpoint unverified.
        String scriptId = scriptContainer.getScriptIdByUrl(url);
        List<SetBreakpointByUrl> breakpointList = new ArrayList<>();
        if (scriptId != null) {
            CompletableFuture<List<BreakLocation>> locations = CompletableFuture.supplyAsync(() -> {
                Location startLocation = new Location();
                startLocation.setScriptId(scriptId);
                startLocation.setLineNumber(line);
                Location endLocation = new Location();
                endLocation.setScriptId(scriptId);
                // CDP treats the end location as exclusive, so the range from line to line + 1
                // limits the query to the one requested line.
                endLocation.setLineNumber(line + 1);
                return cdtCommander.getPossibleBreakpoints(startLocation, endLocation, false);
            });
            return locations.thenCompose(it -> {
                ScriptParsed parsedScript = scriptContainer.getScriptById(scriptId);
                return CompletableFuture.supplyAsync(() -> {
                        if (it.size() != 0) {
                            BreakLocation bl = it.get(0);
                            SetBreakpointByUrl breakpoint = cdtCommander.setBreakpointByUrl(bl.getLineNumber(),
                                pathMap.getOriginUrl(parsedScript.getUrl()), null, null,
                                bl.getColumnNumber(), condition);
                            breakpointList.add(breakpoint);
                        } else {
                            SetBreakpointByUrl breakpoint = cdtCommander.setBreakpointByUrl(line,
                                pathMap.getOriginUrl(parsedScript.getUrl()), null, null,
                                0, condition);
                            breakpointList.add(breakpoint);
                        }
                        return breakpointList;
                    }
                );
            });
        } else {
            return CompletableFuture.completedFuture(breakpointList);
        }
    }

    /**
     * remove the breakpoints
     *
     * @param url a string of url
     * @param sourceBreakpoints the breakpoint set
     * @return a completable-future of removed results
     */
    private CompletableFuture<Void> removeBreakpoints(String url, Set<SourceBreakpoint> sourceBreakpoints) {
        // Each source breakpoint in the set must be stored for this URL, which holds because the
        // caller derives the set from the stored keys.
        return CompletableFuture.allOf(sourceBreakpoints.stream().map(breakpoints -> {
            String id = breakpointsDict.get(url).get(breakpoints);
            // Every CDT id joined under the breakpoint is removed. Only after all of them finish
            // is the breakpoint dropped from the stored map.
            return CompletableFuture.allOf(Arrays.stream(id.split("\n")).map(this::doRemoveBreakpoint)
                .toArray(CompletableFuture[]::new)).thenApply(unused -> breakpointsDict.get(url).remove(breakpoints));
        }).toList().toArray(CompletableFuture[]::new));
    }

    /**
     * Remove breakpoint.
     *
     * @param breakpointId id of breakpoint to be removed
     * @return a completable-future of removed result
     */
    private CompletableFuture<Void> doRemoveBreakpoint(String breakpointId) {
        // Runs on the common fork-join pool; failures surface through the returned future and then
        // through the get in setBreakpoints.
        return CompletableFuture.runAsync(() -> {
            cdtCommander.removeBreakpoint(breakpointId);
        });
    }
}
