/*
 * Backs one enumerator inside an enum, built from its tree or from an index stub that holds its
 * name. It declares a single symbol. It finds its enclosing enum specifier to supply both its type
 * and its location text. Renaming parses a new enumerator and moves that enumerator's leading
 * identifier over, and deletion hands off to a helper for comma-separated elements.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link CPPEnumerator} implementation class.
 */
public abstract class CPPEnumeratorMixin extends StubBasedPsiElementBase<CPPEnumeratorStub>
        implements SymbolicElement, CPPEnumerator {
    public CPPEnumeratorMixin(@NotNull ASTNode node) {
        super(node);
    }

    protected CPPEnumeratorMixin(CPPEnumeratorStub stub, CPPEnumeratorElementType type) {
        super(stub, type);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // Exactly one symbol is declared, for the enumerator itself.
        return Symbol.listFrom(new Symbol(this));
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        CPPEnumeratorStub stub = getStub();
        // The stub is consulted first, so the name is available without the parsed tree.
        if (stub != null) {
            return stub.getCPPName();
        }

        // Without a stub, the name comes from the identifier child.
        return getIdentifier().getCPPName();
    }

    @Override
    public String getName() {
        CPPName name = getCPPName();
        return name == null ? "" : name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // The factory builds a complete enumerator from the new name, but only its identifier is
        // used.
        CPPEnumerator cppEnumerator = CPPElementFactory.produceEnumerator(this, name);
        if (cppEnumerator == null) {
            throw new IllegalStateException("Failed to produce Enumerator.");
        }
        // Both the new and the old element must begin with an identifier. Otherwise the rename is
        // refused instead of replacing some other child.
        if (cppEnumerator.getFirstChild() instanceof CPPIdentifier
                && getFirstChild() instanceof CPPIdentifier) {
            CPPIdentifier newIdentifier = (CPPIdentifier)cppEnumerator.getFirstChild();
            CPPIdentifier oldIdentifier = (CPPIdentifier)getFirstChild();
            oldIdentifier.replace(newIdentifier);
        } else {
            throw new IncorrectOperationException();
        }
        // Only the identifier is swapped, so any initializer is kept. For example, renaming "A =
        // 3" to B gives "B = 3", and this enumerator is returned.
        return this;
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.ENUM_VALUE;
    }

    @Override
    public ItemPresentation getPresentation() {
        // Outside an enum specifier the enumerator has no presentation at all.
        CPPEnumSpecifier enumSpecifier = PsiTreeUtil.getParentOfType(this, CPPEnumSpecifier.class);
        if (enumSpecifier == null) {
            return null;
        }

        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                final CPPName name = getCPPName();
                return name == null ? "" : name.getSimpleName();
            }

            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return CPPIcons.C_FILE;
            }

            @Nullable
            @Override
            public String getLocationString() {
                // The location text is the simple name of the enclosing enum's root name, or null
                // when that root name is missing.
                CPPRootName cppRootName = enumSpecifier.getCPPRootName();
                return cppRootName == null ? null : cppRootName.getSimpleName();
            }
        };
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The type is a new EnumType over the nearest enclosing enum specifier. For example, an
        // enumerator inside "enum Color" gets Color's enum type.
        CPPEnumSpecifier enumSpecifier = PsiTreeUtil.getParentOfType(this, CPPEnumSpecifier.class);
        if (enumSpecifier == null) {
            return null;
        }
        return new EnumType(enumSpecifier);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Removal goes through the shared helper for comma-separated elements instead of a plain
        // delete.
        CPPPsiUtils.deleteCommaSeparatedElement(this);
    }
}
