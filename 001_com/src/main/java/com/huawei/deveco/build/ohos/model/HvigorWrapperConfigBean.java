/*
 * Serializable fastjson bean for an hvigor wrapper configuration: a version string and a
 * string-to-string dependency map, with the ordinal placing the version before the dependencies
 * when written.
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HvigorWrapperConfigBean implements Serializable {
    @JSONField
    private String hvigorVersion;

    @JSONField(ordinal = 1)
    private Map<String, String> dependencies;

    /**
     * Defaults the version to an empty string rather than null; dependencies stay null until set.
     */
    public HvigorWrapperConfigBean() {
        hvigorVersion = "";
    }

    public HvigorWrapperConfigBean(String hvigorVersion, Map<String, String> dependencies) {
        this.hvigorVersion = hvigorVersion;
        this.dependencies = dependencies;
    }

    public String getHvigorVersion() {
        return hvigorVersion;
    }

    public void setHvigorVersion(String hvigorVersion) {
        this.hvigorVersion = hvigorVersion;
    }

    public Map<String, String> getDependencies() {
        // A null map yields a fresh empty HashMap on each call, so entries added to it are not
        // kept by this bean.
        return dependencies == null ? new HashMap<>() : dependencies;
    }

    public void setDependencies(Map<String, String> dependencies) {
        this.dependencies = dependencies;
    }
}
