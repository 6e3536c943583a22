/*
 * Bean holding one cloud function's run settings. Its annotations make XmlSerializer store the
 * scalar fields as attributes and the env map as bare entries without wrapping tags. Port, env and
 * functionName are set through setters. init then resolves functionName through
 * CloudProgramProjectService and fills the source path, destination path, entry and handler, which
 * have no setters.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;

import java.util.Map;

/**
 * cloud program function configuration info
 */
public class FunctionConfigInfo {
    /**
     * Defaults to 18090, the same value the settings spinner starts at.
     */
    @Attribute
    private int port = 18090;

    /**
     * Stays null until setEnv is called, so readers must handle a missing map.
     */
    @MapAnnotation(surroundWithTag = false, surroundKeyWithTag = false, surroundValueWithTag = false)
    private Map<String, String> env;

    @Attribute
    private String functionName;

    @Attribute
    private String sourcePath;

    @Attribute
    private String destPath;

    @Attribute
    private String functionEntry;

    @Attribute
    private String functionHandler;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public void setEnv(Map<String, String> env) {
        this.env = env;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getFunctionEntry() {
        return functionEntry;
    }

    public String getFunctionHandler() {
        return functionHandler;
    }

    /**
     * functionName must be set first, since it is the key passed to the service. When the service
     * returns null for it, the four derived fields keep their earlier values, which are null on a
     * new object.
     */
    public void init(Project project) {
        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        CloudProgramProjectService.FunctionConfig functionConfig = service.parsingFunctionInfo(functionName);
        if (functionConfig == null) {
            return;
        }
        sourcePath = functionConfig.getSourcePath();
        destPath = functionConfig.getDestPath();
        functionEntry = functionConfig.getEntry();
        functionHandler = functionConfig.getHandler();
    }
}
