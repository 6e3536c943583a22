/*
 * Implements a member declarator inside a struct or class declaration, backed either by a stub or
 * by the full syntax tree. Name, symbol kind and whether it is a function come from the stub when
 * one exists; otherwise they are worked out from the declarator's own children and from the
 * enclosing declaration. A declarator counts as a function only when its direct declarator holds
 * exactly one parameters-and-qualifiers group. Return type and parameter texts are memoized until
 * the subtree changes. Deletion removes either this declarator from a comma list or the whole
 * enclosing declaration.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.FunctionSpecifierTokenTypes;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStructDeclaratorMixin extends StubBasedPsiElementBase<CPPStructDeclaratorStub>
    implements CPPStructDeclarator, CPPInitializer, SymbolicElement {
    public CPPStructDeclaratorMixin(@NotNull final ASTNode node) {
        super(node);
    }

    protected CPPStructDeclaratorMixin(final CPPStructDeclaratorStub stub, final CPPStructDeclaratorElementType type) {
        super(stub, type);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    /**
     * Null means not yet computed. A computed value stays until subtreeChanged clears it, so an
     * edit never shows old signature text.
     */
    private String cachedReturnTypeText;
    private String cachedParamTypesText;

    /**
     * Both caches are dropped after the base handling, so the next call to getReturnTypeText or
     * getParamTypesText recomputes from the edited tree.
     */
    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        cachedReturnTypeText = null;
        cachedParamTypesText = null;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        final CPPStructDeclaratorStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }

        CPPNamedElement name = getIdentifier();
        if (name == null) {
            name = extractId();
        }
        return name == null ? null : name.getCPPName();
    }

    @Nullable
    @Override
    public String getName() {
        final CPPName name = getCPPName();
        return name == null ? "" : name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull final String s) throws IncorrectOperationException {
        final CPPIdentifier identifier = getIdentifier();
        if (identifier != null) {
            identifier.setName(s);
            return this;
        }

        final CPPIdExpression idExpression = extractId();
        if (idExpression != null) {
            idExpression.setName(s);
            return this;
        }

        throw new IncorrectOperationException();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        final CPPStructDeclaratorStub stub = getStub();
        if (stub != null) {
            return stub.getSymbolKind();
        }

        final CPPStructDeclaration structDeclaration = PsiTreeUtil.getParentOfType(this,
            CPPStructDeclaration.class);
        if (structDeclaration == null) {
            return SymbolKind.MEMBER;
        }
        if (isConstructor()) {
            return SymbolKind.CONSTRUCTOR;
        }

        final CPPDeclarationSpecifiers specifiers = structDeclaration.getDeclarationSpecifiers();

        if (specifiers == null) {
            return SymbolKind.MEMBER;
        }

        if (specifiers.isTypedef()) {
            return SymbolKind.ALIAS;
        }

        // Friend is found by a leaf token whose whole text is the keyword, not by a substring.
        if (PsiTreeUtil.collectElements(specifiers,
            e -> e.getFirstChild() == null && "friend".equals(e.getText())).length > 0) {
            return SymbolKind.FRIEND;
        }

        return SymbolKind.MEMBER;
    }

    @Override
    public boolean isMethod() {
        return isFunction();
    }

    @Override
    public boolean isConstructor() {
        if (!isMethod()) {
            return false;
        }

        final CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(this,
            CPPStructSpecifier.class);
        if (structSpecifier != null) {
            final CPPName holderName = structSpecifier.getCPPName();
            return holderName != null && holderName.equals(getCPPName());
        }

        return false;
    }

    @Override
    public boolean isDestructor() {
        final CPPName name = getCPPName();
        return name != null && name.isDestructor();
    }

    @Override
    public boolean isDeclaredVirtual() {
        // The specifiers belong to the enclosing declaration, so one virtual keyword applies to
        // every declarator that shares it.
        final CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        return specifiers != null && specifiers.getFunctionSpecifierList().stream().anyMatch(
            FunctionSpecifierTokenTypes::isVirtual);
    }

    @Override
    public boolean isPure() {
        // Matches a trailing integer constant whose text is exactly "0", as in "virtual void f() =
        // 0".
        return getLastChild() instanceof CPPIntegerConstant && "0".equals(getLastChild().getText());
    }

    @Override
    public boolean isDeclaredOverride() {
        // Only direct children of this node are searched, so the keyword must sit in the
        // declarator itself.
        return getNode().findChildByType(CPPElementTypes.OVERRIDE) != null;
    }

    @Override
    public boolean isExplicit() {
        return getNode().findChildByType(CPPElementTypes.EXPLICIT) != null;
    }

    @Override
    public boolean isResolvedVirtually() {
        return isDeclaredVirtual();
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        // A braced init list is preferred, so "x{1}" yields the list; otherwise the plain
        // expression, or null when there is none.
        final CPPBracedInitList bracedInitList = getBracedInitList();
        return bracedInitList != null ? bracedInitList : getExpression();
    }

    @Nullable
    @Override
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        final CPPStructDeclaration structDeclaration = PsiTreeUtil.getParentOfType(this,
            CPPStructDeclaration.class);
        return structDeclaration == null ? null : structDeclaration.getDeclarationSpecifiers();
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        final CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        if (parametersAndQualifiers == null) {
            return null;
        }

        final CPPParameterList parameterList = parametersAndQualifiers.getParameterTypeList().getParameterList();
        return parameterList == null ? new ArrayList<>() : parameterList.getParameterDeclarationList();
    }

    @Override
    public boolean isFunction() {
        final CPPStructDeclaratorStub stub = getStub();
        // With a stub, the flag stored in it is used so the tree is not loaded.
        return stub != null ? stub.isFunction() : (getParameterList() != null);
    }

    @Nullable
    @Override
    public CPPType getReturnType() {
        // Returns null whenever the declarator's type is not a FunctionType, for example for a
        // data member.
        final CPPType type = getTypeOfDeclarator();
        return (type instanceof FunctionType) ?
            ((FunctionType) type).getReturnType() :
            // was not a function declarator
            null;
    }

    @Nullable
    @Override
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        final CPPDirectDeclarator cppDirectDeclarator = extractDirectDeclarator(
            getDirectDeclarator(),
            getPointerDeclarator());
        if (cppDirectDeclarator == null) {
            return null;
        }

        final List<CPPParametersAndQualifiers> parametersAndQualifiersList =
            cppDirectDeclarator.getParametersAndQualifiersList();

        if (parametersAndQualifiersList.size() != 1) {
            return null;
        }
        else {
            return parametersAndQualifiersList.get(0);
        }
    }

    @Override
    public String getReturnTypeText() {
        if (cachedReturnTypeText != null) {
            return cachedReturnTypeText;
        }

        cachedReturnTypeText = CPPStructDeclarator.super.getReturnTypeText();
        return cachedReturnTypeText;
    }

    @Override
    public String getParamTypesText() {
        if (cachedParamTypesText != null) {
            return cachedParamTypesText;
        }

        cachedParamTypesText = CPPStructDeclarator.super.getParamTypesText();
        return cachedParamTypesText;
    }

    @Override
    public ItemPresentation getPresentation() {
        final CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(this,
            CPPStructSpecifier.class);
        if (structSpecifier == null) {
            return null;
        }

        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                // A function shows as "int f(int)", a constructor with an empty return type as
                // "S(int)" with no leading space, and a data member by name alone. "<anon>" stands
                // in when there is no name.
                final CPPName cppName = getCPPName();
                final String name = cppName == null ? "<anon>" : cppName.getSimpleName();

                final String returnTypeText = getReturnTypeText();
                return isFunction() ?
                    ((returnTypeText.isEmpty()) ? "" : (returnTypeText + " ")) + name + "(" + getParamTypesText() +
                        ")" : name;
            }

            @Override
            public @Nullable String getLocationString() {
                // The location is the root name of the enclosing struct specifier captured when
                // the presentation was built.
                final CPPRootName cppRootName = structSpecifier.getCPPRootName();
                return cppRootName == null ? null : cppRootName.getSimpleName();
            }

            @Override
            public @Nullable Icon getIcon(final boolean isUnused) {
                return CPPIcons.C_FILE;
            }
        };
    }

    @Override
    public int getDeclarationAvailableOffset() {
        return getTextOffset() + (isFunction() ? getTextLength() : 0);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        final CPPStructDeclaration structDeclaration = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        // In "int a, b;", deleting b removes only b and its comma and leaves "int a;".
        if (structDeclaration != null && structDeclaration.getStructDeclaratorList().size() > 1) {
            // the declarator is in a bigger list of declarations => only delete it
            CPPPsiUtils.deleteCommaSeparatedElement(this);
            return;
        }

        // the declarator is the only declarator in this declaration =>  just delete the declaration as normal
        final CPPTemplateDeclaration templateDeclaration = getTemplateDeclaration();
        final CPPPsiElement deleteDeclaration = templateDeclaration != null ?
            templateDeclaration :
            (CPPPsiElement) PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        if (deleteDeclaration != null) {
            CPPPsiUtils.deleteDeclarationAndItsNewline(deleteDeclaration);
        }
    }

    @Override
    public void visitAttributes(final Consumer<Attribute> visitAttribute) {
        final CPPStructDeclaration declaration = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        if (declaration != null) {
            // visit parts of declaration as well
            final CPPAttributeSpecifierSeq declAss = declaration.getAttributeSpecifierSeq();
            if (declAss != null) {
                declAss.visitAttributes(visitAttribute);
            }

            // visit declaration specifiers
            final CPPDeclarationSpecifiers declarationSpecifiers = declaration.getDeclarationSpecifiers();
            if (declarationSpecifiers != null) {
                for (final CPPAttributeSpecifierSeq specAss : declarationSpecifiers.getAttributeSpecifierSeqList()) {
                    specAss.visitAttributes(visitAttribute);
                }
            }
        }
    }

    @Nullable
    public StructSpecifierLike getContainingStruct() {
        return PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
    }
}
