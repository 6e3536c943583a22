/*
 * Java half of a dual native/Java debug, tied to a DualCppXDebugProcess whose wildcard symbolic
 * breakpoint handler it borrows. On each pause or frame change, it records the source position and
 * starts evaluating ohos.os.ProcessManager.getTid() into a future. Step into waits for that
 * future, then scans the paused line for calls to native Java methods. It registers one temporary
 * symbolic breakpoint on the native side for each such method. Step over, resume and run to
 * position drop those breakpoints first, and stopping this process also stops the native session.
 */
package com.huawei.hos.java;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.breakpoint.handler.CppWildcardSymbolicBreakpointHandler;
import com.huawei.deveco.lsp.LspUtils;
import com.huawei.hos.impl.process.DualCppXDebugProcess;
import com.huawei.hos.java.breakpoint.FakeSymbolicBreakpoint;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.impl.DebuggerUtilsEx;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaRecursiveElementVisitor;
import com.intellij.psi.PsiCallExpression;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hos ndk java是双调试会用到这个类
 *
 */
public class DualJavaDebugProcess extends JavaDebugProcess {
    private static final Logger LOGGER = Logger.getInstance(DualJavaDebugProcess.class);
    private final DualCppXDebugProcess myDualCppXDebugProcess;
    /**
     * Set on the UI thread by updateCurrentDebugInfo; null until the first pause.
     */
    private XSourcePosition myCurrentSourcePosition;
    /**
     * Completes with the evaluated thread id, with null when there is no evaluator, or with an
     * exception when the evaluation fails.
     */
    private ListenableFuture<Integer> myCurrentThreadIdFuture;
    /**
     * False while a step into waits for the thread id and registers breakpoints; read through
     * checkCanPerformCommands.
     */
    private boolean isCheckCanPerformCommands = true;
    private CppWildcardSymbolicBreakpointHandler symbolicBreakpointHandler;
    /**
     * Breakpoints added by the last step into; the list is replaced by an empty one each time they
     * are removed.
     */
    private List<FakeSymbolicBreakpoint> fakeBreakpoints = new ArrayList<>();

    /**
     * 构造Java调试进程。
     *
     * @param xDebugSession         xDebugSession
     * @param debuggerSession       debuggerSession
     * @param dualCppXDebugProcess  dualCppXDebugProcess
     */
    public DualJavaDebugProcess(
        XDebugSession xDebugSession,
        DebuggerSession debuggerSession,
        DualCppXDebugProcess dualCppXDebugProcess) {
        super(xDebugSession, debuggerSession);
        myDualCppXDebugProcess = dualCppXDebugProcess;
        // Looked up once; if the native process has no wildcard symbolic handler, orElseThrow
        // makes the constructor throw NoSuchElementException.
        symbolicBreakpointHandler = getSymbolicBreakpointHandler();

        // initial process
        xDebugSession.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                updateCurrentDebugInfo();
            }

