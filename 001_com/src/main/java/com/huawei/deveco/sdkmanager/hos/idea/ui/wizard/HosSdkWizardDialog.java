/*
 * Defines an SDK setup wizard dialog whose four steps always run in the same order: component
 * selection, settings confirmation, license agreement, then download. The optional minimum
 * component paths and minimum API version go only to the selection step, and the two-argument
 * constructor passes null for both. When the wizard reports SDK paths, only the "hos" path is
 * stored, and only if it is non-empty and differs from the stored value.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Map;
import java.util.Set;

public class HosSdkWizardDialog extends AbstractSdkWizardDialog {
    private final Set<String> minComponentPath;
    private final Integer downloadMinApiVersion;

    public HosSdkWizardDialog(String title, boolean isFirstRunIde) {
        this(title, null, null, isFirstRunIde);
    }

    public HosSdkWizardDialog(String title, Set<String> minComponentPath, Integer downloadMinApiVersion,
            boolean isFirstRunIde) {
        super(title, isFirstRunIde);
        // These fields must be set before initStep, because initStep reads them when it builds the
        // components step.
        this.minComponentPath = minComponentPath;
        this.downloadMinApiVersion = downloadMinApiVersion;
        initStep();
        init();
    }

    @Override
    protected void changeSdkLocation(Map<String, String> sdkPathMap) {
        String hosSdkPath = sdkPathMap.getOrDefault("hos", "");
        if (StringUtil.isNotEmpty(hosSdkPath) && !hosSdkPath.equals(SdkUtil.getSdkLocationFromCfg())) {
            SdkUtil.changeLegacySdkLocation(hosSdkPath);
        }
    }

    private void initStep() {
        addStep(new HosSdkComponentsStep(IdeaBundle.message("sdk.components.setup"), minComponentPath,
                downloadMinApiVersion, isFirstRunIde));
        addStep(new HosInstallDetailsStep(IdeaBundle.message("sdk.settings.confirm")));
        addStep(new HosLicenseAgreementStep(IdeaBundle.message("sdk.license.agreement.title")));
        addStep(new HosDownloadingComponentsStep(IdeaBundle.message("sdk.downloading.components.title")));
    }
}
