// Stand-in for the host's Java debugger: the debug process of a Java session over the JVM it attached to (JDI); it
// knows the session's debugger-API process, and stopping it detaches from the JVM.
package com.intellij.debugger.engine;

import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VMDisconnectedException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugProcessImpl implements DebugProcess {
    private final Project myProject;

    private final VirtualMachine myVirtualMachine;

    private final List<DebugProcessListener> myListeners = new CopyOnWriteArrayList<>();

    private XDebugProcess myXDebugProcess;

    private volatile boolean myDetached;

    private final RemoteConnection myConnection;

    public DebugProcessImpl(Project project, VirtualMachine virtualMachine, RemoteConnection connection) {
        this.myProject = project;
        this.myVirtualMachine = virtualMachine;
        this.myConnection = connection;
    }

    public RemoteConnection getConnection() {
        return myConnection;
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    public VirtualMachine getVirtualMachine() {
        return myVirtualMachine;
    }

    public void setXDebugProcess(XDebugProcess xDebugProcess) {
        myXDebugProcess = xDebugProcess;
    }

    public XDebugProcess getXdebugProcess() {
        return myXDebugProcess;
    }

    @Override
    public void addDebugProcessListener(DebugProcessListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeDebugProcessListener(DebugProcessListener listener) {
        myListeners.remove(listener);
    }

    @Override
    public boolean isDetached() {
        return myDetached;
    }

    public boolean isDetaching() {
        return false;
    }

    /** Detaches from the JVM (which goes on running) and tells the listeners. */
    public void stop(boolean forceTerminate) {
        if (myDetached) {
            return;
        }
        myDetached = true;
        try {
            myVirtualMachine.dispose();
        } catch (VMDisconnectedException ex) {
            // already gone
        }
        myListeners.forEach(listener -> listener.processDetached(this, forceTerminate));
    }
}
