/*
 * Adapts one DAP stack frame, read from a tree node's model, to the IntelliJ debugger frame. It
 * works out the frame's editor position once and caches it, trying disassembly, a server-side
 * source reference, and a file path in an order set by flags. The frame label comes from that
 * position. Scopes load asynchronously for the variables view, and the scope named by the subclass
 * is expanded inline. An inner evaluator sends DAP evaluate requests for this frame's id, and a
 * hover result can be reused by the next evaluation of the same text. The flag setters only take
 * effect for a position not yet computed, or after resetSourcePosition.
 */
package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.treemodel.DapStackFrameNode;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.SourceRefLightVirtualFile;
import com.huawei.bitfun.intellij.utils.VirtualFileUtils;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.request.requester.RequestCallbacks;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.ExpressionInfo;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.StackFrame;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Subclasses supply the default scope name and build the language-specific scope and value
 * objects. The process gives access to the DAP requesters, timeouts, the source-reference file map
 * and the disassembly file.
 */
public abstract class DapXStackFrame<P extends DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>>, N extends DapStackFrameNode> extends XStackFrame {
    protected final P dapProcess;
    protected final N stackFrameNode;
    /**
     * With shouldJumpToDisassembly false, this makes getSourcePosition fall back to disassembly
     * when no source position can be found.
     */
    protected boolean isTopFrame = false;
    protected boolean shouldJumpToDisassembly = false;
    /**
     * Only read when shouldJumpToDisassembly is true, where it swaps the first attempt from
     * disassembly to the source path.
     */
    protected boolean shouldJumpToSourceWhenDual = false;
    private XSourcePosition sourcePosition = null;
    /**
     * Marks the cached position as final even when it is null, so a failed lookup is not retried
     * until resetSourcePosition.
     */
    private boolean isSourcePositionRequested = false;

    public DapXStackFrame(N stackFrameNode, P dapProcess) {
        this.dapProcess = dapProcess;
        this.stackFrameNode = stackFrameNode;
    }

    /**
     * 获取默认展开的scope名字，比如C++展开Local
     *
     * @return default scope name
     */
    @Nullable
    public abstract String getDefaultUnfoldScope();

    /**
     * 创建XValue
     *
     * @param expression 表达式
     * @param response   EvaluateResponse
     * @return DapXValue
     */
    protected abstract DapXValue<P, ?, ?> createXValue(String expression, EvaluateResponse response);

    @Nullable
    @Override
    public Object getEqualityObject() {
        // The debugger UI matches frames by frame name here, while equals and hashCode use the
        // frame id.
        return stackFrameNode.getModel().getName();
    }

    @Nullable
    @Override
    public XDebuggerEvaluator getEvaluator() {
        // A new evaluator is made on every call, so its cached hover value lives only as long as
        // that evaluator instance.
        return new DapXDebuggerEvaluator();
    }

    @Nullable
    @Override
    public XSourcePosition getSourcePosition() {
        // Cached result, which may be null, is returned without any new lookup or disassembly
        // load.
        if (isSourcePositionRequested) {
            return sourcePosition;
        }

        // Set before the lookups so a null outcome or a thrown error further down still counts as
        // requested.
        isSourcePositionRequested = true;

        //优先去汇编
        if (shouldJumpToDisassembly) {
            // Example: with both flags true and no usable path, this yields null and the code
            // below tries the source reference and then the path again. Disassembly is not
            // retried, because the top-frame fallback requires shouldJumpToDisassembly to be
            // false.
            sourcePosition = shouldJumpToSourceWhenDual ? getSourcePathSourcePosition() : getDisassembleSourcePosition();
        }

        //其次去源码
        if (sourcePosition == null) {
            // A source reference is tried before the path, so content served by the debug adapter
            // wins over a local file when the frame has both.
            sourcePosition = getSourceRefSourcePosition();
        }
        if (sourcePosition == null) {
            sourcePosition = getSourcePathSourcePosition();
        }

        if (sourcePosition == null) {
            //做一下兼容，比如栈帧返回的source/line无效，instructionPointerReference有效的情况
            if (isTopFrame && !shouldJumpToDisassembly) {
                sourcePosition = getDisassembleSourcePosition();
            }
        }
        return sourcePosition;
    }

