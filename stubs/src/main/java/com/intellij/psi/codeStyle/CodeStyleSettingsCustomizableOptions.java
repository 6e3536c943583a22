/*
 * Stand-in for the host's titles of code style option groups (absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

public final class CodeStyleSettingsCustomizableOptions {
    private static final CodeStyleSettingsCustomizableOptions INSTANCE = new CodeStyleSettingsCustomizableOptions();

    public final String SPACES_AROUND_OPERATORS = "Around operators";
    public final String SPACES_BEFORE_PARENTHESES = "Before parentheses";
    public final String SPACES_WITHIN = "Within";
    public final String SPACES_OTHER = "Other";
    public final String BLANK_LINES = "Blank lines";
    public final String BLANK_LINES_KEEP = "Keep maximum blank lines";
    public final String WRAPPING_BRACES = "Braces placement";

    public static CodeStyleSettingsCustomizableOptions getInstance() {
        return INSTANCE;
    }
}
