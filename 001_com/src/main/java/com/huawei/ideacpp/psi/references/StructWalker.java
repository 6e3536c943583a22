/*
 * Feeds a SymbolCollector the members of a struct, class or union type that can be seen from a
 * given access level, and then the members of its base classes. walkStruct picks the view level
 * and an optional source-offset limit, and traverseStruct does the recursion. For each struct,
 * traverseFields first offers that struct's own members, grouped by name, and then each base is
 * walked with its inheritance access. A set holds the structs on the current inheritance path so
 * that a cycle of bases ends instead of recursing forever.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class StructWalker {

    public static void walkStruct(SymbolCollector collector, CPPType type, boolean isInside,
                        @Nullable PsiElement referrer) {
        // Code inside the struct sees every member, so the view is PRIVATE; code outside sees only
        // public members.
        AccessSpecifier viewLevel = isInside ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
        // Only a TypeProvider or declaration-specifier referrer limits members to those declared
        // before its text offset; -1 turns that check off in addSymbols.
        int mustBeBeforeOffset = (referrer instanceof TypeProvider || referrer instanceof CPPDeclarationSpecifiers) ? referrer.getTextOffset() : -1;

        traverseStruct(collector, type, viewLevel, mustBeBeforeOffset);
    }

    private static void traverseStruct(SymbolCollector collector, CPPType type, AccessSpecifier viewLevel, int mustBeBeforeOffset) {
        traverseStruct(collector, type, viewLevel, mustBeBeforeOffset, new HashSet<>());
    }

    /**
     * visiting is shared across the whole recursion; a struct is added before its bases are walked
     * and removed afterwards. A base reached by two separate paths is therefore walked twice,
     * while a struct that reappears among its own bases is skipped.
     */
    private static void traverseStruct(SymbolCollector collector, CPPType type, AccessSpecifier viewLevel, int mustBeBeforeOffset,
                                       Set<StructSpecifierLike> visiting) {
        if (!(type instanceof StructType)) {
            return;
        }
        StructSpecifierLike struct = ((StructType) type).getDeclaration();
        if (visiting.contains(struct)) {
            return;
        }

        // Members that appear before any access label default to private in a class and to public
        // otherwise.
        AccessSpecifier defaultSpecifier = struct.isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
        traverseFields(collector, struct, viewLevel, defaultSpecifier, mustBeBeforeOffset);

        if (struct.isUnion()) {
            // unions have no base classes
            return;
        }
        CPPBaseClause baseClause = struct.getBaseClause();
        if (baseClause == null) {
            return;
        }

        // The struct is added only around the base loop, so the check above catches it only when
        // it shows up again below itself.
        visiting.add(struct);
        for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
            CPPAccessSpecifier baseClauseAccessSpecifier = baseSpecifier.getAccessSpecifier();
            // A base written without an access keyword uses the same default as members: private
            // for a class, public for a struct.
            AccessSpecifier accessSpecifier = baseClauseAccessSpecifier == null ? defaultSpecifier : baseClauseAccessSpecifier.getAccessSpecifier();

            CPPBaseSpecifierReference baseSpecifierReference = new CPPBaseSpecifierReference(baseSpecifier);
            CPPType baseClauseType = TypeProvider.resolveTypeUsingReference(baseSpecifierReference);

            if (baseClauseType == null || baseClauseType.isExactly(type)) {
                // This guards against the case where `struct Foo : Foo` and the base clause
                // refers back to itself
                continue;
            }

            // Bases whose inheritance access is not visible from the current view add nothing,
            // including their own bases.
            if (!viewLevel.canSee(accessSpecifier)) {
                continue;
            }
            // Bases are walked with the view narrowed through laxest(PROTECTED) and with no offset
            // limit, so their members are never filtered by position.
            AccessSpecifier lowestProtected = viewLevel.laxest(AccessSpecifier.PROTECTED);
            traverseStruct(collector, baseClauseType, lowestProtected, -1, visiting);
        }
        visiting.remove(struct);
    }


    /**
     * Children are scanned in source order while the current access label is tracked. Each
     * member's visibility is therefore the label most recently seen before it, or the default when
     * no label has come yet.
     */
    private static void traverseFields(SymbolCollector collector, StructSpecifierLike struct, AccessSpecifier viewLevel,
                                       AccessSpecifier accessSpecifier, int mustBeBeforeOffset) {
        AccessSpecifier currentSpecifier = accessSpecifier;
        PsiElement[] children = struct.getStructChildren();
        if (children == null) {
            return;
        }

        List<ISymbol> symbols = new ArrayList<>();
        for (PsiElement child : children) {
            if (child instanceof CurrentScopeSymbolDeclarator && viewLevel.canSee(currentSpecifier)) {
                addSymbols((CurrentScopeSymbolDeclarator) child, mustBeBeforeOffset, symbols);
            }

            if (child instanceof CPPStructAccessSpecifier) {
                currentSpecifier = ((CPPStructAccessSpecifier) child).getAccessSpecifier().getAccessSpecifier();
            }
        }

        // Symbols sharing a CPPName, such as overloads, are offered together in a single call.
        MultiMap<CPPName, ISymbol> grouped = ContainerUtil.groupBy(symbols, ISymbol::getCPPName);

        for (Map.Entry<CPPName, Collection<ISymbol>> entry : grouped.entrySet()) {
            List<ISymbol> entrySymbols = new ArrayList<>(entry.getValue());
            if (!entrySymbols.isEmpty()) {
                collector.offer(entry.getKey(), entrySymbols);
            }
            // Once the collector is satisfied, the names not yet offered are dropped.
            if (collector.isSatisfied()) {
                return;
            }
        }
    }


    /**
     * A declaration is kept only if its available offset is strictly less than the limit. For
     * example, with a limit of 120, a member available at 80 is kept and one at 150 is dropped; a
     * limit of -1 keeps every declaration.
     */
    private static void addSymbols(CurrentScopeSymbolDeclarator child, int mustBeBeforeOffset,
                                   List<ISymbol> symbols) {
        for (ISymbol decl : child.getDeclaringSymbols()) {
            if (mustBeBeforeOffset == -1 || getApplicableOffset(decl.getPsi()) < mustBeBeforeOffset) {
                symbols.add(decl);
            }
        }
    }

    /**
     * CPP elements report their own declaration-available offset, which need not equal their text
     * offset; other elements fall back to the text offset.
     */
    private static int getApplicableOffset(PsiElement element) {
        return element instanceof CPPPsiElement ? ((CPPPsiElement) element).getDeclarationAvailableOffset() : element
                .getTextOffset();
    }
}
