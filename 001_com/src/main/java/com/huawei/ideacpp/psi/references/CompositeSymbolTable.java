/*
 * Merges several symbol tables into one view, and every lookup runs over all added tables in
 * insertion order. getEntries folds entries that share a root name into one list per name. resolve
 * gathers each table's non-null answer and returns it directly when only one table answered. When
 * several tables answered, it narrows the combined symbols to those in the deepest namespace.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class CompositeSymbolTable implements ISymbolTable {
    /**
     * Kept in insertion order, starting with the table given to the constructor, so symbols from
     * earlier tables come first in both getEntries and resolve.
     */
    private List<ISymbolTable> composed = new ArrayList<>();

    public CompositeSymbolTable(ISymbolTable first) {
        addSymbolTable(first);
    }

    public final void addSymbolTable(ISymbolTable table) {
        composed.add(table);
    }

    @Override
    public Set<Map.Entry<CPPRootName, List<ISymbol>>> getEntries() {
        Map<CPPRootName, List<ISymbol>> flattenedView = new HashMap<>();
        for (ISymbolTable table : composed) {
            for (Map.Entry<CPPRootName, List<ISymbol>> entry : table.getEntries()) {
                CPPRootName entryKey = entry.getKey();
                List<ISymbol> entryValue = entry.getValue();
                List<ISymbol> rootNameList = flattenedView.get(entryKey);
                if (rootNameList != null) {
                    rootNameList.addAll(entryValue);
                } else {
                    // The list is copied so that later addAll calls for the same key never change
                    // a contributing table's own list; duplicates across tables are kept.
                    flattenedView.put(entryKey, new ArrayList<>(entryValue));
                }
            }
        }
        return flattenedView.entrySet();
    }

    @Override
    public List<ISymbol> resolve(CPPRootName ns, CPPName wanted, CPPPsiElement referrer) {
        List<ISymbol> allPossible = new ArrayList<>();
        // Counts every table that returned a non-null list, even an empty one, so a null result
        // means no table answered at all.
        int numberOfTablesContributing = 0;
        for (ISymbolTable symbolTable : composed) {
            final List<ISymbol> resolution = symbolTable.resolve(ns, wanted, referrer);
            if (resolution != null) {
                allPossible.addAll(resolution);
                numberOfTablesContributing++;
            }
        }
        if (numberOfTablesContributing == 0) {
            return null;
        } else if (numberOfTablesContributing == 1) {
            return allPossible;
        }
        // Several tables matched: keep only the symbols with the deepest namespace
        Map<Integer, List<ISymbol>> byLength = allPossible.stream().collect(Collectors.groupingBy((symbol) -> {
            final PsiElement psiElement = symbol.getPsi();
            if (psiElement instanceof CPPPsiElement) {
                return ((CPPPsiElement) psiElement).getNamespace().size();
            } else {
                // Any contributing symbol whose element is not a CPPPsiElement aborts the whole
                // resolve, because its namespace depth cannot be read.
                throw new IllegalArgumentException("groupingBy error");
            }
        }));
        // Example: table A yields a symbol at namespace depth 1 and table B one at depth 2, giving
        // groups {1:[a], 2:[b]}; the maximum key is 2, so [b] is returned. If every contributing
        // table returned an empty list, there are no groups and the result is null.
        final Optional<Integer> longest = byLength.keySet().stream().max(Comparator.naturalOrder());
        return longest.map(byLength::get).orElse(null);
    }

}
