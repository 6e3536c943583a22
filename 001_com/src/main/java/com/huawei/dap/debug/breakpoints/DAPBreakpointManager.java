/*
 * Bridges IntelliJ line and exception breakpoints to a Debug Adapter Protocol server. The manager
 * builds one handler per factory. When the server reports a stop whose reason ends with "entry",
 * it tells every handler to replay what it recorded, sends configurationDone, and only then
 * switches the handlers to live mode. Before that switch, handlers only record requests, either
 * per canonical file path or in a pending field. Afterwards each register or unregister sends a
 * setBreakpoints or setExceptionBreakpoints request at once. Line handlers also issue temporary
 * breakpoints for run-to-position and time debugging, and restore the file's recorded breakpoints
 * when the session resumes or stops.
 */
package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.framework.DSPClient;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.Pair;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.SourceBreakpoint;
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;

/**
 * Handlers and the stop listener are created once per manager instance, so the client, project and
 * session of the first getBreakpointHandlers call are the ones every handler keeps.
 */
public class DAPBreakpointManager implements BreakpointHandlerProviders {

    private static final Logger LOG = Logger.getInstance(DAPBreakpointManager.class);

    /**
     * Factories in the order their handlers are created and later asked to replay on the entry
     * event.
     */
    private BreakpointHandlerFactory[] factories;
    /**
     * Built lazily on the first getBreakpointHandlers call and reused afterwards.
     */
    private XBreakpointHandler[] myHandlers;
    /**
     * Set once the entry listener is attached, so later calls do not add a second listener to the
     * client.
     */
    private boolean isRegister = false;

    /**
     * Clones the array so later writes to the caller's array cannot change which handlers are
     * built.
     */
    public DAPBreakpointManager(BreakpointHandlerFactory[] factories) {
        this.factories = factories.clone();
    }

    /**
     * Creates one generic line handler factory per given breakpoint type and appends the exception
     * factory last. For example, two types give three factories, and the exception handler replays
     * after both line handlers.
     */
    @SafeVarargs
    public DAPBreakpointManager(Class<? extends XBreakpointType<?, ?>>... clazzes) {
        List<BreakpointHandlerFactory> factoryList = new ArrayList<>();
        for (Class<? extends XBreakpointType<?, ?>> clazz : clazzes) {
            factoryList.add(new GenericLineBreakpointHandlerFactory(clazz));
        }
        factoryList.add(new GenericExceptionBreakpointHandlerFactory());
        this.factories = factoryList.toArray(new BreakpointHandlerFactory[0]);
    }

    @Override
    public XBreakpointHandler<?>[] getBreakpointHandlers(@NotNull final DSPClient client,
                                                         @NotNull final Project project,
                                                         @NotNull final XDebugSession debugSession) {
        // Handlers are bound to the arguments of the first call; later calls return the same
        // handlers even if passed a different client, project or session.
        if (myHandlers == null) {
            myHandlers = Stream.of(factories)
                    .map(factory -> factory.createHandler(client, project, debugSession))
                    .toArray(XBreakpointHandler[]::new);
        }
        if (isRegister) {
            // A copy is returned so callers cannot replace entries of the shared array that the
            // listener iterates.
            return myHandlers.clone();
        }
        // The listener reacts only to stops whose reason ends with "entry"; other stop events
        // leave the handlers untouched.
        client.addListener(new IDebugProtocolClient() {
            @Override
            public void stopped(StoppedEventArguments args) {
                String reason = args.getReason();
                if (!reason.endsWith("entry")) {
                    return;
                }
                boolean isStandardEntryEvent = reason.endsWith("entry");
                Arrays.stream(myHandlers)
                        .filter(it -> it instanceof IEntryEventHandler)
                        .map(it -> (IEntryEventHandler) it)
                        .forEach(it -> it.setStandardEntryEvent(isStandardEntryEvent));
                // Replays run one handler at a time in factory order, and a line handler may block
                // briefly waiting for its setBreakpoints responses.
                Arrays.stream(myHandlers)
                        .filter(it -> it instanceof IEntryEventHandler)
                        .map(it -> (IEntryEventHandler) it)
                        .forEachOrdered(IEntryEventHandler::handleEntryEventHit);
                // configurationDone goes out only after every handler has replayed its recorded
                // breakpoints, so the server receives them during configuration.
                client.getDebugProtocolServer().configurationDone(new ConfigurationDoneArguments());
                // Live mode is switched on last; any register call made before this line is only
                // recorded, not sent.
                Arrays.stream(myHandlers)
                        .filter(it -> it instanceof IEntryEventHandler)
                        .map(it -> (IEntryEventHandler) it)
                        .forEach(it -> it.setEntryEventHit(true));
            }
        });
        isRegister = true;
        return myHandlers.clone();
    }

