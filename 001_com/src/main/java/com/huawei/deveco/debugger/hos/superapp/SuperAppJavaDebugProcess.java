/*
 * Extends the Java debug process so that a step into on a line that calls another module resumes
 * the program to temporary breakpoints placed in the callee, instead of stepping. A call is
 * recognized in two ways: from IDL step-into points loaded once at construction, or from
 * connectAbility, startAbility or sendRequest text on the paused line. For these calls the target
 * ability class or remote-object classes are found through the project's PSI index. Each temporary
 * breakpoint is added in a write action, recorded in BreakpointsAddedManager and waited for by
 * polling the breakpoint manager, and the recorded ones are cleared when the debuggee next pauses
 * at a source position. The caller's line is kept in a static list, so a later step out resumes to
 * the line after it, while a plain resume forgets it.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.huawei.deveco.debugger.hos.superapp.IdlBreakpointHelper.BreakpointInfo;
import com.huawei.deveco.debugger.hos.superapp.IdlBreakpointHelper.StepIntoPoint;
import com.huawei.deveco.debugger.hos.superapp.IdlBreakpointHelper.StepIntoPointInfo;
import com.intellij.debugger.SourcePosition;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.engine.JavaExecutionStack;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.impl.DebuggerContextListener;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.breakpoints.JavaLineBreakpointType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValue;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrite DebugProcess for step in condition.
 */
public class SuperAppJavaDebugProcess extends JavaDebugProcess {
    private static final Logger LOG = Logger.getInstance(SuperAppJavaDebugProcess.class);
    /**
     * Fully qualified names of the base class and the interface whose shared project implementors
     * get a temporary breakpoint in onRemoteRequest when a sendRequest call is stepped into.
     */
    private static final String REMOTE_OBJECT_CLASS = "ohos.rpc.RemoteObject";
    private static final String REMOTE_BROKER_CLASS = "ohos.rpc.IRemoteBroker";
    /**
     * Holds at most one caller position: the line of the last cross-module call stepped into. It
     * is static and synchronized, so it is shared by every instance of this process and kept
     * across steps until a step out or a resume uses it.
     */
    private static final List<BreakpointInfo> STEP_OUT_BREAKPOINTS = Collections.synchronizedList(new ArrayList<>());
    /**
     * IDL target locations and the call lines that lead to them, both loaded once in the
     * constructor. A step into on a stepIntoPoints line puts a breakpoint at the breakpointInfos
     * entry whose method has the same name.
     */
    List<BreakpointInfo> breakpointInfos;
    List<StepIntoPoint> stepIntoPoints;
    private final Project myProject;
    /**
     * Set on each pause from the session's debug process; evaluate() uses it to read ability
     * arguments in the frame that is stopped.
     */
    private XDebuggerEvaluator evaluator;


