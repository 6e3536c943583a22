/*
 * Options object of a FunctionRunConfiguration, holding one FunctionConfigInfo that getState hands
 * to the run state.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.execution.configurations.RunConfigurationOptions;

/**
 * cloud program configuration options
 */
public class FunctionConfigurationOptions extends RunConfigurationOptions {
    /**
     * Null until set; saved and loaded through the XmlSerializer calls in
     * FunctionRunConfiguration.
     */
    private FunctionConfigInfo functionConfigInfo;

    public FunctionConfigInfo getFunctionConfigInfo() {
        return functionConfigInfo;
    }

    public void setFunctionConfigInfo(FunctionConfigInfo functionConfigInfo) {
        this.functionConfigInfo = functionConfigInfo;
    }
}
