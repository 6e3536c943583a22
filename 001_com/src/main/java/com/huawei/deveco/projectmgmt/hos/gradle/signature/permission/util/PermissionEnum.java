package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

/**
 * Restricted permission enumerating method.
 */
public enum PermissionEnum {

    /**
     * PERMISSION_READ_CONTACTS.
     */
    PERMISSION_READ_CONTACTS("ohos.permission.READ_CONTACTS", "Read contacts"),

    /**
     * PERMISSION_WRITE_CONTACTS.
     */
    PERMISSION_WRITE_CONTACTS("ohos.permission.WRITE_CONTACTS", "Write contacts");

    /**
     * Order here sets element order in ModulePermission and index meaning in status arrays. A
     * constant missing from this array is never offered.
     */
    private static final PermissionEnum[] PERMISSION_ENUMS = new PermissionEnum[] {
            PERMISSION_READ_CONTACTS, PERMISSION_WRITE_CONTACTS,
    };

    private final String name;
    private final String alias;

    PermissionEnum(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /**
     * The getter method of the class.
     *
     * @return Permission enum element name.
     */
    public String getName() {
        return name;
    }

    /**
     * The getter method of the class.
     *
     * @return Restricted permission alias.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Return enabled permissions.
     *
     * @return A copy of the available restricted permissions.
     */
    public static PermissionEnum[] getAvailablePermissions() {
        // Cloned so callers cannot reorder or replace entries in the shared array.
        return PERMISSION_ENUMS.clone();
    }
}
