package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Argument-dependent lookup: an unqualified function name is also looked up where the classes of
 * the call's arguments are declared.
 */
public final class ADLUtil {
    private ADLUtil() {
    }

    /**
     * ADL is not done when ordinary lookup found something other than a function (a variable, a
     * class member, a type).
     *
     * @param results results of ordinary lookup
     * @return true when argument-dependent lookup applies
     */
    public static boolean canADL(ResolveResult[] results) {
        for (ResolveResult result : results) {
            PsiElement element = result.getElement();
            if (element instanceof SymbolicElement) {
                SymbolKind kind = ((SymbolicElement) element).getSymbolKind();
                if (kind != SymbolKind.FUNCTION && kind != SymbolKind.FRIEND) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param element the called name
     * @param arguments the call's arguments
     * @return the functions of that name declared beside the classes of the arguments
     */
    public static ResolveResult[] resolve(CPPNamedElement element, PsiElement[] arguments) {
        CPPName name = element.getCPPName();
        if (name == null || arguments == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        Set<PsiElement> found = new LinkedHashSet<>();
        for (PsiElement argument : arguments) {
            if (!(argument instanceof CPPPsiElement)) {
                continue;
            }
            CPPType type = ((CPPPsiElement) argument).getType();
            if (!(type instanceof StructType) || ((StructType) type).getDeclaration() == null) {
                continue;
            }
            CIdExpressionResolveCollector collector =
                    new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.DEFAULT);
            ScopeWalker.walkScopes(((StructType) type).getDeclaration(), collector);
            for (ISymbol symbol : collector.getResolution()) {
                if (symbol.getKind() == SymbolKind.FUNCTION) {
                    found.add(symbol.getPsi());
                }
            }
        }
        return found.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
    }
}
