/*
 * Models a C++ function definition as a PSI element that can be backed by either an index stub or
 * the parse tree. Name, namespace and symbol kind come from the stub when one is loaded; otherwise
 * they come from the identifier, which is found by walking down the function declarator's chain of
 * pointer declarators to the direct declarator. The return-type and parameter-type texts are
 * memoized in two fields, and subtreeChanged clears both of them. The enclosing class is taken
 * from lexical nesting, or else by resolving the qualifier of a qualified name.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.FunctionSpecifierTokenTypes;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPNameReference;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class CPPFunctionDefinitionMixin extends StubBasedPsiElementBase<CPPFunctionDefinitionStub>
        implements CurrentScopeSymbolDeclarator, SymbolicElement, CPPFunctionDefinition, HasVarargs {

    /**
     * Memoized result of the interface's getReturnTypeText; null means not yet computed, and the
     * field is reset by subtreeChanged.
     */
    private String cachedReturnTypeText;

    /**
     * Memoized result of the interface's getParamTypesText; null means not yet computed, and the
     * field is reset by subtreeChanged.
     */
    private String cachedParamTypesText;

    public CPPFunctionDefinitionMixin(@NotNull final ASTNode node) {
        super(node);
    }

    protected CPPFunctionDefinitionMixin(final CPPFunctionDefinitionStub stub,
            final CPPFunctionDefinitionElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void subtreeChanged() {
        // The caches are cleared after the base notification so the next presentation call
        // recomputes the text from the edited tree instead of showing stale types.
        super.subtreeChanged();
        cachedReturnTypeText = null;
        cachedParamTypesText = null;
    }

    @Override
    public String toString() {
        // getClass gives the runtime class, so a concrete subclass prints its own simple name
        // followed by the node's element type.
        return this.getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    /**
     * @brief 获取声明的符号
     */
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // A definition declares exactly one symbol, which wraps this element.
        return Symbol.listFrom(new Symbol(this));
    }

    @Override
    public String getName() {
        final CPPName name = getCPPName();
        // A leading "~" is stripped once, so a destructor named "~Foo" reports "Foo"; a missing
        // name yields the empty string rather than null.
        return name == null ? "" : StringUtil.trimStart(name.getSimpleName(), "~");
    }

    /**
     * \brief This modifies the function's belonging "class". The corresponding
     * declaration in class (if any) is not updated.
     * @param newClassName the new class name
     */
    public void setClassName(@NotNull final String newClassName) throws IncorrectOperationException {
        // Fails with IncorrectOperationException when no direct declarator can be reached or when
        // the id expression is not the mixin implementation that offers setDeclaratorName.
        final CPPDirectFunctionDeclarator directDeclarator = extractDeclarator();
        if (directDeclarator == null) {
            throw new IncorrectOperationException();
        }
        final CPPIdExpression idExpression = directDeclarator.getIdExpression();
        if (!(idExpression instanceof CPPIdExpressionMixin)) {
            throw new IncorrectOperationException();
        }
        ((CPPIdExpressionMixin) idExpression).setDeclaratorName(newClassName);
    }

    @Override
    public PsiElement setName(@NotNull final String name) throws IncorrectOperationException {
        // Renaming goes through the id expression of the reached direct declarator; the method
        // returns this same element and throws if no declarator exists.
        final CPPDirectFunctionDeclarator directFunctionDeclarator = extractDeclarator();
        if (directFunctionDeclarator == null) {
            throw new IncorrectOperationException();
        }
        final CPPIdExpression idExpression = directFunctionDeclarator.getIdExpression();
        idExpression.setName(name);
        return this;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // The stub is consulted first so the name is available without loading the AST; the tree
        // walk is only the fallback.
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }
        final CPPIdExpression idExpression = extractId();
        return idExpression == null ? null : idExpression.getCPPName();
    }

    @Nullable
    public CPPIdExpression extractId() {
        // Returns null when the declarator chain ends without a direct declarator.
        final CPPDirectFunctionDeclarator directDeclarator = extractDeclarator();
        if (directDeclarator == null) {
            return null;
        }
        return directDeclarator.getIdExpression();
    }

    @Override
    public CPPRootName getNamespace() {
        // Takes the stub value when present, otherwise the interface's default computation from
        // the tree.
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getNamespace();
        }
        return CPPFunctionDefinition.super.getNamespace();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // A stub-backed element returns the stored kind without running the constructor checks
        // below.
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getSymbolKind();
        }
        // isMethod requires lexical nesting inside a struct, so an out-of-class definition such as
        // "A::A() {}" is reported as FUNCTION here even if isConstructor alone would say true.
        if (isMethod() && isConstructor()) {
            return SymbolKind.CONSTRUCTOR;
        }
        return SymbolKind.FUNCTION;
    }

    @Override
    public boolean isMethod() {
        // Only lexical nesting counts: "void A::f() {}" written outside the class body returns
        // false.
        final CPPStructSpecifier classSpecifier = PsiTreeUtil.getParentOfType(this,
                CPPStructSpecifier.class);
        return classSpecifier != null;
    }

    @Override
    public boolean isConstructor() {
        // Compares the getHead part of the containing struct's name with the getHead part of this
        // function's name; it returns false when the struct, either name, or the struct's head is
        // missing.
        final StructSpecifierLike containingStruct = getContainingStruct();
        final CPPName myName = getCPPName();

        if (containingStruct == null || myName == null) {
            return false;
        }
        final CPPName belongingClassName = containingStruct.getCPPName();
        if (belongingClassName == null) {
            return false;
        }

        final CPPName unspecializedClassName = belongingClassName.getHead();
        return unspecializedClassName != null && unspecializedClassName.equals(myName.getHead());
    }

    @Override
    public boolean isDestructor() {
        final CPPName name = getCPPName();
        return name != null && name.isDestructor();
    }

    @Override
    public boolean isDeclaredVirtual() {
        final CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        // True when any function specifier in the declaration specifiers satisfies
        // FunctionSpecifierTokenTypes::isVirtual; with no specifiers the result is false.
        return declarationSpecifiers != null && declarationSpecifiers.getFunctionSpecifierList().stream()
                .anyMatch(FunctionSpecifierTokenTypes::isVirtual);
    }

    @Override
    public boolean isPure() {
        return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        // findChildByType inspects only the immediate children of this node, so an OVERRIDE token
        // is found only when it is a direct child of the definition.
        return getNode().findChildByType(CPPElementTypes.OVERRIDE) != null;
    }

    @Override
    public boolean isExplicit() {
        final CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        // True when any function specifier has an EXPLICIT token among its direct children.
        return declarationSpecifiers != null && declarationSpecifiers.getFunctionSpecifierList().stream()
                .anyMatch(cppFunctionSpecifier -> cppFunctionSpecifier.getNode().findChildByType(CPPElementTypes.EXPLICIT) != null);
    }

    @Override
    public boolean isResolvedVirtually() {
        // Looks only at this definition's own specifiers; base classes are not consulted.
        return isDeclaredVirtual();
    }

    @Nullable
    @Override
    public StructSpecifierLike getContainingStruct() {
        // The lexically enclosing struct wins; the name-based lookup below runs only for
        // definitions written outside a class body.
        final CPPStructSpecifier outerStructSpecifier = PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
        if (outerStructSpecifier != null) {
            return outerStructSpecifier;
        }

        final CPPName name = getCPPName();
        // An unqualified name has no tail, so a plain free function ends here with null.
        final CPPName popped = name != null ? name.getTail() : null;
        if (popped == null) {
            return null;
        }

        // Template arguments are split off before resolving, so the reference targets the class
        // template rather than one specialization.
        final CPPName templatelessName = popped.splitTemplatePart().getName();
        if (templatelessName == null) {
            return null;
        }

        // The reference is anchored at this element so resolution happens from this definition's
        // scope; anything other than a struct-like target, such as a namespace, yields null.
        final CPPNameReference<CPPFunctionDefinition> reference = new CPPNameReference<>(templatelessName, this);
        final PsiElement result = reference.resolve();
        if (result instanceof StructSpecifierLike) {
            return (StructSpecifierLike) result;
        }

        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        final CPPName name = getCPPName();
        if (name == null) {
            return null;
        }
        final String functionName;
        // A single-segment method name inside a class is shown with the class name concatenated in
        // front; qualified names already carry their qualifier and are shown as they are.
        if (name.size() == 1 && isMethod()) {
            final StructSpecifierLike containingStruct = getContainingStruct();
            CPPName cppName;
            functionName = containingStruct == null || (cppName = containingStruct.getCPPName()) == null ? name
                    .getSimpleName() : cppName.concat(name).getSimpleName();

        } else {
            functionName = name.getSimpleName();
        }
        // The returned presentation reads the return-type and parameter texts on each call, and
        // those reads hit the two memo fields.
        return new ItemPresentation() {
            @Override
            public String getPresentableText() {
                final String returnTypeText = getReturnTypeText();

                // If the return-type text is "int", the name is "f" and the parameter text is
                // "char", this yields "int f(char)"; an empty return-type text drops the leading
                // space.
                return (returnTypeText.isEmpty() ? "" : returnTypeText + " ") + functionName + "("
                        + getParamTypesText() + ")";
            }

            @Nullable
            @Override
            public String getLocationString() {
                final String sNameSpace = getNamespace().getSimpleName();
                // Definitions in the global namespace, where the simple name is empty, are located
                // by the containing file's name instead.
                return sNameSpace.isEmpty() ? getContainingFile().getVirtualFile().getName() : sNameSpace;
            }

            @Nullable
            @Override
            public Icon getIcon(boolean open) {
                return null;
            }
        };
    }

    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // Returns null when no declarator is reachable, and an empty list (distinct from null)
        // when the parameter type list holds no parameter list; parameterTypeList is dereferenced
        // without a null check.
        final CPPParametersAndQualifiers parameters = getParametersAndQualifiers();
        if (parameters == null) {
            return null;
        }
        final CPPParameterTypeList parameterTypeList = parameters.getParameterTypeList();
        final CPPParameterList parameterList = parameterTypeList.getParameterList();
        if (parameterList == null) {
            return Collections.emptyList();
        }
        return parameterList.getParameterDeclarationList();
    }

    @Override
    @Nullable
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        // Shares the declarator walk with extractId, so both see the same direct declarator.
        final CPPDirectFunctionDeclarator directDeclarator = extractDeclarator();
        if (directDeclarator == null) {
            return null;
        }
        return directDeclarator.getParametersAndQualifiers();
    }

    @Override
    public String getReturnTypeText() {
        // If the interface default returns null, nothing is cached and the computation repeats on
        // the next call.
        if (cachedReturnTypeText != null) {
            return cachedReturnTypeText;
        }
        return cachedReturnTypeText = CPPFunctionDefinition.super.getReturnTypeText();
    }

    @Override
    public String getParamTypesText() {
        if (cachedParamTypesText != null) {
            return cachedParamTypesText;
        }
        return cachedParamTypesText = CPPFunctionDefinition.super.getParamTypesText();
    }

    @Nullable
    private CPPDirectFunctionDeclarator extractDeclarator() {
        // Always use the functionDeclarator anchored here.
        final CPPFunctionDeclarator functionDeclarator = getFunctionDeclarator();
        // The declarator anchored directly under this definition is the starting point, and it is
        // dereferenced without a null check.
        return getFunctionDirectDeclarator(functionDeclarator.getDirectFunctionDeclarator(),
                functionDeclarator.getPointerFunctionDeclarator());
    }

    @Nullable
    private CPPDirectFunctionDeclarator getFunctionDirectDeclarator(
            final CPPDirectFunctionDeclarator directFunctionDeclarator,
            final CPPPointerFunctionDeclarator pointerFunctionDeclarator) {
        // A direct declarator is preferred at each level; otherwise recursion descends one nested
        // pointer declarator, so a chain of pointer, then pointer, then direct recurses twice
        // before returning.
        if (directFunctionDeclarator != null) {
            return directFunctionDeclarator;
        }
        if (pointerFunctionDeclarator != null) {
            return getFunctionDirectDeclarator(pointerFunctionDeclarator.getDirectFunctionDeclarator(),
                    pointerFunctionDeclarator.getPointerFunctionDeclarator());
        }
        return null;
    }

    @Override
    public CPPType getTypeOfDeclarator() {
        // The parameter list may be null here when no declarator was reached, and FunctionType
        // receives it as is.
        return FunctionType.fromParameterDeclarations(getReturnType(), getParameterList(), hasVarargs());
    }

    @Override
    public List<CPPCapture> getCaptureList() {
        // A fresh mutable empty list is returned on every call, because a function definition has
        // no captures.
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CPPType getReturnType() {
        // The order matters: a trailing return type overrides the leading specifiers entirely, and
        // in both paths a type that asks for deduction is replaced by deduceReturnType.
        final CPPFunctionDeclarator functionDeclarator = getFunctionDeclarator();

        // check for trailing return type overriding everything else
        final CPPTrailingReturnType trailingReturnType = functionDeclarator.getTrailingReturnType();
        if (trailingReturnType != null) {
            final CPPType trailingRetType = trailingReturnType.asType();
            if (FunctionishDefinition.wantsDeduction(trailingRetType)) {
                return deduceReturnType();
            }
            return trailingRetType;
        }

        // common case
        final CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers == null) {
            return null;
        }
        // Pointer operators are not applied to a type that wants deduction, because deduction
        // returns before the loop below.
        CPPType returnType = SimplishDeclarator.declarationSpecifiersToType(declarationSpecifiers);
        if (FunctionishDefinition.wantsDeduction(returnType)) {
            return deduceReturnType();
        }

        // apply pointer operators
        CPPPointerFunctionDeclarator pointerDeclarator = functionDeclarator.getPointerFunctionDeclarator();
        // Each pointer declarator, from the outermost inward, wraps the type once; for a chain of
        // two pointer operators the type goes int, then int*, then int**.
        while (pointerDeclarator != null) {
            returnType = pointerDeclarator.getPointerOperator().applyToType(returnType);
            pointerDeclarator = pointerDeclarator.getPointerFunctionDeclarator();
        }

        return returnType;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // Names declared by this function become visible from the start of the body.
        final CPPCompoundStatement body = getCompoundStatement();
        if (body != null) {
            return body.getTextOffset();
        }
        // The function body may not be complete, e.g. missing right curly brace.
        return getTextRange().getEndOffset();
    }

    @Nullable
    @Override
    public CPPTemplateDeclaration getTemplateDeclaration() {
        // Only the direct parent is checked, so a template header is recognized only when it wraps
        // this definition immediately.
        final PsiElement maybeTemplate = getParent();
        return maybeTemplate instanceof CPPTemplateDeclaration ? (CPPTemplateDeclaration)maybeTemplate : null;
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deleting the wrapping template declaration instead of just the function keeps a bare
        // template header from being left behind.
        final CPPTemplateDeclaration templateDeclaration = getTemplateDeclaration();
        final CPPPsiElement deleteDeclaration = templateDeclaration != null ? templateDeclaration : this;
        final ASTNode declNode = deleteDeclaration.getNode();
        final ASTNode declParent = deleteDeclaration.getParent().getNode();
        declParent.removeChild(declNode);
    }

    @Override
    public int getTextOffset() {
        // Pointing at the declarator makes navigation land at the name rather than at leading
        // specifiers or attributes.
        return getFunctionDeclarator().getTextOffset();
    }

    @Override
    public void visitAttributes(final Consumer<Attribute> visitAttribute) {

        // Attributes are reported in source order: those on the whole declaration, then those
        // among the specifiers, then those after the parameter list.
        final CPPAttributeSpecifierSeq declAss = getAttributeSpecifierSeq();
        if (declAss != null) {
            declAss.visitAttributes(visitAttribute);
        }

        final CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers != null) {
            for (CPPAttributeSpecifierSeq specAss : declarationSpecifiers.getAttributeSpecifierSeqList()) {
                specAss.visitAttributes(visitAttribute);
            }
        }

        final CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        if (parametersAndQualifiers != null) {
            final CPPAttributeSpecifierSeq paqAss = parametersAndQualifiers.getAttributeSpecifierSeq();
            if (paqAss != null) {
                paqAss.visitAttributes(visitAttribute);
            }
        }
    }
}
