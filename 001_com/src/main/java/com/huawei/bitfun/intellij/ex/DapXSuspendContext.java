/*
 * Adapts a DAP stopped state to the IntelliJ suspend context by fetching the thread list and
 * wrapping each thread as an execution stack through a subclass factory. The active stack is the
 * one whose thread id equals the stopped thread id in the node's model. Both the asynchronous and
 * the synchronous fetch replace the single executionStacks list. That list starts empty, so the
 * getters return nothing until a fetch succeeds.
 */
package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.treemodel.DapSuspendContextNode;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.ThreadsResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DapXSuspendContext<P extends DapXDebugProcess<?, ? extends DapToServerService<?>>, N extends DapSuspendContextNode> extends XSuspendContext {
    protected final P dapProcess;
    protected final N suspendContextNode;
    /**
     * Replaced as a whole on each fetch and never changed in place. An error on the asynchronous
     * path resets it to empty.
     */
    private List<DapXExecutionStack<?, ?>> executionStacks = Collections.emptyList();

    public DapXSuspendContext(N suspendContextNode, P dapProcess) {
        this.dapProcess = dapProcess;
        this.suspendContextNode = suspendContextNode;
    }

    @Override
    public @Nullable XExecutionStack getActiveExecutionStack() {
        // With no stopped thread id, or before the threads are fetched, there is no active stack.
        // Otherwise the first stack with a matching id is returned.
        Integer activeThreadId = getStoppedThreadId();
        if (activeThreadId == null) {
            return CodeCheckByPassUtils.getNull();
        }
        return executionStacks.stream()
                .filter(executionStack -> activeThreadId.equals(executionStack.getThreadId()))
                .findAny()
                .orElse(null);
    }

    @Override
    public @NotNull XExecutionStack[] getExecutionStacks() {
        return CodeCheckByPassUtils.cannotBeNull(executionStacks.toArray(new XExecutionStack[0]));
    }

    @Override
    public void computeExecutionStacks(XExecutionStackContainer container) {
        // 非时间旅行模式下，只有最新的挂起上下文才请求线程列表
        if (dapProcess.getTimeTravelProcess().isOpenTimeTravel() || this.equals(dapProcess.getLatestSuspendContext())) {
            dapProcess.getToServerService().getThreadsRequester()
                    .requestAsync(
                            null,
                            dapProcess.timeouts.threads(),
                            new EdtRequestCallbacks<ThreadsResponse>() {
                                @Override
                                public void whenSuccessEdt(ThreadsResponse response) {
                                    // The field is updated before the stacks are handed to the
                                    // container, so the getters agree with what the UI shows.
                                    updateExecutionStacks(response.getThreads());
                                    container.addExecutionStack(executionStacks, true);
                                }

                                @Override
                                public void whenErrorEdt(Exception e) {
                                    // Cleared so the getters do not keep returning stacks from an
                                    // earlier successful fetch.
                                    executionStacks = Collections.emptyList();
                                    dapProcess.reportError(ExceptionUtils.getNonNullMsg(e));
                                    container.errorOccurred(ExceptionUtils.getNonNullMsg(e));
                                }
                            }
                    );
        } else {
            container.addExecutionStack(Collections.emptyList(), true);
        }
    }

    /**
     * 同步获取DapXExecutionStack
     *
     * @return DapXExecutionStack 的 列表
     * @throws Exception exception occurred during computing DapXExecutionStacks
     */
    public List<DapXExecutionStack<?, ?>> computeAndGetExecutionStacksSync() throws Exception {
        // Blocking request bounded by the threads timeout. Unlike the asynchronous path, it does
        // not check which context is the latest.
        ThreadsResponse response = dapProcess.getToServerService().getThreadsRequester()
                .request(null, dapProcess.timeouts.threads());
        updateExecutionStacks(response.getThreads());
        return executionStacks;
    }

    private void updateExecutionStacks(org.eclipse.lsp4j.debug.Thread[] threads) {
        // One stack per thread, in the order the server listed them.
        executionStacks = Arrays.stream(threads)
                .map(this::createExecutionStack)
                .collect(Collectors.toList());
    }

    /**
     * 创建DapXExecutionStack
     *
     * @param thread thread
     * @return DapXExecutionStack
     */
    protected abstract DapXExecutionStack<P, ?> createExecutionStack(org.eclipse.lsp4j.debug.Thread thread);

    public Integer getStoppedThreadId() {
        return suspendContextNode.getModel().getThreadId();
    }
}
