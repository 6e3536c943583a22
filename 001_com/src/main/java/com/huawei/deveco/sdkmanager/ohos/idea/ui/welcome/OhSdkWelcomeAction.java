/*
 * Action that opens the SDK setup wizard on the UI thread when the first-run host reports it is
 * available. It then starts the same background compatibility and update check used on the welcome
 * screen.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.idea.ui.welcome.SdkFirstRunHost;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * OH SDK Controller
 */
public class OhSdkWelcomeAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(OhSdkWelcomeAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        try {
            // invokeAndWait blocks until the wizard code has run, so the background check starts
            // only afterwards.
            runInEdt(this::showOhSdkWizardDialog);
            // Check sdk compatibility in asynchronous thread
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                boolean hasIncompatibleSdk = OhSdkCompatibilityChecker.getInstance().checkSdkCompatibility();
                if (!hasIncompatibleSdk) {
                    OhSdkUpdateCheckerService.getInstance().checkSdkUpdates(null);
                }
            });
        } catch (Throwable t) {
            // Any failure while showing the wizard or scheduling the check is logged instead of
            // being thrown to the action system; errors inside the pooled task are not caught
            // here.
            LOGGER.error(t);
        }
    }

    private void showOhSdkWizardDialog() {
        SdkFirstRunHost firstRunHost = new SdkFirstRunHost();
        if (firstRunHost.isAvailable()) {
            firstRunHost.showWizardDialog();
        }
    }

    private void runInEdt(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        // On the dispatch thread the runnable runs at once; from any other thread the caller waits
        // while it runs on the dispatch thread.
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeAndWait(runnable);
        }
    }
}
