package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.MethodType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common superinterface for normal declarators and fields declared in structs.
 * The type is built from the declaration specifiers, then wrapped by pointer, array and function parts of the declarator.
 */
public interface SimplishDeclarator extends Declarator, CPPInitializer, CPPPsiElement, CPPNamedElement {
    /**
     * To get the type of declarator.
     *
     * @return the type of declarator
     */
    @Override
    default CPPType getTypeOfDeclarator() {
        // Null when there are no declaration specifiers.
        CPPType type = getTypeOfDeclaration();
        // Try for auto-type deduction before giving up
        if (type instanceof BuiltinType && ((BuiltinType) type).hasAuto()) {
            CPPPsiElement initializingExpression = getInitializingExpression();
            // Without an initializer the type stays the auto builtin type. An initializer whose
            // type is null leads to the null branch below.
            if (initializingExpression != null) {
                type = initializingExpression.getType();
            }
        }
        if (type == null) {
            // A struct declarator without a declared type is treated as a function
            return this instanceof CPPStructDeclarator ?
                    FunctionType.fromParameterDeclarations(null, getParameterList(), ((CPPStructDeclarator) this).hasVarargs()) :
                    null;
        }

        // Each nested pointer declarator wraps the result again. Two pointer declarators wrap the
        // base type twice, the outermost first.
        for (@Nullable CPPPointerDeclarator pointerDeclarator = getPointerDeclarator();
             pointerDeclarator != null;
             pointerDeclarator = pointerDeclarator.getPointerDeclarator()) {
            type = pointerDeclarator.getPointerOperator().applyToType(type);
        }

        // Pointers from the abstract declarator are applied after the named declarator's pointers.
        // By default there is no abstract declarator, so this is skipped.
        final CPPAbstractDeclarator abstractDeclarator = getAbstractDeclarator();
        if (abstractDeclarator != null) {
            for (CPPPointerAbstractDeclarator ptr = abstractDeclarator.getPointerAbstractDeclarator(); ptr != null; ptr = ptr.getPointerAbstractDeclarator()) {
                type = ptr.getPointerOperator().applyToType(type);
            }
        }

        CPPDirectDeclarator direct = extractDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
        if (direct == null) {
            return type;
        }
        // Each array suffix adds one ArrayType layer on top of the pointer layers. Two suffixes
        // give ArrayType(ArrayType(T)).
        int numDeclarators = direct.getDirectDeclaratorArrayList().size();
        for (int i = 0; i < numDeclarators; i++) {
            type = new ArrayType(type);
        }

        List<CPPParametersAndQualifiers> params = direct.getParametersAndQualifiersList();
        // Either a parameter list or an identifier list makes this declarator a function.
        boolean isSubroutine = !params.isEmpty() || !direct.getIdentifierListList().isEmpty();
        if (!isSubroutine) {
            return type;
        }
        // The function is variadic if any of its parameter lists is.
        boolean hasVarargs = ContainerUtil.exists(params, p -> p.getParameterTypeList().hasVarargs());
        // The type built so far becomes the return type. The result is then passed to
        // MethodType.tryExtractInvocant with this declarator.
        FunctionType subroutineType = FunctionType.fromParameterDeclarations(type, getParameterList(), hasVarargs);
        return MethodType.tryExtractInvocant(subroutineType, this);
    }

    /**
     * Gets the type given by the declaration specifiers, before any declarator parts are applied.
     * <p>
     * See {@link SimplishDeclarator#getTypeOfDeclarator()} for the full type of the declarator.
     *
     * @return a CPPType representing the declaration specifiers, or null if there are none
     */
    @Nullable
    default CPPType getTypeOfDeclaration() {
        final CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        if (specifiers == null) {
            return null;
        }
        return declarationSpecifiersToType(specifiers);
    }

    /**
     * To get parameter type declarations.
     *
     * @return the parameter type declarations
     */
    List<CPPParameterDeclaration> getParameterList();

    /**
     * Gets the declaration specifiers of this declarator as a syntactic element.
     * <p>
     * Use {@link SimplishDeclarator#getTypeOfDeclaration()} to get the type they describe.
     *
     * @return the CPPDeclarationSpecifiers element, or null if there is none
     */
    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Override
    CPPPointerDeclarator getPointerDeclarator();

    @Nullable
    default CPPAbstractDeclarator getAbstractDeclarator() {
        return null;
    }

    /**
     * To get declaration specifier type.
     *
     * @param specifiers specifiers node
     * @return the declaration specifier type
     */
    @Nullable
    static CPPType declarationSpecifiersToType(@NotNull CPPDeclarationSpecifiers specifiers) {
        // Later checks overwrite earlier ones. The precedence, lowest first, is: named, struct,
        // decltype, builtin, typename, elaborated. Returns null if none is present.
        CPPType type = null;

        CPPNamedType namedType = specifiers.getNamedType();
        if (namedType != null) {
            type = namedType.asType();
        }

        CPPStructSpecifier structSpecifier = specifiers.getStructSpecifier();
        if (structSpecifier != null) {
            type = structSpecifier.asType();
        }

        CPPEnumSpecifier enumSpecifier = specifiers.getEnumSpecifier();
        // An enum specifier returns at once. It skips the later specifiers and the type qualifiers
        // applied at the end.
        if (enumSpecifier != null) {
            return enumSpecifier.asType();
        }

        CPPDecltypeSpecifier decltypeSpecifier = specifiers.getDecltypeSpecifier();
        if (decltypeSpecifier != null) {
            type = decltypeSpecifier.asType();
        }

        List<CPPBuiltinType> builtinTypes = specifiers.getBuiltinTypeList();
        if (builtinTypes.size() > 0) {
            // All builtin keywords combine into one type, e.g. "unsigned" and "long" together.
            type = BuiltinType.fromTypeList(builtinTypes);
        }

        CPPTypenameSpecifier typenameSpecifier = specifiers.getTypenameSpecifier();
        if (typenameSpecifier != null) {
            type = typenameSpecifier.asType();
        }

        CPPElaboratedTypeSpecifier elaboratedTypeSpecifier = specifiers.getElaboratedTypeSpecifier();
        if (elaboratedTypeSpecifier != null) {
            type = elaboratedTypeSpecifier.asType();
        }

        // Qualifiers wrap the chosen type in list order. With no specifier type, the result stays
        // null.
        return PointerOperatorOperations.applyAllToType(type, specifiers.getTypeQualifierList());
    }

    /**
     * False when there are no declaration specifiers.
     */
    default boolean isMutable() {
        final CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        return specifiers != null && specifiers.isMutable();
    }
}
