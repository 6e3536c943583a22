/*
 * Batches breakpoint additions and removals from the IDE and sends them to the debug server on one
 * background worker per handler. registerBreakpoint and unregisterBreakpoint queue a
 * BreakpointUpdate under the pendingUpdates lock and call setUpdateDueAndRelease, which moves the
 * due time forward and wakes the worker. The worker waits for a short quiet period, then takes a
 * snapshot of the queue and the current future. It passes the snapshot to the subclass's
 * doSendDapRequest, then drops the sent entries and completes the future that
 * getCurPendingBreakpointsFuture hands to callers.
 */
package com.huawei.bitfun.intellij.breakpoint.handler;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <strong>基于DAP协议向Server发送设置断点等请求</strong>
 */
public abstract class BreakpointHandlerBase<
    B extends XBreakpoint<T>,
    T extends XBreakpointProperties<T>> extends XBreakpointHandler<B> {
    /**
     * XBreakpoint 的UserData的key， 用于表示此XBreakpoint对应的使用DAP协议的断点的id.
     * 普通断点的key。
     */
    public static final Key<Integer> DAP_BREAKPOINT_ID = Key.create("DAP_BREAKPOINT_ID");

    /**
     * XBreakpoint 的UserData的key， 用于表示此XBreakpoint对应的使用DAP协议的断点的id.
     * 异常断点的key。
     */
    public static final Key<Set<Integer>> DAP_EXCEPTION_BREAKPOINT_IDS = Key.create("DAP_EXCEPTION_BREAKPOINT_IDS");

    /**
     * 断点请求节流的延迟ms
     */
    private static final long UPDATE_DELAY = 3L;

    /**
     * {@link DapXDebugProcess}
     */
    protected final DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> debugProcess;

    /**
     * 检查是否需要发送断点请求的信号量
     */
    private final Semaphore checkUpdateSemaphore = new Semaphore(0);

    /**
     * 请求断点信息到期时间戳
     */
    private transient long updateDue = Long.MAX_VALUE;

    /**
     * 当前断点操作的Future
     */
    private CompletableFuture<Void> curPendingBreakpointsFuture = null;

    /**
     * 正在发送的批次对应的Future
     */
    private CompletableFuture<Void> sendingBreakpointsFuture = null;

    /**
     * 断点更新操作列表，当检查到需要更新时，会执行这个列表中所有的断点操作
     */
    private final List<BreakpointUpdate<B>> pendingUpdates = new ArrayList<>();

    /**
     * Starts the worker as soon as the handler is built; it blocks on checkUpdateSemaphore until
     * the first register or unregister call and loops while getTrue returns true.
     */
    protected BreakpointHandlerBase(
        Class<? extends XBreakpointType<B, ?>> breakpointTypeClass,
        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        super(breakpointTypeClass);
        this.debugProcess = process;
        Future<Object> ignored = process.getThreadManager()
            .createSingleThreadExecutor("Update-" + this.getClass())
            .submit(
                () -> {
                    while (CodeCheckByPassUtils.getTrue()) {
                        // At most one permit is ever pending, because setUpdateDueAndRelease
                        // releases only when none is available, so a burst of calls wakes the
                        // worker once.
                        checkUpdateSemaphore.acquire();
                        // updateDue is the last call time plus UPDATE_DELAY, so this waits until
                        // another UPDATE_DELAY has passed: a call at t=100 sets updateDue=103 and
                        // the loop exits at t>=106, while any call in between moves updateDue and
                        // extends the wait.
                        while (System.currentTimeMillis() - updateDue < UPDATE_DELAY) {
                            TimeUnit.MILLISECONDS.sleep(UPDATE_DELAY);
                        }
                        List<BreakpointUpdate<B>> copiedUpdates;
                        CompletableFuture<Void> sendingFuture;
                        // The snapshot and future are taken together under the lock, so calls
                        // arriving during the send go to the next batch; marking the future as
                        // sending makes setUpdateDueAndRelease create a fresh one for them.
                        synchronized (pendingUpdates) {
                            copiedUpdates = new ArrayList<>(pendingUpdates);
                            sendingFuture = curPendingBreakpointsFuture;
                            sendingBreakpointsFuture = sendingFuture;
                        }
                        doSendDapRequest(copiedUpdates);
                        synchronized (pendingUpdates) {
                            pendingUpdates.removeAll(copiedUpdates); // 只移除本次发送的
                        }
                        // Completed only after doSendDapRequest returns, so waiters see the whole
                        // batch handled.
                        sendingFuture.complete(null);
                    }
                    return CodeCheckByPassUtils.getNull();
                });
        // 将submit的返回值ignore
        CodeCheckByPassUtils.ignoreReturnValue(ignored);
    }

    /**
     * 执行断点相关的DAP请求
     *
     * @param pendingUpdates 断点更新操作列表
     */
    public abstract void doSendDapRequest(List<BreakpointUpdate<B>> pendingUpdates);

    /**
     * 延迟更新断点到期时间戳并释放消费信号量
     */
    public void setUpdateDueAndRelease() {
        // Set before the permit is released, so the woken worker measures its quiet period from
        // this call.
        updateDue = System.currentTimeMillis() + UPDATE_DELAY;
        // All calls before the next send share one future. A new one is created once the
        // previous batch has been taken for sending.
        synchronized (pendingUpdates) {
            if (curPendingBreakpointsFuture == null || curPendingBreakpointsFuture.isDone()
                || curPendingBreakpointsFuture == sendingBreakpointsFuture) {
                curPendingBreakpointsFuture = new CompletableFuture<>();
            }
        }
        // Skipping the release while a permit is pending keeps at most one; if the worker is
        // mid-send, the permit left here makes it run again for updates queued meanwhile.
        if (checkUpdateSemaphore.availablePermits() == 0) {
            checkUpdateSemaphore.release();
        }
    }

    @Override
    public void registerBreakpoint(@NotNull B breakpoint) {
        synchronized (pendingUpdates) {
            pendingUpdates.add(new BreakpointUpdate<>(BreakpointUpdate.UpdateType.ADD, breakpoint));
        }
        // In time-travel mode the update stays queued without waking the worker, and it goes out
        // with the next batch that a later call releases.
        if (debugProcess.getTimeTravelProcess().isOpenTimeTravel()) {
            // 回切模式下断点操作无效
            return;
        }
        setUpdateDueAndRelease();
    }

    @Override
    public void unregisterBreakpoint(@NotNull B breakpoint, boolean isTemporary) {
        synchronized (pendingUpdates) {
            pendingUpdates.add(new BreakpointUpdate<>(BreakpointUpdate.UpdateType.DELETE, breakpoint));
        }
        if (debugProcess.getTimeTravelProcess().isOpenTimeTravel()) {
            // 时间回切模式下断点操作无效
            return;
        }
        setUpdateDueAndRelease();
    }

    /**
     * 获取当前断点操作的Future
     *
     * @return 当前断点操作的Future, 尚未有过断点操作时返回null
     */
    @Nullable
    public CompletableFuture<Void> getCurPendingBreakpointsFuture() {
        // Returns the future for the batch that will carry the latest queued change, completed
        // with null once that batch is sent; it stays null until the first setUpdateDueAndRelease
        // call.
        return curPendingBreakpointsFuture;
    }
}
