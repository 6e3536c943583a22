/*
 * Holds one module entry for the multi-module combo box: its name, its runtime OS, whether it is
 * selected and whether it can be chosen. The boxed flags stay null until their setters are called.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.multihap;

public class MultiHapModel {
    private String moduleName;
    private String runtimeOS;
    private Boolean isSelect;
    private Boolean isEnable;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getRuntimeOS() {
        return runtimeOS;
    }

    public void setRuntimeOS(String runtimeOS) {
        this.runtimeOS = runtimeOS;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public Boolean getEnable() {
        return isEnable;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }
}
