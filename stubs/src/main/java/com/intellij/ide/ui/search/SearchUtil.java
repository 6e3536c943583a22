/*
 * Stand-in for the IDE's SearchUtil: appends a text to a coloured component; the part that matches a typed
 * filter is appended bold; the pages of a settings group.
 */
package com.intellij.ide.ui.search;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

public final class SearchUtil {
    private SearchUtil() {
    }

    public static void appendFragments(String filter, String text, int style, Color foreground, Color background,
                                       SimpleColoredComponent textRenderer) {
        int start = filter == null || filter.isEmpty() ? -1
            : text.toLowerCase(Locale.ROOT).indexOf(filter.toLowerCase(Locale.ROOT));
        if (start < 0) {
            textRenderer.append(text, new SimpleTextAttributes(style, foreground));
            return;
        }
        int end = start + filter.length();
        textRenderer.append(text.substring(0, start), new SimpleTextAttributes(style, foreground));
        textRenderer.append(text.substring(start, end), new SimpleTextAttributes(style | Font.BOLD, foreground));
        textRenderer.append(text.substring(end), new SimpleTextAttributes(style, foreground));
    }

    public static java.util.List<com.intellij.openapi.options.Configurable> expandGroup(
        com.intellij.openapi.options.ConfigurableGroup group) {
        return java.util.Arrays.asList(group.getConfigurables());
    }
}
