/*
 * Stand-in for the host's ParameterInfoHandler (extension point com.intellij.codeInsight.parameterInfo): finds the
 * element whose parameters to show at the caret, the items to show, and how each shows.
 */
package com.intellij.lang.parameterInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ParameterInfoHandler<O, P> {
    @Nullable O findElementForParameterInfo(@NotNull CreateParameterInfoContext context);

    void showParameterInfo(@NotNull O element, @NotNull CreateParameterInfoContext context);

    @Nullable O findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context);

    void updateParameterInfo(@NotNull O parameterOwner, @NotNull UpdateParameterInfoContext context);

    void updateUI(P p, @NotNull ParameterInfoUIContext context);
}
