/*
 * Describes a function declaration or definition as a PSI element and derives facts about it from
 * its syntax. Most queries start from one of three places: the declaration specifiers, the
 * parameters-and-qualifiers node, or the element's own AST children. The two text queries read
 * from a FunctionishStub when the element is stub-based and has one; otherwise they compute the
 * text from the PSI tree. The default methods are null-safe on the specifier and qualifier nodes
 * and fall back to false or null when these are absent.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.stub.FunctionishStub;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * The superinterface for function definitions and declarations.
 */
public interface Functionish extends NavigatablePsiElement, CPPPsiElement, Attributable, HasVarargs {
    boolean isFunction();

    /**
     * @return the return type, or null
     */
    CPPType getReturnType();

    default String getReturnTypeText() {
        // Prefer the stub's recorded text; getReturnType() is only consulted without a stub
        if (this instanceof StubBasedPsiElement) {
            StubElement<? extends PsiElement> stub = ((StubBasedPsiElement<?>) this).getStub();
            if (stub instanceof FunctionishStub) {
                return ((FunctionishStub) stub).getReturnTypeText();
            }
        }
        // Without a usable stub, a null return type gives an empty string rather than null.
        final CPPType returnType = getReturnType();
        return returnType != null ? returnType.toString() : "";
    }

    /**
     * To get the parameter list.
     *
     * @return parameter list in interface type
     */
    List<CPPParameterDeclaration> getParameterList();

    default List<CPPType> getParameterTypes() {
        // Keeps one entry per parameter, in order. A null declaration or an uncomputable type
        // becomes a null entry instead of being dropped.
        return ContainerUtil.map(getParameterList(), x -> x != null ? x.getTypeOfDeclarator() : null);
    }

    default String getParamTypesText() {
        if (this instanceof StubBasedPsiElement) {
            StubElement<? extends PsiElement> stub = ((StubBasedPsiElement<?>) this).getStub();
            if (stub instanceof FunctionishStub) {
                return ((FunctionishStub) stub).getParamTypesText();
            }
        }
        // An empty parameter list in C leaves the parameters unspecified, so it is shown as "...";
        // in C++ it means no parameters and is shown as "". For example, `int f()` gives "..." in
        // a C file and "" in a C++ file.
        String emptyFnText = getContainingFile().getLanguage().is(CLanguage.INSTANCE) ? "..." : "";
        List<CPPParameterDeclaration> declarations = getParameterList();
        if (declarations == null || declarations.isEmpty()) {
            return emptyFnText;
        }
        // A single "void" parameter means no parameters
        final @Nullable CPPType typeOfFst = declarations.get(0).getTypeOfDeclarator();
        if (BuiltinType.VOID.isExactly(typeOfFst)) {
            return "";
        }
        return
                declarations.stream()
                        .map(declaration -> {
                            CPPType type = declaration.getTypeOfDeclarator();
                            // A parameter whose type cannot be computed falls back to the raw text
                            // of its declaration specifiers. The parts are joined with ", ", so
                            // two parameters give "A, B".
                            return type != null ? type.toString() : declaration.getDeclarationSpecifiers().getText();
                        })
                        .collect(Collectors.joining(", "));
    }

    boolean isMethod();

    /**
     * True when any type qualifier after the parameter list is const, as in `int get() const`.
     * False when there is no parameters-and-qualifiers node.
     */
    default boolean isConst() {
        CPPParametersAndQualifiers paramsAndQuals = getParametersAndQualifiers();
        if (paramsAndQuals == null) {
            return false;
        }

        List<CPPTypeQualifier> tQual = paramsAndQuals.getTypeQualifierList();
        return ContainerUtil.exists(tQual, it -> it.isConst());
    }

    boolean isConstructor();

    boolean isDestructor();

    default boolean isDeclaredVirtual() {
        // Reflects only an explicit virtual keyword among the function specifiers.
        return getVirtualSpecifier() != null;
    }

    @Nullable
    default CPPFunctionSpecifier getVirtualSpecifier() {
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        if (specifiers != null) {
            for (CPPFunctionSpecifier fs : specifiers.getFunctionSpecifierList()) {
                if (fs.isVirtual()) {
                    return fs;
                }
            }
        }
        return null;
    }

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    default boolean isStatic() {
        CPPDeclarationSpecifiers decl = getDeclarationSpecifiers();
        return decl != null && decl.isStatic();
    }

    boolean isPure();

    default boolean isDeclaredOverride() {
        return getOverrideSpecifier() != null;
    }

    @Nullable
    default ASTNode getOverrideSpecifier() {
        @Nullable ASTNode node = getNode();
        if (node != null) {
            return node.findChildByType(CPPElementTypes.OVERRIDE);
        } else {
            return null;
        }
    }

    boolean isExplicit();

    default boolean isNoReturn() {
        // A one-element array lets the visitor lambda set the flag, since a captured local must be
        // effectively final. Every attribute is visited, and the result is true if any simple
        // attribute name is "noreturn".
        boolean[] returnish = new boolean[1];
        visitAttributes(attr -> {
            String name = attr.getSimpleAttributeName();
            if ("noreturn".equals(name)) {
                returnish[0] = true;
            }
        });
        return returnish[0];
    }

    @Nullable
    default CPPNoexceptSpecification getNoexcept() {
        CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        return parametersAndQualifiers != null ? parametersAndQualifiers.getNoexceptSpecification() : null;
    }

    CPPParametersAndQualifiers getParametersAndQualifiers();

    /**
     * True when there is no noexcept specification. When there is one, the result is true only if
     * it carries an expression. So plain `noexcept` gives false, while `noexcept(cond)` gives true
     * whatever cond evaluates to.
     */
    default boolean mayThrowException() {
        CPPNoexceptSpecification noexcept = getNoexcept();
        if (noexcept == null) {
            return true;
        } else {
            return noexcept.getExpression() != null;
        }
    }

    boolean isResolvedVirtually();

    @Override
    default boolean hasVarargs() {
        CPPParametersAndQualifiers paramsAndQuals = getParametersAndQualifiers();
        return paramsAndQuals != null && paramsAndQuals.getParameterTypeList().hasVarargs();
    }
}