    protected SuperAppJavaDebugProcess(Project project, @NotNull XDebugSession session,
        @NotNull DebuggerSession javaSession) {
        super(session, javaSession);
        myProject = project;
        // 初始化时add listener，监听暂停，获取evaluator
        session.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                evaluator = session.getDebugProcess().getEvaluator();
            }
        });
        StepIntoPointInfo stepIntoPointInfo = IdlBreakpointHelper.getIdlBreakpoints(getSession().getProject());
        this.breakpointInfos = stepIntoPointInfo.getBreakpoints();
        this.stepIntoPoints = stepIntoPointInfo.getStepIntoPoints();
        javaSession.getProcess().setXDebugProcess(this);
        // 添加DebuggerContextListener监听上下文事件
        javaSession.getContextManager().addListener(new DebuggerContextListener() {
            @Override
            public void changeEvent(@NotNull DebuggerContextImpl newContext, DebuggerSession.Event event) {
                clearBreakPointsEvent(event, newContext);
            }
        });
    }

    /**
     * DebuggerContextImpl清理监听暂停事件
     *
     * @param event DebuggerSession.Event
     * @param newContext newContext
     */
    private void clearBreakPointsEvent(DebuggerSession.Event event, DebuggerContextImpl newContext) {
        // Only a pause that has a source position clears them; a pause without one, or any other
        // event, leaves the temporary breakpoints registered.
        if (event == DebuggerSession.Event.PAUSE) {
            SourcePosition sourcePosition = newContext.getSourcePosition();
            if (sourcePosition == null) {
                return;
            }
            BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        }
    }

    @Override
    public void startStepInto(XSuspendContext context) {
        if (context == null) {
            return;
        }
        // A cross-module call resumes instead of stepping, so execution runs until one of the
        // temporary breakpoints just placed in the callee is hit; any other line steps as usual.
        if (isCrossModuleInvoke(context)) {
            super.resume(context);
        } else {
            super.startStepInto(context);
        }
    }

    @Override
    public void startForceStepInto(XSuspendContext context) {
        if (context == null) {
            return;
        }
        // Same choice as startStepInto, applied to force step into.
        if (isCrossModuleInvoke(context)) {
            super.resume(context);
        } else {
            super.startForceStepInto(context);
        }
    }

    @Override
    public void startStepOut(XSuspendContext context) {
        if (STEP_OUT_BREAKPOINTS.size() > 0) {
            VirtualFile file = STEP_OUT_BREAKPOINTS.get(0).getFile();
            int line = STEP_OUT_BREAKPOINTS.get(0).getLine() + 1;
            registerTempBreakpoint(file, line);
            STEP_OUT_BREAKPOINTS.clear();
            super.resume(context);
        } else {
            super.startStepOut(context);
        }
    }

    @Override
    public void resume(XSuspendContext context) {
        // A resume instead of a step out ends the cross-module step, so its call site is dropped.
        STEP_OUT_BREAKPOINTS.clear();
        super.resume(context);
    }

    /**
     * Compares against every breakpoint in the project, not only temporary ones, by file URL and
     * 0-based line; the polling loops use it to wait until an added breakpoint appears.
     */
    private boolean isBreakpointCreated(String filePath, int line) {
        XBreakpoint[] breakpoints = XDebuggerManager.getInstance(getSession()
                .getProject()).getBreakpointManager().getAllBreakpoints();
        for (XBreakpoint breakpoint : breakpoints) {
            XSourcePosition position = breakpoint.getSourcePosition();
            if (position != null && filePath.equals(position.getFile().getUrl()) && line == position.getLine()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether the current line calls into another module. It matches the IDL step-into
     * points first, then connectAbility, startAbility, and finally sendRequest. Each match
     * registers temporary breakpoints, and a call counts only when one was registered.
     */
    private boolean isCrossModuleInvoke(XSuspendContext context) {
        PsiMethod invokeMethod = null;
        JavaExecutionStack javaExecutionStack = null;
        if (context instanceof SuspendContextImpl) {
            javaExecutionStack = ((SuspendContextImpl) context).getActiveExecutionStack();
        }
        // Uses the top frame of the active stack. Without a SuspendContextImpl, an active stack or
        // a frame position, the line never counts as cross-module.
        XSourcePosition sourcePosition = Optional.ofNullable(javaExecutionStack)
                .map(m -> m.getTopFrame())
                .map(s -> s.getSourcePosition())
                .orElse(null);
        if (sourcePosition == null) {
            return false;
        }
        if (stepIntoPoints != null) {
            // Every point is checked, so when several match the file and line, the method of the
            // last match is used.
            for (StepIntoPoint stepIntoPoint : stepIntoPoints) {
                if (stepIntoPoint.getStepIntoFileUrl().equals(sourcePosition.getFile().getUrl())
                        && stepIntoPoint.getLine() == sourcePosition.getLine()) {
                    invokeMethod = stepIntoPoint.getMethod();
                }
            }
        }
        if (invokeMethod != null) {
            setupJavaBreakpoints(invokeMethod);
            addStepOutBreakpoints(sourcePosition);
            return true;
        }

        VirtualFile file = sourcePosition.getFile();
        Optional<Document> opt = Optional.ofNullable(FileDocumentManager.getInstance().getDocument(file));
        if (opt.isEmpty()) {
            return false;
        }
        // Only the text from the frame's offset to the end of its line is examined for call names.
        int end = opt.get().getLineEndOffset(sourcePosition.getLine());
        String content = opt.get().getText(TextRange.create(sourcePosition.getOffset(), end));
        if (isRpc(content, sourcePosition, "connectAbility", "onConnect")) {
            return true;
        }
        if (isRpc(content, sourcePosition, "startAbility", "onStart")) {
            return true;
        }
        // For sendRequest no target is parsed: every matching remote-object class gets a
        // breakpoint, and the step counts only if at least one was added.
        if (content.contains("sendRequest")) {
            setupJavaBreakpoints();
            if (BreakpointsAddedManager.getInstance().hasBreakpoints()) {
                addStepOutBreakpoints(sourcePosition);
                return true;
            }
        }

        return false;
    }

    private boolean isRpc(String content, XSourcePosition sourcePosition, String callReg, String resReg) {
        if (content != null && content.contains(callReg)) {
            // The first argument is taken from between the first '(' after the call name and the
            // last ')' (or the line end when there is none). For example,
            // "connectAbility(intent, conn);" yields "intent", which is then evaluated in the
            // paused frame.
            int open = content.indexOf('(', content.indexOf(callReg)) + 1;
            int close = content.lastIndexOf(')');
            // When no ')' follows the '(' the rest of the line is used, so
            // "connectAbility(intent," still gives "intent" after the split on commas.
            String parameterStr = content.substring(open, close >= open ? close : content.length());
            String[] parameters = parameterStr.split(",");
            String intent = parameters[0];
            // Each name comes back as text, or as null when evaluation fails; a null ability name
            // means no class is searched.
            String bundleName = evaluate(intent + ".getElement().getBundleName()", sourcePosition);
            String abilityName = evaluate(intent + ".getElement().getAbilityName()", sourcePosition);
            // resReg names the callee method, onConnect or onStart, that receives the breakpoint.
            setupJavaBreakpoints(bundleName, abilityName, resReg);
            // Without a temporary breakpoint in the target, the step into stays an ordinary one.
            return BreakpointsAddedManager.getInstance().hasBreakpoints();
        }
        return false;
    }

    private void addStepOutBreakpoints(XSourcePosition sourcePosition) {
        if (sourcePosition == null) {
            return;
        }
        // Only the latest call site is kept; clearing first replaces any earlier entry.
        STEP_OUT_BREAKPOINTS.clear();
        BreakpointInfo stepBreakpoint = new BreakpointInfo();
        stepBreakpoint.setFile(sourcePosition.getFile());
        stepBreakpoint.setLine(sourcePosition.getLine());
        STEP_OUT_BREAKPOINTS.add(stepBreakpoint);
    }

    private void setupJavaBreakpoints(PsiMethod invokeMethod) {
        // Earlier temporary breakpoints are removed first, so only the current call's targets
        // remain registered.
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        XLineBreakpointType<?>[] lineTypes = XDebuggerUtil.getInstance().getLineBreakpointTypes();
        for (XLineBreakpointType lineType : lineTypes) {
            // Only the Java line breakpoint type with id java-line is used.
            if (lineType instanceof JavaLineBreakpointType && lineType.getId().equals("java-line")) {
                registerTempBreakpoint(invokeMethod, lineType);
            }
        }
    }

    private void registerTempBreakpoint(PsiMethod invokeMethod, XLineBreakpointType lineType) {
        for (BreakpointInfo breakpointInfo : breakpointInfos) {
            // Entries are matched by method name only, so overloads share the first matching
            // BreakpointInfo; one breakpoint is added, then the loop stops.
            if (breakpointInfo.getMethod().getName().equals(invokeMethod.getName())) {
                // Adding a breakpoint changes the breakpoint model, which the platform requires to
                // happen inside a write action.
                ApplicationManager.getApplication().runWriteAction(() -> {
                    XLineBreakpoint addedBreakpoint =
                            XDebuggerManager.getInstance(getSession().getProject())
                            .getBreakpointManager().addLineBreakpoint(lineType, breakpointInfo.getFilePath(),
                                    breakpointInfo.getLine(), lineType.createBreakpointProperties(
                                            breakpointInfo.getFile(), breakpointInfo.getLine()), false);
                    BreakpointsAddedManager.getInstance().addBreakpoint(addedBreakpoint);
                });
                delaySleepWhenRegister(breakpointInfo);
                break;
            }
        }
    }

    private void delaySleepWhenRegister(BreakpointInfo breakpointInfo) {
        // Blocks the calling thread and checks every 500 ms until the breakpoint manager lists a
        // breakpoint at that file and line; an interrupt is logged and the wait continues.
        while (!isBreakpointCreated(breakpointInfo.getFilePath(), breakpointInfo.getLine())) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOG.warn(e.toString());
            }
        }
    }

    private void setupJavaBreakpoints(String bundleName, String abilityName, String methodName) {
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        PsiClass psiClass = getPsiClass(bundleName, abilityName);
        if (psiClass == null) {
            return;
        }
        Optional<VirtualFile> virtualFileOptional =
                Optional.ofNullable(psiClass.getContainingFile().getOriginalFile().getVirtualFile());
        if (!virtualFileOptional.isPresent()) {
            return;
        }
        PsiMethod targetMethod = getPsiMethod(psiClass, methodName);
        if (targetMethod != null) {
            registerTempBreakpoint(targetMethod, virtualFileOptional);
        }
    }

    private PsiClass getPsiClass(String bundleName, String abilityName) {
        // Without an ability name, as after a failed or null evaluation, no class is looked up.
        if (abilityName == null) {
            return null;
        }
        String abilityPath = abilityName;
        // The ability name is tried first as a fully qualified name, then prefixed with the bundle
        // name: bundle com.example.app and ability MainAbility give com.example.app.MainAbility.
        PsiClass psiClass = JavaPsiFacade.getInstance(myProject).findClass(abilityPath,
                GlobalSearchScope.allScope(myProject));
        if (psiClass == null) {
            abilityPath = bundleName + '.' + abilityName;
            psiClass = JavaPsiFacade.getInstance(myProject).findClass(abilityPath,
                    GlobalSearchScope.allScope(myProject));
        }
        return psiClass;
    }

    private void registerTempBreakpoint(PsiMethod targetMethod, Optional<VirtualFile> virtualFileOptional) {
        // The line comes from the element IdlBreakpointHelper picks in the method; getLineNumber
        // turns its text offset into the 0-based line the breakpoint API expects.
        PsiElement firstExpression = IdlBreakpointHelper.getBreakpointLine(targetMethod);
        if (firstExpression != null) {
            Document fileDocumentManager = FileDocumentManager.getInstance().getDocument(virtualFileOptional.get());
            if (fileDocumentManager != null) {
                int lineNumber = fileDocumentManager.getLineNumber(firstExpression.getTextOffset());
                registerTempBreakpoint(virtualFileOptional.get(), lineNumber);
            }
        }
    }

    /**
     * The first method returned with that name wins, so for an overloaded onStart or onConnect
     * only one overload gets the breakpoint.
     */
    private PsiMethod getPsiMethod(PsiClass psiClass, String methodName) {
        PsiMethod[] methods = psiClass.getMethods();
        PsiMethod targetMethod = null;
        for (PsiMethod method : methods) {
            if (method.getName().equals(methodName)) {
                targetMethod = method;
                break;
            }
        }
        return targetMethod;
    }

    private void setupJavaBreakpoints() {
        BreakpointsAddedManager.getInstance().clearBreakpoints(getSession().getProject());
        PsiClass remoteObjectClass = JavaPsiFacade.getInstance(myProject).
                findClass(REMOTE_OBJECT_CLASS, GlobalSearchScope.allScope(myProject));
        PsiClass remoteBrokerClass = JavaPsiFacade.getInstance(myProject).
                findClass(REMOTE_BROKER_CLASS, GlobalSearchScope.allScope(myProject));
        if (remoteObjectClass == null || remoteBrokerClass == null) {
            return;
        }

        // Direct subclasses of RemoteObject (non-deep search) are intersected with all project
        // classes that inherit IRemoteBroker at any depth, leaving the classes that are both a
        // remote object and a broker.
        Collection<PsiClass> objectExtendClasses = ClassInheritorsSearch.search(remoteObjectClass,
                        ProjectScope.getProjectScope(myProject),
                false).findAll();
        Collection<PsiClass> brokerExtendClasses = ClassInheritorsSearch.search(remoteBrokerClass,
                        ProjectScope.getProjectScope(myProject),
                true).findAll();
        List<PsiClass> targetClasses = objectExtendClasses.stream()
                .filter(objectExtendClass -> brokerExtendClasses.contains(objectExtendClass))
                .collect(Collectors.toList());
        for (PsiClass targetClass : targetClasses) {
            registerTempBreakpoint(targetClass);
        }
    }

    private void registerTempBreakpoint(PsiClass targetClass) {
        PsiMethod[] methods = targetClass.getMethods();
        List<PsiMethod> targetMethods = Arrays.stream(methods)
                .filter(method -> method.getName().equals("onRemoteRequest"))
                .collect(Collectors.toList());
        // A class that does not declare onRemoteRequest itself gets no breakpoint; when it
        // declares several, only the first is used.
        if (targetMethods.size() <= 0) {
            return;
        }
        VirtualFile virtualFile = targetClass.getContainingFile().getOriginalFile().getVirtualFile();
        PsiMethod targetMethod = targetMethods.get(0);
        PsiElement firstExpression = IdlBreakpointHelper.getBreakpointLine(targetMethod);
        if (firstExpression != null) {
            Document fileDocumentManager = FileDocumentManager.getInstance().getDocument(virtualFile);
            if (fileDocumentManager != null) {
                int lineNumber = fileDocumentManager.getLineNumber(firstExpression.getTextOffset());
                registerTempBreakpoint(virtualFile, lineNumber);
            }
        }
    }

    private void registerTempBreakpoint(VirtualFile virtualFile, int lineNumber) {
        if (virtualFile == null) {
            return;
        }
        // The first java-line type gets one breakpoint, recorded so that clearBreakpoints can
        // remove it later.
        XLineBreakpointType<?>[] lineTypes = XDebuggerUtil.getInstance().getLineBreakpointTypes();
        for (XLineBreakpointType lineType : lineTypes) {
            if (lineType instanceof JavaLineBreakpointType && lineType.getId().equals("java-line")) {
                ApplicationManager.getApplication().runWriteAction(() -> {
                    XLineBreakpoint addedBreakpoint =
                            XDebuggerManager.getInstance(getSession().getProject())
                            .getBreakpointManager().addLineBreakpoint(lineType, virtualFile.getUrl(),
                                    lineNumber, lineType.createBreakpointProperties(
                                            virtualFile, lineNumber), false);
                    BreakpointsAddedManager.getInstance().addBreakpoint(addedBreakpoint);
                });
                break;
            }
        }
        // Waits, as delaySleepWhenRegister does, until the breakpoint manager reports the new
        // breakpoint, so callers return only once it is in place before the program resumes.
        while (!isBreakpointCreated(virtualFile.getUrl(), lineNumber)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LOG.warn(e.toString());
            }
        }
    }

    private String evaluate(String expression, XSourcePosition sourcePosition) {
        // The semaphore is taken before evaluating, so waitFor blocks until the callback releases
        // it. The result stays null when evaluation fails or yields no value.
        Semaphore semaphore = new Semaphore();
        semaphore.down();
        String[] result = new String[1];
        XDebuggerEvaluator.XEvaluationCallback callback =
            new SuperAppJavaDebugProcess.MyXEvaluationCallback(semaphore, result);
        evaluator.evaluate(expression, callback, sourcePosition);
        semaphore.waitFor();
        return result[0];
    }

    /**
     * Writes the evaluated text of a JavaValue result into the shared one-element array and always
     * releases the semaphore.
     */
    private static class MyXEvaluationCallback implements XDebuggerEvaluator.XEvaluationCallback {
        private Semaphore mySemaphore;
        private String[] myResult;

        MyXEvaluationCallback(Semaphore semaphore, String[] result) {
            mySemaphore = semaphore;
            myResult = result;
        }

        @Override
        public void evaluated(@NotNull XValue xValue) {
            if (xValue instanceof JavaValue) {
                JavaValue javaValue = (JavaValue) xValue;
                Value value = javaValue.getDescriptor().getValue();
                if (value != null) {
                    String temp = value.toString();
                    // Strips the first and last character; for a string value this drops its
                    // surrounding quotes, so a quoted com.example becomes com.example.
                    myResult[0] = temp.substring(1, temp.length() - 1);
                }
            }
            mySemaphore.up();
        }

        @Override
        public void errorOccurred(@NotNull String errorMessage) {
            // A failed evaluation leaves the result null.
            LOG.warn(errorMessage);
            mySemaphore.up();
        }
    }
}
