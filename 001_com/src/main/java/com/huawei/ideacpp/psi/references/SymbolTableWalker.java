/*
 * Builds a SingleFileSymbolTable for one file, with each symbol keyed by its qualified name. walk
 * first records the file's top-level declarators and then all macro definitions. Each declarator's
 * symbols are declared under the current path. Flat declarators have their nested declarators
 * recorded in the same scope. Path contributors are walked with the path temporarily extended by
 * their name. The mutable path field is the state that all of these recursive methods share.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SymbolTableWalker {

    private SingleFileSymbolTable table;
    /**
     * The scope prefix applied to every name declared at the moment; it starts at the root and is
     * restored after each nested scope.
     */
    private CPPRootName path = CPPRootName.ROOT;

    private SymbolTableWalker(PsiFile owner) {
        this.table = new SingleFileSymbolTable(owner);
    }

    /**
     * Only direct children are taken here; deeper declarations are reached through the flat and
     * path-contributor handling.
     */
    private void walkElement(PsiElement element) {
        CurrentScopeSymbolDeclarator[] declElements = PsiTreeUtil.getChildrenOfType(element, CurrentScopeSymbolDeclarator.class);
        if (declElements == null) {
            return;
        }
        for (CurrentScopeSymbolDeclarator declarator : declElements) {
            collectDeclaringSymbols(declarator);
            if (declarator.isFlat()) {
                collectFlat(declarator);
            }

            collectPathContributor(declarator);
        }
    }

    private void collectPathContributor(CurrentScopeSymbolDeclarator el) {
        // In C files the path never grows, so every name is recorded at the root.
        if (el.getContainingFile().getLanguage().is(CLanguage.INSTANCE)) {
            // C has only one scope
            return;
        }
        PsiElement pathContributor = el.getPathContributor();
        if (pathContributor == null) {
            return;
        }
        if (!(el instanceof CPPNamedElement)) {
            return;
        }
        CPPName name = ((CPPNamedElement)el).getCPPName();
        if (name == null) {
            return;
        }

        // The try/finally restores the path even if the walk throws, so later siblings are not
        // recorded inside the nested scope. For example, with namespace a containing b, the path
        // goes ROOT, then a, then a::b, then back to a, and finally back to ROOT.
        CPPRootName oldPath = path;
        try {
            path = path.concat(name);
            walkElement(pathContributor);
        } finally {
            path = oldPath;
        }
    }


    private void collectFlat(PsiElement psi) {
        ArrayList<CurrentScopeSymbolDeclarator> declarators = CurrentScopeSymbolDeclarator.recurseThrough(psi);
        for (CurrentScopeSymbolDeclarator declarator : declarators) {
            collectDeclaringSymbols(declarator);
        }
    }


    private void collectDeclaringSymbols(CurrentScopeSymbolDeclarator declarator) {
        for (ISymbol symbol : declarator.getDeclaringSymbols()) {
            PsiElement psiElement = symbol.getPsi();
            // Symbols not backed by a CPP element are skipped entirely and are not declared
            // either.
            if (!(psiElement instanceof CPPPsiElement)) continue;
            CPPPsiElement psi = (CPPPsiElement) psiElement;
            CPPName name = symbol.getCPPName();
            // An unnamed symbol is not declared, but anything nested in it is still processed
            // below.
            if (name != null) {
                table.declare(path.concat(name), symbol);
            }

            // A declared symbol that is itself a declarator is expanded recursively, using the
            // same flat and path-contributor rules as top-level ones.
            if (!(psi instanceof CurrentScopeSymbolDeclarator)) continue;
            if (((CurrentScopeSymbolDeclarator) psi).isFlat()) {
                collectFlat(psi);
            }
            collectPathContributor((CurrentScopeSymbolDeclarator)psi);
        }
    }


    private void walkDefines(CPPFile file) {
        Collection<CPPPpDirective> directives = PsiTreeUtil.findChildrenOfType(file, CPPPpDirective.class);
        for (CPPPpDirective cppPpDirective : directives) {
            if (cppPpDirective.isMacroDefinition()) {
                // Macros are always declared at the root, whatever scope they appear in, and each
                // directive gets a new Symbol.
                table.declare(CPPRootName.ROOT.concat(cppPpDirective.getCPPName()), new Symbol(cppPpDirective));
            }
        }
    }

    public SingleFileSymbolTable getTable() {
        return table;
    }



    public static SingleFileSymbolTable walk(CPPFile file) {
        // The table belongs to the original file rather than to an in-memory copy of it.
        SymbolTableWalker walker = new SymbolTableWalker(file.getOriginalFile());
        walker.walkElement(file);
        walker.walkDefines(file);
        return walker.getTable();
    }

}