    @Nullable
    private XSourcePosition getSourcePathSourcePosition() {
        Source source = stackFrameNode.getModel().getSource();
        int line = stackFrameNode.getModel().getLine();
        // Needs both a source and a positive line. Zero or negative lines mean the adapter gave no
        // location.
        if (source == null || line <= 0) {
            return CodeCheckByPassUtils.getNull();
        }
        if (source.getPath() == null) {
            return CodeCheckByPassUtils.getNull();
        }
        // A null result means the path does not resolve to a file the IDE can open, so no position
        // is offered.
        VirtualFile virtualFile = VirtualFileUtils.getVirtualFileByPath(source.getPath());
        if (virtualFile == null) {
            return CodeCheckByPassUtils.getNull();
        }
        return XDebuggerUtil.getInstance().createPosition(virtualFile, line);
    }

    @Nullable
    private XSourcePosition getSourceRefSourcePosition() {
        Source source = stackFrameNode.getModel().getSource();
        int line = stackFrameNode.getModel().getLine();
        if (source == null || line <= 0) {
            return CodeCheckByPassUtils.getNull();
        }

        Integer sourceReference = source.getSourceReference();
        // DAP reserves reference values of zero or less for "no reference", so they are treated as
        // absent.
        if (sourceReference == null || sourceReference <= 0) {
            return CodeCheckByPassUtils.getNull();
        }

        // The map is held by the process and shared by all frames, so frames pointing at the same
        // reference reuse one in-memory file.
        LightVirtualFile lightVirtualFile = dapProcess.getSrcRefToFileMap().get(sourceReference);
        if (lightVirtualFile != null) {
            return XDebuggerUtil.getInstance().createPosition(lightVirtualFile, line);
        }
        String sourceName = source.getName();
        if (sourceName == null) {
            // Fallback display name when the adapter sends a reference without a name.
            sourceName = "Source";
        }
        SourceRefLightVirtualFile sourceFile = new SourceRefLightVirtualFile(sourceName, dapProcess, sourceReference);
        // Registered before the position is made, so the next frame with the same reference takes
        // the lookup branch above.
        dapProcess.getSrcRefToFileMap().put(sourceReference, sourceFile);
        return XDebuggerUtil.getInstance().createPosition(sourceFile, line);
    }

    @Nullable
    private XSourcePosition getDisassembleSourcePosition() {
        String memoryReference = stackFrameNode.getModel().getInstructionPointerReference();
        if (memoryReference == null) {
            return CodeCheckByPassUtils.getNull();
        }
        DisassemblyVirtualFile disassemblyFile = dapProcess.getDisassemblyFile();
        int line;
        try {
            // Loads the disassembly around the address synchronously and returns the line for that
            // address inside the shared disassembly file.
            line = disassemblyFile.loadAddressSync(memoryReference, true);
        } catch (Exception e) {
            // Failure is reported to the process and turned into null, so getSourcePosition can
            // continue with its other lookups.
            dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
            return CodeCheckByPassUtils.getNull();
        }
        return XDebuggerUtil.getInstance().createPosition(disassemblyFile, line);
    }

