/*
 * Gives the API window panel for a project, fetched from that project's service container.
 */
package com.huawei.ohos.infocenter.component;

import com.intellij.openapi.project.Project;

/**
 * APIMainPanel
 */
public class APIMainPanel extends WindowPanel {
    public static APIMainPanel getInstance(Project project) {
        return project.getService(APIMainPanel.class);
    }
}
