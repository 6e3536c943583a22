/*
 * Common contract for symbol tables: list every root name with its symbols, and resolve a name
 * within a namespace for a referring element, where implementations return null for no match.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISymbolTable {
    Set<Map.Entry<CPPRootName, List<ISymbol>>> getEntries();

    List<ISymbol> resolve(CPPRootName ns, CPPName wanted, CPPPsiElement referrer);
}
