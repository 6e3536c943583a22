package com.huawei.deveco.projectmgmt.ohos.component.service;

import com.intellij.ide.util.PropertiesComponent;

/**
 * Settings of project management kept for the whole IDE (such as where ohpm lives), in the
 * application's properties.
 */
public final class ProjectMgmtPropertiesComponent {
    private static final ProjectMgmtPropertiesComponent INSTANCE = new ProjectMgmtPropertiesComponent();

    private ProjectMgmtPropertiesComponent() {
    }

    public static ProjectMgmtPropertiesComponent getInstance() {
        return INSTANCE;
    }

    public void setValue(String name, String value) {
        PropertiesComponent.getInstance().setValue(name, value);
    }
}
