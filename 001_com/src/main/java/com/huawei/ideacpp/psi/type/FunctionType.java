/*
 * Models a C++ function signature as an optional return type plus three index-aligned lists:
 * parameter types, display names for those types, and parameter names. It also records a varargs
 * flag. Instances come from the two factories or from instantiate, and MethodType extends this
 * class with an invocant. Comparison works at three strengths: is compares structure, isExactly
 * also requires the ref/cv check to pass, and match/matchArguments unify types while filling a
 * shared map of deduced template types.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionType extends CPPType {
    /**
     * A null return type is shown as "<unknown>" by toString.
     */
    @Nullable
    private final CPPType returnType;
    /**
     * A null entry means the parameter's type could not be determined.
     */
    @NotNull
    private final List<CPPType> parameterTypes;
    /**
     * This list lines up by index with parameterTypes and holds the text shown for each type,
     * which may be an empty string.
     */
    @NotNull
    private final List<String> parameterTypeNames;
    /**
     * This list also lines up by index, and an empty string marks an unnamed parameter.
     */
    @NotNull
    private final List<String> parameterNames;
    private final boolean hasVarargs;

    protected FunctionType(@Nullable CPPType returnType,
                        @NotNull List<CPPType> parameterTypes,
                        @NotNull List<String> parameterTypeNames,
                        @NotNull List<String> parameterNames,
                        boolean hasVarargs) {
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;
        this.parameterTypeNames = parameterTypeNames;
        this.parameterNames = parameterNames;
        this.hasVarargs = hasVarargs;
    }

    /**
     * The new MethodType receives these same list objects rather than copies.
     */
    public MethodType withInvocantType(@NotNull CPPType invocantType) {
        return new MethodType(invocantType, returnType, parameterTypes, parameterTypeNames, parameterNames, hasVarargs);
    }

    /**
     * Each parameter gets an empty name and the type's toString as its display name, or "" when
     * the type is null. A null list yields a function with no parameters. The result never has
     * varargs.
     */
    public static FunctionType fromTypes(@Nullable CPPType returnType, @Nullable List<CPPType> types) {
        List<CPPType> paramTypes = new ArrayList<CPPType>();
        List<String> paramTypeNames = new ArrayList<String>();
        List<String> paramNames = new ArrayList<String>();
        if (types != null) {
            for (CPPType type : types) {
                paramTypes.add(type);
                paramTypeNames.add(type == null ? "" : type.toString());
                paramNames.add("");
            }
        }
        return new FunctionType(returnType, paramTypes, paramTypeNames, paramNames, false);
    }

    public static FunctionType fromParameterDeclarations(@Nullable CPPType returnType,
                                                         @Nullable List<CPPParameterDeclaration> parameters,
                                                         boolean hasVarargs) {
        List<CPPType> paramTypes = new ArrayList<CPPType>();
        List<String> paramTypeNames = new ArrayList<String>();
        List<String> paramNames = new ArrayList<String>();
        if (parameters != null) {
            for (CPPParameterDeclaration parameter : parameters) {
                CPPType type = parameter.getTypeOfDeclarator();
                if (BuiltinType.VOID.isExactly(type)) {
                    // e.g. (void) declares no parameters
                    continue;
                }
                paramTypes.add(type);
                // When the type is unresolved or prints as "<anon>", the declaration specifiers'
                // source text is used as the display name instead.
                paramTypeNames.add(type == null || "<anon>".equals(type.toString())
                        ? parameter.getDeclarationSpecifiers().getText()
                        : type.toString());
                CPPIdExpression parameterName = parameter.extractId();
                if (parameterName != null && parameterName.getCPPName() != null) {
                    paramNames.add(parameterName.getCPPName().toString());
                } else {
                    paramNames.add("");
                }
            }
        }
        return new FunctionType(returnType, paramTypes, paramTypeNames, paramNames, hasVarargs);
    }

    @Nullable
    public CPPType getReturnType() {
        return returnType;
    }

    /**
     * Each description joins the type name and the parameter name, for example "int count". It
     * falls back to just the name when the type name is empty, and to just "int" when the name is
     * empty.
     */
    public List<String> getParameterDescriptions() {
        List<String> parameterDescriptions = new ArrayList<String>();
        for (int i = 0; i < parameterTypeNames.size(); i++) {
            String typeName = parameterTypeNames.get(i);
            String name = parameterNames.get(i);
            if (typeName == null || "".equals(typeName)) {
                parameterDescriptions.add(name);
            } else {
                parameterDescriptions.add(typeName + ("".equals(name) ? "" : (" " + name)));
            }
        }
        return parameterDescriptions;
    }

    public List<CPPType> getParameterTypes() {
        return parameterTypes;
    }

    private List<String> getParameterTypeNames() {
        return parameterTypeNames;
    }

    private String argumentsToString() {
        // Produces text such as "(int, char, ...)", where the trailing ellipsis appears only for
        // varargs.
        return "(" + String.join(", ", getParameterTypeNames()) + (hasVarargs ? ", ..." : "") + ")";
    }

    /**
     * Each non-null parameter type is instantiated and its display name is recomputed from the
     * result, while null types keep their old name. requireNonNull throws if a parameter
     * instantiates to null. Parameter names are reused unchanged, and the varargs flag carries
     * over.
     */
    @Override
    public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
        List<CPPType> instantiatedParameterTypes = new ArrayList<CPPType>();
        List<String> instantiatedParameterTypeNames = new ArrayList<String>();

        for (int i = 0; i < parameterTypes.size(); i++) {
            CPPType parameterType = parameterTypes.get(i);
            if (parameterType == null) {
                instantiatedParameterTypes.add(null);
                instantiatedParameterTypeNames.add(parameterTypeNames.get(i));
            } else {
                CPPType instantiatedParameterType = parameterType.instantiate(typeArguments);
                instantiatedParameterTypes.add(instantiatedParameterType);
                String instantiatedParameterTypeName = Objects.requireNonNull(instantiatedParameterType).toString();
                instantiatedParameterTypeNames.add(instantiatedParameterTypeName);
            }
        }

        return new FunctionType(
                returnType == null ? null : returnType.instantiate(typeArguments),
                instantiatedParameterTypes,
                instantiatedParameterTypeNames,
                parameterNames,
                hasVarargs);
    }

    @Override
    public boolean is(CPPType type) {
        if (!(type instanceof FunctionType)) {
            return false;
        }
        FunctionType otherFn = (FunctionType) type;
        if (this.parameterTypes.size() != otherFn.parameterTypes.size()) {
            return false;
        }
        // With the ! binding tighter than ==, this rejects pairs where exactly one of the two
        // return types is null.
        if (!(this.returnType == null) == (otherFn.returnType == null)) {
            return false;
        }
        if (this.returnType != null && !this.returnType.is(otherFn.returnType)) {
            return false;
        }
        for (int i = 0; i < this.parameterTypes.size(); i++) {
            // A null parameter matches only another null parameter at the same position.
            if (this.parameterTypes.get(i) == null
                    ? otherFn.parameterTypes.get(i) != null
                    : !this.parameterTypes.get(i).is(otherFn.parameterTypes.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isExactly(CPPType type) {
        // The ref/cv qualification of the function type itself is checked first, and then the
        // signature is compared exactly.
        if (!matchesRefCvness(type)) {
            return false;
        }
        return isExactlyArguments(type);
    }

    private boolean isExactlyArguments(CPPType type) {
        if (!(type instanceof FunctionType)) {
            return false;
        }
        FunctionType functionType = (FunctionType) type;
        if (this.parameterTypes.size() != functionType.parameterTypes.size()) {
            return false;
        }
        if (!(this.returnType == null) == (functionType.returnType == null)) {
            return false;
        }
        if (this.returnType != null && !this.returnType.isExactly(functionType.returnType)) {
            return false;
        }
        for (int i = 0; i < this.parameterTypes.size(); i++) {
            if (this.parameterTypes.get(i) == null
                    ? functionType.parameterTypes.get(i) != null
                    : !this.parameterTypes.get(i).isExactly(functionType.parameterTypes.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return (returnType == null ? "<unknown>" : returnType.toString()) + argumentsToString();
    }

    @Override
    public boolean canAssignBindFrom(CPPType from) {
        if (!super.canAssignBindFrom(from)) {
            return false;
        }
        return isExactlyArguments(from);
    }

    @Override
    public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes) {
        if (!(other instanceof FunctionType)) {
            return false;
        }
        // Parameters are matched strictly, with isLenient false, using the other function's
        // parameter types as the arguments. The return types are matched last, using the same
        // deduction map, so template bindings made from parameters constrain the return type.
        if (!matchArguments(((FunctionType) other).getParameterTypes(), deducedTypes, false)) {
            return false;
        }
        return match(returnType, ((FunctionType) other).returnType, deducedTypes);
    }

    /**
     * Checks whether given function arguments can be used for calling this function.
     * NOTE: Passing null for a list element in {@code argTypes} means no type was determined yet,
     * and is used in IntentionAction's such as {@link AddArgHole}.
     * @param argTypes List of argument types OR null
     * @param deducedTypes Map of TemplateParameter -> CPPType
     * @param isLenient Lenient matching does not report arguments with `null` types and {@link UnknownType} as errors.
     * @return Whether the arguments match
     */
    public boolean matchArguments(List<CPPType> argTypes, Map<PsiElement, CPPType> deducedTypes, boolean isLenient) {
        int paramc = parameterTypes.size();
        int argc = argTypes.size();
        // With varargs, any number of arguments at or above the parameter count is accepted. Extra
        // arguments past the fixed parameters are never type-checked, so f(int, ...) called with
        // three arguments checks only the first.
        if (hasVarargs ? argc < paramc : argc != paramc) {
            return false;
        }
        for (int i = 0; i < paramc; i++) {
            if (isLenient && (argTypes.get(i) == null || argTypes.get(i) instanceof UnknownType)) {
                continue;
            }
            // The same deducedTypes map is shared across all parameters, so a template type bound
            // by an earlier argument must agree with later ones.
            if (!match(parameterTypes.get(i), argTypes.get(i), deducedTypes)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasVarargs() {
        return hasVarargs;
    }
}
