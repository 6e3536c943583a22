/*
 * Wizard step where the user picks an SDK folder and sees the components to download, backed by a
 * HosSdkComponentsStepModel. The constructor builds the panel and the folder chooser, then creates
 * the model and gives it the base step's alarm label and this step's refresh, which the model
 * calls after its dialogs. getDependencyDataMap turns the model's required install and uninstall
 * components into one DependencyData per provider id, each pointing at the folder currently typed
 * in the text field. enterStep resets that field from SdkUtil, and dispose releases the base step
 * before the model.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.util.CollectionUtil;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStep;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStepModel;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * hos首次设置的下载组件界面
 *
 */
public class HosSdkComponentsStep extends AbstractSdkComponentsStep {

    /**
     * Set once in the constructor and used by getStepModel and dispose.
     */
    private HosSdkComponentsStepModel stepModel;

    /**
     * 构造函数
     *
     * @param title 页面标题
     * @param minComponentPath 页面最小组件集合
     * @param downloadMinApiVersion 页面最小api版本
     * @param isFirstRunIde 首次启动
     */
    public HosSdkComponentsStep(String title, Set<String> minComponentPath, Integer downloadMinApiVersion,
        boolean isFirstRunIde) {
        // The folder is read from SdkUtil both here and again on each enterStep.
        super(title, SdkUtil.getSdkLocation());
        initCenterPanel(HosSdkIdeaBundle.message("sdk.component.left.panel.label"),
            HosSdkIdeaBundle.message("sdk.component.setup.info"));
        initSdkLocation();
        initStepModel(minComponentPath, downloadMinApiVersion, isFirstRunIde);
    }

    private void initSdkLocation() {
        sdkLocationTextField.addBrowseFolderListener(HosSdkIdeaBundle.message("sdk.choose.title"),
            HosSdkIdeaBundle.message("sdk.choose.description"), null,
            FileChooserDescriptorFactory.createSingleFolderDescriptor());
    }

    private void initStepModel(Set<String> minComponentPath, Integer downloadMinApiVersion, boolean isFirstRunIde) {
        stepModel = new HosSdkComponentsStepModel(minComponentPath, downloadMinApiVersion, isFirstRunIde);
        stepModel.setAlarmLinkLabel(alarmLinkLabel);
        // The model runs this callback after its own dialogs close (the proxy settings link and
        // the compatibility quick-fix), so the step redraws with new results.
        stepModel.setRefreshDialogRunnable(this::refresh);
    }

    @Override
    public void enterStep(Map<String, DependencyData> dependencyDataMap) {
        // The incoming dependency map is ignored, and any folder typed earlier is replaced by the
        // location SdkUtil reports.
        sdkLocationTextField.setText(SdkUtil.getSdkLocation());
    }

    @NotNull
    @Override
    public AbstractSdkComponentsStepModel getStepModel() {
        return stepModel;
    }

    @NotNull
    @Override
    public Map<String, DependencyData> getDependencyDataMap() {
        // Starts with a "hos" entry, so the result holds it even when nothing has to be installed
        // or uninstalled.
        Map<String, DependencyData> dependencyDataMap = getDefaultDependencyDataMap();
        // A null required component is treated as empty install and uninstall lists, which returns
        // only the default entry.
        RequiredComponent requiredComponent
            = Optional.ofNullable(getStepModel().getRequiredComponent()).orElse(
            new RequiredComponent(Collections.emptyList(), Collections.emptyList()));

        // Each install component is appended to its provider's entry, and a provider seen for the
        // first time gets a new entry. For example, component A from "hos" and component B from
        // another provider give two entries, each with one install component and the same SDK
        // path.
        for (Component installComponent : requiredComponent.getInstallComponents()) {
            String providerId = installComponent.getProviderId();
            DependencyData data = Optional.ofNullable(dependencyDataMap.get(providerId)).orElse(new DependencyData());
            data.setSdkPath(sdkLocationTextField.getText());
            // Overwrites the display name each time, including on the default "hos" entry, which
            // starts without one.
            data.setDisplayName(getDisplayName(providerId));
            Collection<Component> installComponents
                = Optional.ofNullable(data.getInstallComponents()).orElse(new ArrayList<>());
            installComponents.add(installComponent);
            data.setInstallComponents(installComponents);
            dependencyDataMap.put(providerId, data);
        }

        // Same merge as for installs, so one provider entry can carry both install and uninstall
        // components.
        for (Component uninstallComponent : requiredComponent.getUninstallComponents()) {
            String providerId = uninstallComponent.getProviderId();
            DependencyData data = Optional.ofNullable(dependencyDataMap.get(providerId)).orElse(new DependencyData());
            data.setSdkPath(sdkLocationTextField.getText());
            data.setDisplayName(getDisplayName(providerId));
            Collection<Component> uninstallComponents
                = Optional.ofNullable(data.getUninstallComponents()).orElse(new ArrayList<>());
            uninstallComponents.add(uninstallComponent);
            data.setUninstallComponents(uninstallComponents);
            dependencyDataMap.put(providerId, data);
        }
        return dependencyDataMap;
    }

    private Map<String, DependencyData> getDefaultDependencyDataMap() {
        // The TreeMap orders keys, and decides key equality, by CollectionUtil::sortByProviderId
        // rather than by insertion order or equals.
        Map<String, DependencyData> dependencyDataMap = new TreeMap<>(CollectionUtil::sortByProviderId);
        DependencyData data = new DependencyData();
        data.setSdkPath(sdkLocationTextField.getText());
        data.setInstallComponents(new ArrayList<>());
        data.setUninstallComponents(new ArrayList<>());
        dependencyDataMap.put("hos", data);
        return dependencyDataMap;
    }

    private String getDisplayName(String providerId) {
        // Only the exact id "hos" gets the first name, and every other id, null included, gets the
        // second.
        if ("hos".equals(providerId)) {
            return "HarmonyOS";
        }
        return "OpenHarmony";
    }

    @Override
    public void dispose() {
        super.dispose();
        // The model is disposed after the base step.
        stepModel.dispose();
    }
}
