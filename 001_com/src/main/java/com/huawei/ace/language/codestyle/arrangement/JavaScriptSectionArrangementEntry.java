package com.huawei.ace.language.codestyle.arrangement;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.DefaultArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.TextAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.TypeAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents sub-section defined for the particular comments pattern.
 */
public class JavaScriptSectionArrangementEntry extends DefaultArrangementEntry implements
        TextAwareArrangementEntry, TypeAwareArrangementEntry, JavaScriptArrangementEntry {
    /**
     * Returned as given by getText.
     */
    private final String myText;
    private final Set<ArrangementSettingsToken> myTypes;
    private final Language myLanguage;

    /**
     * Create a JavaScriptSectionArrangementEntry.
     *
     * @param parent parent entry in tree.
     * @param language language of the entry.
     * @param textRange of the section
     * @param type of the section.
     * @param text of the section
     */
    public JavaScriptSectionArrangementEntry(@Nullable ArrangementEntry parent,
                                       @NotNull Language language, @NotNull TextRange textRange,
                                       @NotNull ArrangementSettingsToken type, @NotNull String text) {
        // The final true lets arrangement rules match this section; the range's start and end
        // offsets become the entry's bounds.
        super(parent, textRange.getStartOffset(), textRange.getEndOffset(), true);
        myLanguage = language;
        myText = text;
        // A single-element set, so getTypes always reports exactly the one type given to the
        // constructor.
        myTypes = ContainerUtil.set(type);
    }

    @NotNull
    @Override
    public String getText() {
        return myText;
    }

    @NotNull
    @Override
    public Set<ArrangementSettingsToken> getTypes() {
        return myTypes;
    }

    @NotNull
    @Override
    public Language getLanguage() {
        return myLanguage;
    }
}
