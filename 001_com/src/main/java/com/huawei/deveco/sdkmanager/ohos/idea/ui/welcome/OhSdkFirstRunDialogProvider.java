/*
 * Decides whether the first-run SDK wizard is needed. If no SDK location is stored and the default
 * location holds a valid SDK, that location is saved first, so the wizard appears only when no SDK
 * path is known afterwards. createWizard supplies the dialog.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.welcome.SdkFirstRunDialogProvider;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;
import com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard.OhSdkWizardDialog;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhSdkUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.text.StringUtil;

/**
 * The OhSdkFirstRunDialogProvider class
 */
public class OhSdkFirstRunDialogProvider implements SdkFirstRunDialogProvider {
    @Override
    public boolean shouldShow() {
        // Must run before the path check below, since it may store a location that makes the
        // wizard unnecessary.
        checkOhSdk();
        // Checks whether the OH SDK has been configured.
        return OhSdkUtil.getOhSdkPath().isEmpty();
    }

    private void checkOhSdk() {
        String ideOhSdkLocation = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(ideOhSdkLocation)) {
            // Obtains the OH default location.
            String defaultOhSdkLocation = OhPropertyUtil.getDefaultOhSdkLocation();
            // Verify that the OpenHarmony SDK exists.
            if (OhSdkUtil.hasOhValidSdk(defaultOhSdkLocation)) {
                // Stored in the application properties; an invalid default location is never
                // saved, which leaves the wizard to ask for one.
                PropertiesComponent.getInstance().setValue("oh.sdk.location", defaultOhSdkLocation);
            }
        }
    }

    @Override
    public AbstractSdkWizardDialog createWizard() {
        return new OhSdkWizardDialog(IdeaBundle.message("sdk.setup.title"), true);
    }
}
