/*
 * Stand-in for the host's titles of code style option groups (absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

public final class CodeStyleSettingsCustomizableOptions {
    private static final CodeStyleSettingsCustomizableOptions INSTANCE = new CodeStyleSettingsCustomizableOptions();

    /**
     * These group titles are fixed English strings in this stub, whereas the host's class takes
     * them from its localized message bundle.
     */
    public final String SPACES_AROUND_OPERATORS = "Around operators";
    public final String SPACES_BEFORE_PARENTHESES = "Before parentheses";
    public final String SPACES_WITHIN = "Within";
    public final String SPACES_OTHER = "Other";
    public final String BLANK_LINES = "Blank lines";
    public final String BLANK_LINES_KEEP = "Keep maximum blank lines";
    public final String WRAPPING_BRACES = "Braces placement";
    public final String WRAPPING_CALL_CHAIN = "Chained method calls";
    public final String[] WRAP_OPTIONS = {"Do not wrap", "Wrap if long", "Chop down if long", "Wrap always"};
    public final String[] BRACE_PLACEMENT_OPTIONS = {"End of line", "Next line", "Next line shifted",
        "Next line, each shifted"};

    public static CodeStyleSettingsCustomizableOptions getInstance() {
        return INSTANCE;
    }
}
