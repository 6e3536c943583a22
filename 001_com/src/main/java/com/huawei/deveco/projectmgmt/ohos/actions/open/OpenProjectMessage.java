/*
 * Shows a modal info dialog saying a project cannot be opened. It picks one of two bundle messages
 * depending on whether ProjectUtil reports add-on plugin support; both use the same title and pass
 * no parent project.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.open;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.ui.Messages;

/**
 * 打开工程消息提示窗口工具类
 */
public class OpenProjectMessage {
    /**
     * 根据产品启动情况展示不同的无法打开提示.
     */
    public static void showNotOpenMessage() {
        if (ProjectUtil.isAddOnPluginSupport()) {
            Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.cannot.open.oh.and.hos.msg"),
                    ProjectMgmtBundle.message("open.project.cannot.open.title"));
        } else {
            Messages.showInfoMessage(ProjectMgmtBundle.message("open.project.cannot.open.msg"),
                    ProjectMgmtBundle.message("open.project.cannot.open.title"));
        }
    }
}
