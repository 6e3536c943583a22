/*
 * Supplies the dialog-driven SDK handler with its data sources and UI actions: local components
 * are read from the configured SDK directory, remote ones come from the OpenHarmony remote loader
 * through OhSdkUtil, and installs are routed to the wizard step dialogs. The settings, network
 * client and progress fields are created once per instance and shared by both component queries.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.api.AbstractDialogSdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.bean.IdeaSdkInfoProgress;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.idea.constants.OhIdeInternalConstants;
import com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard.OhSdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard.OhSdkWizardDialog;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhSdkUtil;

import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

/**
 * IDEA OH SDK调用API的窗口实现，通过UI向导完成SDK安装
 */
public class OhIdeaDialogSdkInfoHandler extends AbstractDialogSdkInfoHandler {
    /**
     * The SDK location is read at construction, so a location changed later is not seen by
     * getLocalComponents or getRemoteComponents on this instance; the install consumer reads it
     * afresh on each call instead.
     */
    private final SdkSettings settings = new SdkStudioSettings(
        OhPropertyUtil.getSdkLocation());
    private final NetClient netClient = new IdeaNetClient();
    private final Progress progress = new IdeaSdkInfoProgress();

    @Override
    protected Collection<Component> getLocalComponents() {
        // Each call builds a new loader, so results reflect the directory contents at call time.
        return new OhLocalComponentLoader(this.settings.getLocation(), this.progress).load();
    }

    @Override
    protected Collection<Component> getRemoteComponents() {
        return OhSdkUtil.requestRemoteComponents(new OhRemoteComponentLoader(this.settings, this.netClient,
            this.progress));
    }

    @Override
    protected Consumer<RequiredComponent> getInstallDialogConsumer() {
        return requiredComponents -> {
            String sdkLocation = OhPropertyUtil.getSdkLocation();
            BackgroundTask task = BackgroundTaskManager.getInstance()
                .getBackgroundTask(OhIdeInternalConstants.OH_BACKGROUND_TASK_ID);
            // If the OpenHarmony background task already exists, that task is passed to the
            // yes-dialog step instead of opening a new background dialog, and the required
            // components are not used in this branch.
            if (task != null) {
                OhSdkStepDialogHandler.processYesDialog(task, null,
                    sdkLocation);
                return;
            }
            OhSdkStepDialogHandler.showBackgroundDialog(
                requiredComponents, null, sdkLocation);
        };
    }

    @Override
    public void showSdkWizardDialog(Set<String> pathSet, Integer apiVersion) {
        // Builds a new wizard for the requested paths and API version and shows it.
        new OhSdkWizardDialog(IdeaBundle.message("sdk.setup.title"),
            pathSet, apiVersion, false).show();
    }
}
