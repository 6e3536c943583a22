/*
 * Extends the Java debug process so that stepping over a call that crosses into another ability, a
 * remote object or JavaScript lands in the callee instead of walking through framework code. On a
 * step into, isCrossModuleInvoke inspects the current source line. When it recognises a
 * cross-module call, it registers line breakpoints at the target and turns the step into a plain
 * resume: Java methods get breakpoints through the Java line breakpoint type, and JS lines get
 * them through the DAP process's generic line handler. The call site is remembered in the static
 * STEP_OUT_BREAKPOINTS list so a later step out can resume to the line after it, while a step out
 * from onRemoteRequest asks the DAP server for its top frame and stops on the JS side. Breakpoints
 * added here are recorded in BreakpointsAddedManager and cleared by a context listener the next
 * time the Java session pauses at a source position, and value evaluation blocks until the
 * evaluator captured at a pause answers.
 */
package com.huawei.deveco.ace.debug.hos.crossprocess;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager;
import com.huawei.dap.framework.DSPClient;
import com.huawei.deveco.sourcemap.util.FileUtils;
import com.huawei.deveco.v8.util.HosModuleManager;
import com.intellij.debugger.SourcePosition;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.breakpoints.JavaLineBreakpointType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.XSourcePositionImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.sun.jdi.Value;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CrossProcessJavaDebugProcess extends JavaDebugProcess {
    private static final Logger LOG = Logger.getInstance(CrossProcessJavaDebugProcess.class);
    /**
     * Fully qualified names looked up in the project to find remote stub classes;
     * setupJavaBreakpoints() returns early if either one cannot be resolved.
     */
    private static final String REMOTE_OBJECT_CLASS = "ohos.rpc.RemoteObject";
    private static final String REMOTE_BROKER_CLASS = "ohos.rpc.IRemoteBroker";
    /**
     * JS identifier of the subscription call; lines holding it mark where JS callbacks begin, both
     * for step-out targets and for the JS breakpoints set on a Java-to-JS send.
     */
    private static final String SUBSCRIBE_IDENTIFIER = "subscribeAbilityEvent";
    /**
     * Child indexes used when walking PSI trees with childAt and when picking the first match from
     * a list.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;

    private Project myProject;
    /**
     * Captured from the session on each pause and null until the first one, so evaluate may only
     * run while the session is suspended.
     */
    private XDebuggerEvaluator evaluator;
    /**
     * DAP server proxy of the JS debug process, queried for the JS stack trace in getTopFrame.
     */
    private IDebugProtocolServer remoteProxy;
    private DAPXDebugProcess dapxDebugProcess;
    private DSPClient dspClient;

    /**
     * Call site of the last cross-module step into, held as a file and a 0-based line. It is
     * static and synchronized, so every instance of this process shares it. addStepOutBreakpoints
     * clears it before adding, so it holds at most one entry, and both startStepOut and resume
     * empty it.
     */
    private static final List<IdlBreakpointHelper.BreakpointInfo> STEP_OUT_BREAKPOINTS =
        Collections.synchronizedList(new ArrayList<>());
    /**
     * Target breakpoint locations and step-into call sites, read from the project's IDL helper
     * once, when the process is built; addJavaBreakpoint and isCrossModuleInvoke read them.
     */
    List<IdlBreakpointHelper.BreakpointInfo> breakpointInfos;
    List<IdlBreakpointHelper.StepIntoPoint> stepIntoPoints;

    public CrossProcessJavaDebugProcess(Project project, XDebugSession session, DebuggerSession javaSession,
                                        DAPXDebugProcess dapxDebugProcess, DSPClient dspClient) {
        super(session, javaSession);

        this.dapxDebugProcess = dapxDebugProcess;
        remoteProxy = dapxDebugProcess.getRemoteProxy();
        myProject = project;
        this.dspClient = dspClient;

        // The evaluator is refreshed on every pause so evaluate works against the process of the
        // current frame.
        session.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                evaluator = session.getDebugProcess().getEvaluator();
            }
        });

        IdlBreakpointHelper.StepIntoPointInfo stepIntoPointInfo =
                IdlBreakpointHelper.getIdlBreakpoints(getSession().getProject());

        breakpointInfos = stepIntoPointInfo.getBreakpoints();
        stepIntoPoints = stepIntoPointInfo.getStepIntoPoints();

        // Binds the underlying Java debug process to this instance.
        javaSession.getProcess().setXDebugProcess(this);

        // Any pause at a known source position, at a target breakpoint or elsewhere, removes the
        // breakpoints this class registered. They are added as non-temporary breakpoints and would
        // otherwise stay in the project.
        javaSession.getContextManager().addListener((newContext, event) -> {
            if (event == DebuggerSession.Event.PAUSE) {
                SourcePosition sourcePosition = newContext.getSourcePosition();
                if (sourcePosition != null) {
                    BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
                }
            }
        });
    }

    /**
     * On a recognised cross-module call, isCrossModuleInvoke has already set breakpoints in the
     * callee, so a resume runs to them where a normal step into would stay in this module. A null
     * context falls through to the ordinary step.
     */
    @Override
    public void startStepInto(XSuspendContext context) {
        if (context != null && isCrossModuleInvoke(context)) {
            super.resume(context);
        } else {
            super.startStepInto(context);
        }
    }

    /**
     * Same rule as startStepInto, applied to a forced step into.
     */
    @Override
    public void startForceStepInto(XSuspendContext context) {
        if (context != null && isCrossModuleInvoke(context)) {
            super.resume(context);
        } else {
            super.startForceStepInto(context);
        }
    }

    /**
     * Three cases, tried in order: a remembered call site from a cross-module step into, then a
     * stop inside onRemoteRequest, then the ordinary step out.
     */
    @Override
    public void startStepOut(@Nullable XSuspendContext context) {
        if (STEP_OUT_BREAKPOINTS.size() > 0) {
            registerTempBreakpoint(STEP_OUT_BREAKPOINTS.get(0).getFile(), STEP_OUT_BREAKPOINTS.get(0).getLine() + 1);
            STEP_OUT_BREAKPOINTS.clear();
            super.resume(context);
        } else {
            assert context != null;
            // Inside a remote stub, control returns to the JS caller, so the stop is set on the JS
            // side through the DAP process instead of stepping out in Java.
            if (isOnRemoteRequest(context)) {
                XBreakpointHandler<?>[] breakpointHandlers = dapxDebugProcess.getBreakpointHandlers();
                XSourcePositionImpl finalXSourcePosition = ensureStepOutJsPosition();
                // No JS position could be worked out, so this falls back to a Java step out.
                if (finalXSourcePosition == null) {
                    super.startStepOut(context);
                    return;
                }
                // Only the first generic line handler found gets the breakpoint. With none
                // present, nothing is set and the context is not resumed.
                Arrays.stream(breakpointHandlers)
                        .filter(it -> it instanceof DAPBreakpointManager.GenericLineBreakpointHandler)
                        .findAny()
                        .ifPresent(breakpointHandler -> {
                            showXDebugSessionFrames(breakpointHandler, finalXSourcePosition);
                            super.resume(context);
                        });
            } else {
                super.startStepOut(context);
            }
        }
    }

    @Override
    public void resume(@Nullable XSuspendContext context) {
        // A resume instead of a step out ends the cross-module step, so its call site is dropped.
        STEP_OUT_BREAKPOINTS.clear();
        super.resume(context);
    }

    /**
     * True when the top frame's position lies inside a Java method named onRemoteRequest; a
     * missing stack, frame, position, PSI file or enclosing method gives false.
     */
    private boolean isOnRemoteRequest(XSuspendContext context) {
        XExecutionStack activeExecutionStack = context.getActiveExecutionStack();
        if (activeExecutionStack != null && activeExecutionStack.getTopFrame() != null) {
            XSourcePosition sourcePosition = activeExecutionStack.getTopFrame().getSourcePosition();
            if (sourcePosition == null) {
                return false;
            }
            VirtualFile virtualFile = sourcePosition.getFile();
            final PsiManager psiManager = PsiManager.getInstance(myProject);
            PsiFile psiFile = psiManager.findFile(virtualFile);
            if (psiFile == null) {
                return false;
            }
            PsiElement elementAt = psiFile.findElementAt(sourcePosition.getOffset());
            PsiMethod parentOfType = PsiTreeUtil.getParentOfType(elementAt, PsiMethod.class);
            if (parentOfType == null) {
                return false;
            }
            return parentOfType.getName().equals("onRemoteRequest");
        } else {
            return false;
        }
    }

    /**
     * Brings the DAP session's frames view forward and sets a temporary breakpoint at position
     * through the generic handler; any other handler type only gets the view shown.
     */
    private void showXDebugSessionFrames(XBreakpointHandler<?> breakpointHandler, XSourcePosition position) {
        if (dapxDebugProcess.getDebugSession() instanceof XDebugSessionImpl) {
            XDebugSessionTab.showFramesView((XDebugSessionImpl)this.dapxDebugProcess.getDebugSession());
        }
        if (breakpointHandler instanceof DAPBreakpointManager.GenericLineBreakpointHandler) {
            ((DAPBreakpointManager.GenericLineBreakpointHandler) breakpointHandler).setTempBreakpoint(position, false);
        }
    }

    /**
     * Returns the JS line where the step out from onRemoteRequest should stop, or null if there is
     * no top frame, the file is not found or the subscribe call's tree has an unexpected shape.
     * For a subscribeAbilityEvent call it picks the line
     * after the start of the callback.
     */
    private XSourcePositionImpl ensureStepOutJsPosition() {
        // The DAP thread id comes from dspClient; a failed or empty stack trace yields null here.
        StackFrame topFrame = getTopFrame();
        if (topFrame == null) {
            LOG.warn("The obtained stack is empty.");
            return null;
        }
        // The frame's source path is turned into a file URL so the virtual file system can resolve
        // it.
        String topFrameUrl = FileUtils.pathToFileUrl(topFrame.getSource().getPath());
        VirtualFile fileByUrl = VirtualFileManager.getInstance().findFileByUrl(topFrameUrl);
        if (fileByUrl == null) {
            return null;
        }
        int line = topFrame.getLine();
        int end = FileDocumentManager.getInstance().getDocument(fileByUrl).getLineEndOffset(line);
        XSourcePositionImpl xSourcePosition = XSourcePositionImpl.create(fileByUrl, line - 1);
        XSourcePositionImpl finalXSourcePosition = null;
        String content = FileDocumentManager.getInstance()
                .getDocument(fileByUrl)
                .getText(TextRange.create(xSourcePosition.getOffset(), end));
        // Only a subscription call on those lines needs the PSI search; otherwise the stop is
        // document line line.
        if (content.contains(SUBSCRIBE_IDENTIFIER)) {
            final PsiManager psiManager = PsiManager.getInstance(myProject);
            PsiFile psiFile = psiManager.findFile(fileByUrl);
            PsiElement elementAt = psiFile == null ? null : psiFile.findElementAt(xSourcePosition.getOffset());
            // The call expression is expected as the sibling that follows the first leaf at the
            // line start.
            PsiElement nextSibling = elementAt == null ? null : elementAt.getNextSibling();
            if (nextSibling == null) {
                return null;
            }
            // the callback argument passed to the subscribe call
            PsiElement child = childAt(childAt(childAt(childAt(nextSibling, FIRST), SECOND), FIRST), FIRST);
            if (child instanceof JavaScriptArrowFunction) {
                if (child.getChildren().length > 0) {
                    PsiElement childFunctionBody = child.getChildren()[FIRST];
                    int textOffset = childFunctionBody.getTextOffset();

                    int lineNumber = FileDocumentManager.getInstance().getDocument(fileByUrl)
                            .getLineNumber(textOffset) + 1;
                    finalXSourcePosition = XSourcePositionImpl.create(fileByUrl, lineNumber);
                }
            } else {
                // Not an arrow function: this takes the element after the call, or failing that
                // the element after the leaf's parent, and stops on the line after its start.
                nextSibling = nextSibling.getNextSibling();
                if (nextSibling == null) {
                    nextSibling = elementAt.getParent().getNextSibling();
                }
                if (nextSibling == null) {
                    return null;
                }
                int lineNumber = FileDocumentManager.getInstance().getDocument(fileByUrl)
                        .getLineNumber(nextSibling.getTextOffset()) + 1;
                finalXSourcePosition = XSourcePositionImpl.create(fileByUrl, lineNumber);
            }
        } else {
            // No subscription: the stop is document line line, one past the line used as the
            // frame's own position.
            finalXSourcePosition = XSourcePositionImpl.create(fileByUrl, line);
        }
        return finalXSourcePosition;
    }

    /**
     * Index-safe child lookup that returns null for a null element or an index past the last
     * child, so the chained calls in the callback search stop at the first missing level.
     */
    private static PsiElement childAt(PsiElement element, int index) {
        if (element == null) {
            return null;
        }
        PsiElement[] children = element.getChildren();
        return index < children.length ? children[index] : null;
    }

    /**
     * Blocks on the DAP stackTrace request for the current DAP thread and returns its first frame.
     * An interrupt or execution failure is logged and gives null, as does a null response or an
     * empty frame array.
     */
    private StackFrame getTopFrame() {
        StackTraceArguments stackTraceArguments = new StackTraceArguments();
        stackTraceArguments.setThreadId(dspClient.getThreadid());
        stackTraceArguments.setLevels(20 /* Just need top frame. */);
        stackTraceArguments.setStartFrame(0 /* start frame */);
        CompletableFuture<StackTraceResponse> stackTraceResponseCompletableFuture = remoteProxy.stackTrace(stackTraceArguments);
        StackTraceResponse stackTraceResponse;
        try {
            stackTraceResponse = stackTraceResponseCompletableFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn(e);
            return null;
        }
        if (stackTraceResponse != null && stackTraceResponse.getStackFrames().length > 0) {
            return stackTraceResponse.getStackFrames()[0];
        } else {
            return null;
        }
    }

    /**
     * Scans every breakpoint in the project for one whose file URL equals filePath and whose
     * 0-based line equals line, skipping breakpoints without a position. The pollers in
     * addJavaBreakpoint and registerTempBreakpoint use it to wait until a breakpoint added in a
     * write action exists.
     */
    private boolean isBreakpointCreated(String filePath, int line) {
        XBreakpoint<?>[] breakpoints = XDebuggerManager.getInstance(getSession().getProject())
                .getBreakpointManager().getAllBreakpoints();
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (breakpoint.getSourcePosition() != null) {
                if (filePath.equals(breakpoint.getSourcePosition().getFile().getUrl())
                        && line == breakpoint.getSourcePosition().getLine()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether the top frame's line is a cross-module call and, as a side effect, registers
     * the breakpoints the following resume will hit. The checks run in a fixed order and stop at
     * the first match: a known IDL step-into point, connectAbility, startAbility, a sendRequest to
     * a CallbackProxy, then any other sendRequest.
     */
    private boolean isCrossModuleInvoke(XSuspendContext context) {
        XExecutionStack activeExecutionStack = context.getActiveExecutionStack();
        if (activeExecutionStack == null) {
            return false;
        }
        XStackFrame topFrame = activeExecutionStack.getTopFrame();
        if (topFrame == null) {
            return false;
        }
        XSourcePosition sourcePosition = topFrame.getSourcePosition();
        if (sourcePosition == null) {
            return false;
        }
        PsiMethod invokeMethod = null;
        // look up a known step-into point at the current line.
        if (stepIntoPoints != null) {
            // The loop has no break, so when several points share the same file and line, the last
            // one in the list wins.
            for (IdlBreakpointHelper.StepIntoPoint stepIntoPoint : stepIntoPoints) {
                if (stepIntoPoint.getStepIntoFileUrl().equals(sourcePosition.getFile().getUrl())
                        && stepIntoPoint.getLine() == sourcePosition.getLine()) {
                    invokeMethod = stepIntoPoint.getMethod();
                }
            }
        }
        // An IDL step-into point also records the call site, so a later step out can return to the
        // line after it.
        if (invokeMethod != null) {
            setupJavaBreakpoints(invokeMethod);
            addStepOutBreakpoints(sourcePosition);
            return true;
        }

        // This is the text from the position's offset to the end of its line; the string checks
        // below only see this one line.
        VirtualFile file = sourcePosition.getFile();
        int end = FileDocumentManager.getInstance().getDocument(file).getLineEndOffset(sourcePosition.getLine());
        String content = FileDocumentManager.getInstance()
                .getDocument(file)
                .getText(TextRange.create(sourcePosition.getOffset(), end));

        // Each isRpc check whose call name appears on the line first clears the breakpoints held
        // by BreakpointsAddedManager, then registers its own.
        if (isRpc(content, sourcePosition, "connectAbility", "onConnect")) {
            return true;
        }
        if (isRpc(content, sourcePosition, "startAbility", "onStart")) {
            return true;
        }
        // This check must come before the generic sendRequest check, since both match lines
        // containing sendRequest; a CallbackProxy target gets JS breakpoints instead of
        // onRemoteRequest ones.
        if (isJavaToJs(content, sourcePosition)) {
            setupJsBreakpoints(context);
            return true;
        }
        // Any other sendRequest counts only if at least one onRemoteRequest breakpoint was
        // registered.
        if (content.contains("sendRequest")) {
            setupJavaBreakpoints();
            if (BreakpointsAddedManager.getInstance().hasBreakpoints()) {
                addStepOutBreakpoints(sourcePosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text before the first dot, with spaces removed, as the receiver and evaluates its
     * interface descriptor. For "proxy.sendRequest(1, data, reply, option);" it evaluates
     * proxy.getInterfaceDescriptor() and returns true only if that yields CallbackProxy. A line
     * without a dot, or an evaluation that leaves null, gives false.
     */
    private boolean isJavaToJs(String content, XSourcePosition sourcePosition) {
        if (content != null && content.contains("sendRequest")) {
            String newContent = content.replaceAll(" ", "");
            int dotIndex = newContent.indexOf('.');
            if (dotIndex < 0) {
                return false;
            }
            String variable = newContent.substring(0, dotIndex);
            String descriptor = evaluate(variable + ".getInterfaceDescriptor()", sourcePosition);
            return "CallbackProxy".equals(descriptor);
        }
        return false;
    }

    /**
     * Sets a DAP-side breakpoint on the line after each subscribeAbilityEvent identifier in every
     * JS file of the matched module, so the JS callback is where execution next stops.
     */
    private void setupJsBreakpoints(XSuspendContext context) {
        List<File> jsFiles = findJsFile(context);
        for (File jsFile : jsFiles) {
            PsiManager psiManager = PsiManager.getInstance(myProject);
            VirtualFile virtualFile = null;
            PsiFile jsPsiFile = null;
            virtualFile = LocalFileSystem.getInstance().findFileByIoFile(jsFile);
            jsPsiFile = psiManager.findFile(LocalFileSystem.getInstance().findFileByIoFile(jsFile));
            if (jsPsiFile == null) {
                continue;
            }
            List<JavaScriptIdentifierName> subscribeList =
                    PsiTreeUtil.findChildrenOfType(jsPsiFile, JavaScriptIdentifierName.class)
                            .stream()
                            .filter(element -> element.getText().equals(SUBSCRIBE_IDENTIFIER))
                            .collect(Collectors.toList());
            for (JavaScriptIdentifierName element : subscribeList) {
                int textOffset = element.getTextOffset();
                int line = FileDocumentManager.getInstance().getDocument(virtualFile).getLineNumber(textOffset);
                XSourcePosition position = XDebuggerUtil.getInstance().createPosition(virtualFile, line + 1, 0);
                XBreakpointHandler<?>[] breakpointHandlers = dapxDebugProcess.getBreakpointHandlers();
                Arrays.stream(breakpointHandlers)
                        .filter(it -> it instanceof DAPBreakpointManager.GenericLineBreakpointHandler)
                        .findAny()
                        .ifPresent(breakpointHandler -> showXDebugSessionFrames(breakpointHandler, position));
            }
        }
        // Waits half a second after the breakpoints are requested, before the caller resumes the
        // Java thread.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LOG.warn(e.toString());
        }
    }

    /**
     * Picks the module whose existing src/main path appears in the top frame's file URL, with
     * backslashes turned into slashes for the comparison, and collects the .js files below that
     * directory. A project without modules yields an empty list.
     */
    private List<File> findJsFile(XSuspendContext context) {
        Module[] modules = ModuleManager.getInstance(myProject).getModules();
        Path sourcePath = null;
        for (Module module : modules) {
            String moduleDir = HosModuleManager.INSTANCE.getModuleDir(module).replace('\\', '/');
            sourcePath = Paths.get(moduleDir, "src", "main");
            File sourceFile = sourcePath.toFile();
            if (sourceFile.exists() && context instanceof SuspendContextImpl) {
                XSourcePosition sourcePosition = ((SuspendContextImpl) context)
                        .getActiveExecutionStack()
                        .getTopFrame()
                        .getSourcePosition();
                String url = sourcePosition.getFile().getUrl();
                if (url.contains(sourcePath.toString().replace('\\', '/'))) {
                    break;
                }
            }
        }
        List<File> jsFiles = new LinkedList<>();
        if (sourcePath == null) {
            return jsFiles;
        }
        IdlBreakpointHelper.getAllFile(sourcePath.toFile(), jsFiles, ".js");
        return jsFiles;
    }

    /**
     * callReg is the call name searched on the line, and resReg is the method of the target
     * ability that gets the breakpoint, such as onConnect for connectAbility.
     */
    private boolean isRpc(String content, XSourcePosition sourcePosition, String callReg, String resReg) {
        if (content != null && content.contains(callReg)) {
            // The first comma-separated argument between the first '(' after the call name and the
            // last ')' is taken as the Intent expression. For example, "startAbility(intent, 0);"
            // gives "intent".
            int open = content.indexOf('(', content.indexOf(callReg)) + 1;
            int close = content.lastIndexOf(')');
            // Without a ')' at or after the '(' position, the argument text runs to the end of the
            // line.
            String parameterStr = content.substring(open, close >= open ? close : content.length());
            String[] parameters = parameterStr.split(",");
            String intent = parameters[0];
            // Both names come from evaluating the Intent's element in the paused frame; either may
            // be null if the evaluation fails.
            String bundleName = evaluate(intent + ".getElement().getBundleName()", sourcePosition);
            String abilityName = evaluate(intent + ".getElement().getAbilityName()", sourcePosition);
            // The call counts as an RPC only when a target breakpoint was registered. Otherwise the
            // caller steps into it as usual.
            setupJavaBreakpoints(bundleName, abilityName, resReg);
            return BreakpointsAddedManager.getInstance().hasBreakpoints();
        }
        return false;
    }

    /**
     * Replaces any earlier call site, so STEP_OUT_BREAKPOINTS holds only the most recent one.
     */
    private void addStepOutBreakpoints(XSourcePosition sourcePosition) {
        STEP_OUT_BREAKPOINTS.clear();
        IdlBreakpointHelper.BreakpointInfo stepBreakpoint = new IdlBreakpointHelper.BreakpointInfo();
        stepBreakpoint.setFile(sourcePosition.getFile());
        stepBreakpoint.setLine(sourcePosition.getLine());
        STEP_OUT_BREAKPOINTS.add(stepBreakpoint);
    }

    /**
     * Clears earlier breakpoints, then adds the target breakpoint for invokeMethod through each
     * line breakpoint type that is the Java line type with id java-line.
     */
    private void setupJavaBreakpoints(PsiMethod invokeMethod) {
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());

        // register target breakpoints.
        XLineBreakpointType<?>[] lineTypes = XDebuggerUtil.getInstance().getLineBreakpointTypes();
        for (XLineBreakpointType lineType: lineTypes) {
            if (lineType instanceof JavaLineBreakpointType && lineType.getId().equals("java-line")) {
                addJavaBreakpoint(invokeMethod, (JavaLineBreakpointType) lineType);
            }
        }
    }

    /**
     * Matches IDL breakpoint entries by method name only, and findAny takes one match, so
     * overloads share a single entry. The breakpoint is added inside a write action and recorded
     * for clearing on the next pause. This thread then sleeps in 500 ms steps until
     * isBreakpointCreated finds it, comparing getFilePath with breakpoint file URLs.
     */
    private void addJavaBreakpoint(PsiMethod invokeMethod, JavaLineBreakpointType lineType) {
        breakpointInfos.stream()
                .filter(breakpointInfo -> breakpointInfo.getMethod().getName().equals(invokeMethod.getName()))
                .findAny()
                .ifPresent(breakpointInfo -> {
                    ApplicationManager.getApplication().runWriteAction((Runnable) () -> {
                        XLineBreakpoint addedBreakpoint = XDebuggerManager.getInstance(getSession()
                                .getProject())
                                .getBreakpointManager()
                                .addLineBreakpoint(lineType, breakpointInfo.getFilePath(),
                                        breakpointInfo.getLine(),
                                        lineType.createBreakpointProperties(breakpointInfo.getFile(),
                                        breakpointInfo.getLine()), false);
                        BreakpointsAddedManager.getInstance().addBreakpoint(addedBreakpoint);
                    });
                    while (!isBreakpointCreated(breakpointInfo.getFilePath(), breakpointInfo.getLine())) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            LOG.warn(e.toString());
                        }
                    }
                });
    }

    /**
     * Resolves the target ability class first by abilityName as a qualified name, then as
     * bundleName.abilityName, and registers a breakpoint in the first method named methodName. For
     * ability MainAbility in bundle demo.app, it tries MainAbility, then demo.app.MainAbility. A
     * null ability name, an unresolved class or a missing method adds no breakpoint after the
     * clear.
     */
    private void setupJavaBreakpoints(String bundleName, String abilityName, String methodName) {
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        if (abilityName == null) {
            return;
        }
        String abilityPath = abilityName;
        PsiClass psiClass = JavaPsiFacade.getInstance(myProject)
                .findClass(abilityPath, GlobalSearchScope.allScope(myProject));
        if (psiClass == null) {
            abilityPath = bundleName + "." + abilityName;
            psiClass = JavaPsiFacade.getInstance(myProject)
                    .findClass(abilityPath, GlobalSearchScope.allScope(myProject));
            if (psiClass == null) {
                return;
            }
        }
        VirtualFile virtualFile = psiClass.getContainingFile().getOriginalFile().getVirtualFile();
        PsiMethod[] methods = psiClass.getMethods();
        PsiMethod targetMethod = null;
        for (PsiMethod method : methods) {
            if (method.getName().equals(methodName)) {
                targetMethod = method;
                break;
            }
        }
        if (targetMethod != null) {
            registerJavaBreakpoints(targetMethod, virtualFile);
        }
    }

    /**
     * Registers a breakpoint in onRemoteRequest of every project class that directly extends
     * RemoteObject and also inherits, at any depth, from IRemoteBroker. If either base class
     * cannot be found in all scope, only the clear happens.
     */
    private void setupJavaBreakpoints() {
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        PsiClass remoteObjectClass =
                JavaPsiFacade.getInstance(myProject).findClass(REMOTE_OBJECT_CLASS,
                        GlobalSearchScope.allScope(myProject));
        PsiClass remoteBrokerClass = JavaPsiFacade.getInstance(myProject)
                .findClass(REMOTE_BROKER_CLASS, GlobalSearchScope.allScope(myProject));

        if (remoteObjectClass == null || remoteBrokerClass == null) {
            return;
        }
        Collection<PsiClass> objectExtendClasses = ClassInheritorsSearch
                .search(remoteObjectClass, ProjectScope.getProjectScope(myProject), false).findAll();

        Collection<PsiClass> brokerExtendClasses = ClassInheritorsSearch
                .search(remoteBrokerClass, ProjectScope.getProjectScope(myProject), true).findAll();

        List<PsiClass> targetClasses = objectExtendClasses.stream()
                .filter(objectExtendClass -> brokerExtendClasses.contains(objectExtendClass))
                .collect(Collectors.toList());
        for (PsiClass targetClass : targetClasses) {
            PsiMethod[] methods = targetClass.getMethods();
            List<PsiMethod> targetMethods = Arrays.stream(methods)
                    .filter(method -> method.getName().equals("onRemoteRequest"))
                    .collect(Collectors.toList());
            // Only the first onRemoteRequest overload in each class gets a breakpoint.
            if (targetMethods.size() > 0) {
                VirtualFile virtualFile = targetClass.getContainingFile().getOriginalFile().getVirtualFile();
                PsiMethod targetMethod = targetMethods.get(FIRST);
                registerJavaBreakpoints(targetMethod, virtualFile);
            }
        }
    }

    /**
     * Places the breakpoint on the 0-based line of the element that
     * IdlBreakpointHelper.getBreakpointLine picks in the method; a null element or a file without
     * a document adds nothing.
     */
    private void registerJavaBreakpoints(PsiMethod targetMethod, VirtualFile virtualFile) {
        PsiElement firstExpression = IdlBreakpointHelper.getBreakpointLine(targetMethod);
        if (firstExpression != null) {
            Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
            if (document == null) {
                return;
            }
            int lineNumber = document.getLineNumber(firstExpression.getTextOffset());
            registerTempBreakpoint(virtualFile, lineNumber);
        }
    }

    /**
     * Adds a Java line breakpoint through the first java-line type only, inside a write action,
     * and records it so the pause listener can remove it later; since it is added as
     * non-temporary, that removal is what takes it away. The thread then polls every 500 ms until
     * a breakpoint is visible at virtualFile's URL and lineNumber.
     */
    private void registerTempBreakpoint(VirtualFile virtualFile, int lineNumber) {
        XLineBreakpointType<?>[] lineTypes = XDebuggerUtil.getInstance().getLineBreakpointTypes();
        for (XLineBreakpointType lineType: lineTypes) {
            if (lineType instanceof JavaLineBreakpointType && lineType.getId().equals("java-line")) {
                ApplicationManager.getApplication().runWriteAction((Runnable) () -> {
                    XLineBreakpoint addedBreakpoint = XDebuggerManager.getInstance(getSession().getProject())
                            .getBreakpointManager()
                            .addLineBreakpoint(lineType, virtualFile.getUrl(),
                                    lineNumber,
                                    lineType.createBreakpointProperties(virtualFile, lineNumber),
                                    false);
                    BreakpointsAddedManager.getInstance()
                            .addBreakpoint(addedBreakpoint);
                });
                break;
            }
        }
        while (!isBreakpointCreated(virtualFile.getUrl(), lineNumber)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOG.warn(e.toString());
            }
        }
    }

    /**
     * Runs an evaluation in the paused frame and blocks the calling thread until the callback
     * releases the semaphore. The result is the string set by evaluated, or null when evaluation
     * fails or the value is not a JavaValue with a non-null value.
     */
    private String evaluate(String expression, XSourcePosition sourcePosition) {
        Semaphore semaphore = new Semaphore();
        // Taking the permit first makes waitFor block until the callback calls up.
        semaphore.down();

        // A one-element array lets the callback hand the string back from another thread.
        String[] result = new String[1];

        MyXEvaluationCallback callback = new MyXEvaluationCallback(semaphore, result);

        evaluator.evaluate(expression, callback, sourcePosition);
        semaphore.waitFor();
        return result[0];
    }

    /**
     * Bridges the asynchronous evaluator callback to evaluate: it stores the outcome in the shared
     * array, and both the success and the error path release the semaphore.
     */
    private static class MyXEvaluationCallback implements XDebuggerEvaluator.XEvaluationCallback {
        private Semaphore mySemaphore;
        private String[] myResult;

        MyXEvaluationCallback(Semaphore aSemaphore, String[] aResult) {
            mySemaphore = aSemaphore;
            myResult = aResult;
        }

        public void evaluated(@NotNull XValue xValue) {
            if (xValue instanceof JavaValue) {
                Value value = ((JavaValue)xValue).getDescriptor().getValue();
                if (value != null) {
                    // JDI string values print with surrounding quotes, so the first and last
                    // characters are dropped: a value that prints as CallbackProxy wrapped in
                    // double quotes becomes plain CallbackProxy.
                    String temp = value.toString();
                    myResult[0] = temp.substring(1, temp.length() -1);
                }
            }
            mySemaphore.up();
        }

        /**
         * Errors are only logged; the result stays null and the waiting evaluate call is released.
         */
        public void errorOccurred(@NotNull String err) {
            LOG.warn(err);
            mySemaphore.up();
        }
    }
}
