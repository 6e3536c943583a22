package com.huawei.deveco.ohos.debugcommon.debugger;

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.process.ProcessHandler;

/**
 * What a debugger needs to know about the run it debugs: the module (and the modules of a multi-module run), the
 * product and target built, the debug type chosen, and the process handler of the run.
 */
public class DebuggerState {
    private ModuleWrapper moduleWrapper;

    private ModuleWrapper[] multiModuleWrapper;

    private OhosProduct product;

    private OhosTarget target;

    private String debugType;

    private ProcessHandler processHandler;

    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    public void setModuleWrapper(ModuleWrapper moduleWrapper) {
        this.moduleWrapper = moduleWrapper;
    }

    public ModuleWrapper[] getMultiModuleWrapper() {
        return multiModuleWrapper;
    }

    public void setMultiModuleWrapper(ModuleWrapper[] multiModuleWrapper) {
        this.multiModuleWrapper = multiModuleWrapper;
    }

    public OhosProduct getProduct() {
        return product;
    }

    public void setProduct(OhosProduct product) {
        this.product = product;
    }

    public OhosTarget getTarget() {
        return target;
    }

    public void setTarget(OhosTarget target) {
        this.target = target;
    }

    public String getDebugType() {
        return debugType;
    }

    public void setDebugType(String debugType) {
        this.debugType = debugType;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }
}
