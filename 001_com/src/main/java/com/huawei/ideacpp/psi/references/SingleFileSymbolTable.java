/*
 * Holds one file's declarations keyed by fully qualified root name and answers lookups against
 * them. declare builds the table, storing each symbol once per key. resolve tries the wanted name
 * under each namespace yielded by iteratePoppingRight, in order, and returns the first list still
 * visible at the referrer. References from the owner file only see declarations available at or
 * before their offset. The exception is members of the struct whose member function encloses the
 * referrer, which are visible regardless of position.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SingleFileSymbolTable implements ISymbolTable {
    private final PsiFile owner;
    private Map<CPPRootName, List<ISymbol>> symbols = new HashMap<>();

    public SingleFileSymbolTable(PsiFile owner) {
        this.owner = owner;
    }

    public void declare(CPPRootName key, ISymbol el) {
        // Duplicates are detected with List.contains, so ISymbol equality decides whether a second
        // declaration is stored.
        if (!symbols.containsKey(key)) {
            symbols.put(key, new ArrayList<>());
        }
        if (!symbols.get(key).contains(el)) {
            symbols.get(key).add(el);
        }
    }

    public List<CPPName> getSymbols() {
        return new ArrayList<>(symbols.keySet());
    }

    @NotNull
    @Override
    public Set<Map.Entry<CPPRootName, List<ISymbol>>> getEntries() {
        // Returns the map's live entry set, so later declare calls show through it.
        return  symbols.entrySet();
    }

    @Nullable
    @Override
    public List<ISymbol> resolve(CPPRootName context, CPPName wanted, CPPPsiElement referrer) {
        int offset = getApplicableOffset(referrer);
        StructSpecifierLike hoistWithin = hoistingStructFor(referrer);
        for (CPPRootName contextPart : context.iteratePoppingRight()) {
            List<ISymbol> found;
            if ((found = getAtOffset(contextPart.concat(wanted), offset, hoistWithin)) != null) {
                return found;
            }
        }
        return null;
    }

    @Nullable
    private StructSpecifierLike hoistingStructFor(final CPPPsiElement referrer) {
        // The function is found through the nearest enclosing block, so a referrer that is not
        // inside any block gets no hoisting struct.
        final CPPCompoundStatement enclosingCompoundStatement =
                PsiTreeUtil.getParentOfType(referrer,
                CPPCompoundStatement.class);
        final CPPFunctionDefinition enclosingFunction = PsiTreeUtil.getParentOfType(
                enclosingCompoundStatement, CPPFunctionDefinition.class);
        if (enclosingFunction == null) {
            return null;
        }
        return enclosingFunction.getContainingStruct();
    }

    @Nullable
    private List<ISymbol> getAtOffset(CPPRootName fullString, int offset, StructSpecifierLike hoistWithin) {
        List<ISymbol> elements = symbols.get(fullString);
        // A missing entry gives null, and an offset of -1 returns the stored list unfiltered.
        if (elements == null || offset == -1) {
            return elements;
        }
        boolean hasMatching = false;
        boolean hasLater = false;
        for (ISymbol element : elements) {
            if (isAvailableAtOffset(offset, element, hoistWithin)) {
                hasMatching = true;
            } else {
                hasLater = true;
            }
        }
        // Example: with declarations available at 10 and 50 and an offset of 30, both flags are
        // set, so a filtered copy holding only the first is returned. At offset 60 the stored list
        // itself comes back, and at offset 5 the result is null.
        if (!hasMatching) {
            return null;
        } else if (hasLater) {
            return ContainerUtil.filter(elements, (symbol -> isAvailableAtOffset(offset, symbol, hoistWithin)));
        } else {
            return elements;
        }
    }

    private boolean isAvailableAtOffset(int offset, ISymbol element, StructSpecifierLike hoistWithin) {
        if (!(element.getPsi() instanceof CPPPsiElement)) {
            throw new IllegalStateException("element.getPsi() instanceof CPPPsiElement is false.");
        }
        final CPPPsiElement resolved = (CPPPsiElement) element.getPsi();
        // The check is inclusive, unlike the strict one in ScopeWalker, so a declaration available
        // exactly at the offset counts.
        if (resolved.getDeclarationAvailableOffset() <= offset) {
            return true;
        }
        // A later declaration is still visible when it is a struct declarator inside the hoisting
        // struct. The struct is compared by PSI equivalence rather than identity.
        if (hoistWithin == null || !(resolved instanceof CPPStructDeclarator)) {
            return false;
        }
        final CPPStructSpecifier specifier =
                PsiTreeUtil.getParentOfType(resolved, CPPStructSpecifier.class);
        if (specifier == null) {
            throw new IllegalStateException("Failed as the CPPStructSpecifier is null.");
        }
        return PsiEquivalenceUtil.areElementsEquivalent(hoistWithin, specifier);
    }

    // -1 disables offset filtering for references from other files
    private int getApplicableOffset(CPPPsiElement referrer) {
        // A null referrer yields the largest int, so every declaration passes the offset check.
        if (referrer == null) {
            return Integer.MAX_VALUE;
        }
        // getOriginalFile maps a non-physical copy back to its source, so references from a copy
        // of the owner file are still filtered by position.
        return referrer.getContainingFile().getOriginalFile() == owner ? referrer.getTextOffset() : -1;
    }

}
