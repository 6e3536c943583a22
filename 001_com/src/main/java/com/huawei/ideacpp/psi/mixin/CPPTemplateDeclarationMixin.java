/*
 * PSI element for a template declaration that takes its name, symbol kind, declared symbols and
 * presentation from the declaration it wraps. Name and kind lookups first try the first init
 * declarator of the simple declaration via getFirstDeclaration. If that is absent, they fall back
 * to the first direct child of the needed interface. getTemplateParameters turns the parameter
 * list into Symbols, and getName strips a leading "~" from the resolved simple name.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTemplateDeclarationMixin
        extends ASTWrapperPsiElement
        implements NavigationItem, CurrentScopeSymbolDeclarator, CPPNamedElement, CPPTemplateDeclaration {
    public CPPTemplateDeclarationMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        final var namedChild = getNamedChild();

        // Null when neither the first init declarator nor any CPPNamedElement child exists.
        return namedChild == null ? null : namedChild.getCPPName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // Template symbol declaration. Delegate to wrapped symbolic element.
        final var firstDeclaration = getFirstDeclaration();

        // The first init declarator is preferred, so the kind reflects the declared entity rather
        // than some other symbolic child.
        if (firstDeclaration instanceof SymbolicElement) {
            return ((SymbolicElement) firstDeclaration).getSymbolKind();
        }

        final var symbolicChild = findChildByClass(SymbolicElement.class);

        // There is no null result here, because the method is annotated NotNull; a template with
        // no symbolic content fails loudly instead.
        if (symbolicChild == null) {
            throw new IllegalStateException("Failed to find child by class SymbolicElement.");
        }

        return symbolicChild.getSymbolKind();
    }

    @Nullable
    private CPPNamedElement getNamedChild() {
        // Fallback order: the first init declarator, then the first direct child implementing
        // CPPNamedElement (for example, a function definition or class).
        final var directChild = getFirstDeclaration();
        if (directChild != null) {
            return directChild;
        }

        return findChildByClass(CPPNamedElement.class);
    }

    @Nullable
    private CPPNamedElement getFirstDeclaration() {
        // Each missing link in the chain (no simple declaration, no init declarator list, or an
        // empty list) yields null rather than an exception.
        final var simpleDeclaration = getSimpleDeclaration();
        if (simpleDeclaration == null) {
            return null;
        }

        final var initDeclaratorList = simpleDeclaration.getInitDeclaratorList();
        if (initDeclaratorList == null) {
            return null;
        }

        final var initDeclarators = initDeclaratorList.getInitDeclaratorList();
        if (initDeclarators.isEmpty()) {
            return null;
        }

        // Only the first declarator counts; in "template<class T> T a, b;" the name comes from
        // "a".
        return initDeclarators.get(0);
    }

    public List<Symbol> getTemplateParameters() {
        final var list = getTemplateParameterList();
        final var paramList = list.getTemplateParameterList();

        final var params = new ArrayList<Symbol>();
        // Only parameters with a type parameter become Symbols; parameters without one are
        // skipped, so the result can be shorter than the parameter list or empty.
        for (final var template : paramList) {
            final var typeParameter = template.getTypeParameter();
            if (typeParameter != null) {
                params.add(new Symbol(typeParameter));
            }
        }

        return params;
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // Symbol declaration is delegated to the first direct child that declares symbols; with
        // none, a fresh empty mutable list is returned.
        final var decl = findChildByClass(CurrentScopeSymbolDeclarator.class);

        if (decl == null) {
            return new ArrayList<>();
        }

        return decl.getDeclaringSymbols();
    }

    @Override
    public String getName() {
        final var name = getCPPName();
        // Only a leading "~" is removed, so a destructor template "~Foo" is named "Foo"; with no
        // resolvable name the result is the empty string, not null.
        return name == null ? "" : StringUtil.trimStart(name.getSimpleName(), "~");
    }

    @Override
    public ItemPresentation getPresentation() {
        // A wrapped function definition supplies its own presentation; otherwise the default
        // wrapper presentation is used.
        final var func = getFunctionDefinition();
        if (func != null) {
            return func.getPresentation();
        }

        return super.getPresentation();
    }
}
