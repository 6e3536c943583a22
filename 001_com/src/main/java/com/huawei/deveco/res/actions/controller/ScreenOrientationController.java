/*
 * Supplies the screen-orientation details to the generic enum-based controller: the enum class,
 * the title, the error text, and conversion between a ScreenOrientationQualifier and its
 * ScreenOrientation value.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.ScreenOrientation;
import com.huawei.deveco.res.common.config.ScreenOrientationQualifier;

import org.jetbrains.annotations.NotNull;

/**
 * Resource controller for {@link ScreenOrientationQualifier}.
 */
class ScreenOrientationController extends EnumQualifierBasedController<ScreenOrientationQualifier, ScreenOrientation> {
    protected ScreenOrientationController(QualifierOperateView panel) {
        // Hands the owning view and the ScreenOrientation enum class to the generic base.
        super(panel, ScreenOrientation.class);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Screen Orientation";
    }

    @Override
    protected ScreenOrientation getValue(@NotNull ScreenOrientationQualifier qualifier) {
        return qualifier.getValue();
    }

    @NotNull
    @Override
    protected ScreenOrientationQualifier getQualifier(@NotNull ScreenOrientation value) {
        // Each call builds a new qualifier wrapping the given value.
        return new ScreenOrientationQualifier(value);
    }

    @NotNull
    @Override
    protected String getErrorMessage() {
        return "Select Screen Orientation";//$NON-NLS-1$
    }
}
