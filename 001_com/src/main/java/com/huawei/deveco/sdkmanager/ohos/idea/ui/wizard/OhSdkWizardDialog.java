/*
 * Wizard dialog for downloading the OpenHarmony SDK. It keeps the optional minimal component paths
 * and API version, builds its four steps in the constructor, and writes the chosen SDK path back
 * when it differs from the stored one.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;

import java.util.Map;
import java.util.Set;

/**
 * sdk下载流程对话框
 *
 */
public class OhSdkWizardDialog extends AbstractSdkWizardDialog {
    /**
     * A null value means the step model's default minimal path set is used.
     */
    private final Set<String> minComponentPath;

    /**
     * A null value makes the step model fall back to API version 9.
     */
    private final Integer downloadMinApiVersion;

    /**
     * 构造函数
     *
     * @param title          标题
     * @param isFirstRunIde  是否第一次启动IDE
     */
    public OhSdkWizardDialog(String title, boolean isFirstRunIde) {
        this(title, null, null, isFirstRunIde);
    }

    /**
     * 构造函数
     *
     * @param minComponentPath required component
     * @param title      标题
     * @param downloadMinApiVersion 需要下载的最低API版本
     * @param isFirstRunIde 是否第一次启动IDE
     */
    public OhSdkWizardDialog(String title, Set<String> minComponentPath, Integer downloadMinApiVersion, boolean isFirstRunIde) {
        super(title, isFirstRunIde);
        this.minComponentPath = minComponentPath;
        this.downloadMinApiVersion = downloadMinApiVersion;
        // Both fields are assigned before initStep runs, because the first step reads them.
        initStep();
        init();
    }

    /**
     * 配置更改
     *
     * @param sdkPathMap sdk路径映射
     */
    @Override
    protected void changeSdkLocation(Map<String, String> sdkPathMap) {
        // Only the "ohos" entry is read. A missing entry becomes "", which is still compared and
        // saved if it differs.
        String sdkPath = sdkPathMap.getOrDefault("ohos", "");
        if (!sdkPath.equals(OhPropertyUtil.getIdeOhSdkLocation())) {
            OhPropertyUtil.changeSdkLocation(sdkPath);
        }
    }

    private void initStep() {
        // The component selection step comes first and the download step last.
        addStep(new OhSdkComponentsStep(IdeaBundle.message("sdk.components.setup"), minComponentPath, downloadMinApiVersion, isFirstRunIde));
        addStep(new OhInstallDetailsStep(IdeaBundle.message("sdk.settings.confirm")));
        addStep(new OhLicenseAgreementStep(IdeaBundle.message("sdk.license.agreement.title")));
        addStep(new OhDownloadingComponentsStep(IdeaBundle.message("sdk.downloading.components.title")));
    }
}