    @Override
    public void customizePresentation(@NotNull ColoredTextContainer component) {
        // This call triggers the lazy, cached position lookup if no earlier caller has done it.
        XSourcePosition position = getSourcePosition();

        if (position != null) {
            component.append(stackFrameNode.getModel().getName(), SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES);
            component.append(" " + position.getFile().getName() + ":" +
                    (position.getLine() + 1), SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES);
        } else {
            // No position: the name is greyed and the raw instruction pointer, if any, is shown
            // instead of a file and line.
            component.append(stackFrameNode.getModel().getName(), SimpleTextAttributes.GRAY_ATTRIBUTES);
            String instructionPointerReference = stackFrameNode.getModel().getInstructionPointerReference();
            if (instructionPointerReference != null) {
                component.append(" " + instructionPointerReference,
                        SimpleTextAttributes.GRAY_SMALL_ATTRIBUTES);
            }
        }
        component.setIcon(AllIcons.Debugger.Frame);
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        // Asynchronous scopes request for this frame's id, using the process's scopes timeout.
        dapProcess.getDapConnection().getToRemoteService().getScopesRequester()
                .requestAsync(getScopesArguments(), dapProcess.timeouts.scopes(),
                        new EdtRequestCallbacks<ScopesResponse>() {
                            @Override
                            public void whenSuccess(ScopesResponse response) {
                                Scope[] scopes = response.getScopes();
                                XValueChildrenList xValueChildrenList = new XValueChildrenList();
                                String defaultUnfoldScope = getDefaultUnfoldScope();
                                for (Scope scope : scopes) {
                                    // The default scope is flattened: its variables are fetched
                                    // synchronously here and added as direct children. Every other
                                    // scope becomes a collapsible top group.
                                    if (defaultUnfoldScope != null && defaultUnfoldScope.equals(scope.getName())) {
                                        try {
                                            DapXScope<?, ?> dapXScope = createXScope(scope);
                                            Variable[] variables = dapXScope.computeChildren();
                                            for (Variable variable : variables) {
                                                xValueChildrenList.add(variable.getName(), dapXScope.createXValue(variable));
                                            }
                                        } catch (Exception ignore) {
                                            // A failure in the default scope sets the node's error
                                            // or message, but the loop still goes on and the
                                            // remaining scopes are added below.
                                            whenError(ignore);
                                        }
                                    } else {
                                        DapXScope<?, ?> dapXScope = createXScope(scope);
                                        xValueChildrenList.addTopGroup(dapXScope);
                                    }
                                }
                                // The true argument marks this batch as the last, which ends the
                                // node's loading state.
                                node.addChildren(xValueChildrenList, true);
                            }

                            @Override
                            public void whenError(Exception e) {
                                // In time travel mode the error shows as a grey message, and an
                                // empty last batch closes the loading state. Otherwise the node
                                // shows a normal error.
                                if (dapProcess.getTimeTravelProcess().isOpenTimeTravel()) {
                                    // 时间旅行模式下以灰色提示显示错误，并结束子节点加载
                                    node.setMessage(ExceptionUtils.getNonNullMsg(e), null, SimpleTextAttributes.GRAYED_ATTRIBUTES, null);
                                    node.addChildren(XValueChildrenList.EMPTY, true);
                                } else {
                                    node.setErrorMessage(ExceptionUtils.getNonNullMsg(e));
                                }
                            }
                        });
    }

    /**
     * Blocking scopes request for the same frame id, used by the synchronous path below.
     */
    private Scope[] computeChildren() throws Exception {
        ScopesResponse response = dapProcess.getToServerService().getScopesRequester()
                .request(getScopesArguments());
        return response.getScopes();
    }

    /**
     * 同步获取DapXScope
     *
     * @return DapXScope list
     * @throws Exception exception occurred during computing children
     */
    public List<DapXScope<?, ?>> computeAndGetScopesSync() throws Exception {
        // Wraps every scope the server returned, keeping the server's order, with no default scope
        // expanded inline.
        return Arrays.stream(computeChildren())
                .map(this::createXScope)
                .collect(Collectors.toList());
    }

    private ScopesArguments getScopesArguments() {
        ScopesArguments scopesArguments = new ScopesArguments();
        scopesArguments.setFrameId(stackFrameNode.getModel().getId());
        return scopesArguments;
    }

    /**
     * 创建DapXScope
     *
     * @param scope scope
     * @return DapXScope
     */
    protected abstract DapXScope<?, ?> createXScope(Scope scope);

    public StackFrame getStackFrame() {
        return stackFrameNode.getModel();
    }

    public P getDapProcess() {
        return dapProcess;
    }

    public void setShouldJumpToDisassembly(boolean shouldJumpToDisassembly) {
        this.shouldJumpToDisassembly = shouldJumpToDisassembly;
    }

    public void setTopFrame(boolean topFrame) {
        isTopFrame = topFrame;
    }

    public void setShouldJumpToSourceWhenDual(boolean shouldJumpToSourceWhenDual) {
        this.shouldJumpToSourceWhenDual = shouldJumpToSourceWhenDual;
    }

    /**
     * Frames are equal only when they have the exact same runtime class and the same DAP frame id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DapXStackFrame<?, ?> that = (DapXStackFrame<?, ?>) o;
        return stackFrameNode.getModel().getId() == that.stackFrameNode.getModel().getId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(stackFrameNode.getModel().getId());
    }

    @Override
    public String toString() {
        return "DapXStackFrame{" +
                "stackFrame=" + stackFrameNode.getModel().getId() +
                '}';
    }

    /**
     * Evaluator bound to the outer frame, so every request uses this frame's id and the outer
     * createXValue.
     */
    public class DapXDebuggerEvaluator extends XDebuggerEvaluator {
        /**
         * One-shot hover cache: the expression text and the value already evaluated for it in
         * getExpressionInfoAtOffsetAsync.
         */
        private Pair<String, XValue> cachedHoverEvaluateValue = null;

