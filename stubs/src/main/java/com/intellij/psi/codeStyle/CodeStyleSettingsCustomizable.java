/*
 * Stand-in for the host's option sink of a code style page (absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CodeStyleSettingsCustomizable {
    int[] WRAP_VALUES = {CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_AS_NEEDED,
        CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM, CommonCodeStyleSettings.WRAP_ALWAYS};

    int[] BRACE_PLACEMENT_VALUES = {CommonCodeStyleSettings.END_OF_LINE, CommonCodeStyleSettings.NEXT_LINE,
        CommonCodeStyleSettings.NEXT_LINE_SHIFTED, CommonCodeStyleSettings.NEXT_LINE_SHIFTED2};

    /** The commenting options. */
    enum CommenterOption {
        LINE_COMMENT_ADD_SPACE, LINE_COMMENT_AT_FIRST_COLUMN, BLOCK_COMMENT_AT_FIRST_COLUMN
    }

    default void showAllStandardOptions() {
    }

    void showStandardOptions(String... optionNames);

    void showCustomOption(@NotNull Class<? extends CustomCodeStyleSettings> settingsClass, @NotNull String fieldName,
            @NotNull String title, @Nullable String groupName, Object... options);

    default void renameStandardOption(@NotNull String fieldName, @NotNull String newTitle) {
    }
}
