/*
 * Mutable holder for one preview run's settings, filled by the caller and passed to
 * DebugPreviewManager.runDebugPreviewer. That method reads the module, the run type and the device
 * type from it.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.psi.PsiFile;

/**
 * SimulatorModel
 *
 */
public class SimulatorModel {
    /**
     * Added to the start trace only when it is not null.
     */
    private String deviceType;
    private boolean isWatchMode;
    /**
     * Its module name decides which stop request may end the run.
     */
    private ModuleModel currentModule;
    private PsiFile currentFile;
    private TaskDebugCallback debugCallback;
    private TaskDebugCallback processCallback;
    /**
     * Compared with DebugPreviewManager.TYPE_RUN and TYPE_DEBUG. Any other value sends no trace
     * and gets Running-style window handling.
     */
    private String runType;
    /**
     * Stays 0 until it is set.
     */
    private int debugPort;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isWatchMode() {
        return isWatchMode;
    }

    public void setWatchMode(boolean watchMode) {
        isWatchMode = watchMode;
    }

    public ModuleModel getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(ModuleModel currentModule) {
        this.currentModule = currentModule;
    }

    public PsiFile getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(PsiFile currentFile) {
        this.currentFile = currentFile;
    }

    public TaskDebugCallback getDebugCallback() {
        return debugCallback;
    }

    public void setDebugCallback(TaskDebugCallback debugCallback) {
        this.debugCallback = debugCallback;
    }

    public TaskDebugCallback getProcessCallback() {
        return processCallback;
    }

    public void setProcessCallback(TaskDebugCallback processCallback) {
        this.processCallback = processCallback;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public int getDebugPort() {
        return debugPort;
    }

    public void setDebugPort(int debugPort) {
        this.debugPort = debugPort;
    }
}
