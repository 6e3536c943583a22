/*
 * Component selection step for the OpenHarmony SDK: it sets up the panel, the SDK location field
 * with a folder chooser, and a step model that holds the selection. The model gets the alarm link
 * label and a callback that refreshes this dialog. getDependencyDataMap packs the current field
 * text and the model's required components into a single "ohos" entry for later wizard steps. Each
 * time the step is entered, the field is reset from the stored SDK location.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStep;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStepModel;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * OpenHarmony 组件选择步骤
 *
 */
public class OhSdkComponentsStep extends AbstractSdkComponentsStep {
    /**
     * Assigned in the constructor; getStepModel, getDependencyDataMap and dispose rely on it being
     * non-null.
     */
    private OhSdkComponentsStepModel stepModel;

    public OhSdkComponentsStep(String title, Set<String> minComponentPath, Integer downloadMinApiVersion, boolean isFirstRunIde) {
        super(title, OhPropertyUtil.getSdkLocation());
        initCenterPanel(IdeaBundle.message("oh.sdk.choose.title"), IdeaBundle.message("oh.sdk.component.setup.info"));
        initSdkLocation();
        // Runs after initCenterPanel and hands the inherited alarmLinkLabel to the model.
        initStepModel(minComponentPath, downloadMinApiVersion, isFirstRunIde);
    }

    private void initStepModel(Set<String> minComponentPath, Integer downloadMinApiVersion, boolean isFirstRunIde) {
        stepModel = new OhSdkComponentsStepModel(minComponentPath, downloadMinApiVersion, isFirstRunIde);
        stepModel.setAlarmLinkLabel(alarmLinkLabel);
        // Lets the model refresh this dialog when its state changes.
        stepModel.setRefreshDialogRunnable(() -> refresh());
    }

    private void initSdkLocation() {
        // The chooser accepts exactly one folder and no files.
        sdkLocationTextField.addBrowseFolderListener(IdeaBundle.message("oh.sdk.choose.title"),
                IdeaBundle.message("oh.sdk.choose.description"),
                null,
                FileChooserDescriptorFactory.createSingleFolderDescriptor());
    }

    @Override
    public void enterStep(Map<String, DependencyData> dependencyDataMap) {
        // Overwrites any path typed earlier with the stored location; the incoming map is not
        // read.
        sdkLocationTextField.setText(OhPropertyUtil.getSdkLocation());
    }

    @NotNull
    @Override
    protected AbstractSdkComponentsStepModel getStepModel() {
        return stepModel;
    }

    @NotNull
    @Override
    public Map<String, DependencyData> getDependencyDataMap() {
        Map<String, DependencyData> dependencyDataMap = new HashMap<>();
        // A null required component becomes empty install and uninstall lists, so later steps get
        // empty lists instead of null.
        RequiredComponent requiredComponent = Optional.ofNullable(stepModel.getRequiredComponent())
                .orElse(new RequiredComponent(Collections.emptyList(), Collections.emptyList()));
        DependencyData data = new DependencyData();
        // Taken from the field text, so a path the user typed but never saved is what later steps
        // use.
        data.setSdkPath(sdkLocationTextField.getText());
        data.setInstallComponents(requiredComponent.getInstallComponents());
        data.setUninstallComponents(requiredComponent.getUninstallComponents());
        dependencyDataMap.put("ohos", data);
        return dependencyDataMap;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The superclass is disposed first, then the model.
        stepModel.dispose();
    }
}
