/*
 * Holds the fields of a native attach request: the process, whether the target is remote and its
 * address, the attach step, console and display flags, and three lists of debugger commands. The
 * fields are private and have setters only. Each setter stores its value exactly as given. It does
 * no checks, and the lists are kept by reference rather than copied.
 */
package com.huawei.ohos;

import java.util.List;

/**
 * The arguments of the attach request of a native debug session: the process, where the LLDB server listens, the
 * attach's step, and the LLDB commands run before and after it connects.
 */
public class CppAttachRequestArgs {
    private String name;

    private String request;

    private String type;

    private String cwd;

    /**
     * The process id is kept as text rather than as a number.
     */
    private String processId;

    private boolean remote;

    /**
     * Set alongside remote; no setter ties the two together, so each must be set separately.
     */
    private String remoteAddress;

    private String attachStep;

    private boolean stopAtEntry;

    private boolean externalConsole;

    private String miDebuggerPath;

    private boolean showStaticGlobalVars;

    private boolean showVisualSTL;

    /**
     * The startupCommands, afterConnectCommands and postAttachCommands lists may stay null when
     * their setters are never called.
     */
    private List<String> startupCommands;

    private List<String> afterConnectCommands;

    private List<String> postAttachCommands;

    public void setName(String name) {
        this.name = name;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCwd(String cwd) {
        this.cwd = cwd;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setAttachStep(String attachStep) {
        this.attachStep = attachStep;
    }

    public void setStopAtEntry(boolean stopAtEntry) {
        this.stopAtEntry = stopAtEntry;
    }

    public void setExternalConsole(boolean externalConsole) {
        this.externalConsole = externalConsole;
    }

    public void setMiDebuggerPath(String miDebuggerPath) {
        this.miDebuggerPath = miDebuggerPath;
    }

    public void setShowStaticGlobalVars(boolean showStaticGlobalVars) {
        this.showStaticGlobalVars = showStaticGlobalVars;
    }

    public void setShowVisualSTL(boolean showVisualSTL) {
        this.showVisualSTL = showVisualSTL;
    }

    /**
     * The caller's list is stored as is, so later changes to that list also show in this request.
     */
    public void setStartupCommands(List<String> startupCommands) {
        this.startupCommands = startupCommands;
    }

    public void setAfterConnectCommands(List<String> afterConnectCommands) {
        this.afterConnectCommands = afterConnectCommands;
    }

    public void setPostAttachCommands(List<String> postAttachCommands) {
        this.postAttachCommands = postAttachCommands;
    }
}
