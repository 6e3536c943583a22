// Stand-in for the host's Java debugger manager: it attaches to a JVM's JDWP socket (the environment's connection,
// through the JDK's JDI) and keeps the project's Java sessions and the listeners of their context.
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.impl.DebuggerStateManager;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.openapi.project.Project;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.WeakHashMap;

/**
 * Keeps one manager per project in a weak map, attaches over a JDWP socket and keeps the attached
 * sessions.
 */
public class DebuggerManagerEx {
    private static final Map<Project, DebuggerManagerEx> INSTANCES = new WeakHashMap<>();

    private final Project myProject;

    private final DebuggerStateManager myContextManager = new DebuggerStateManager();

    private final List<DebuggerSession> mySessions = new CopyOnWriteArrayList<>();

    private DebuggerManagerEx(Project project) {
        this.myProject = project;
    }

    public static synchronized DebuggerManagerEx getInstanceEx(Project project) {
        return INSTANCES.computeIfAbsent(project, DebuggerManagerEx::new);
    }

    public DebuggerStateManager getContextManager() {
        return myContextManager;
    }

    /** The sessions attached and not yet detached. */
    public List<DebuggerSession> getSessions() {
        // Detached sessions are dropped each time the list is asked for.
        mySessions.removeIf(session -> session.getProcess().isDetached());
        return mySessions;
    }

    /** Attaches to the JVM listening at the environment's address; the listeners hear the new session's context. */
    public DebuggerSession attachVirtualMachine(DebugEnvironment environment) throws ExecutionException {
        RemoteConnection connection = environment.getRemoteConnection();
        // Only a socket attach is made in this stub, unlike the host's debugger, which can also
        // listen for the JVM or use shared memory.
        AttachingConnector connector = Bootstrap.virtualMachineManager().attachingConnectors().stream()
            .filter(candidate -> "com.sun.jdi.SocketAttach".equals(candidate.name())).findFirst()
            .orElseThrow(() -> new ExecutionException("No JDWP socket connector"));
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("hostname").setValue(connection.getDebuggerHostName());
        arguments.get("port").setValue(connection.getDebuggerAddress());
        VirtualMachine virtualMachine;
        try {
            virtualMachine = connector.attach(arguments);
        } catch (IOException | IllegalConnectorArgumentsException ex) {
            throw new ExecutionException("Unable to attach to " + connection.getDebuggerHostName() + ":"
                + connection.getDebuggerAddress() + ": " + ex.getMessage(), ex);
        }
        DebuggerSession session = new DebuggerSession(myProject, environment.getSessionName(),
            new DebugProcessImpl(myProject, virtualMachine, connection), myContextManager);
        mySessions.add(session);
        myContextManager.setState(new DebuggerContextImpl(session, null), DebuggerSession.Event.ATTACHED);
        myContextManager.setState(new DebuggerContextImpl(session, null), DebuggerSession.Event.CONTEXT);
        return session;
    }
}
