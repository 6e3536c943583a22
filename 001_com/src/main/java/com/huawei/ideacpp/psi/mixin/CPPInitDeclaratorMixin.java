/*
 * Backs a C++ init-declarator, a declared name with its optional initializer, as a PSI element
 * that can be built from a stub or from a parsed AST node. When a stub is present, the name,
 * namespace and function flag come from it, so the file does not need to be parsed. Otherwise
 * these values, and everything else, are found by walking the tree: up to the enclosing simple
 * declaration for specifiers, typedef status and attributes, and down through the direct
 * declarator for the parameter group. Two text caches are filled on first request and cleared
 * whenever the subtree changes. Most method-only predicates report a fixed false.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.FunctionSpecifierTokenTypes;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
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
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Definition for xinitdeclarator in grammar
 *
 */
public abstract class CPPInitDeclaratorMixin extends StubBasedPsiElementBase<CPPInitDeclaratorStub> implements CPPInitDeclarator, CPPInitializer,
        SymbolicElement {
    public CPPInitDeclaratorMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is built from an index stub; the stub-aware getters below then read
     * from the stub instead of the AST.
     */
    protected CPPInitDeclaratorMixin(CPPInitDeclaratorStub stub, CPPInitDeclaratorElementType nodeType) {
        super(stub, nodeType);
    }


    /**
     * Caches the interface's default return-type text; null means not yet computed, and
     * subtreeChanged resets it.
     */
    private String cachedReturnTypeText;

    private String cachedParamTypesText;

    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        // Both caches must be dropped on any edit below this element, or the presentation would
        // keep showing text from before the edit.
        cachedReturnTypeText = null;
        cachedParamTypesText = null;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The stub is preferred so that the AST is not loaded; without a stub the name comes from
        // the identifier expression, and the result is null when none is found.
        CPPInitDeclaratorStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }

        CPPIdExpression idExpression = extractId();

        if (idExpression == null) {
            return null;
        }

        return idExpression.getCPPName();
    }

    @Override
    public String getName() {
        CPPName cppName = getCPPName();

        // An empty string, not null, is returned for a declarator without a name.
        return cppName == null ? "" : cppName.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        CPPIdExpression cppIdExpression = extractId();

        // A rename cannot proceed without an identifier to rewrite, so it fails instead of
        // silently doing nothing.
        if (cppIdExpression == null) {
            throw new IncorrectOperationException();
        }

        cppIdExpression.setName(name);

        return this;
    }

    @Override
    @NotNull
    public SearchScope getUseScope() {
        // Usages are searched only inside the nearest enclosing block. The default scope
        // applies only when none is found.
        final PsiElement scopeElement = PsiTreeUtil.getParentOfType(this, CPPCompoundStatement.class);
        return scopeElement != null ? new LocalSearchScope(scopeElement) : super.getUseScope();
    }

    @Override
    @NotNull
    public CPPRootName getNamespace() {
        CPPInitDeclaratorStub stub = getStub();
        // Uses the stub's stored namespace when available, otherwise the interface's default
        // computation.
        return stub != null ? stub.getNamespace() : CPPInitDeclarator.super.getNamespace();
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        // Specifiers belong to the nearest enclosing simple declaration; without one there are
        // none to report.
        CPPSimpleDeclaration cppSimpleDeclaration = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
        if (cppSimpleDeclaration == null) {
            return null;
        }
        return cppSimpleDeclaration.getDeclarationSpecifiers();
    }

    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        final CPPSimpleDeclaration parent = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
        // The typedef check comes first, so a typedef of a function type is reported as ALIAS, not
        // FUNCTION. FUNCTION also needs an enclosing simple declaration and exactly one parameter
        // group.
        if (parent != null && parent.getDeclarationSpecifiers().isTypedef()) {
            return SymbolKind.ALIAS;
        } else if (parent != null && getParametersAndQualifiers() != null) {
            return SymbolKind.FUNCTION;
        } else {
            return SymbolKind.VARIABLE;
        }
    }

    @Override
    public boolean isFunction() {
        CPPInitDeclaratorStub stub = getStub();
        // Without a stub this relies on getParameterList being non-null; since "int f()" yields an
        // empty list rather than null, it still counts as a function.
        return stub != null ? stub.isFunction() : getParameterList() != null;
    }

    @Override
    public boolean isMethod() {
        // This predicate and the similar fixed ones below always return false for an
        // init-declarator, whatever its specifiers.
        return false;
    }

    @Override
    public boolean isConst() {
        return false;
    }

    @Override
    public boolean isConstructor() {
        return false;
    }

    @Override
    public boolean isDestructor() {
        return false;
    }

    @Override
    public boolean isDeclaredVirtual() {
        CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers == null) {
            return false;
        } else {
            // Virtual when any function specifier of the enclosing declaration is the virtual
            // token.
            return declarationSpecifiers.getFunctionSpecifierList().stream().anyMatch(FunctionSpecifierTokenTypes::isVirtual);
        }
    }

    @Override
    public boolean isPure() {
        return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        return false;
    }

    @Override
    public boolean isExplicit() {
        return false;
    }

    @Override
    public boolean isResolvedVirtually() {
        return false;
    }

    @Override
    @Nullable
    public CPPType getReturnType() {
        CPPType declaratorType = getTypeOfDeclarator();
        // Only a declarator whose computed type is a FunctionType has a return type; variables and
        // aliases give null.
        return declaratorType instanceof FunctionType ? ((FunctionType) declaratorType).getReturnType() : null;
    }

    @Override
    @Nullable
    public List<CPPParameterDeclaration> getParameterList() {
        // Null means the declarator has no single parameter group, e.g. "int x". An empty list
        // means empty parentheses, e.g. "int f()".
        CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        if (parametersAndQualifiers == null) {
            return null;
        }
        CPPParameterList parameterList = parametersAndQualifiers.getParameterTypeList().getParameterList();
        if (parameterList == null) {
            return new ArrayList<>();
        }
        return parameterList.getParameterDeclarationList();
    }

    @Override
    @Nullable
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        // The direct declarator is unwrapped from a pointer declarator if needed. Only exactly one
        // parameter group counts; zero or several groups give null.
        CPPDirectDeclarator directDeclarator = extractDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
        if (directDeclarator == null) {
            return null;
        }
        List<CPPParametersAndQualifiers> parametersAndQualifiersList = directDeclarator.getParametersAndQualifiersList();
        return parametersAndQualifiersList.size() == 1 ? parametersAndQualifiersList.get(0) : null;
    }

    @Override
    public String getReturnTypeText() {
        // Computed lazily through the interface default and kept until subtreeChanged clears it.
        if (cachedReturnTypeText != null) {
            return cachedReturnTypeText;
        }
        return cachedReturnTypeText = CPPInitDeclarator.super.getReturnTypeText();
    }

    @Override
    public String getParamTypesText() {
        if (cachedParamTypesText != null) {
            return cachedParamTypesText;
        }
        return cachedParamTypesText = CPPInitDeclarator.super.getParamTypesText();
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        // Initializer forms are tried in a fixed order: braced list, then plain expression, then
        // initializer list; the first non-null one wins.
        CPPBracedInitList bracedInitList = getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList;
        }
        CPPExpression expression = getExpression();
        if (expression != null) {
            return expression;
        }
        CPPInitializerList initializerList = getInitializerList();
        if (initializerList != null) {
            return initializerList;
        }
        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        // The presentation reads the element's current state on each call, so it reflects later
        // edits.
        return new ItemPresentation() {
            @Override
            @Nullable
            public String getPresentableText() {
                CPPName cppName = getCPPName();
                // Unnamed declarators are shown as "<anon>".
                String name = cppName == null ? "<anon>" : cppName.getSimpleName();

                String returnTypeText = getReturnTypeText();
                if (!isFunction()) {
                    return name;
                } else {
                    // With return text "int", name "f" and parameter text "int" this gives "int
                    // f(int)"; an empty return text drops the leading space, giving "f(int)".
                    return (returnTypeText.isEmpty() ? "" : returnTypeText + " ") + name + "(" + getParamTypesText() + ")";
                }
            }

            @Override
            @Nullable
            public String getLocationString() {
                // The enclosing namespace's simple name is shown as the location.
                return getNamespace().getSimpleName();
            }

            @Override
            @Nullable
            public Icon getIcon(boolean open) {
                return CPPIcons.C_FILE;
            }
        };
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // For a function, the name counts as declared just past its parameter group: a group at
        // offset 10 with length 8 gives 18. In all other cases it is the declarator's own text
        // offset.
        if (isFunction()) {
            CPPDirectDeclarator directDeclarator = extractDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
            if (directDeclarator != null) {
                List<CPPParametersAndQualifiers> parametersAndQualifiersList = directDeclarator.getParametersAndQualifiersList();
                if (parametersAndQualifiersList.size() == 1) {
                    CPPParametersAndQualifiers paramList = parametersAndQualifiersList.get(0);
                    return paramList.getTextOffset() + paramList.getTextLength();
                }
            }
        }
        return getTextOffset();
    }

    @Override
    @Nullable
    public CPPTemplateDeclaration getTemplateDeclaration() {
        // The template declaration is looked for exactly three parents up, above the declarator
        // list and the simple declaration; any other nesting gives null.
        PsiElement maybeTemplate = getParent().getParent().getParent();
        return maybeTemplate instanceof CPPTemplateDeclaration ? (CPPTemplateDeclaration) maybeTemplate : null;
    }

    @Override
    public void delete() throws IncorrectOperationException {
        CPPInitDeclaratorList initDeclaratorList = PsiTreeUtil.getParentOfType(this, CPPInitDeclaratorList.class);
        // When the list has siblings, only this declarator is removed as a comma-separated item,
        // so deleting b from "int a, b;" leaves "int a;". Otherwise the whole declaration is
        // removed with its newline, including the template wrapper if there is one.
        if (initDeclaratorList != null && initDeclaratorList.getInitDeclaratorList().size() > 1) {
            CPPPsiUtils.deleteCommaSeparatedElement(this);
        } else {
            CPPTemplateDeclaration templateDeclaration = getTemplateDeclaration();
            CPPPsiElement deleteDeclaration = templateDeclaration != null ? templateDeclaration :
                    PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
            if (deleteDeclaration != null) {
                CPPPsiUtils.deleteDeclarationAndItsNewline(deleteDeclaration);
            }
        }
    }

    @Override
    public void visitAttributes(Consumer<Attribute> visitAttribute) {
        // Attributes are visited in source order of their holders: first the declaration's own
        // sequence, then each sequence inside its specifiers, then the sequence on the parameter
        // group.
        CPPSimpleDeclaration declaration = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
        if (declaration != null) {
            CPPAttributeSpecifierSeq declAss = declaration.getAttributeSpecifierSeq();
            if (declAss != null) {
                declAss.visitAttributes(visitAttribute);
            }
            CPPDeclarationSpecifiers declarationSpecifiers = declaration.getDeclarationSpecifiers();
            for (CPPAttributeSpecifierSeq specAss : declarationSpecifiers.getAttributeSpecifierSeqList()) {
                specAss.visitAttributes(visitAttribute);
            }
        }
        CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        if (parametersAndQualifiers != null) {
            CPPAttributeSpecifierSeq paqAss = parametersAndQualifiers.getAttributeSpecifierSeq();
            if (paqAss != null) {
                paqAss.visitAttributes(visitAttribute);
            }
        }
    }
}
