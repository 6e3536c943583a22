/*
 * Builds and shows SDK download wizards for a RequiredComponent, adding a license step followed by
 * an install step to a fresh wizard on each call. The public overloads differ only in title,
 * parent, SDK path and whether the download may move to the background. The quick-fix variant
 * always forbids backgrounding. processYesDialog asks the user for confirmation and reopens the
 * wizard only while the background task registered under OH_BACKGROUND_TASK_ID still exists.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkStepAbstractWizard;
import com.huawei.deveco.sdkmanager.idea.util.WizardUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.constants.OhIdeInternalConstants;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * OpenHarmony SDK 下载步骤对话框
 *
 */
public class OhSdkStepDialogHandler {
    /**
     * 显示后台下载SDK组件的dialog
     *
     * @param requiredComponent 所需的组件
     * @param parentComponent 父组件
     * @param sdkPath SDK路径
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent, Component parentComponent, String sdkPath) {
        // Backgrounding is allowed only when at least one project is open.
        boolean canBackgroundRun =
            ProjectManager.getInstance().getOpenProjects().length > 0;
        showBackgroundDialog(requiredComponent, parentComponent, sdkPath,
            IdeaBundle.message("sdk.setup.title"), canBackgroundRun);
    }

    /**
     * 显示后台下载SDK组件的dialog
     *
     * @param requiredComponent 所需的组件
     * @param parentComponent 父组件
     * @param sdkPath SDK路径
     * @param title 标题
     * @param isBackgroundAble 是否可以作为后台任务
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent, Component parentComponent, String sdkPath, String title, boolean isBackgroundAble) {
        // Steps are shown in the order they are added, so the license agreement comes before the
        // install step.
        SdkStepAbstractWizard wizard = WizardUtil.createSdkWizard(parentComponent, title);
        SdkSettings sdkStudioSettings = new SdkStudioSettings(sdkPath);
        wizard.addStep(new OhLicenseAgreementStep(IdeaBundle.message("sdk.license.agreement.title"),
            createDependencyDataMap(sdkPath, requiredComponent.getInstallComponents())));
        wizard.addStep(new OhInstallSelectedPackagesStep(IdeaBundle.message("sdk.apply.download.title"),
            sdkStudioSettings, requiredComponent, isBackgroundAble));
        // When the download cannot run in the background, any closing of the window calls
        // doCancel, so closing is treated as a cancel.
        if (!isBackgroundAble) {
            wizard.getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent event) {
                    super.windowClosed(event);
                    wizard.doCancel();
                }
            });
        }
        wizard.show();
    }

    private static Map<String, DependencyData> createDependencyDataMap(String sdkPath,
        Collection<com.huawei.deveco.sdkmanager.core.domain.Component> components) {
        Map<String, DependencyData> dependencyDataMap = new HashMap<>();
        // Only the "ohos" provider is collected. Components with any other provider ID are
        // dropped, and if none match, the map is empty.
        String[] providerIds = {"ohos"};
        for (String providerId : providerIds) {
            // 按 provider ID 筛选
            List<com.huawei.deveco.sdkmanager.core.domain.Component> installList = components.stream()
                .filter(component -> providerId.equals(component.getProviderId()))
                .collect(Collectors.toList());
            // A provider with nothing to install gets no entry rather than an empty
            // DependencyData.
            if (!installList.isEmpty()) {
                DependencyData dependencyData = new DependencyData();
                dependencyData.setSdkPath(sdkPath);
                dependencyData.setDisplayName("");
                dependencyData.setInstallComponents(installList);
                dependencyDataMap.put(providerId, dependencyData);
            }
        }

        return dependencyDataMap;
    }

    /**
     * 处理yes的弹框
     *
     * @param task 读取的任务
     * @param parentComponent 父组件
     * @param sdkPath SDK路径
     */
    public static void processYesDialog(BackgroundTask task, Component parentComponent, String sdkPath) {
        MessageDialogBuilder.YesNo builder =
            MessageDialogBuilder.yesNo(IdeaBundle.message("sdk.apply.background.task.confirm.title"),
                IdeaBundle.message("sdk.apply.background.task.confirm.message"))
                .icon(Messages.getInformationIcon());
        boolean isClickYes;
        // With no parent, the builder picks a window itself. Otherwise the question is anchored to
        // the given component.
        if (parentComponent == null) {
            isClickYes = builder.guessWindowAndAsk();
        } else {
            isClickYes = builder.ask(parentComponent);
        }

        if (isClickYes) {
            // 确认后台任务仍然存在
            BackgroundTask backgroundTask =
                BackgroundTaskManager.getInstance().getBackgroundTask(OhIdeInternalConstants.OH_BACKGROUND_TASK_ID);
            if (backgroundTask == null) {
                Messages.showInfoMessage(IdeaBundle.message("wizard.no.step.msg"),
                    IdeaBundle.message("sdk.setup.title"));
                return;
            }

            // show SDK dialog
            showBackgroundDialog(task.getRequiredComponent(), parentComponent, sdkPath);
        }
    }

    /**
     * Uses no parent and the SDK location currently stored by OhPropertyUtil.
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent) {
        showBackgroundDialog(requiredComponent, null, OhPropertyUtil.getSdkLocation());
    }

    /**
     * 显示快速修复对话框
     *
     * @param requiredComponent 需要的组件
     * @param parentComponent 父组件
     * @param sdkPath SDK路径
     */
    public static void showQuickFixDialog(RequiredComponent requiredComponent, Component parentComponent, String sdkPath) {
        // show dialog
        showBackgroundDialog(requiredComponent, parentComponent, sdkPath,
            IdeaBundle.message("sdk.apply.dialog.title"), false);
    }
}
