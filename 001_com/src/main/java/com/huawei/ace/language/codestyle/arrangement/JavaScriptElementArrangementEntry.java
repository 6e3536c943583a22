/*
 * Represents one arrangement entry: a source text range with a name, a language, type tokens and
 * modifier tokens. The rearrangement matcher reads these through the type-, modifier- and
 * name-aware interfaces. Types and modifiers can be replaced after construction, while the name,
 * language and range are fixed. toString lists the entry together with the names of its
 * dependencies.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.arrangement.ArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.DefaultArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.ModifierAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.NameAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.TypeAwareArrangementEntry;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptElementArrangementEntry extends DefaultArrangementEntry implements JavaScriptArrangementEntry, TypeAwareArrangementEntry,
        ModifierAwareArrangementEntry, NameAwareArrangementEntry {
    private final String myName;
    /**
     * Not final, because setType replaces this set with a new single-element set.
     */
    private Set<ArrangementSettingsToken> myTypes;
    private Set<ArrangementSettingsToken> myModifiers;
    private final Language myLanguage;

    public JavaScriptElementArrangementEntry(
            @Nullable ArrangementEntry parent,
            @NotNull Language language,
            @Nullable String name,
            @NotNull Set<ArrangementSettingsToken> types,
            @NotNull Set<ArrangementSettingsToken> modifiers,
            @NotNull TextRange range,
            boolean canBeMatched) {
        // The base class keeps only the start and end offsets of the range. canBeMatched controls
        // whether arrangement rules may match this entry.
        super(parent, range.getStartOffset(), range.getEndOffset(), canBeMatched);
        myName = name;
        // The caller's set instances are kept, not copied, so later changes to them show through
        // getTypes and getModifiers.
        myTypes = types;
        myModifiers = modifiers;
        myLanguage = language;
    }

    @Override
    @Nullable
    public String getName() {
        return myName;
    }

    public void setType(@NotNull ArrangementSettingsToken type) {
        // After this call the entry has exactly one type, which makes getType deterministic.
        myTypes = ContainerUtil.newHashSet(type);
    }

    @Nullable
    public ArrangementSettingsToken getType() {
        // Returns null when the type set is empty. With several types, the result depends on the
        // set's iteration order.
        return ContainerUtil.getFirstItem(myTypes);
    }

    @Override
    @NotNull
    public Set<ArrangementSettingsToken> getTypes() {
        return myTypes;
    }

    public void setModifiers(@NotNull Set<ArrangementSettingsToken> modifiers) {
        myModifiers = modifiers;
    }

    @Override
    @NotNull
    public Set<ArrangementSettingsToken> getModifiers() {
        return myModifiers;
    }

    @Override
    @NotNull
    public Language getLanguage() {
        return myLanguage;
    }

    @Override
    public String toString() {
        // Dependencies are shown by name only, and a null dependency list is treated as empty.
        return "JavaScriptElementArrangementEntry{" +
                "myName='" + myName + '\'' +
                ", myType=" + myTypes +
                ", myModifiers=" + myModifiers +
                ", dependencies=[" + StringUtil.join(ContainerUtil.notNullize(getDependencies()),
                                                     entry -> getNameOrNull(entry), ", ") + "]" +
                ", startOffset=" + getStartOffset() +
                ", endOffset=" + getEndOffset() +
                '}';
    }

    @Nullable
    private static String getNameOrNull(ArrangementEntry entry) {
        NameAwareArrangementEntry namedEntry = entry instanceof NameAwareArrangementEntry ? (NameAwareArrangementEntry)entry : null;
        // An entry that is not name-aware contributes an empty string. A name-aware entry
        // contributes its name, which may be null.
        return namedEntry != null ? namedEntry.getName() : "";
    }
}
