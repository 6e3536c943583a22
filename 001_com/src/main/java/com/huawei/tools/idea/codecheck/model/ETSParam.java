/*
 * Parameter bag for an ETS code check, holding the SDK JS path, module path, API version, agent
 * path, module type, compile mode and API type as plain strings. allModules carries one ModuleInfo
 * per module, each with its own name, path, type and compile mode. No field is validated or given
 * a default, so every field, allModules included, stays null until its setter runs. Accessors only
 * store and return values, so the order of setter calls does not matter.
 */
package com.huawei.tools.idea.codecheck.model;

import java.util.List;

/**
 * ETS代码检查的参数类
 */
public class ETSParam {
    /**
     * js目录路径
     */
    private String sdkJsPath;

    /**
     * 模块路径
     */
    private String modulePath;

    /**
     * 所有的module信息
     */
    private List<ModuleInfo> allModules;

    /**
     * apiVersion
     */
    private String apiVersion;

    /**
     * agent路径
     */
    private String agentPath;

    /**
     * module类型
     */
    private String moduleType;

    /**
     * compileMode
     */
    private String compileMode;

    /**
     * apiType
     */
    private String apiType;

    public String getSdkJsPath() {
        return sdkJsPath;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setSdkJsPath(String sdkJsPath) {
        this.sdkJsPath = sdkJsPath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAgentPath() {
        return agentPath;
    }

    public void setAgentPath(String agentPath) {
        this.agentPath = agentPath;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    /**
     * Returns the stored list itself, so a change made through the result also changes this
     * object's module list.
     */
    public List<ModuleInfo> getAllModules() {
        return allModules;
    }

    /**
     * Stores the given reference as is. A null argument leaves allModules null for later readers.
     */
    public void setAllModules(List<ModuleInfo> allModules) {
        this.allModules = allModules;
    }

    public String getCompileMode() {
        return compileMode;
    }

    public void setCompileMode(String compileMode) {
        this.compileMode = compileMode;
    }

    /**
     * 模块信息数据结构
     */
    public static class ModuleInfo {
        /**
         * These four per-module values are independent of the top-level modulePath, moduleType and
         * compileMode, and nothing here keeps them in step.
         */
        private String moduleName;
        private String modulePath;
        private String moduleType;
        private String compileMode;

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModulePath() {
            return modulePath;
        }

        public void setModulePath(String modulePath) {
            this.modulePath = modulePath;
        }

        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public String getCompileMode() {
            return compileMode;
        }

        public void setCompileMode(String compileMode) {
            this.compileMode = compileMode;
        }
    }
}
