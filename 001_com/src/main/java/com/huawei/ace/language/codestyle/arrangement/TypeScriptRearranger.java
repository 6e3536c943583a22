/*
 * Adapts the JavaScript rearranger to TypeScript. It registers public, protected and private as
 * visibility modifiers and static, abstract and readonly as extra modifiers. It reads those
 * modifiers from each member's syntax tree and limits which modifier combinations the arrangement
 * settings offer for each entry type. Its visitor adds interfaces as container entries, and each
 * property or method signature in an interface body becomes a public child entry that also covers
 * its trailing comma or semicolon. Blank lines around interface members come from the
 * interface-specific code style settings.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.esotericsoftware.minlog.Log;
import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Arrange TypeScript tokens.
 */
public class TypeScriptRearranger extends JavaScriptRearranger {
    /**
     * Default setup for TypeScript, with three visibility tokens and three additional modifier
     * tokens passed to the general constructor.
     */
    public TypeScriptRearranger() {
        this(TypeScriptLanguage.INSTANCE,
                ContainerUtil.newHashSet(
                        StdArrangementTokens.Modifier.PUBLIC,
                        StdArrangementTokens.Modifier.PROTECTED,
                        StdArrangementTokens.Modifier.PRIVATE),
                Arrays.asList(
                        StdArrangementTokens.Modifier.STATIC,
                        StdArrangementTokens.Modifier.ABSTRACT,
                        StdArrangementTokens.Modifier.READONLY));
    }

    public TypeScriptRearranger(Language language,
                                Set<ArrangementSettingsToken> visibilityModifiers,
                                Collection<ArrangementSettingsToken> additionalModifiers) {
        super(language, visibilityModifiers, additionalModifiers);
    }

    /**
     * An element qualifies only when its containing file is a JavaScriptFile; the element's own
     * type is not checked here.
     */
    @Override
    protected boolean isAcceptableElement(@NotNull PsiElement element) {
        return (element.getContainingFile() instanceof JavaScriptFile);
    }

    @Override
    @NotNull
    protected JavaScriptRearrangerBase.Visitor createVisitor(@NotNull JavaScriptRearrangerBase.ArrangementInfo arrangementInfo) {
        return new MyVisitor(arrangementInfo);
    }

    /**
     * Decides whether a modifier can be offered for an entry type given the modifiers already
     * chosen. Constructors get none. Readonly is allowed only on fields. Other modifiers are
     * allowed only on methods, fields and properties, except in the conflicting pairs below. For
     * example, a METHOD with existing {STATIC} and modifier ABSTRACT gives false, while a PROPERTY
     * with modifier READONLY also gives false.
     */
    @Override
    protected boolean isModifierEnabled(@NotNull ArrangementSettingsToken modifier,
                                        @NotNull ArrangementSettingsToken entryType,
                                        @NotNull Set<ArrangementSettingsToken> existingModifiers) {
        if(entryType == StdArrangementTokens.EntryType.CONSTRUCTOR) {
            return false;
        }
        if(modifier == StdArrangementTokens.Modifier.READONLY) {
            return entryType == StdArrangementTokens.EntryType.FIELD;
        }
        // This check comes after the readonly check, so readonly on a method or property is
        // already rejected above.
        if((entryType != StdArrangementTokens.EntryType.METHOD) &&
                (entryType != StdArrangementTokens.EntryType.FIELD) &&
                (entryType != StdArrangementTokens.EntryType.PROPERTY)) {
            return false;
        }
        // Each conflicting pair is checked in both orders, so the result does not depend on which
        // modifier was picked first.
        if ((existingModifiers.contains(StdArrangementTokens.Modifier.STATIC) && (modifier == StdArrangementTokens.Modifier.ABSTRACT)) ||
                (existingModifiers.contains(StdArrangementTokens.Modifier.ABSTRACT) && (modifier == StdArrangementTokens.Modifier.STATIC)) ||
                // private + abstract is impossible
                (existingModifiers.contains(StdArrangementTokens.Modifier.PRIVATE) && (modifier == StdArrangementTokens.Modifier.ABSTRACT)) ||
                (existingModifiers.contains(StdArrangementTokens.Modifier.ABSTRACT) && (modifier == StdArrangementTokens.Modifier.PRIVATE))) {
            return false;
        }
        return true;
    }

    /**
     * Builds the modifier set from the member's syntax tree. It always contains exactly one
     * visibility token. For example, "private static readonly x" yields {PRIVATE, STATIC,
     * READONLY}.
     */
    @Override
    @NotNull
    protected Set<ArrangementSettingsToken> detectModifiers(@NotNull PsiElement fieldOrMethod) {
        Set<ArrangementSettingsToken> result = new HashSet<ArrangementSettingsToken>();

        // findChildByType looks only at direct children of the member's node, so keywords nested
        // deeper are not seen.
        ASTNode staticModifier = fieldOrMethod.getNode().findChildByType(JavaScriptTypes.STATIC);
        if(staticModifier != null) {
            result.add(StdArrangementTokens.Modifier.STATIC);
        }

        ASTNode abstractModifier = fieldOrMethod.getNode().findChildByType(JavaScriptTypes.ABSTRACT_KEYWORD);
        if(abstractModifier != null) {
            result.add(StdArrangementTokens.Modifier.ABSTRACT);
        }

        ASTNode readonlyModifier = fieldOrMethod.getNode().findChildByType(JavaScriptTypes.READONLY_KEYWORD);
        if(readonlyModifier != null) {
            result.add(StdArrangementTokens.Modifier.READONLY);
        }

        JavaScriptAccessibilityModifier accessibilityModifier =
                PsiTreeUtil.getChildOfType(fieldOrMethod, JavaScriptAccessibilityModifier.class);
        // Private is checked before protected. An accessibility modifier that contains neither
        // keyword, or no modifier at all, counts as public.
        if (accessibilityModifier != null) {
            final ASTNode accessChild = accessibilityModifier.getNode();
            if (accessChild.findChildByType(JavaScriptTypes.PRIVATE_KEYWORD) != null) {
                result.add(StdArrangementTokens.Modifier.PRIVATE);
            } else if (accessChild.findChildByType(JavaScriptTypes.PROTECTED_KEYWORD) != null) {
                result.add(StdArrangementTokens.Modifier.PROTECTED);
            } else {
                result.add(StdArrangementTokens.Modifier.PUBLIC);
            }
        } else {
            result.add(StdArrangementTokens.Modifier.PUBLIC);
        }
        return result;
    }