    /**
     * Contract driven by the entry listener. First setStandardEntryEvent, then handleEntryEventHit
     * to send what was recorded, then setEntryEventHit(true) to switch to sending each change
     * immediately.
     */
    interface IEntryEventHandler {
        void setEntryEventHit(boolean flag);

        void setStandardEntryEvent(boolean flag);

        void handleEntryEventHit();
    }

    /**
     * Builds a GenericLineBreakpointHandler for the breakpoint type class given at construction.
     */
    public static class GenericLineBreakpointHandlerFactory implements BreakpointHandlerFactory {
        private Class<? extends XBreakpointType<?, ?>> clazz;

        public GenericLineBreakpointHandlerFactory(Class<? extends XBreakpointType<?, ?>> clazz) {
            this.clazz = clazz;
        }

        @NotNull
        @Override
        public XBreakpointHandler<?> createHandler(@NotNull DSPClient client, @NotNull Project project, @NotNull XDebugSession debugSession) {
            return new GenericLineBreakpointHandler(clazz, client, project, debugSession);
        }
    }

    /**
     * Builds the exception handler, which ignores project and session and needs only the client's
     * server proxy.
     */
    private static class GenericExceptionBreakpointHandlerFactory implements BreakpointHandlerFactory {
        @NotNull
        @Override
        public XBreakpointHandler<?> createHandler(@NotNull DSPClient client, @NotNull Project project, @NotNull XDebugSession debugSession) {
            return new GenericExceptionBreakpointHandler(client);
        }
    }

