/*
 * Backs an enum specifier, built either from its parsed tree or from an index stub; when a stub is
 * present it answers the name and namespace. The element declares the enum as a symbol, adds a
 * scope symbol outside C files, and reports whether "class" or "struct" follows the keyword. A
 * specifier with a brace-enclosed body defines the type and has no reference. One without braces
 * resolves through a reference and borrows the resolved enum's type. Renaming edits the first
 * identifier in place, and deleting removes the whole enclosing declaration.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.references.CPPEnumSpecifierReference;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.EnumSymbol;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPEnumSpecifier} implementation class.
 */
public abstract class CPPEnumSpecifierMixin extends StubBasedPsiElementBase<CPPEnumSpecifierStub>
        implements CPPEnumSpecifier, CPPNamedElement, CurrentScopeSymbolDeclarator, SymbolicElement {
    /**
     * If either token type appears as a direct child, as in "enum class E", isOpaque returns true.
     */
    private static final TokenSet OPAQUE_KEY_FILTER = TokenSet.create(CPPElementTypes.CLASS, CPPElementTypes.STRUCT);

    protected CPPEnumSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    protected CPPEnumSpecifierMixin(CPPEnumSpecifierStub stub, CPPEnumSpecifierElementType type) {
        super(stub, type);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        ArrayList<ISymbol> symbols = new ArrayList<>();
        // The EnumSymbol is added unconditionally; the second, plain Symbol is added only in non-C
        // files.
        symbols.add(new EnumSymbol(this));

        // For C language, its enum scope is the same as its parent's so it needn't register to SymbolTable
        if (!getContainingFile().getLanguage().equals(CLanguage.INSTANCE)) {
            symbols.add(new Symbol(this));
        }

        return symbols;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public boolean isOpaque() {
        // Only direct children are checked, so a matching token nested deeper does not count.
        ASTNode[] nodes = getNode().getChildren(OPAQUE_KEY_FILTER);
        return nodes.length != 0;
    }

    @Nullable
    @Override
    public PsiElement getPathContributor() {
        return this;
    }

    @Override
    public CPPName getCPPName() {
        final CPPEnumSpecifierStub stub = getStub();
        // A stub-backed element answers from the stub without needing the parsed tree.
        if (stub != null) {
            return stub.getCPPName();
        }
        List<CPPIdentifier> identifiers = getIdentifierList();
        // An anonymous enum has no identifier and so no name, which makes getName return "".
        if (identifiers.isEmpty()) {
            return null;
        }
        // The name of each identifier is taken and all of them are concatenated into one CPPName.
        return CPPName.concatAll(ContainerUtil.map2Array(
                identifiers, CPPName.class, CPPNamedElement::getCPPName));
    }

    @Override
    public String getName() {
        CPPName name = getCPPName();
        return name == null ? "" : name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Precondition: the enum has at least one identifier, because get(0) on an empty list
        // throws. Only the first identifier is renamed.
        PsiElement oldIdentifier = getIdentifierList().get(0).getIdent();
        // The new name is parsed as an id expression, and that node replaces the old identifier
        // token. This enum, not the new node, is returned.
        CPPIdExpression newIdentifier = CPPElementFactory.produceIdExpression(this, name);
        if (newIdentifier == null) {
            throw new IncorrectOperationException();
        }

        oldIdentifier.replace(newIdentifier);
        return this;
    }

    @Override
    public CPPRootName getNamespace() {
        final CPPEnumSpecifierStub stub = getStub();
        // Without a stub, the interface's default namespace computation is used.
        return stub != null ? stub.getNamespace() : CPPEnumSpecifier.super.getNamespace();
    }

    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.ENUM;
    }

    @Override
    public int getTextOffset() {
        // Navigation lands on the first identifier instead of the enum keyword. Without an
        // identifier, the default offset is kept.
        ASTNode firstIdent = getNode().findChildByType(CPPElementTypes.IDENTIFIER);
        return firstIdent != null ? firstIdent.getStartOffset(): super.getTextOffset();
    }

    @Override
    public ItemPresentation getPresentation() {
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
                // At a scope whose namespace has an empty simple name, the containing file's name
                // is shown instead.
                return nameSpace.isEmpty()
                        ? getContainingFile().getVirtualFile().getName()
                        : nameSpace;
            }

            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return CPPIcons.C_FILE;
            }
        };
    }

    @Override
    @Nullable
    public CPPType asType() {
        PsiReference reference = getReference();
        // No reference means the specifier has a body, so it defines the type itself.
        if (reference == null) {
            return new EnumType(this);
        }
        PsiElement resolved = reference.resolve();
        // A forward reference takes the type of the enum it resolves to. An unresolved or non-enum
        // target gives null.
        return resolved instanceof CPPEnumSpecifier
                ? ((CPPEnumSpecifier)resolved).asType()
                : null;
    }

    @Override
    public PsiReference getReference() {
        // An opening brace marks a definition, which refers to nothing else.
        if (getNode().findChildByType(CPPElementTypes.LBRACE) != null) {
            return null;
        }
        return new CPPEnumSpecifierReference(this);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletion acts on the nearest enclosing simple or struct declaration, never on the enum
        // specifier alone.
        CPPPsiElement deleteDeclaration = PsiTreeUtil.getParentOfType(this,
                CPPSimpleDeclaration.class, CPPStructDeclaration.class);
        // If there is no such enclosing declaration, nothing is removed.
        if (deleteDeclaration != null) {
            // remove ";" as well
            ASTNode declNode = deleteDeclaration.getNode();
            ASTNode declParent = deleteDeclaration.getParent().getNode();
            declParent.removeChild(declNode);
        }
    }
}
