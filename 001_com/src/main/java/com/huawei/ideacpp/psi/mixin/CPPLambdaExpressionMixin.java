/*
 * Gives a C++ lambda expression the same function-like interface as a function definition, reading
 * each answer from its lambda declarator or capture introducer. The function type joins the return
 * type, the parameter declarations and the varargs flag. The return type comes from an explicit
 * trailing return type, or from deduceReturnType when there is none or it calls for deduction.
 * Queries about member functions (const, virtual, override, pure, constructor, destructor,
 * explicit, specifiers) get fixed false or null answers, so a lambda is never treated as a class
 * member.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin implementation for lambda expressions.
 *
 */
public abstract class CPPLambdaExpressionMixin extends ASTWrapperPsiElement implements CPPLambdaExpression, HasVarargs {

    public CPPLambdaExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns null when no return type can be found, so callers never get a partial function type;
     * the parameter list passed on may itself be null.
     */
    @Nullable
    @Override
    public CPPType getTypeOfDeclarator() {
        final CPPType returnType = getReturnType();
        if (returnType == null) {
            return null;
        }

        return FunctionType.fromParameterDeclarations(returnType, getParameterList(), hasVarargs());
    }

    /**
     * The expression's type is the function type built by getTypeOfDeclarator.
     */
    @Nullable
    @Override
    public CPPType getType() {
        return getTypeOfDeclarator();
    }

    /**
     * Returns null, not an empty list, when the lambda has no declarator or the declarator has no
     * parameter list.
     */
    @Nullable
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        final CPPLambdaDeclarator declarator = getLambdaDeclarator();
        if (declarator == null) {
            return null;
        }

        final CPPParameterList parameterList = declarator.getParameterList();
        if (parameterList == null) {
            return null;
        }

        return parameterList.getParameterDeclarationList();
    }

    /**
     * The constant false and null answers from here down keep const, virtual and override handling
     * from ever applying to a lambda.
     */
    @Override
    public boolean isMethod() {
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
    public boolean isDeclaredVirtual() {
        return false;
    }

    @Override
    public boolean isDestructor() {
        return false;
    }

    @Nullable
    @Override
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return null;
    }

    @Nullable
    @Override
    public CPPFunctionSpecifier getVirtualSpecifier() {
        return null;
    }

    @Override
    public boolean isPure() {
        return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        return false;
    }

    @Nullable
    @Override
    public ASTNode getOverrideSpecifier() {
        return null;
    }

    @Override
    public boolean isResolvedVirtually() {
        return false;
    }

    @Override
    public boolean isExplicit() {
        return false;
    }

    @Nullable
    @Override
    public CPPType getReturnType() {
        // Falls through to deduction in three cases: there is no declarator, it has no trailing
        // return type, or FunctionishDefinition.wantsDeduction accepts the trailing type.
        final CPPLambdaDeclarator declarator;

        // Use the trailing return type directly unless it asks for deduction
        declarator = getLambdaDeclarator();
        if (declarator != null) {
            final CPPTrailingReturnType trailing = declarator.getTrailingReturnType();
            if (trailing != null) {
                final CPPType returnType = trailing.asType();
                if (!FunctionishDefinition.wantsDeduction(returnType)) {
                    return returnType;
                }
            }
        }

        return deduceReturnType();
    }

    /**
     * Null when the lambda has no capture introducer; otherwise its capture list is returned
     * unchanged.
     */
    @Nullable
    @Override
    public List<CPPCapture> getCaptureList() {
        final CPPLambdaCapture capture = getLambdaCapture();
        if (capture == null) {
            return null;
        }

        return capture.getCaptureList();
    }

    /**
     * A lambda keeps its parameters in the lambda declarator, so this is always null; use
     * getParameterList for them.
     */
    @Nullable
    @Override
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        return null;
    }

    /**
     * Null when there is no declarator or the declarator has no noexcept specification.
     */
    @Nullable
    @Override
    public CPPNoexceptSpecification getNoexcept() {
        final CPPLambdaDeclarator declarator = getLambdaDeclarator();
        if (declarator == null) {
            return null;
        }

        return declarator.getNoexceptSpecification();
    }

    /**
     * Visits only the attributes on the lambda declarator; if it or its attribute sequence is
     * missing, the consumer is never called.
     */
    @Override
    public void visitAttributes(Consumer<Attribute> visitAttribute) {
        final CPPLambdaDeclarator declarator = getLambdaDeclarator();
        if (declarator != null) {
            final CPPAttributeSpecifierSeq attributes = declarator.getAttributeSpecifierSeq();
            if (attributes != null) {
                attributes.visitAttributes(visitAttribute);
            }
        }
    }
}
