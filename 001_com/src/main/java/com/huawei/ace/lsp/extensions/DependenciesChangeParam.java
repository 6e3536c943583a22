/*
 * Carries a set of module names. It starts as an empty HashSet, so the getter returns non-null
 * unless setModuleSet is given null.
 */
package com.huawei.ace.lsp.extensions;

import java.util.HashSet;
import java.util.Set;

/**
 * 依赖模块变更
 */
public class DependenciesChangeParam {

    private Set<String> moduleSet = new HashSet<>();

    public Set<String> getModuleSet() {
        return moduleSet;
    }

    public void setModuleSet(Set<String> moduleSet) {
        this.moduleSet = moduleSet;
    }
}
