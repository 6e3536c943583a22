/*
 * Stand-in for the host's option sink of a code style page (absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CodeStyleSettingsCustomizable {
    void showStandardOptions(String... optionNames);

    void showCustomOption(@NotNull Class<? extends CustomCodeStyleSettings> settingsClass, @NotNull String fieldName,
            @NotNull String title, @Nullable String groupName, Object... options);

    default void renameStandardOption(@NotNull String fieldName, @NotNull String newTitle) {
    }
}
