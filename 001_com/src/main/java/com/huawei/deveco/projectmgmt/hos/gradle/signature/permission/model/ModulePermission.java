package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util.PermissionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Encapsulate permission info for a 'config.json' file.
 */
public class ModulePermission {
    private int moduleId;
    private String moduleName;
    private List<PermissionElement> permissions = new ArrayList<>();

    /**
     * The constructor method of the class.
     */
    public ModulePermission() {
        // Builds one element per available permission, in declared order.
        PermissionEnum[] permissionEnums = PermissionEnum.getAvailablePermissions();
        for (PermissionEnum permissionEnum : permissionEnums) {
            PermissionElement element = new PermissionElement(permissionEnum.getName(), permissionEnum.getAlias());
            permissions.add(element);
        }
    }

    /**
     * The copy constructor method of the class.
     *
     * @param permission A java instance of the ModulePermission class.
     */
    public ModulePermission(ModulePermission permission) {
        moduleId = permission.getModuleId();
        moduleName = permission.getModuleName();
        // Builds a new list, and each element goes through the PermissionElement copy constructor,
        // so the two instances never share the same list object.
        permissions = new ArrayList<>();
        for (PermissionElement aPermission : permission.getPermissions()) {
            permissions.add(new PermissionElement(aPermission));
        }
    }

    /**
     * The getter method of the class.
     *
     * @return The moduleId value.
     */
    public int getModuleId() {
        return moduleId;
    }

    /**
     * The getter method of the class.
     *
     * @return The moduleName value.
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * The getter method of the class.
     *
     * @return The permissions value.
     */
    public List<PermissionElement> getPermissions() {
        return permissions;
    }

    /**
     * The setter method of the class.
     *
     * @param moduleId A integer value.
     */
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * The setter method of the class.
     *
     * @param moduleName A java String Interface.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * The setter method of the class.
     *
     * @param permissions A java List Interface.
     */
    public void setPermissions(List<PermissionElement> permissions) {
        // Stores the given list itself. Later changes to that list show up here.
        this.permissions = permissions;
    }

    /**
     * The update method of the class.
     *
     * @param statusArray A boolean array.
     */
    public void updateChoosenStatus(boolean[] statusArray) {
        // statusArray[i] sets element i. A longer array throws IndexOutOfBoundsException. A
        // shorter one leaves the trailing elements unchanged.
        for (int i = 0; i < statusArray.length; i++) {
            permissions.get(i).setChoosen(statusArray[i]);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof ModulePermission)) {
            return false;
        }
        ModulePermission that = (ModulePermission) obj;
        // List equality is positional, so the same permissions in a different order are not equal.
        return moduleId == that.moduleId && Objects.equals(moduleName, that.moduleName)
                && Objects.equals(permissions, that.permissions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleId, moduleName, permissions);
    }
}
