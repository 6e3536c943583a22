package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;

/**
 * The package.json of a cloud function: its dependencies (name to version)
 */
public class FunctionPackageInfo {
    private Map<String, String> dependencies;

    public Map<String, String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Map<String, String> dependencies) {
        this.dependencies = dependencies;
    }
}
