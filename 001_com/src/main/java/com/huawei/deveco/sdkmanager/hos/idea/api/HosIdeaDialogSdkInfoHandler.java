/*
 * Dialog-driven SDK handler for HarmonyOS. It opens the setup wizard, lists components found under
 * the configured SDK location and those reported remotely, and supplies the callback that shows
 * install progress. One progress object and one net client are created per instance and reused by
 * the local and remote loaders. The protected methods are hooks overridden from
 * AbstractDialogSdkInfoHandler.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.constants.HosIdeInternalConstants;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkWizardDialog;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.api.AbstractDialogSdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.bean.IdeaSdkInfoProgress;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;

import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

public class HosIdeaDialogSdkInfoHandler extends AbstractDialogSdkInfoHandler {
    /**
     * Shared by getLocalComponents and getRemoteComponents, so both loads report to the same
     * progress instance.
     */
    private final Progress progress = new IdeaSdkInfoProgress();

    private final IdeaNetClient netClient = new IdeaNetClient();

    @Override
    public void showSdkWizardDialog(Set<String> pathSet, Integer apiVersion) {
        final HosSdkWizardDialog dialog;
        // The title comes from the bundle key sdk.setup.title. The path set and API version are
        // passed to the wizard unchanged.
        dialog = new HosSdkWizardDialog(IdeaBundle.message("sdk.setup.title"), pathSet, apiVersion, false);
        dialog.show();
    }

    @Override
    protected Collection<Component> getLocalComponents() {
        // The SDK location is read on every call, so a location changed after construction is
        // picked up.
        return new LocalComponentLoader(SdkUtil.getSdkLocation(), this.progress).load();
    }

    @Override
    protected Collection<Component> getRemoteComponents() {
        return SdkUtil
            .requestRemoteComponents(new RemoteComponentLoader(new SdkStudioSettings(SdkUtil.getSdkLocation()),
                this.netClient, this.progress));
    }

    @Override
    protected Consumer<RequiredComponent> getInstallDialogConsumer() {
        return requiredComponents -> {
            // The location is read when the consumer runs, not when it is created.
            String sdkLocation = SdkUtil.getSdkLocation();
            BackgroundTask task =
                BackgroundTaskManager.getInstance().getBackgroundTask(HosIdeInternalConstants.HOS_BACKGROUND_TASK_ID);
            // If a task with the HarmonyOS background id already exists, its dialog is reopened
            // for that task and requiredComponents goes unused. Otherwise a new background dialog
            // is started for the required components.
            if (task != null) {
                HosSdkStepDialogHandler.processBackgroundDialog(task, null, sdkLocation);
            } else {
                HosSdkStepDialogHandler.showBackgroundDialog(requiredComponents, null, sdkLocation);
            }
        };
    }
}
