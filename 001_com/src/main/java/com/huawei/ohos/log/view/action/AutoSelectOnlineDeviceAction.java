package com.huawei.ohos.log.view.action;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.view.LogIcons;
import com.huawei.ohos.log.view.components.AbstractDeviceComboBox;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import org.jetbrains.annotations.NotNull;

/**
 * effective in the device connection
 */
public class AutoSelectOnlineDeviceAction extends ToggleAction {
    /**
     * Key under which the toggle is persisted in the application PropertiesComponent.
     */
    private static final String STATE = "state";
    private static final String TEXT = LanguageProperties.message("button.auto_select_online_device");
    /**
     * Shared by every instance, so the most recently constructed or toggled action sets the value
     * for all of them.
     */
    private static boolean state;

    /**
     * init
     */
    public AutoSelectOnlineDeviceAction() {
        super(TEXT, "", LogIcons.ICON_DEVICE_PHONE);
        // An unset key yields null, which parseBoolean reads as false, so auto-select starts off;
        // the value is pushed to the combo boxes at once.
        state = Boolean.parseBoolean(PropertiesComponent.getInstance().getValue(STATE));
        AbstractDeviceComboBox.setState(state);
    }

    public static boolean isSelected() {
        return state;
    }

    /**
     * get the selected state
     *
     * @param event idea event
     * @return true for selected.
     */
    @Override
    public boolean isSelected(@NotNull AnActionEvent event) {
        return state;
    }

    /**
     * set the selected state
     *
     * @param event idea event
     * @param state true for selected.
     */
    @Override
    public void setSelected(@NotNull AnActionEvent event, boolean state) {
        // Persist first, then mirror into the static field and the combo boxes so all three agree.
        PropertiesComponent.getInstance().setValue(STATE, state);
        AutoSelectOnlineDeviceAction.state = state;
        AbstractDeviceComboBox.setState(state);
    }
}
