/*
 * Mutable holder for a FunctionConfigInfo, a Project and an environment string for a JavaScript
 * run. Every field starts null and changes only through its setter, which stores the value without
 * checking it.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.intellij.openapi.project.Project;

public class JavaScriptRunContext {
    private FunctionConfigInfo functionConfigInfo;
    private Project project;
    private String envs;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getEnvs() {
        return envs;
    }

    public void setEnvs(String envs) {
        this.envs = envs;
    }

    public FunctionConfigInfo getFunctionConfigInfo() {
        return functionConfigInfo;
    }

    public void setFunctionConfigInfo(FunctionConfigInfo functionConfigInfo) {
        this.functionConfigInfo = functionConfigInfo;
    }
}
