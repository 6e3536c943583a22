/*
 * Gives the platform's arrangement engine the member kinds, modifiers and default ordering rules
 * for JavaScript classes. The no-argument constructor supplies no visibility tokens and only
 * `static` as a modifier. The other constructor takes visibility tokens and extra modifiers, and
 * those two sets decide which modifiers are offered and which match rules getDefaultSettings
 * builds. detectModifiers reports only `static`, found as a STATIC child of a member's node.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Arranges the members of JavaScript classes: static fields, fields, static initializers, the constructor, accessor
 * properties, static methods, then methods; fields and methods by visibility where the language has it.
 */
public class JavaScriptRearranger extends JavaScriptRearrangerBase {
    /**
     * Visibility tokens in the order given, with duplicates dropped; this set is empty with the
     * no-argument constructor.
     */
    private final Set<ArrangementSettingsToken> myVisibilityModifiers;

    /**
     * The visibility tokens plus the extra modifiers; isModifierEnabled and addMemberRules consult
     * this set.
     */
    private final Set<ArrangementSettingsToken> mySupportedModifiers;

    public JavaScriptRearranger() {
        this(JavaScriptLanguage.INSTANCE, Collections.emptySet(),
            Collections.singletonList(StdArrangementTokens.Modifier.STATIC));
    }

    public JavaScriptRearranger(Language language, Set<ArrangementSettingsToken> visibilityModifiers,
                                Collection<ArrangementSettingsToken> additionalModifiers) {
        // Both sets are copies, so later changes to the caller's collections do not reach this
        // object, and a token present in both inputs is kept once.
        myVisibilityModifiers = new LinkedHashSet<>(visibilityModifiers);
        mySupportedModifiers = new LinkedHashSet<>(visibilityModifiers);
        mySupportedModifiers.addAll(additionalModifiers);
    }

    @Override
    protected Set<ArrangementSettingsToken> getSupportedTypes() {
        // A new set is built on each call, in the order listed.
        return new LinkedHashSet<>(List.of(StdArrangementTokens.EntryType.FIELD,
            StdArrangementTokens.EntryType.STATIC_INIT, StdArrangementTokens.EntryType.CONSTRUCTOR,
            StdArrangementTokens.EntryType.PROPERTY, StdArrangementTokens.EntryType.METHOD));
    }

    @Override
    protected Set<ArrangementSettingsToken> getVisibilityModifiers() {
        return myVisibilityModifiers;
    }

    @Override
    protected Set<ArrangementSettingsToken> getSupportedModifiers() {
        return mySupportedModifiers;
    }

    @Override
    protected boolean isModifierEnabled(@NotNull ArrangementSettingsToken token, @NotNull ArrangementSettingsToken type,
                                        @NotNull Set<ArrangementSettingsToken> currentTokens) {
        // Modifiers are offered only for fields, methods and properties, and only those in
        // mySupportedModifiers; static initializers and constructors get none.
        return mySupportedModifiers.contains(token) && (type == StdArrangementTokens.EntryType.FIELD
            || type == StdArrangementTokens.EntryType.METHOD || type == StdArrangementTokens.EntryType.PROPERTY);
    }

    @Override
    @NotNull
    protected Set<ArrangementSettingsToken> detectModifiers(@NotNull PsiElement element) {
        Set<ArrangementSettingsToken> result = new HashSet<>();
        // Only the direct children of the member's node are searched.
        if (element.getNode().findChildByType(JavaScriptTypes.STATIC) != null) {
            result.add(StdArrangementTokens.Modifier.STATIC);
        }
        return result;
    }

    @Override
    public StdArrangementSettings getDefaultSettings() {
        List<StdArrangementMatchRule> rules = new ArrayList<>();
        // Copied into a list so it can be sorted. indexOf gives -1 for any token other than
        // public, protected and private, so such a token sorts first. For {PRIVATE, PUBLIC} the
        // order becomes PUBLIC, PRIVATE.
        List<ArrangementSettingsToken> visibilities = new ArrayList<>(myVisibilityModifiers);
        // the order of the host's visibility rules: public, protected, private
        visibilities.sort(java.util.Comparator.comparingInt(List.of(StdArrangementTokens.Modifier.PUBLIC,
            StdArrangementTokens.Modifier.PROTECTED, StdArrangementTokens.Modifier.PRIVATE)::indexOf));
        addMemberRules(rules, StdArrangementTokens.EntryType.FIELD, visibilities);
        addRule(rules, StdArrangementTokens.EntryType.STATIC_INIT);
        addRule(rules, StdArrangementTokens.EntryType.CONSTRUCTOR);
        addRule(rules, StdArrangementTokens.EntryType.PROPERTY);
        addMemberRules(rules, StdArrangementTokens.EntryType.METHOD, visibilities);
        // Only match rules are built, with no grouping rules; the rules are listed in the order
        // members are arranged.
        return StdArrangementSettings.createByMatchRules(Collections.emptyList(), rules);
    }

    /** The static members of the type, then the others, each by visibility where there is one. */
    private void addMemberRules(List<StdArrangementMatchRule> rules, ArrangementSettingsToken type,
                                List<ArrangementSettingsToken> visibilities) {
        // For each member kind, the static rules come before the plain ones, and within each group
        // the visibility rules come before the catch-all. With visibilities PUBLIC and PRIVATE and
        // `static` supported, a kind gets these rules in turn: static public, static private,
        // static, public, private, then any.
        if (mySupportedModifiers.contains(StdArrangementTokens.Modifier.STATIC)) {
            for (ArrangementSettingsToken visibility : visibilities) {
                addRule(rules, type, StdArrangementTokens.Modifier.STATIC, visibility);
            }
            addRule(rules, type, StdArrangementTokens.Modifier.STATIC);
        }
        for (ArrangementSettingsToken visibility : visibilities) {
            addRule(rules, type, visibility);
        }
        addRule(rules, type);
    }

    /** The blank lines around a member: those of its kind in the code style. */
    protected int getBlankLines(@NotNull CommonCodeStyleSettings commonSettings,
                                @Nullable ArrangementSettingsToken type,
                                @Nullable JavaScriptElementArrangementEntry parent) {
        // Every kind but FIELD, null included, uses the method setting; parent does not affect the
        // result.
        return type == StdArrangementTokens.EntryType.FIELD
            ? commonSettings.BLANK_LINES_AROUND_FIELD : commonSettings.BLANK_LINES_AROUND_METHOD;
    }
}
