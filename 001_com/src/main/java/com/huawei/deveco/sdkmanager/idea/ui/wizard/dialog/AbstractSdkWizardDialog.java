/*
 * Gives SDK wizard dialogs shared finish and cancel handling. Finishing reads the current step's
 * dependency data, reduces it to a key-to-SDK-path map and passes it to the subclass's
 * changeSdkLocation. Cancelling during a first IDE run first asks for confirmation.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.idea.ui.welcome.ConfirmFirstRunSdkWizardDialog;
import com.huawei.deveco.sdkmanager.idea.ui.welcome.FirstRunIdeUtil;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkStepAbstractWizard;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Abstract assistant dialog box
 */
public abstract class AbstractSdkWizardDialog extends SdkStepAbstractWizard {
    private static final Logger LOGGER = Logger.getInstance(AbstractSdkWizardDialog.class);

    /**
     * Whether the current wizard is FirstRunWizard
     */
    protected final boolean isFirstRunIde;

    /**
     * Construct a wizard dialog
     *
     * @param title Wizard title
     * @param isFirstRunIde Whether it is the first time to open IDE
     */
    public AbstractSdkWizardDialog(String title, boolean isFirstRunIde) {
        super(title);
        this.isFirstRunIde = isFirstRunIde;
    }

    @Override
    public void executeFinishButtonOperation() {
        try {
            SdkWizardStep step = getCurrentStep();
            // The early return still passes through the finally block, so the dialog closes even
            // when no step is current.
            if (step == null) {
                return;
            }
            // Keys come from a map and so are unique, but toMap throws on a null SDK path. The
            // catch below then logs it and no location is changed.
            Map<String, String> sdkPathMap = step.getDependencyDataMap().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                    entryKey -> entryKey.getValue().getSdkPath()));

            changeSdkLocation(sdkPathMap);
        } catch (Throwable throwable) {
            LOGGER.error("Failed to write sdk path " + throwable);
        } finally {
            // Closing in finally means a failed write never leaves the wizard open.
            closeWizardDialog();
        }
    }

    /**
     * Cancel operation after click wizard cancel button
     */
    @Override
    public void executeCancelOperation() {
        if (isFirstRunIde) {
            ConfirmFirstRunSdkWizardDialog confirmDialog = new ConfirmFirstRunSdkWizardDialog();
            // Only cancels this dialog; unlike skipWizard it leaves the first-run flag alone.
            Runnable reRunWizard = () -> super.doCancel();
            Runnable skipWizard = () -> {
                // The wizard is marked as not to be shown before the dialog is cancelled.
                FirstRunIdeUtil.doNotShowWizard();
                super.doCancel();
            };
            confirmDialog.showAndProcess(reRunWizard, skipWizard);
        } else {
            super.executeCancelOperation();
        }
    }

    /**
     * Do change sdk location
     *
     * @param sdkPathMap sdk to path
     */
    protected abstract void changeSdkLocation(Map<String, String> sdkPathMap);
}
