/*
 * Stand-in for the host's base of a language's own code style options (absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public abstract class CustomCodeStyleSettings implements Cloneable {
    private final String tagName;
    private final CodeStyleSettings container;

    protected CustomCodeStyleSettings(@NotNull String tagName, CodeStyleSettings container) {
        this.tagName = tagName;
        this.container = container;
    }

    public final @NotNull String getTagName() {
        return tagName;
    }

    protected Language getLanguage() {
        return null;
    }

    public CodeStyleSettings getContainer() {
        return container;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
