/*
 * Menu action that opens the settings dialog on the SDK configuration page. Because it extends
 * DumbAwareAction, it stays usable while indexing runs. When the event has no project, the default
 * project is used, so the dialog can still open outside a project window.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.SdkConfigProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.NotNull;

/**
 * 打开Setting配置页面右键菜单动作
 */
public class HosSdkToolsAction extends DumbAwareAction {

    /**
     * 构造函数
     */
    public HosSdkToolsAction() {
        super(IdeaBundle.message("ohos.tools.menu.displayName"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // 获取工程对象
        Project project = event.getProject();
        if (project == null) {
            project = ProjectManager.getInstance().getDefaultProject();
        }

        // 展现设置配置页
        Configurable configurable = ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        // If no configurable is registered for SdkConfigProvider, the method returns and no dialog
        // opens.
        if (configurable != null) {
            ShowSettingsUtil.getInstance().showSettingsDialog(project, configurable.getClass());
        }
    }
}
