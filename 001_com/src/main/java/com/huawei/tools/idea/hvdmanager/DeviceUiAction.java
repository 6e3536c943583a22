/*
 * Base of the device-template actions, implementing Swing's Action by hand: values live in a plain
 * map, the enabled state comes only from the subclass's isEnabled, and property-change listeners
 * are never kept. Because of this, components bound to the action get no event when its values or
 * enabled state change. Subclasses reach the DeviceProvider and can open the hardware profile
 * wizard.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.common.ui.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.huawei.tools.idea.ux.ConfigureDeviceProfileModel;
import com.huawei.tools.idea.ux.DeviceProfileEditOptionsStep;
import com.huawei.utils.HvdBundle;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the device templates of a DeviceProvider, shown as a menu item or a button
 */
public abstract class DeviceUiAction implements Action {
    @NotNull
    protected final DeviceProvider myProvider;

    @NotNull
    private final String myText;

    private final Map<String, Object> myData = new HashMap<>();

    public DeviceUiAction(@NotNull DeviceProvider provider, @NotNull String text) {
        myProvider = provider;
        myText = text;
        // The field initializer has already made myData when this runs, so storing NAME here lets
        // Swing components that read Action.NAME show the text.
        putValue(NAME, text);
    }

    public String getText() {
        return myText;
    }

    @Override
    public Object getValue(String key) {
        return myData.get(key);
    }

    @Override
    public void putValue(String key, Object value) {
        myData.put(key, value);
    }

    /**
     * The call is ignored; only isEnabled decides the state.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public abstract boolean isEnabled();

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Shows the wizard that edits a device template's hardware profile
     *
     * @param model the template being made or changed
     */
    protected void showHardwareProfileWizard(@NotNull ConfigureDeviceProfileModel model) {
        WizardModelBuilder wizardBuilder = new WizardModelBuilder();
        wizardBuilder.addStep(new DeviceProfileEditOptionsStep(model));
        WizardDialogBuilder dialogBuilder = new WizardDialogBuilder(wizardBuilder.build(),
            HvdBundle.message("configure.hardware.profile.title"), null);
        // The provider's project is nullable, so the dialog may have no project.
        dialogBuilder.setProject(myProvider.getProject());
        dialogBuilder.build().show();
    }
}
