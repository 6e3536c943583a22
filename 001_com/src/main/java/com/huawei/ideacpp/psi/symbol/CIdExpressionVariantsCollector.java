/*
 * Collects candidate symbols grouped by simple name. For each name it keeps the first list
 * offered, filtered by the expected kind. It never reports itself satisfied, so lookup keeps
 * offering symbols, and it never asks for qualified names.
 */
package com.huawei.ideacpp.psi.symbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 按简单名称收集符号变体.
 */
public class CIdExpressionVariantsCollector extends BaseSymbolCollector {

    /**
     * Simple name mapped to the valid symbols collected for it.
     */
    private Map<String, List<ISymbol>> collected = new HashMap<>();

    private final Map<String, String> fqns = new HashMap<>();

    /**
     * Length of the longest simple name collected so far.
     */
    private int longestName = 0;

    public CIdExpressionVariantsCollector(NameKind nameKind) {
        super(nameKind);
    }

    @Override public boolean isSatisfied() {
        return false;
    }

    @Override public void offer(ISymbol symbol) {
        // A single symbol is wrapped in a one-element list under its own name.
        this.offer(symbol.getCPPName(), Collections.singletonList(symbol));
    }

    @Override public void offer(CPPName resolveName, List<ISymbol> symbolList) {
        if (resolveName == null) {
            return;
        }
        final String simpleName = resolveName.getSimpleName();
        // The first list for a simple name wins, and later lists with that name are ignored even
        // if their qualified names differ.
        if (!this.collected.containsKey(simpleName)) {
            collectSymbols(symbolList, simpleName, null);
        }
    }

    private void collectSymbols(List<ISymbol> symbols, String name, CPPRootName fqn) {
        // The filtered list may be empty, and an empty entry still blocks later lists for that
        // name.
        List<ISymbol> elements = symbols.stream().filter(this::isValidSymbol).collect(Collectors.toList());
        this.collected.put(name, elements);
        // The qualifier's simple name is recorded only when a qualifier is passed.
        if (fqn != null) {
            this.fqns.put(name, fqn.getSimpleName());
        }
        if (name.length() > this.longestName) {
            this.longestName = name.length();
        }
    }

    @Override
    public boolean wantsQualifiedName() {
        return false;
    }

    public Object[] getVariants() {
        return new Object[] {};
    }
}
