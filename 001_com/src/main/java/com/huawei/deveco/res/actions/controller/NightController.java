/*
 * Supplies the title, error text and the two-way mapping between NightMode constants and
 * NightModeQualifier for the enum-based controller.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.NightMode;
import com.huawei.deveco.res.common.config.NightModeQualifier;

import org.jetbrains.annotations.NotNull;

/**
 * Controller for choosing the night (color) mode qualifier.
 */
class NightController extends EnumQualifierBasedController<NightModeQualifier, NightMode> {
    /**
     * Instantiates a new Night controller.
     *
     * @param panel the panel
     */
    protected NightController(@NotNull QualifierOperateView panel) {
        super(panel, NightMode.class);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Color Mode";
    }

    @Override
    protected NightMode getValue(@NotNull NightModeQualifier qualifier) {
        return qualifier.getValue();
    }

    @NotNull
    @Override
    protected NightModeQualifier getQualifier(@NotNull NightMode value) {
        // Wraps the chosen constant in a new qualifier; getValue above performs the reverse
        // mapping.
        return new NightModeQualifier(value);
    }

    @NotNull
    @Override
    protected String getErrorMessage() {
        return "Specify night";
    }
}
