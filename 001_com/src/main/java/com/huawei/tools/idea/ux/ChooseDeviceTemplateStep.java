package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.utils.HvdBundle;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard step for choosing the hardware device template of a virtual device
 */
public class ChooseDeviceTemplateStep extends WizardModelStep<HvdOptionDataModel> {
    private final JPanel rootPanel = new JPanel(new BorderLayout());
    private final ChooseDeviceTemplatePanel chooseDeviceDefinitionPanel = new ChooseDeviceTemplatePanel();
    /**
     * The validator panel wraps the device panel, and the root panel holds only the validator
     * panel, so validation messages show around the device list.
     */
    private final ValidatorPanel validatorPanel = new ValidatorPanel(chooseDeviceDefinitionPanel);

    /**
     * set title,add validator
     *
     * @param model model
     */
    public ChooseDeviceTemplateStep(@NotNull HvdOptionDataModel model) {
        super(model, HvdBundle.message("hardware.select.step.title"));
        rootPanel.add(validatorPanel);
    }

    /**
     * get component
     *
     * @return rootPanel
     */
    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    /**
     * bind validator to model
     */
    @Override
    protected void onWizardStarting() {
        Validator<Device> deviceValidator = new Validator<>(getModel().getDevice());
        // Flags an error while the model holds no device, and canGoForward then blocks the step
        // until one is chosen.
        deviceValidator.addConstrain(ObservableValue::isEmpty, HvdBundle.message("hardware.no.select.description"));
        validatorPanel.addValidator(deviceValidator);
        // Each selection in the panel is pushed into the model, which is the value the validator
        // above watches.
        chooseDeviceDefinitionPanel.addDeviceListener(device -> getModel().updateFormDevice(device));
    }

    /**
     * If validator has not any error,can go to next step.
     *
     * @return booleanObserveValue
     */
    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return validatorPanel.hasNotError();
    }

    /**
     * If user come back to this step,no need to choose device. But when user go to next step,viewModel must have
     * a device
     */
    @Override
    protected void onEntering() {
        // The default device is selected before checkValue, so validation sees the selection
        // instead of reporting a stale empty value.
        chooseDeviceDefinitionPanel.selectDefaultDevice();
        validatorPanel.checkValue();
    }

    /**
     * open this step update devices
     */
    @Override
    protected void onBack() {
        chooseDeviceDefinitionPanel.updateList();
    }

    /**
     * get preferred focus component
     *
     * @return JComponent JComponent
     */
    @Nullable
    @Override
    protected JComponent getPreferredFocusComponent() {
        return chooseDeviceDefinitionPanel;
    }

    @Override
    public void dispose() {
        // Both child panels are released here; rootPanel has no separate dispose.
        validatorPanel.dispose();
        chooseDeviceDefinitionPanel.dispose();
    }
}
