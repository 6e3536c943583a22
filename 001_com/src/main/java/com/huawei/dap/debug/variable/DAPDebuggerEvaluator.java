/*
 * Evaluates debugger expressions by sending a Debug Adapter Protocol evaluate request in the
 * "watch" context, scoped to the stored stack frame's id. Each response becomes either an error
 * node or a VariableView bound to the session and remote server, so the result can be expanded
 * later. Expressions arrive either as plain text or as a PSI element, whose source text is used.
 * For hover lookups, the expression range at a document offset comes from the PSI helper of the
 * current DAP debug process, computed in a non-blocking read action.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.dap.psi.IPsiHelper;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.ExpressionInfo;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XErrorValuePresentation;
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerPsiEvaluator;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public class DAPDebuggerEvaluator extends XDebuggerEvaluator implements XDebuggerPsiEvaluator {
    /**
     * The remote evaluation server
     */
    private IDebugProtocolServer myRemoteServer;

    /**
     * The current stack frame
     */
    private DAPStackFrame myStackFrame;
    /**
     * Session handed to every VariableView this evaluator creates.
     */
    private XDebugSession session;

    /**
     * The frame supplies the frame id for every request, and the server is also passed into each
     * created view so that it can fetch its own children.
     */
    public DAPDebuggerEvaluator(DAPStackFrame stackframe,
                                IDebugProtocolServer remoteServer,XDebugSession session) {
        myStackFrame = stackframe;
        myRemoteServer = remoteServer;
        this.session = session;
    }

    @Override
    public void evaluate(@NotNull String expression, @NotNull XDebuggerEvaluator.XEvaluationCallback callback,
                         @Nullable XSourcePosition expressionPosition) {
        // call remote evaluation service
        EvaluateArguments arguments = new EvaluateArguments();
        // The "watch" context tells the adapter that the request comes from a watch or evaluate
        // expression rather than from the console or a hover.
        arguments.setContext("watch");
        arguments.setExpression(expression);
        arguments.setFrameId(myStackFrame.getId());
        myRemoteServer.evaluate(arguments)
                .thenAccept(evalResp -> {
                    // The adapter signals a failed evaluation by setting the type to
                    // "internal##error" and putting the message in the result. That message is
                    // delivered as an ErrorValue node, so it appears in the tree instead of going
                    // through errorOccurred.
                    if(null != evalResp.getType() && evalResp.getType().equals("internal##error")) {
                        XValue value = new ErrorValue(evalResp);
                        callback.evaluated(value);
                    }else {
                        // The type is normalized before the view reads it, so a result of "[object
                        // Object]" with a null type is built with type "object".
                        dealJerryType(evalResp);
                        VariableView global = new VariableView(expression, evalResp.getResult(), evalResp.getType(),
                                evalResp.getVariablesReference(), myRemoteServer);
                        global.setSession(session);
                        global.setShowInline(false);
                        VariableView.updateSetValue();
                        callback.evaluated(global);
                    }
                })
                .exceptionally(throwable -> {
                    // A throwable without a message becomes an empty string, so the callback never
                    // receives null.
                    callback.errorOccurred(throwable.getMessage() != null ? throwable.getMessage() : "");
                    return null;
                });

    }

    /**
     * Changes the response in place, and only when both conditions hold: the type is null and the
     * result is exactly "[object Object]". Every other response is left untouched.
     */
    private void dealJerryType(EvaluateResponse evalResp) {
        if(null == evalResp.getType() && "[object Object]".equals(evalResp.getResult())) {
            evalResp.setType("object");
        }
    }

    /**
     * Leaf node that shows the adapter's error result with the error icon. The false flag marks it
     * as having no children, so it cannot be expanded.
     */
    private static class ErrorValue extends XValue {
        private final EvaluateResponse evalResp;

        public ErrorValue(EvaluateResponse evalResp) {
            this.evalResp = evalResp;
        }

        @Override
        public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
            node.setPresentation(XDebuggerUIConstants.ERROR_MESSAGE_ICON,
                    new XErrorValuePresentation(evalResp.getResult()),false);
        }
    }

    @Override
    public void evaluate(@NotNull PsiElement element, @NotNull XDebuggerEvaluator.XEvaluationCallback callback) {
        // The element's own text is the expression, for example the identifier under the mouse
        // pointer.
        String expression = element.getText();

        // call remote evaluation service
        EvaluateArguments arguments = new EvaluateArguments();
        arguments.setContext("watch");
        arguments.setExpression(expression);
        arguments.setFrameId(myStackFrame.getId());
        myRemoteServer.evaluate(arguments)
                .thenAccept(evalResp -> {
                    // A null response or a null result is reported as an empty error message
                    // instead of building a view.
                    if (null != evalResp && null != evalResp.getResult()) {
                        if(null != evalResp.getType() && evalResp.getType().equals("internal##error")) {
                            // Unlike the text-based overload, this one reports the adapter's error
                            // type through errorOccurred.
                            callback.errorOccurred(evalResp.getResult());
                        }else {
                            dealJerryType(evalResp);
                            VariableView global = new VariableView(expression, evalResp.getResult(), evalResp.getType(),
                                    evalResp.getVariablesReference(), myRemoteServer);
                            global.setSession(session);
                            global.setShowInline(false);
                            callback.evaluated(global);
                        }
                    } else {
                        callback.errorOccurred("");
                    }
                })
                .exceptionally(throwable -> {
                    callback.errorOccurred(throwable.getMessage() != null ? throwable.getMessage() : "");
                    return null;
                });
    }

    @Nullable
    @Override
    public Promise<ExpressionInfo> getExpressionInfoAtOffsetAsync(@NotNull Project project,
                                                                  @NotNull Document document,
                                                                  int offset, boolean sideEffectsAllowed) {
        // The session is looked up from the debugger manager at call time rather than taken from
        // the stored field. The result is null when that session is not a DAPXDebugProcess or has
        // no PSI helper.
        return ReadAction.nonBlocking(() -> {
            XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
            if (session != null && session.getDebugProcess() instanceof DAPXDebugProcess) {
                DAPXDebugProcess webKitProcess = (DAPXDebugProcess) session.getDebugProcess();
                IPsiHelper psiHelper = webKitProcess.getPsiHelper();
                if (psiHelper != null) {
                    return psiHelper.getExpressionInfo(document, offset, sideEffectsAllowed);
                }
            }
            return null;
        }).inSmartMode(project)
                .withDocumentsCommitted(project)
                .coalesceBy(this)
                .submit(AppExecutorUtil.getAppExecutorService());
    }

}