    /**
     * Inside an interface, FIELD entries use the field-in-interface setting. Every other type,
     * including a null type, uses the method-in-interface setting. Entries outside interfaces fall
     * back to the base rules.
     */
    @Override
    protected int getBlankLines(@NotNull CommonCodeStyleSettings commonSettings,
                                       @Nullable ArrangementSettingsToken type,
                                       @Nullable JavaScriptElementArrangementEntry parent) {
        if(parent != null && parent.getType() == StdArrangementTokens.EntryType.INTERFACE) {
            return (type == StdArrangementTokens.EntryType.FIELD)
                    ? commonSettings.BLANK_LINES_AROUND_FIELD_IN_INTERFACE
                    : commonSettings.BLANK_LINES_AROUND_METHOD_IN_INTERFACE;
        }
        return super.getBlankLines(commonSettings, type, parent);
    }

    /**
     * Visitor that adds interface handling on top of the base visitor, sharing the same
     * arrangement info.
     */
    protected class MyVisitor extends JavaScriptRearrangerBase.Visitor {
        public MyVisitor(JavaScriptRearrangerBase.ArrangementInfo arrangementInfo) {
            super(arrangementInfo);
        }

        @Override
        public void visitInterfaceDeclaration(@NotNull JavaScriptInterfaceDeclaration jsInterface) {
            visitInterface(jsInterface);
        }

        private void visitInterface(JavaScriptInterfaceDeclaration jsInterface) {
            // Guard against a null declaration before any entry is created.
            if(jsInterface == null) return;

            JavaScriptElementArrangementEntry interfaceEntry = myArrangementInfo.addContainerEntry(jsInterface, StdArrangementTokens.EntryType.INTERFACE);
            // A null container entry means no entry was added, so the interface's members are not
            // visited either.
            if(interfaceEntry == null) {
                return;
            }

            // Every property and method signature of the interface becomes a public child entry
            myArrangementInfo.processWithCurrentEntry(interfaceEntry, jsInterface,
                    anInterface -> {
                        // Walks interface -> object type -> member list to reach the signatures.
                        // It expects each interface to have this structure.
                        JavaScriptObjectType javaScriptObjectType =
                                PsiTreeUtil.getRequiredChildOfType(anInterface, JavaScriptObjectType.class);
                        JavaScriptTypeMemberList javaScriptTypeMemberList =
                                PsiTreeUtil.getRequiredChildOfType(javaScriptObjectType, JavaScriptTypeMemberList.class);
                        // Only property and method signatures are collected. Other member kinds in
                        // the list get no entry.
                        List<? extends JavaScriptNamedElement> members =
                                PsiTreeUtil.getChildrenOfAnyType(javaScriptTypeMemberList, JavaScriptPropertySignature.class, JavaScriptMethodSignature.class);
                        for(PsiElement element : members) {
                            // The name starts empty and is replaced by the signature's own name.
                            String name = "";
                            if (element instanceof JavaScriptPropertySignature) {
                                name = ((JavaScriptPropertySignature) element).getName();
                            } else if (element instanceof JavaScriptMethodSignature) {
                                name = ((JavaScriptMethodSignature) element).getName();
                            } else {
                                Log.debug("Set value is null.");
                            }
                            // The end element may be the trailing separator, so the entry's range
                            // includes it. The separator then moves together with the member when
                            // entries are reordered.
                            PsiElement endElement = TypeScriptRearranger.this.getEndElement(element);
                            // Property signatures become FIELD entries and method signatures
                            // become METHOD entries. This choice decides which blank-line setting
                            // getBlankLines applies.
                            ArrangementSettingsToken type = (element instanceof JavaScriptPropertySignature) ?
                                    StdArrangementTokens.EntryType.FIELD : StdArrangementTokens.EntryType.METHOD;
                            // Interface members carry no modifiers in the tree here, so each one
                            // is given PUBLIC explicitly.
                            JavaScriptElementArrangementEntry entry = myArrangementInfo.addEntryFromRange(element, endElement,
                                    type, ContainerUtil.newHashSet(StdArrangementTokens.Modifier.PUBLIC), name);
                            // Only members that actually produced an entry are visited further,
                            // with that entry as the current parent.
                            if(entry != null) {
                                visitWithCurrentEntry(element, entry);
                            }
                        }
                    });
        }
    }

    /**
     * Checks only the node immediately after the element. For "a: number;" it returns the
     * semicolon. If another node, such as whitespace, comes first, the element itself is returned.
     */
    @NotNull
    private PsiElement getEndElement(PsiElement element) {
        final ASTNode next = element.getNode().getTreeNext();
        if (next != null && (next.getElementType() == JavaScriptTypes.COMMA ||
                next.getElementType() == JavaScriptTypes.SEMI_COLON)) {
            return next.getPsi();
        }
        return element;
    }
}
