package com.huawei.deveco.sdkmanager.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractInstallDetailsStep;

/**
 * Install details step.
 */
public class InstallDetailsStep extends AbstractInstallDetailsStep {

    /**
     * InstallDetailsStep
     *
     * @param title the title.
     */
    public InstallDetailsStep(String title) {
        // Adds no behaviour; all step logic comes from AbstractInstallDetailsStep with this title.
        super(title);
    }
}
