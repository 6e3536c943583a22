package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.components;

/**
 * 权限受保护发生变更事件
 *
 */
public interface IRestrictedChangedEvent {
    /**
     * 复选框选中触发事件
     */
    void checkBoxClicked();
}
