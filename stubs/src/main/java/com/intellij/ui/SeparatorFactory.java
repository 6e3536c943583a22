/*
 * Stand-in for the host's titled separators of dialogs.
 */
package com.intellij.ui;

import java.awt.Component;

public final class SeparatorFactory {
    private SeparatorFactory() {
    }

    public static TitledSeparator createSeparator(String text, Component labelFor) {
        return new TitledSeparator(text);
    }
}
