package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The restricted permissions of a project, one entry a module
 */
public class ProjectPermission {
    private final List<ModulePermission> modulePermissions = new ArrayList<>();

    public List<ModulePermission> getModulePermissions() {
        return modulePermissions;
    }
}
