/*
 * Stands in for a C/C++ simple declaration whose type name and variable name were settled outside
 * the parse tree, exposing them through the `CPPSimpleDeclaration` interface. The constructor
 * builds both child views once and stores them, so the getters return those same objects. The
 * attribute, prefix and target-specifier getters always return null. `getDeclaringSymbols` derives
 * its single symbol from the stored init-declarator list.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedSimpleDeclaration extends ASTDelegatePsiElement implements CPPSimpleDeclaration {
    private final ASTNode node;
    private final PsiElement parent;

    private final CPPDeclarationSpecifiers declarationSpecifiers;
    private final CPPInitDeclaratorList initDeclaratorList;

    public ResolvedSimpleDeclaration(ASTNode node, PsiElement parent, String typeName, String variableName) {
        this.node = node;
        this.parent = parent;
        // The specifiers view is given the node's first child plus `typeName`, while the
        // declarator list is given the whole node plus `variableName`.
        this.declarationSpecifiers = new ResolvedDeclarationSpecifiers(node.getFirstChildNode(), this, typeName);
        this.initDeclaratorList = new ResolvedInitDeclaratorList(node, this, variableName);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return null;
    }

    @Override
    @Nullable
    public CPPDeclarationPrefix getDeclarationPrefix() {
        return null;
    }

    @Override
    @NotNull
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return declarationSpecifiers;
    }

    @Override
    @NotNull
    public CPPInitDeclaratorList getInitDeclaratorList() {
        return initDeclaratorList;
    }

    @Override
    @NotNull
    public ASTNode getNode() {
        return node;
    }

    @Override
    @Nullable
    public CPPTargetSpecifier getTargetSpecifier() {
        return null;
    }

    @Override
    public PsiElement getParent() {
        // Returns the parent given to the constructor, not one looked up from the AST node.
        return this.parent;
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        List<ISymbol> symbols = new ArrayList<>();
        // Only the first init-declarator becomes a symbol, and the list must hold at least one
        // entry, or `get(0)` throws `IndexOutOfBoundsException`.
        CPPInitDeclarator psi = this.getInitDeclaratorList().getInitDeclaratorList().get(0);
        symbols.add(new Symbol(psi));
        return symbols;
    }
}
