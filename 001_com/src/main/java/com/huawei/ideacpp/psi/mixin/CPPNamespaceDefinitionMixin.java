/*
 * Backs the PSI element for a C++ namespace definition, which can be built from a parsed AST node
 * or from a stub. Its name comes from an optional identifier child. With no identifier the
 * namespace counts as anonymous: it reports itself as flat, offers no path contributor and gives
 * an empty name. It declares a symbol built from itself with kind NAMESPACE, and it supplies a
 * presentation for navigation lists.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNamespaceDefinitionMixin
    extends StubBasedPsiElementBase<CPPNamespaceDefinitionStub>
    implements CurrentScopeSymbolDeclarator, SymbolicElement, CPPNamespaceDefinition {

    /**
     * Builds the element from a parsed syntax-tree node.
     */
    public CPPNamespaceDefinitionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub and its element type instead of from an AST node.
     */
    protected CPPNamespaceDefinitionMixin(final CPPNamespaceDefinitionStub stub,
                                          final CPPNamespaceDefinitionElementType type) {
        super(stub, type);
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // The declared symbol wraps this element itself, so anything that reaches the symbol leads
        // back to this namespace definition.
        return Symbol.listFrom(new Symbol(this));
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // An anonymous namespace such as `namespace { ... }` has no identifier, which makes the
        // name null.
        final CPPIdentifier identifier = getIdentifier();
        return identifier == null ? null : identifier.getCPPName();
    }

    @Override
    public String getName() {
        final CPPName name = getCPPName();
        // Falls back to the empty string instead of null, so an anonymous namespace reports "" as
        // its name.
        return name == null ? "" : name.getSimpleName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.NAMESPACE;
    }

    /**
     * Anonymity is judged only by whether the identifier child is missing.
     */
    private boolean isAnonymous() {
        return getIdentifier() == null;
    }

    @Override
    public boolean isFlat() {
        return isAnonymous();
    }

    @Nullable
    @Override
    public PsiElement getPathContributor() {
        // Anonymous namespaces return null instead of themselves, so only named namespaces are
        // offered as path contributors.
        return isAnonymous() ? null : this;
    }

    @Override
    public ItemPresentation getPresentation() {
        // The presentation reads the element's name and namespace on each call, so it reflects the
        // tree at that moment.
        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                final CPPName name = getCPPName();
                return name == null ? "" : name.getSimpleName();
            }

            @Nullable
            @Override
            public String getLocationString() {
                final String nameSpace = getNamespace().getSimpleName();
                // If getNamespace() yields an empty simple name, the containing file's name is
                // shown as the location instead.
                return nameSpace.isEmpty() ? getContainingFile().getVirtualFile().getName() : nameSpace;
            }

            @Nullable
            @Override
            public Icon getIcon(final boolean isUsed) {
                // The same icon is returned whether isUsed is true or false.
                return CPPIcons.C_FILE;
            }
        };
    }
}
