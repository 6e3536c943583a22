package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Choose image step
 */
public class ChooseImageStep extends WizardModelStep<HvdOptionDataModel> {
    private final ChooseImagePanel chooseImagePanel;
    private final JPanel rootPanel;
    private final ValidatorPanel validatorPanel;

    /**
     * Step for choosing system images.
     *
     * @param model model
     */
    public ChooseImageStep(@NotNull HvdOptionDataModel model) {
        super(model, HvdBundle.message("system.image.page.title"));

        Objects.requireNonNull(model, "hvdOptionDataModel should not be null");
        // The device from the model may be null, which the panel accepts.
        chooseImagePanel = new ChooseImagePanel(model.getDevice().get(), model.systemImage().get());
        // The listener runs at once on registration, so the model's image is replaced right away
        // by the panel's value (null if the image is remote).
        chooseImagePanel.addSystemImageListener(systemImage -> getModel().systemImage().set(systemImage));

        validatorPanel = new ValidatorPanel(chooseImagePanel);
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(validatorPanel);
    }

    @Override
    protected void onWizardStarting() {
        Validator<SystemImage> imageValidator = new Validator<>(getModel().systemImage());
        // Flags an error unless the image is LOCAL; an empty model image or an empty list also
        // counts as an error.
        imageValidator.addConstrain(image -> {
            return !chooseImagePanel.checkInstalledImage(image);
        }, HvdBundle.message("system.image.not.downloaded.prompt"));
        validatorPanel.addValidator(imageValidator);
        // The check runs at wizard start, so forward is blocked until a valid image is in the
        // model.
        validatorPanel.checkValue();
    }

    /**
     * Entering this step.
     * 1.Check whether the "image" is supported by the "device" and select it, else select the first image match "device".
     * 2.Check the validation of the image ofviewModel.
     */
    @Override
    protected void onEntering() {
        // setDevice refreshes the list for the device type, and this must happen before
        // selectDefaultImage chooses from that list.
        chooseImagePanel.setDevice(getModel().getDevice().get());
        chooseImagePanel.selectDefaultImage();
        validatorPanel.checkValue();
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

    @Nullable
    @Override
    protected JComponent getPreferredFocusComponent() {
        return chooseImagePanel;
    }

    /**
     * Returns this step's UI component
     *
     * @return root panel
     */
    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    /**
     * Refresh images
     */
    public void refresh() {
        chooseImagePanel.refreshImages();
    }

    @Override
    public void dispose() {
        if (validatorPanel != null) {
            validatorPanel.dispose();
        }
        // Disposer calls the panel's dispose, which clears its image listeners.
        Disposer.dispose(chooseImagePanel);
    }
}
