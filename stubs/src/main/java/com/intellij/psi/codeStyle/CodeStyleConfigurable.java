/*
 * Stand-in for the host's CodeStyleConfigurable: a code style settings page, reset from and applied to given
 * settings as well as to those in force.
 */
package com.intellij.psi.codeStyle;

import com.intellij.openapi.options.Configurable;

import org.jetbrains.annotations.NotNull;

public interface CodeStyleConfigurable extends Configurable {
    void reset(@NotNull CodeStyleSettings settings);

    void apply(@NotNull CodeStyleSettings settings);
}