    /**
     * Keeps, per canonical file path, the full DAP setBreakpoints request for user line
     * breakpoints. A DAP setBreakpoints call replaces all breakpoints of a source, so each change
     * resends the whole file's list.
     */
    public static class GenericLineBreakpointHandler extends XBreakpointHandler
            implements IEntryEventHandler {

        /**
         * Maps each canonical path to the stored request of user breakpoints only; temporary
         * points are never written into these arguments.
         */
        private Map<String, SetBreakpointsArguments> setBreakpointsArgumentsMap = new HashMap<>();
        /**
         * Maps each canonical path to a map from each IDE breakpoint to the DAP breakpoint built
         * for it; the lines and breakpoints arrays are rebuilt from it.
         */
        private Map<String, Map<XLineBreakpoint<?>, SourceBreakpoint>> sourceBreakpointMap = new HashMap<>();
        private IDebugProtocolServer remoteProxy;
        private Project myProject;
        /**
         * True from sending a time-debug point until the resend that removes it.
         */
        private volatile boolean isTimeDebug = false;
        private XDebugSession myDebugSession;
        private volatile boolean isEntryEventHit = false;
        /**
         * Chooses in handleEntryEventHit between waiting for the replay responses and firing them
         * without waiting.
         */
        private boolean isStandardEntryEvent = true;

        public GenericLineBreakpointHandler(Class<? extends XBreakpointType<?, ?>> clazz,
                                            @NotNull DSPClient client,
                                            @NotNull Project project,
                                            @NotNull XDebugSession debugSession) {
            // The raw cast matches the parameter type of the XBreakpointHandler constructor.
            super((Class<? extends XBreakpointType>) clazz);
            remoteProxy = client.getDebugProtocolServer();
            myProject = project;
            myDebugSession = debugSession;
        }

        /**
         * Sends one request per recorded file and combines them with allOf, so the caller can wait
         * on all of them. Each response marks the matching IDE breakpoints verified or invalid.
         */
        private synchronized CompletableFuture<Void> initSetBreakpoints() {
            return CompletableFuture.allOf(setBreakpointsArgumentsMap.keySet().stream()
                    .map(path -> remoteProxy.setBreakpoints(setBreakpointsArgumentsMap.get(path))
                            .thenAccept(setBreakpointsResponse -> setValidStatus(setBreakpointsResponse, path)))
                    .toArray(CompletableFuture[]::new));
        }

        /**
         * Sends the same requests as initSetBreakpoints but keeps no combined future, so the
         * caller returns at once and verify marks arrive whenever responses do.
         */
        private synchronized void initSetBreakpointsAsync() {
            for (Map.Entry<String, SetBreakpointsArguments> entry : setBreakpointsArgumentsMap.entrySet()) {
                remoteProxy.setBreakpoints(entry.getValue())
                        .thenAccept(setBreakpointsResponse -> setValidStatus(setBreakpointsResponse, entry.getKey()));
            }
        }

        /**
         * Temporary point with no condition; a session listener removes it again when the session
         * resumes or stops.
         */
        public CompletableFuture<SetBreakpointsResponse> setTempBreakpoint(XSourcePosition position,
                                                                           boolean isIgnoreBreakpoints) {
            return dealWithTempBreakPoint(position, isIgnoreBreakpoints, false, "");
        }

        /**
         * The pair carries the position and a condition string; with isTimeDebugging set,
         * TimeDebuggerListener handles the restore instead.
         */
        public CompletableFuture<SetBreakpointsResponse> setTimeDebuggerPoint(Pair<? extends XSourcePosition,
                                                                                    String> pairPosition,
                                                                              boolean isIgnoreBreakpoints,
                                                                              boolean isTimeDebugging) {
            XSourcePosition position = pairPosition.getFirst();
            String s = pairPosition.getSecond();
            return dealWithTempBreakPoint(position, isIgnoreBreakpoints, isTimeDebugging, s);
        }

        /**
         * Synchronized with register and unregister on the same handler, so the stored request
         * cannot change while the temporary request is being built from it.
         */
        private synchronized CompletableFuture<SetBreakpointsResponse> dealWithTempBreakPoint(XSourcePosition position,
                                                                                 boolean isIgnoreBreakpoints,
                                                                                 boolean isTimeDebugging,
                                                                                 String condition) {
            // This key must equal the one getXBreakpointKey builds for user breakpoints of the
            // same file, or the temporary point is not merged with them.
            String path = FileUtil.toCanonicalPath(position.getFile().getPath());
            int line = position.getLine();
            SourceBreakpoint br = new SourceBreakpoint();
            br.setLine(BreakpointUtil.wrapToDAP(line));
            br.setColumn(0);
            SetBreakpointsArguments args =
                    setBreakpointsArgumentsMap.getOrDefault(path, new SetBreakpointsArguments());
            // For a file with no user breakpoints, an empty request is recorded so the restore
            // listeners have arguments to resend, which clears the temporary point on the server.
            if (!setBreakpointsArgumentsMap.containsKey(path)) {
                Source source = new Source();
                source.setName(new File(path).getName());
                source.setPath(path);
                source.setSourceReference(0);
                args.setSource(source);
                args.setSourceModified(false);
                args.setBreakpoints(new SourceBreakpoint[0]);
                setBreakpointsArgumentsMap.put(path, args);
            }
            if (args == null) {
                return CompletableFuture.completedFuture(new SetBreakpointsResponse());
            }
            // Breakpoints are ordered and deduplicated by line. TreeSet.add keeps an existing
            // entry, so a temporary point on a line that already has a user breakpoint leaves that
            // breakpoint and its condition in place.
            Set<SourceBreakpoint> breakpoints = new TreeSet<>(Comparator.comparingInt(SourceBreakpoint::getLine));
            Set<Integer> lines = new TreeSet<>(Integer::compareTo);
            if (!isIgnoreBreakpoints
                    && args.getBreakpoints() != null && args.getBreakpoints().length != 0) {
                breakpoints.addAll(Arrays.asList(args.getBreakpoints()));
                List<Integer> collect = Arrays.stream(args.getLines()).boxed().collect(Collectors.toList());
                lines.addAll(collect);
            }
            if (isTimeDebugging) {
                dealWithTimeDebugger(isIgnoreBreakpoints, condition, br, position);
            } else {
                myDebugSession.addSessionListener(new MyTempBreakpointListener(path));
            }
            breakpoints.add(br);
            lines.add(line);
            // A fresh request object is built so the stored arguments stay unchanged and can later
            // be resent as the restore request.
            SetBreakpointsArguments tempArgs = new SetBreakpointsArguments();
            tempArgs.setBreakpoints(breakpoints.toArray(new SourceBreakpoint[0]));
            Integer[] integers = lines.toArray(new Integer[0]);
            int[] ints = Arrays.stream(integers).mapToInt(Integer::valueOf).toArray();
            tempArgs.setLines(ints);
            tempArgs.setSource(args.getSource());
            tempArgs.setSourceModified(false);
            // Before the entry event nothing is sent and an empty response is returned; a restore
            // listener added above acts only if live mode is on when it fires.
            if (isEntryEventHit) {
                return remoteProxy.setBreakpoints(tempArgs);
            }
            return CompletableFuture.completedFuture(new SetBreakpointsResponse());
        }

        private void dealWithTimeDebugger(boolean isIgnoreBreakpoints,
                                          String condition,
                                          SourceBreakpoint br,
                                          XSourcePosition sourcePosition) {
            // The restore listener is attached whenever the request actually goes to the server,
            // so the temporary point is taken away again.
            if (isEntryEventHit) {
                String path = FileUtil.toCanonicalPath(sourcePosition.getFile().getPath());
                isTimeDebug = true;
                myDebugSession.addSessionListener(new TimeDebuggerListener(path));
            }
            // Only the part before the first "&&" becomes the DAP condition; for example, "a >
            // 1&&b" gives "a > 1". A blank or null condition leaves the point unconditional.
            if (condition != null && !condition.trim().equals("")) {
                String[] conditions = condition.split("&&");
                br.setCondition(conditions[0]);
            }
        }

        /**
         * 添加行断点，入口事件已触发时同步发送到调试服务端。
         *
         * @param breakpoint not-null XBreakpoint.
         */
        public synchronized void registerBreakpoint(@NotNull XBreakpoint breakpoint) {
            // Breakpoints that are not line breakpoints are ignored by this handler.
            if (!(breakpoint instanceof XLineBreakpoint<?> xLineBreakpoint)) {
                return;
            }
            // A breakpoint the helper rejects is marked invalid in the IDE and never recorded, so
            // nothing is sent for it.
            if (!isValidBreakpoint(xLineBreakpoint)) {
                myDebugSession.setBreakpointInvalid(xLineBreakpoint, "Invalid breakpoint.");
                return;
            }
            // Recording happens in every mode, so the replay on the entry event includes
            // breakpoints added before it.
            addBreakpointsArgs(xLineBreakpoint);
            if (isEntryEventHit) {
                String path = FileUtil.toCanonicalPath(xLineBreakpoint.getPresentableFilePath());
                SetBreakpointsArguments args = setBreakpointsArgumentsMap.get(path);
                // The whole file's list is sent, and the response updates verified marks for every
                // breakpoint of that file.
                remoteProxy.setBreakpoints(args)
                        .thenAccept(setBreakpointsResponse -> setValidStatus(setBreakpointsResponse, path));
            }
        }

        private boolean isValidBreakpoint(@NotNull XBreakpoint xBreakpoint) {
            XSourcePosition position = xBreakpoint.getSourcePosition();
            if (position == null) {
                return false;
            }
            // The lambda accepts every candidate, so the result depends only on the helper's
            // checks of file, line and project.
            return DAPBreakpointHelper.canPutAtLine(position.getFile(), position.getLine(), myProject, (it, it1) -> true);
        }

        @Override
        public synchronized void unregisterBreakpoint(@NotNull XBreakpoint breakpoint, boolean isTemporary) {
            if (!(breakpoint instanceof XLineBreakpoint<?> xLineBreakpoint)) {
                return;
            }
            // A breakpoint that failed validation was never recorded in registerBreakpoint, so
            // there is nothing to remove.
            if (!isValidBreakpoint(xLineBreakpoint)) {
                return;
            }
            removeBreakpointsArgs(xLineBreakpoint);
            if (isEntryEventHit) {
                String path = FileUtil.toCanonicalPath(xLineBreakpoint.getPresentableFilePath());
                SetBreakpointsArguments args = setBreakpointsArgumentsMap.get(path);
                // The shortened list replaces the file's breakpoints on the server; the response
                // is not inspected.
                remoteProxy.setBreakpoints(args);
            }
        }

        @Override
        public void setEntryEventHit(boolean flag) {
            isEntryEventHit = flag;
        }

        @Override
        public void setStandardEntryEvent(boolean flag) {
            isStandardEntryEvent = flag;
        }

        /**
         * Waits at most 50 ms for the standard replay. A timeout is only logged as a warning, and
         * the requests still complete and set verify marks later.
         */
        @Override
        public void handleEntryEventHit() {
            try {
                if (isStandardEntryEvent) {
                    initSetBreakpoints().get(50, TimeUnit.MILLISECONDS);
                } else {
                    initSetBreakpointsAsync();
                }
            } catch (InterruptedException | ExecutionException e) {
                // These failures are logged rather than thrown, so the entry listener goes on to
                // configurationDone.
                LOG.error(e.toString());
            } catch (TimeoutException e) {
                LOG.warn(e.toString());
            }
        }

        private synchronized void addBreakpointsArgs(XLineBreakpoint<?> xBreakpoint) {
            String key = getXBreakpointKey(xBreakpoint);
            // getOrDefault plus the containsKey check creates and stores the file's request with
            // its Source only for the first breakpoint at that path.
            SetBreakpointsArguments args = setBreakpointsArgumentsMap.getOrDefault(key, new SetBreakpointsArguments());
            if (!setBreakpointsArgumentsMap.containsKey(key)) {
                Source source = new Source();
                source.setName(xBreakpoint.getShortFilePath());
                source.setPath(xBreakpoint.getPresentableFilePath());
                source.setSourceReference(0);
                args.setSource(source);
                args.setSourceModified(false);
                setBreakpointsArgumentsMap.put(key, args);
            }
            SourceBreakpoint sourceBreakpoint = new SourceBreakpoint();
            sourceBreakpoint.setLine(BreakpointUtil.wrapToDAP(xBreakpoint.getLine()));
            sourceBreakpoint.setColumn(0);
            XExpression condition = xBreakpoint.getConditionExpression();
            if (condition != null) {
                sourceBreakpoint.setCondition(condition.getExpression());
            }
            // Keyed by the IDE breakpoint object, so registering the same breakpoint again
            // replaces its DAP entry, for example with a changed condition.
            Map<XLineBreakpoint<?>, SourceBreakpoint> line2Breakpoint =
                    sourceBreakpointMap.getOrDefault(key, new TreeMap<>());
            line2Breakpoint.put(xBreakpoint, sourceBreakpoint);
            sourceBreakpointMap.put(key, line2Breakpoint);
            // Rebuilds the stored request after each change so it mirrors the current map.
            updateBreakpointsArgs(key);
        }

        private synchronized void removeBreakpointsArgs(XLineBreakpoint<?> xBreakpoint) {
            String key = getXBreakpointKey(xBreakpoint);
            Map<XLineBreakpoint<?>, SourceBreakpoint> line2Breakpoint =
                    sourceBreakpointMap.getOrDefault(key, new TreeMap<>());
            // Removing the last breakpoint leaves an empty map for the file; the rebuilt request
            // then carries empty arrays, which clears that file on the server when sent.
            line2Breakpoint.remove(xBreakpoint);
            sourceBreakpointMap.put(key, line2Breakpoint);
            updateBreakpointsArgs(key);
        }

        private String getXBreakpointKey(XLineBreakpoint<?> xBreakpoint) {
            return FileUtil.toCanonicalPath(xBreakpoint.getPresentableFilePath());
        }

        /**
         * Both arrays come from the same map iteration order, so lines[i] is the line of
         * breakpoints[i].
         */
        private synchronized void updateBreakpointsArgs(String key) {
            Map<XLineBreakpoint<?>, SourceBreakpoint> breakpointMap = sourceBreakpointMap.get(key);
            if (breakpointMap == null) {
                return;
            }
            SetBreakpointsArguments args = setBreakpointsArgumentsMap.get(key);
            int size = breakpointMap.size();
            Integer[] integers = getBreakpointIndex(breakpointMap.keySet());
            int[] ints = Arrays.stream(integers).mapToInt(Integer::valueOf).toArray();
            args.setLines(ints);
            args.setBreakpoints(breakpointMap.values().toArray(new SourceBreakpoint[size]));
            setBreakpointsArgumentsMap.put(key, args);
        }

        /**
         * Uses the same IDE-to-DAP line conversion as the SourceBreakpoint lines, keeping both
         * arrays consistent.
         */
        private Integer[] getBreakpointIndex(Set<XLineBreakpoint<?>> breakpointSet) {
            return breakpointSet.stream()
                    .map(breakpoint -> BreakpointUtil.wrapToDAP(breakpoint.getLine()))
                    .collect(Collectors.toList())
                    .toArray(new Integer[0]);
        }

        /**
         * Matches each returned breakpoint to an IDE breakpoint of this handler's type by
         * canonical path and DAP line. Returned points with no match, such as temporary ones, are
         * ignored. With two IDE breakpoints on one line, findAny picks either.
         */
        private void setValidStatus(SetBreakpointsResponse response, String path) {
            List<Breakpoint> responseBreakpoints = Arrays.stream(response.getBreakpoints()).collect(Collectors.toList());
            if (responseBreakpoints.size() > 0) {
                // The breakpoint manager's model is read inside a read action, as IntelliJ
                // requires for reads off the dispatch thread.
                Collection<XBreakpoint<?>> breakpoints = ReadAction.compute(
                        () -> XDebuggerManager.getInstance(myProject).getBreakpointManager().getBreakpoints(getBreakpointTypeClass()));
                responseBreakpoints.forEach(breakpoint -> breakpoints.stream()
                        .filter(br -> br instanceof XLineBreakpoint)
                        .map(br -> (XLineBreakpoint) br)
                        .filter(br -> getXBreakpointKey(br).equals(path))
                        .filter(br -> BreakpointUtil.wrapToDAP(br.getLine()) == breakpoint.getLine())
                        .findAny()
                        .ifPresent(br -> {
                            // Verified points get the verified mark; others are flagged invalid
                            // with a message shown in the IDE.
                            if (breakpoint.isVerified()) {
                                myDebugSession.setBreakpointVerified(br);
                            } else {
                                myDebugSession.setBreakpointInvalid(br, "Can't set breakpoint to remote debug server.");
                            }
                        }));
            }
        }

        /**
         * One-shot listener. The first resume or stop after a temporary point resends the file's
         * stored user breakpoints, which drops the temporary point, and then detaches itself.
         */
        private class MyTempBreakpointListener implements XDebugSessionListener {
            private String path;

            MyTempBreakpointListener(String path) {
                this.path = path;
            }

            @Override
            public void sessionResumed() {
                try {
                    removeTempBreakpoint();
                } catch (ExecutionException | InterruptedException e) {
                    LOG.warn(e.getMessage());
                }
            }

            @Override
            public void sessionStopped() {
                try {
                    removeTempBreakpoint();
                } catch (ExecutionException | InterruptedException e) {
                    LOG.warn(e.getMessage());
                }
            }

            private void removeTempBreakpoint() throws ExecutionException, InterruptedException {
                if (isEntryEventHit) {
                    SetBreakpointsArguments args = setBreakpointsArgumentsMap.get(path);
                    if (args != null && args.getBreakpoints() != null) {
                        LOG.info("temporary breakpoint to be sent");
                        // Blocks until the server answers, so the restore finishes before the
                        // listener detaches; nothing is sent if live mode is off.
                        remoteProxy.setBreakpoints(args).get();
                    }
                }
                // Detaching keeps later resumes from resending again.
                myDebugSession.removeSessionListener(this);
            }
        }

        /**
         * One-shot listener for time debugging; it is added only when the temporary point was
         * actually sent.
         */
        private class TimeDebuggerListener implements XDebugSessionListener {
            private String path;

            TimeDebuggerListener(String path) {
                this.path = path;
            }

            @Override
            public void sessionResumed() {
                try {
                    setTempTimeDebug();
                } catch (ExecutionException | InterruptedException e) {
                    LOG.error(e.getMessage());
                }
            }

            @Override
            public void sessionStopped() {
                try {
                    setTempTimeDebug();
                } catch (ExecutionException | InterruptedException e) {
                    LOG.warn(e.getMessage());
                }
            }

            /**
             * 重新发送原有断点，移除时间调试的临时断点
             */
            private void setTempTimeDebug()
                    throws ExecutionException, InterruptedException {
                // isTimeDebug limits the resend to a run that actually sent a temporary point.
                // The flag is shared by the handler, so only one such run is tracked
                // at a time.
                if (isEntryEventHit && isTimeDebug) {
                    // Resends the stored user list for the path, which replaces the request that
                    // held the time-debug point.
                    SetBreakpointsArguments args = setBreakpointsArgumentsMap.get(path);
                    remoteProxy.setBreakpoints(args).get();
                    isTimeDebug = false;
                }
                myDebugSession.removeSessionListener(this);
            }
        }
    }

