/*
 * Represents one debuggee thread as an IntelliJ execution stack backed by the Debug Adapter
 * Protocol. The thread's name and icon are read from its tree node at construction. Frames come
 * from one stackTrace request covering the whole stack and are cached in a list shared by the
 * async computeStackFrames, the blocking computeAndGetStackFramesSync, getTopFrame and
 * getDapXStackFrames. Subclasses decide how each protocol frame becomes an IDE frame through
 * createXStackFrame. Equality and hashing use only the thread id, so two stacks for the same
 * thread compare equal whatever their caches hold.
 */
package com.huawei.bitfun.intellij.ex;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.disassembly.DisassemblyUtils;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.treemodel.DapExecutionStackNode;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XExecutionStack;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceArguments;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 调试线程对应的调用栈
 *
 */
public abstract class DapXExecutionStack<P extends DapXDebugProcess<? extends DapFromServerService,
    ? extends DapToServerService<?>>, N extends DapExecutionStackNode> extends XExecutionStack {
    /**
     * dap process
     */
    protected final P dapProcess;

    /**
     * thread node
     */
    protected final N threadNode;

    /**
     * 缓存堆栈栈帧
     */
    private List<DapXStackFrame<?, ?>> dapXStackFrames = Collections.emptyList();

    /**
     * 构造函数
     *
     * @param threadNode thread node
     * @param dapProcess dap process
     */
    public DapXExecutionStack(N threadNode, P dapProcess) {
        // The super constructor needs the name and icon before any field is assigned, which is why
        // both are computed by static helpers that look only at the node.
        super(getThreadName(threadNode), getThreadIcon(threadNode));
        this.dapProcess = dapProcess;
        this.threadNode = threadNode;
    }


    /**
     * DAP Thread ID
     *
     * @return DAP Thread ID
     */
    public int getThreadId() {
        return threadNode.getModel().getId();
    }

    /**
     * 获取线程名称
     *
     * @param node node
     * @return result
     */
    private static String getThreadName(DapExecutionStackNode node) {
        return node.getModel().getName();
    }

    /**
     * 获取线程图标
     *
     * @param node node
     * @return 获取到的返回值
     */
    private static Icon getThreadIcon(DapExecutionStackNode node) {
        org.eclipse.lsp4j.debug.Thread thread = node.getModel();
        // The parent node's model holds the id of the thread that caused the stop, and it may be
        // null, in which case every thread gets the suspended icon; e.g. a stopped id of 3 marks
        // thread 3 as ThreadCurrent and thread 5 as ThreadSuspended.
        Integer stoppedThreadId = node.getParentNode().getModel().getThreadId();
        if (stoppedThreadId != null && stoppedThreadId.equals(thread.getId())) {
            return AllIcons.Debugger.ThreadCurrent;
        }
        return AllIcons.Debugger.ThreadSuspended;
    }

    @Override
    @Nullable
    public DapXStackFrame<?, ?> getTopFrame() {
        // Until a stackTrace response has been stored the cache is empty and no frame is reported;
        // after that, index 0 is the innermost frame because the request starts at frame 0.
        if (dapXStackFrames.isEmpty()) {
            return CodeCheckByPassUtils.getNull();
        }
        return dapXStackFrames.get(0);
    }

    @Nullable
    @Override
    public GutterIconRenderer getExecutionLineIconRenderer() {
        // A custom renderer is built only when the session's current position lies inside a
        // disassembly file; for ordinary source positions null is returned.
        XSourcePosition position = dapProcess.getSession().getCurrentPosition();
        if (position == null) {
            return null;
        }
        VirtualFile curPosFile = position.getFile();
        if (!(curPosFile instanceof DisassemblyVirtualFile)) {
            return null;
        }
        return IntellijThreadUtils.invokeAndGetIfNeeded(() -> {
            // 创建一个从反汇编导航到源码的行标
            return DisassemblyUtils.createNavigateToSourceGutterRenderer(dapProcess, this, 0);
        });
    }

    @Override
    public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
        // Cached frames are reused, so the server is asked only once. The cached frames from
        // firstFrameIndex onward are passed with last=true. When firstFrameIndex is at or past the
        // cached size, nothing is added.
        if (!dapXStackFrames.isEmpty()) {
            if (dapXStackFrames.size() > firstFrameIndex) {
                container.addStackFrames(dapXStackFrames.subList(firstFrameIndex, dapXStackFrames.size()), true);
            }
            return;
        }
        // Only the empty-cache path reaches the server; a thread whose stack trace came back with
        // no frames leaves the cache empty, so the next call requests it again.
        StackTraceArguments stackTraceArguments = createStackTraceArgs();
        // 调用DAP stackTrace请求以获取调用堆栈
        dapProcess.getToServerService().getStackTraceRequester()
            .requestAsync(stackTraceArguments, dapProcess.timeouts.stackTrace(),
                new EdtRequestCallbacks<StackTraceResponse>() {
                    @Override
                    public void whenSuccessEdt(StackTraceResponse stackTraceResponse) {
                        // The cache is filled before the container is fed, so later calls for any
                        // firstFrameIndex are answered from it; the full list is passed here
                        // because the request always starts at frame 0.
                        updateStackFrames(stackTraceResponse.getStackFrames());
                        // 请求返回后切换到EDT调用回调函数
                        container.addStackFrames(dapXStackFrames, true);
                    }

                    @Override
                    public void whenErrorEdt(Exception ex) {
                        // The container is always given a non-null message, so it stops waiting
                        // even when the request fails.
                        container.errorOccurred(ExceptionUtils.getNonNullMsg(ex));
                    }
                });
    }

    /**
     * Blocking counterpart of computeStackFrames that fills the same cache without a container,
     * after which callers read the frames through getDapXStackFrames or getTopFrame; it waits on
     * the calling thread up to the stackTrace timeout, and request failures propagate as
     * exceptions.
     */
    public void computeAndGetStackFramesSync() throws Exception {
        if (!dapXStackFrames.isEmpty()) {
            return;
        }
        StackTraceArguments stackTraceArgs = createStackTraceArgs();
        StackTraceResponse response = dapProcess.getToServerService().getStackTraceRequester()
            .request(stackTraceArgs, dapProcess.timeouts.stackTrace());
        updateStackFrames(response.getStackFrames());
    }

    @NotNull
    private StackTraceArguments createStackTraceArgs() {
        StackTraceArguments stackTraceArguments = new StackTraceArguments();
        // Start frame 0 with null levels asks for the entire stack in one response, which is what
        // lets the cache serve any later firstFrameIndex.
        stackTraceArguments.setThreadId(getThreadId());
        // 请求的栈帧占位, 0即从栈顶端开始
        stackTraceArguments.setStartFrame(0);
        // 请求的栈帧数量
        // 默认null获取所有栈帧
        stackTraceArguments.setLevels(null);
        return stackTraceArguments;
    }

    /**
     * updateStackFrames
     *
     * @param frames frames
     */
    private void updateStackFrames(StackFrame[] frames) {
        // Replaces the whole cache with one frame per protocol frame, keeping the server's order.
        dapXStackFrames = Arrays.stream(frames).map(this::createXStackFrame).collect(Collectors.toList());
    }

    /**
     * 获取缓存的栈帧列表
     *
     * @return 获取到的返回值
     */
    public List<DapXStackFrame<?, ?>> getDapXStackFrames() {
        // Returns the cached list itself, which stays empty until a stackTrace response has been
        // stored.
        return dapXStackFrames;
    }

    /**
     * 创建DapXStackFrame
     *
     * @param frame frame
     * @return result
     */
    protected abstract DapXStackFrame<?, ?> createXStackFrame(StackFrame frame);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means stacks of different subclasses are never equal, even for the
        // same thread id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DapXExecutionStack<?, ?> that = (DapXExecutionStack<?, ?>) obj;
        // Cached frames play no part, so a stack with loaded frames equals a fresh one for the
        // same thread.
        return getThreadId() == that.getThreadId();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(getThreadId());
    }

    @Override
    public String toString() {
        return "DapXExecutionStack{" +
            "threadId=" + getThreadId() +
            '}';
    }
}
