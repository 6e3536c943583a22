/*
 * Lets plugins each contribute one first-run wizard step through the extension point EP, which
 * createStep builds.
 */
package com.huawei.deveco.doctor.ide.wizard.extension;

import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface WizardStepProvider {

    ExtensionPointName<WizardStepProvider> EP =
            ExtensionPointName.create("com.huawei.doctor.wizardStepProvider");

    WizardStep<?> createStep();
}