    /**
     * Translates an exception breakpoint into DAP exception filters. Before live mode it keeps
     * only the latest requested filters and sends them on replay.
     */
    public static class GenericExceptionBreakpointHandler extends XBreakpointHandler<XBreakpoint<DAPExceptionBreakpointProperties>>
            implements IEntryEventHandler {
        private IDebugProtocolServer remoteProxy;
        private volatile boolean isEntryEventHit = false;
        /**
         * Pending request recorded before the entry event; null means nothing to send on replay.
         */
        private SetExceptionBreakpointsArguments initArgs;

        protected GenericExceptionBreakpointHandler(@NotNull DSPClient client) {
            super(DAPExceptionBreakpointType.class);
            remoteProxy = client.getDebugProtocolServer();
        }

        @Override
        public void registerBreakpoint(@NotNull XBreakpoint<DAPExceptionBreakpointProperties> breakpoint) {
            if (!isEntryEventHit) {
                // Only the latest registration is kept, and an earlier pending one is overwritten.
                initArgs = getExceptionBreakpointsArguments(breakpoint);
                return;
            }
            remoteProxy.setExceptionBreakpoints(getExceptionBreakpointsArguments(breakpoint));
        }

        private SetExceptionBreakpointsArguments getExceptionBreakpointsArguments(XBreakpoint<DAPExceptionBreakpointProperties> breakpoint) {
            String filter = breakpoint.getProperties().getSelectedExceptionBreakpointsFilter();
            SetExceptionBreakpointsArguments args = new SetExceptionBreakpointsArguments();
            // Filter "all" is sent only for an enabled breakpoint whose selected filter is "all".
            // Any other case sends "none", turning exception stops off.
            if (breakpoint.isEnabled() && filter.equals("all")) {
                args.setFilters(new String[]{"all"});
            } else {
                args.setFilters(new String[]{"none"});
            }
            return args;
        }

        @Override
        public void unregisterBreakpoint(@NotNull XBreakpoint<DAPExceptionBreakpointProperties> breakpoint, boolean isTemporary) {
            if (!isEntryEventHit) {
                // Before the entry event, unregistering discards the pending request so nothing is
                // sent on replay.
                initArgs = null;
                return;
            }
            SetExceptionBreakpointsArguments args = new SetExceptionBreakpointsArguments();
            // After the entry event, removal is expressed as a "none" filter request.
            args.setFilters(new String[]{"none"});
            remoteProxy.setExceptionBreakpoints(args);
        }

        @Override
        public void setEntryEventHit(boolean flag) {
            isEntryEventHit = flag;
        }

        /**
         * The standard or non-standard choice affects only line handlers; exception filters are
         * sent the same way in either case.
         */
        @Override
        public void setStandardEntryEvent(boolean flag) {
        }

        @Override
        public void handleEntryEventHit() {
            // Sends the pending filters without waiting for the response.
            if (initArgs == null) {
                return;
            }
            remoteProxy.setExceptionBreakpoints(initArgs);
        }
    }
}
