// Stand-in for the host's Option of parameter hints: a named switch with its default, offered in the hints settings.
package com.intellij.codeInsight.hints;

import com.intellij.ide.util.PropertiesComponent;

import java.util.function.Supplier;

public final class Option {
    private final String id;

    private final Supplier<String> name;

    private final boolean defaultValue;

    public Option(String id, Supplier<String> name, boolean defaultValue) {
        this.id = id;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** Whether the hints of this option are shown: the value stored under its id, else its default. */
    public boolean isEnabled() {
        return PropertiesComponent.getInstance().getBoolean(id, defaultValue);
    }
}
