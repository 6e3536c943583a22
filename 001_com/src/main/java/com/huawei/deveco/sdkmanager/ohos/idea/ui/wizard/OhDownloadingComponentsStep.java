/*
 * Turns the "ohos" entry of the wizard's dependency data into install and uninstall task lists for
 * the shared download step, and gives the message shown when the work ends. Every other key in the
 * map is ignored. The install path builds one settings object and one network client and shares
 * them across all tasks it creates. The uninstall path passes no network client. Both closing
 * messages use the same bundle key.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractDownloadingComponentsStep;
import com.huawei.deveco.sdkmanager.ohos.idea.task.OhStudioTaskFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * OpenHarmony 组件下载步骤
 *
 */
public class OhDownloadingComponentsStep extends AbstractDownloadingComponentsStep {
    public OhDownloadingComponentsStep(String title) {
        super(title);
    }

    @Override
    protected String getNotRequireDownMsg() {
        return IdeaBundle.message("oh.sdk.edit.download.finished.concluding.remarks");
    }

    @Override
    protected List<ComponentTask> createInstallTasks(Map<String, DependencyData> dependencyDataMap) {
        DependencyData data = dependencyDataMap.get("ohos");
        // A missing "ohos" entry or a null list gives an empty task list, not an exception; an
        // empty list also yields no tasks.
        if (data == null || data.getInstallComponents() == null) {
            return Collections.emptyList();
        }
        // Built once per call, so every task created below shares this settings object and network
        // client.
        SdkStudioSettings settings = new SdkStudioSettings(data.getSdkPath());
        IdeaNetClient netClient = new IdeaNetClient();
        OhStudioTaskFactory taskFactory = new OhStudioTaskFactory();
        // One task per component, kept in the list's order; for example, three components give
        // three tasks.
        return data.getInstallComponents().stream()
                .map(component -> taskFactory.createInstallTask(component, settings, netClient))
                .collect(Collectors.toList());
    }

    @Override
    protected List<ComponentTask> createUninstallTasks(Map<String, DependencyData> dependencyDataMap) {
        DependencyData data = dependencyDataMap.get("ohos");
        if (data == null || data.getUninstallComponents() == null) {
            return Collections.emptyList();
        }
        // Uninstall tasks get settings but no network client.
        OhStudioTaskFactory taskFactory = new OhStudioTaskFactory();
        SdkStudioSettings settings = new SdkStudioSettings(data.getSdkPath());
        return data.getUninstallComponents().stream()
                .map(component -> taskFactory.createUninstallTask(component, settings))
                .collect(Collectors.toList());
    }

    @Override
    protected void downloadSuccMsg() {
        // Writes to the progress object inherited from the superclass.
        super.progress.info(IdeaBundle.message("oh.sdk.edit.download.finished.concluding.remarks"));
    }
}
