package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.model;

/**
 * A restricted permission a module may request: its name, the text shown for it, and whether the
 * module requests it
 */
public class PermissionElement {
    private final String name;

    private final String alias;

    private boolean isChoosen;

    public PermissionElement(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /**
     * The copy constructor method of the class.
     *
     * @param element the element copied
     */
    public PermissionElement(PermissionElement element) {
        this.name = element.name;
        this.alias = element.alias;
        this.isChoosen = element.isChoosen;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isChoosen() {
        return isChoosen;
    }

    public void setChoosen(boolean choosen) {
        isChoosen = choosen;
    }
}
