/*
 * Part of the stand-in for the IDE's start: the core's mock application, in which the start's own thread (where it
 * runs start-up activities and actions) stands for the IDE's event dispatch thread. So a write action asked for
 * there runs there, and a task's callbacks go to the Swing thread, which holds the write-intent lock alone (the
 * mock application gives that lock to every thread, so a task that ends off the Swing thread fails). Off those
 * threads, read access is allowed inside a read action only, as in the IDE (the mock application allows it on every
 * thread): so a write command asked for on a pooled thread outside one runs on the Swing thread.
 */
package com.intellij.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.impl.ApplicationImpl;

import javax.swing.SwingUtilities;

class HostApplication extends ApplicationImpl {
    private final Thread startThread = Thread.currentThread();

    /** The read actions that each thread is in. */
    private final ThreadLocal<int[]> readActions = ThreadLocal.withInitial(() -> new int[1]);

    HostApplication(Disposable parent) {
        super(parent);
    }

    /** A service the application creates loads its stored state (StateStore). */
    @Override
    protected void registerComponentInDisposer(Object component) {
        super.registerComponentInDisposer(component);
        StateStore.created(this, component);
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread() || Thread.currentThread() == startThread;
    }

    @Override
    public boolean isReadAccessAllowed() {
        return isDispatchThread() || readActions.get()[0] > 0;
    }

    @Override
    public void runReadAction(Runnable action) {
        runReadAction((com.intellij.openapi.util.ThrowableComputable<Object, RuntimeException>) () -> {
            action.run();
            return null;
        });
    }

    @Override
    public <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
        return runReadAction((com.intellij.openapi.util.ThrowableComputable<T, RuntimeException>) computation::compute);
    }

    @Override
    public <T, E extends Throwable> T runReadAction(com.intellij.openapi.util.ThrowableComputable<T, E> computation)
        throws E {
        readActions.get()[0]++;
        try {
            return computation.compute();
        } finally {
            readActions.get()[0]--;
        }
    }

    @Override
    public boolean isWriteIntentLockAcquired() {
        return SwingUtilities.isEventDispatchThread();
    }

    /** A write action asked for off the Swing thread (WriteAction.runAndWait) runs on it, as the IDE's does. */
    @Override
    public void invokeLaterOnWriteThread(Runnable action, com.intellij.openapi.application.ModalityState modal) {
        invokeLaterOnWriteThread(action, modal, com.intellij.openapi.util.Conditions.alwaysFalse());
    }

    @Override
    public void invokeLaterOnWriteThread(Runnable action, com.intellij.openapi.application.ModalityState modal,
        com.intellij.openapi.util.Condition<?> expired) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.invokeLaterOnWriteThread(action, modal, expired);
        } else {
            SwingUtilities.invokeLater(() -> super.invokeLaterOnWriteThread(action, modal, expired));
        }
    }
}