            @Override
            public void stackFrameChanged() {
                updateCurrentDebugInfo();
            }
        });
        // Links the underlying debugger process back to this object, and gives the native side
        // this session so its stop ends it too.
        debuggerSession.getProcess().setXDebugProcess(this);
        myDualCppXDebugProcess.setJavaSession(xDebugSession);
    }

    private void updateCurrentDebugInfo() {
        // invokeAndWait blocks the listener until the position and the new future are both set, so
        // a later step into sees a matching pair.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            myCurrentSourcePosition = getSession().getCurrentPosition();
            MyEvaluationCallback evaluationCallback = new MyEvaluationCallback();
            myCurrentThreadIdFuture = evaluationCallback.getResultTidFuture();
            XDebuggerEvaluator evaluator = getEvaluator();
            if (evaluator != null) {
                // Evaluates the target's thread id at the paused position. With no evaluator, no
                // evaluation is started and the future completes without a thread id.
                evaluator.evaluate("ohos.os.ProcessManager.getTid()", evaluationCallback, myCurrentSourcePosition);
            } else {
                evaluationCallback.getResultTidFuture().set(null);
            }
        });
    }

    @Override
    public void startStepInto(@Nullable XSuspendContext context) {
        // Before the first pause there is nothing to step from, so the request is dropped with an
        // error log.
        if (myCurrentSourcePosition == null || myCurrentThreadIdFuture == null) {
            LOGGER.error("Current paused source position or thread id is null.");
            return;
        }
        // Cleared before waiting; the finally block resets it whether the step runs or fails.
        isCheckCanPerformCommands = false;
        // The listener runs on the UI thread through invokeLater once the future completes,
        // whatever its outcome.
        myCurrentThreadIdFuture.addListener(() -> {
            try {
                // 等待获取threadId
                myCurrentThreadIdFuture.get();
                // 删除已添加的 native function 断点
                removeDualNativeMethodBreakpoints();
                List<String> nativeMethodNames = getCurrentNativeMethodNames();
                VirtualFile virtualFile = myCurrentSourcePosition.getFile();
                // 如果当前行不存在 native method 或当前文件不被 LSP 支持，直接step into
                if (nativeMethodNames.isEmpty() || !LspUtils.isVirtualFileSupportedByLsp(virtualFile)) {
                    super.startStepInto(context);
                    return;
                }

                // 注册所有 native function breakpoints
                for (String nativeMethodName : nativeMethodNames) {
                    // Each pattern gets its own breakpoint, which is kept in fakeBreakpoints so
                    // the next step or resume can remove it.
                    FakeSymbolicBreakpoint fakeSymbolicBreakpoint = new FakeSymbolicBreakpoint(nativeMethodName);
                    symbolicBreakpointHandler.registerBreakpoint(fakeSymbolicBreakpoint);
                    fakeBreakpoints.add(fakeSymbolicBreakpoint);
                }
                // 执行step into
                super.startStepInto(context);
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error("Error occurred when registering the breakpoint in dual mode: {}", ExceptionUtils.getNonNullMsg(e));
            } finally {
                isCheckCanPerformCommands = true;
            }
        }, runnable -> ApplicationManager.getApplication().invokeLater(runnable));
    }

    @Override
    public void startStepOver(@Nullable XSuspendContext context) {
        // Step over, resume and run to position all drop the step-into breakpoints first, so none
        // stay registered past the step that added them.
        removeDualNativeMethodBreakpoints();
        super.startStepOver(context);
    }

    @Override
    public void stop() {
        super.stop();
        // Ends the native session too, mirroring how the native stop ends this Java session.
        myDualCppXDebugProcess.getSession().stop();
    }

    @Override
    public void resume(@Nullable XSuspendContext context) {
        removeDualNativeMethodBreakpoints();
        super.resume(context);
    }

    @Override
    public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
        removeDualNativeMethodBreakpoints();
        super.runToPosition(position, context);
    }

    private void removeDualNativeMethodBreakpoints() {
        if (fakeBreakpoints != null && !fakeBreakpoints.isEmpty()) {
            for (FakeSymbolicBreakpoint fakeBreakpoint : fakeBreakpoints) {
                symbolicBreakpointHandler.unregisterBreakpoint(fakeBreakpoint, false);
            }
        }
        // The list is replaced instead of cleared, so the loop above never iterates a list that is
        // being emptied.
        fakeBreakpoints = new ArrayList<>();
    }

    /**
     * 获取符号断点处理程序
     *
     * @return CppWildcardSymbolicBreakpointHandler
     */
    public CppWildcardSymbolicBreakpointHandler getSymbolicBreakpointHandler() {
        // Other handlers are mapped through CodeCheckByPassUtils.getNull and dropped by the
        // non-null filter; the first remaining handler wins, and if none remain the lookup throws
        // NoSuchElementException.
        return Arrays.stream(myDualCppXDebugProcess.getBreakpointHandlers()).map(handler -> {
            if (handler instanceof CppWildcardSymbolicBreakpointHandler wildcardSymbolicBreakpointHandler) {
                return wildcardSymbolicBreakpointHandler;
            }
            return (CppWildcardSymbolicBreakpointHandler) CodeCheckByPassUtils.getNull();
        }).filter(Objects::nonNull).findFirst().orElseThrow();
    }

    /**
     * 检验命令是否可执行
     *
     * @return boolean
     */
    public boolean checkCanPerformCommands() {
        return isCheckCanPerformCommands;
    }

    private List<String> getCurrentNativeMethodNames() {
        Document document = FileDocumentManager.getInstance().getDocument(myCurrentSourcePosition.getFile());
        PsiElement expressionElement = getCurrentElement(document);
        // With no document or no element at the paused offset, no native names are collected and
        // step into falls back to a plain step.
        if (expressionElement == null) {
            return Lists.newArrayList();
        }
        // The range spans the whole paused line, e.g. a line at offsets 200 to 240 gives 200..240,
        // so calls anywhere on that line count.
        TextRange expressionRange = new TextRange(
            document.getLineStartOffset(myCurrentSourcePosition.getLine()),
            document.getLineEndOffset(myCurrentSourcePosition.getLine()));

        List<String> resultList = Lists.newArrayList();
        JavaRecursiveElementVisitor javaRecursiveElementVisitor =
            new MyJavaRecursiveElementVisitor(resultList, expressionRange);
        expressionElement.accept(javaRecursiveElementVisitor);
        // Following siblings are scanned while they overlap the line, which catches calls after
        // the paused element on the same line.
        PsiElement nextElement = expressionElement.getNextSibling();
        while (nextElement != null && expressionRange.intersects(nextElement.getTextRange())) {
            nextElement.accept(javaRecursiveElementVisitor);
            nextElement = nextElement.getNextSibling();
        }
        return resultList;
    }

    @Nullable
    private PsiElement getCurrentElement(Document document) {
        PsiElement initialPsiElement = (PsiElement) CodeCheckByPassUtils.getNull();
        if (document == null) {
            return initialPsiElement;
        }
        Project project = getSession().getProject();
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        // Returns the leaf element at the paused offset.
        PsiElement currentElement = DebuggerUtilsEx.findElementAt(psiFile, myCurrentSourcePosition.getOffset());
        if (currentElement == null) {
            return initialPsiElement;
        }
        PsiElement parentElement = currentElement.getParent();
        // 重新找到当前执行的element
        while (parentElement != null && parentElement.getTextOffset() >= myCurrentSourcePosition.getOffset()) {
            currentElement = parentElement;
            parentElement = currentElement.getParent();
        }
        return currentElement;
    }

    private static class MyJavaRecursiveElementVisitor extends JavaRecursiveElementVisitor {
        private final List<String> myNativeMethodNames;
        private final TextRange myExpressionRange;

        public MyJavaRecursiveElementVisitor(List<String> nativeMethodNames, TextRange expressionRange) {
            myNativeMethodNames = nativeMethodNames;
            myExpressionRange = expressionRange;
        }

        @Override
        public void visitStatement(PsiStatement statement) {
            // A statement that does not overlap the line is skipped together with its whole
            // subtree.
            if (myExpressionRange.intersects(statement.getTextRange())) {
                super.visitStatement(statement);
            }
        }

        @Override
        public void visitCallExpression(PsiCallExpression callExpression) {
            // Children are visited first, so native calls nested in the arguments are listed
            // before the outer call.
            super.visitCallExpression(callExpression);
            PsiMethod psiMethod = callExpression.resolveMethod();
            // Only calls that resolve to a method with an explicit native modifier count;
            // unresolved calls are ignored.
            if (psiMethod != null && psiMethod.getModifierList().hasExplicitModifier("native")) {
                // For example, a call to a native method named sum adds ^Java_.*sum$, which
                // matches any symbol that starts with Java_ and ends with sum.
                myNativeMethodNames.add("^Java_.*" + psiMethod.getName() + "$");
            }
        }
    }

    /**
     * 求值回调
     *
     */
    private static class MyEvaluationCallback implements XDebuggerEvaluator.XEvaluationCallback {
        /**
         * Completed by whichever callback fires, or directly by updateCurrentDebugInfo when there
         * is no evaluator.
         */
        private final SettableFuture<Integer> resultTidFuture = SettableFuture.create();

        public SettableFuture<Integer> getResultTidFuture() {
            return resultTidFuture;
        }

        @Override
        public void evaluated(@NotNull XValue xValue) {
            if (xValue instanceof JavaValue javaValue) {
                // The value's text is parsed as an int, e.g. "4321" gives 4321.
                resultTidFuture.set(Integer.valueOf(javaValue.getDescriptor().getValue().toString()));
            } else {
                // Values that are not Java values fail the future, so the waiting step into logs
                // an error and does not step.
                resultTidFuture.setException(new EvaluateException("Not a Java value type: " + xValue.toString()));
            }
        }

        @Override
        public void errorOccurred(@NotNull String errorMsg) {
            // Evaluation errors also fail the future, with the same outcome for a waiting step
            // into.
            resultTidFuture.setException(new EvaluateException("Evaluation error: " + errorMsg));
        }
    }

    public DualCppXDebugProcess getMyDualCppXDebugProcess() {
        return myDualCppXDebugProcess;
    }

    @Override
    public String toString() {
        return "DualJavaDebugProcess{}";
    }
}
