package com.huawei.deveco.ohos.debugcommon.debugger;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a debugger that debugs native code: the LLDB commands run at start-up and after attaching, the
 * folders searched for symbols, whether static and global variables are shown, and the LLDB log channels.
 */
public class NativeDebuggerState extends DebuggerState {
    private List<String> userStartupCommands = new ArrayList<>();

    private List<String> userPostAttachCommands = new ArrayList<>();

    private List<String> symbolDirs = new ArrayList<>();

    private boolean showStaticGlobalVars;

    private String loggingTargetChannels = "";

    public List<String> getUserStartupCommands() {
        return userStartupCommands;
    }

    public void setUserStartupCommands(List<String> userStartupCommands) {
        this.userStartupCommands = userStartupCommands;
    }

    public List<String> getUserPostAttachCommands() {
        return userPostAttachCommands;
    }

    public void setUserPostAttachCommands(List<String> userPostAttachCommands) {
        this.userPostAttachCommands = userPostAttachCommands;
    }

    public List<String> getSymbolDirs() {
        return symbolDirs;
    }

    public void setSymbolDirs(List<String> symbolDirs) {
        this.symbolDirs = symbolDirs;
    }

    public boolean getShowStaticGlobalVars() {
        return showStaticGlobalVars;
    }

    public void setShowStaticGlobalVars(boolean showStaticGlobalVars) {
        this.showStaticGlobalVars = showStaticGlobalVars;
    }

    public String getLoggingTargetChannels() {
        return loggingTargetChannels;
    }

    public void setLoggingTargetChannels(String loggingTargetChannels) {
        this.loggingTargetChannels = loggingTargetChannels;
    }
}
