/*
 * Contract for one qualifier editor: getComponent builds its Swing view, and apply turns the
 * current choice into a non-null qualifier or throws InvalidValueException.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.wizards.InvalidValueException;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

abstract class BaseQualifierController<T extends ResourceQualifier> {
    abstract JComponent getComponent();

    @NotNull
    abstract T apply() throws InvalidValueException;
}
