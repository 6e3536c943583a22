/*
 * Decides whether the first-run SDK wizard is needed and creates it when asked. shouldShow returns
 * false when the detected SDK location is valid, and in that case it also saves the location under
 * huawei.sdk.location. Otherwise it returns true, and createWizard supplies a HosSdkWizardDialog
 * titled from the bundle.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkWizardDialog;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.welcome.SdkFirstRunDialogProvider;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;
import com.intellij.ide.util.PropertiesComponent;

public class HosSdkFirstRunDialogProvider implements SdkFirstRunDialogProvider {
    @Override
    public boolean shouldShow() {
        final String sdkLocation = SdkUtil.getSdkLocation();
        if (SdkUtil.hasValidSdk(sdkLocation)) {
            // The location is saved before returning, so it is recorded even though no wizard
            // runs.
            PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdkLocation);
            return false;
        }
        return true;
    }

    @Override
    public AbstractSdkWizardDialog createWizard() {
        return new HosSdkWizardDialog(IdeaBundle.message("sdk.setup.title"), true);
    }
}
