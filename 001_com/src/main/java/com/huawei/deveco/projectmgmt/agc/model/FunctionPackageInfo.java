/*
 * Holds a cloud function's package.json as a JavaBean that fastjson reads and writes. The ordinals
 * fix the key order of the written JSON: name, version, description, main, then dependencies.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

/**
 * The package.json of a cloud function: its name, version, description, main file and dependencies (name to
 * version); its text is the package.json written back
 */
public class FunctionPackageInfo {
    @JSONField(ordinal = 1)
    private String name;

    @JSONField(ordinal = 2)
    private String version;

    @JSONField(ordinal = 3)
    private String description;

    @JSONField(ordinal = 4)
    private String main;

    /**
     * Maps each dependency's name to its version string, as in package.json.
     */
    @JSONField(ordinal = 5)
    private Map<String, String> dependencies;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public Map<String, String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Map<String, String> dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Serializes this object with fastjson as indented JSON, with keys in the ordinal order above,
     * so the result can be written back out as package.json text.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this, SerializerFeature.PrettyFormat);
    }
}