        @Override
        public void evaluate(@NotNull String expression, @NotNull XEvaluationCallback callback, @Nullable XSourcePosition expressionPosition) {
            // Time travel gives a placeholder value instead of contacting the adapter, and the
            // hover cache is neither read nor cleared.
            if (dapProcess.getTimeTravelProcess().isOpenTimeTravel()) {
                EvaluateResponse evaluateResponse = new EvaluateResponse();
                evaluateResponse.setResult("unsupported in time travel debug mode");
                callback.evaluated(createXValue(expression, evaluateResponse));
                return;
            }

            // A hit is consumed, so the next evaluation of the same text sends a fresh request.
            if (cachedHoverEvaluateValue != null && cachedHoverEvaluateValue.getLeft().equals(expression)) {
                callback.evaluated(cachedHoverEvaluateValue.getRight());
                cachedHoverEvaluateValue = null;
                return;
            }

            EvaluateArguments evaluateArguments = new EvaluateArguments();
            evaluateArguments.setFrameId(stackFrameNode.getModel().getId());
            evaluateArguments.setExpression(expression);

            dapProcess.getToServerService().getEvaluateRequester()
                    .requestAsync(evaluateArguments, dapProcess.timeouts.evaluate(),
                            new EdtRequestCallbacks<EvaluateResponse>() {
                                // Results reach the IDE callback through the Edt variants of the
                                // callbacks.
                                @Override
                                public void whenSuccessEdt(EvaluateResponse response) {
                                    callback.evaluated(createXValue(expression, response));
                                }

                                @Override
                                public void whenErrorEdt(Exception e) {
                                    callback.errorOccurred(ExceptionUtils.getNonNullMsg(e));
                                }
                            });
        }

        @Override
        public @NotNull Promise<ExpressionInfo> getExpressionInfoAtOffsetAsync(@NotNull Project project, @NotNull Document document, int offset, boolean sideEffectsAllowed) {
            // Each guard below resolves with null, meaning no hover expression: no PSI file, no
            // backing file, a file type the process does not support, no element at the offset, or
            // empty or blank text.
            PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
            if (psiFile == null) {
                return Promises.resolvedPromise(null);
            }
            VirtualFile virtualFile = psiFile.getVirtualFile();
            if (virtualFile == null) {
                return Promises.resolvedPromise(null);
            }
            if (!dapProcess.isVirtualFileSupported(virtualFile)) {
                return Promises.resolvedPromise(null);
            }

            // Only the single leaf element at the offset is used. Example: hovering on "count" in
            // "x = count + 1" evaluates just "count".
            PsiElement elementAtCursor = psiFile.findElementAt(offset);
            if (elementAtCursor == null || !elementAtCursor.isValid()) {
                return Promises.resolvedPromise(null);
            }

            if (elementAtCursor.getTextLength() == 0) {
                return Promises.resolvedPromise(null);
            }
            String expression = elementAtCursor.getText();
            if (expression.isBlank()) {
                return Promises.resolvedPromise(null);
            }
            // Both callbacks resolve this promise, and an error resolves it with null instead of
            // rejecting it, so a failed evaluation shows no hover.
            AsyncPromise<ExpressionInfo> promise = new AsyncPromise<>();
            EvaluateArguments evaluateArguments = new EvaluateArguments();
            evaluateArguments.setFrameId(stackFrameNode.getModel().getId());
            evaluateArguments.setExpression(expression);
            dapProcess.getDapConnection().getToRemoteService().getEvaluateRequester()
                    .requestAsync(evaluateArguments, dapProcess.timeouts.evaluate(),
                            new RequestCallbacks<EvaluateResponse>() {
                                @Override
                                public void whenSuccess(EvaluateResponse evaluateResponse) {
                                    // Stored before the promise resolves, so the evaluate call
                                    // that follows for the same text can find it and skip a second
                                    // request.
                                    cachedHoverEvaluateValue = new ImmutablePair<>(expression,
                                            createXValue(expression, evaluateResponse));
                                    promise.setResult(new ExpressionInfo(elementAtCursor.getTextRange()));
                                }

                                @Override
                                public void whenError(Exception e) {
                                    // Cleared on error so a stale value from an earlier hover
                                    // cannot answer a later evaluation.
                                    cachedHoverEvaluateValue = null;
                                    promise.setResult(null);
                                }
                            });
            return promise;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Clears the cache so the next getSourcePosition runs the full lookup again, for example after
     * the jump flags change.
     */
    public void resetSourcePosition() {
        this.isSourcePositionRequested = false;
        this.sourcePosition = null;
    }
}
