package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.wizards.InvalidValueException;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A sub-panel responsible for editing a particular config qualifier
 */
abstract class BaseQualifierController<T extends ResourceQualifier> {
    /**
     * Returns the corresponding panel
     *
     * @return corresponding panel
     */
    abstract JComponent getComponent();

    /**
     * Reset the control panel data for the specific configuration item with the specified configuration of parent panel selection
     *
     * @param qualifier selected conditions by the user
     */
    abstract void reset(@NotNull T qualifier);

    /**
     * Returns the value of the Configuration item filled or selected by the user
     *
     * @return user input configuration file qualifier
     */
    @NotNull
    abstract T apply() throws InvalidValueException;
}
