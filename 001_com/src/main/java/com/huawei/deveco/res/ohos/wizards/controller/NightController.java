/*
 * Connects the night-mode qualifier to the generic enum-based editor. The base class receives the
 * NightMode enum type, and the overrides convert between a NightModeQualifier and its NightMode
 * value. They also supply the "Color Mode" title and the error text.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.NightMode;
import com.huawei.deveco.res.common.config.NightModeQualifier;

import org.jetbrains.annotations.NotNull;

class NightController extends EnumQualifierBasedController<NightModeQualifier, NightMode>
{

    protected NightController(@NotNull QualifierOperateView panel)
    {
        super(panel, NightMode.class);
    }

    @NotNull
    @Override
    protected String getTitle()
    {
        return "Color Mode";
    }

    @Override
    protected NightMode getValue(@NotNull NightModeQualifier qualifier)
    {
        return qualifier.getValue();
    }

    @NotNull
    @Override
    protected NightModeQualifier getQualifier(@NotNull NightMode value)
    {
        return new NightModeQualifier(value);
    }

    @NotNull
    @Override
    protected String getErrorMessage()
    {
        return "Specify night";
    }
}
