package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.TypedResolveResult;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses among overload candidates for a call. Candidates are first checked for viability, then
 * ranked pairwise by conversion cost. Every result is a ResolveResult whose isValidResult flag
 * marks the chosen overloads.
 */
public class OverloadUtil {
    // 按条件把元素分成满足（true）和不满足（false）两组
    private static <T> HashMap<Boolean, List<T>> partition(Collection<T> of,
                                                           Predicate<? super T> condition) {
        // Collectors.partitioningBy always yields both the true and false keys, even for an empty
        // input. Copying into a HashMap makes the result mutable.
        return new HashMap<>(of.stream().collect(Collectors.partitioningBy(condition)));
    }

    public static ResolveResult[] matchOverloads(PsiElement[] arguments, List<Overload> overloads,
                                                 @Nullable CPPType invocantType, boolean isIncompleteCode) {
        // An argument that is not a CPPPsiElement gets a null type. Null argument types are
        // treated as fitting any parameter and are skipped when ranking.
        List<CPPType> argumentTypes = ContainerUtil.map(arguments, it -> it instanceof CPPPsiElement
                ? ((CPPPsiElement) it).getNonPropagatableType()
                : null);
        return resolveOverloads(argumentTypes, overloads, invocantType, isIncompleteCode);
    }

    /**
     * 为给定的重载候选者解析参数，给定参数的类型和可用的重载
     *
     * @param arguments           参与重载解析的参数
     * @param overloadCandidates  重载列表
     * @param invocantType        调用者类型（成员函数时）
     * @param isIncompleteCode    是否为不完整代码
     * @return 解析结果
     */
    public static ResolveResult[] matchOverloads(PsiElement[] arguments, ResolveResult[] overloadCandidates,
                                                 @Nullable CPPType invocantType, boolean isIncompleteCode) {
        // Candidates without a function type come back null from buildOverload and are dropped, so
        // they never appear in the results.
        List<Overload> overloads = ContainerUtil.mapNotNull(overloadCandidates, OverloadUtil::buildOverload);
        return matchOverloads(arguments, overloads, invocantType, isIncompleteCode);
    }

    /**
     * 和上面一个是类似的，上面的是argument（形参），下面是argumentType，然后相同的逻辑来
     *
     * @param argumentTypes       the types of the arguments that participate in overload resolution
     * @param overloadCandidates  resolve executable type from the given (ResolveResult) and resolve overload
     * @param invocantType        the invocant's type, if a member function
     * @param isIncompleteCode    also return the non-best and non-viable overloads, as invalid results
     * @return the overloads, in results, truncated as necessary if there is at least one viable overload
     */
    public static ResolveResult[] resolveOverloads(List<CPPType> argumentTypes, ResolveResult[] overloadCandidates,
                                                   @Nullable CPPType invocantType, boolean isIncompleteCode) {
        // 将多个重载变为重载数组
        // Nullable 可能返回null
        List<Overload> overloads = ContainerUtil.mapNotNull(overloadCandidates, OverloadUtil::buildOverload);
        return resolveOverloads(argumentTypes, overloads, invocantType, isIncompleteCode);
    }

    /**
     * 和上面两个类似，下面是重点方法
     *
     * @param argumentTypes       the types of the arguments that participate in overload resolution
     * @param allOverloads        resolve executable type from the given (ResolveResult) and resolve overload
     * @param invocantType        the invocant's type, if a member function
     * @param isIncompleteCode    also return the non-best and non-viable overloads, as invalid results
     * @return the overloads, in results, truncated as necessary if there is at least one viable overload
     */
    public static ResolveResult[] resolveOverloads(List<CPPType> argumentTypes, List<Overload> allOverloads,
                                                   @Nullable CPPType invocantType, boolean isIncompleteCode) {
        // Split into viable and non-viable overloads, then rank the viable ones pairwise
        HashMap<Boolean, List<Overload>> viable = partition(allOverloads,
                overload -> isViable(overload.type, argumentTypes, invocantType));
        // With no viable overload, buildResolveMap returns every candidate as an invalid result,
        // whether or not the code is incomplete.
        if (!viable.containsKey(true) || viable.get(true).isEmpty()) {
            return buildResolveMap(viable, isIncompleteCode);
        }
        List<Overload> validOverloads = viable.get(true);
        // A single viable overload needs no ranking. For incomplete code, the non-viable overloads
        // are still appended as invalid results.
        if (validOverloads.size() == 1) {
            if (isIncompleteCode) {
                return buildResolveMap(viable, true);
            }
            return buildResolveList(validOverloads, true);
        }
        // 存储重载候选者之间两两比较的结果
        HashMap<Pair<Overload, Overload>, Integer> compareResults = new HashMap<>();
        // Each unordered pair is compared once and stored under both orders with opposite signs.
        // The sort and the triage below look up pairs by these keys. Overload keeps Object's
        // equals and hashCode, so keys match by object identity.
        for (int i = 0; i < validOverloads.size() - 1; i++) {
            Overload elementA = validOverloads.get(i);
            for (int j = i + 1; j < validOverloads.size(); j++) {
                Overload elementB = validOverloads.get(j);
                int res = compareOverload(elementA.type, elementB.type, argumentTypes);
                compareResults.put(Pair.create(elementA, elementB), res);
                compareResults.put(Pair.create(elementB, elementA), -res);
            }
        }
        // A negative comparison puts the first overload earlier, so overloads that win more
        // argument comparisons move to the front.
        validOverloads.sort((first, second) -> compareResults.get(Pair.create(first, second)));
        HashMap<Boolean, List<Overload>> triaged;
        {
            ArrayList<Overload> bestOverloads = new ArrayList<>();
            ArrayList<Overload> otherOverloads = new ArrayList<>();
            // The head is always among the best. A later overload joins it only while every
            // compare(head, it) so far is positive. The first result of zero or below sends that
            // overload, and all later ones, to otherOverloads.
            bestOverloads.add(validOverloads.get(0));
            boolean isBest = true;
            for (int i = 1; i < validOverloads.size(); i++) {
                Overload curOverload = validOverloads.get(i);
                Integer res = compareResults.get(Pair.create(validOverloads.get(0), curOverload));
                if (isBest && res <= 0) {
                    isBest = false;
                }
                (isBest ? bestOverloads : otherOverloads).add(curOverload);
            }
            triaged = new HashMap<>();
            triaged.put(true, bestOverloads);
            // For complete code, buildResolveMap returns only the true list, which is never empty
            // at this point.
            if (isIncompleteCode) {
                // For incomplete code the non-viable overloads are reported as well, as invalid results
                otherOverloads.addAll(viable.get(false));
            }
            triaged.put(false, otherOverloads);
        }
        return buildResolveMap(triaged, isIncompleteCode);
    }

    /**
     * Returns a negative value when aFT fits better, positive when bFT does, and zero for a tie.
     * For example, if aFT needs the cheaper conversion for two arguments and bFT for one, the
     * result is 1 - 2 = -1.
     */
    private static int compareOverload(FunctionType aFT, FunctionType bFT, List<CPPType> argumentTypes) {
        // Simulate C++'s conversion ranking by maintaining score per overload
        if ((aFT).hasVarargs() != bFT.hasVarargs()) {
            // Differing variadic flags decide the comparison alone, giving -1 or 1 before any
            // argument is scored.
            return (aFT.hasVarargs() ? 1 : 0) - (bFT.hasVarargs() ? 1 : 0);
        }
        if (aFT instanceof MethodType && bFT instanceof MethodType) {
            boolean isAFTConst = ((MethodType) aFT).getInvocantType().isConst();
            boolean isBFTConst = ((MethodType) bFT).getInvocantType().isConst();
            // A const method ranks ahead of a non-const one: a const aFT against a non-const bFT
            // gives 0 - 1 = -1.
            if (isAFTConst != isBFTConst) {
                return (isAFTConst ? 0 : 1) - (isBFTConst ? 0 : 1);
            }
        }

        List<CPPType> aParameterTypes = aFT.getParameterTypes();
        List<CPPType> bParameterTypes = bFT.getParameterTypes();

        int numABetter = 0, numBBetter = 0;
        // Each known argument gives one point to the side needing the cheaper conversion. Equal
        // costs score nothing, so the totals count wins rather than cost sums.
        for (int i = 0; i < argumentTypes.size(); i++) {
            // Arguments of unknown type, or beyond either fixed parameter list, are not scored
            CPPType argumentType = argumentTypes.get(i);
            if (argumentType == null || i >= aParameterTypes.size() || i >= bParameterTypes.size()) continue;

            // Simulates costs being... 0: exact, 1: reference, 2: promotion, 3: conversion
            CPPType aType = aParameterTypes.get(i), bType = bParameterTypes.get(i);
            if (aType == null || bType == null) continue;
            int aRequired = getRequired(argumentType, aType);
            int bRequired = getRequired(argumentType, bType);
            if (aRequired > bRequired) {
                ++numBBetter;
            } else if (bRequired > aRequired) {
                ++numABetter;
            }
        }
        return numBBetter - numABetter;
    }

    /**
     * Cost of passing argumentType to a parameter of type: 0 exact, 1 same type through binding, 2
     * integral promotion, 3 implicit conversion, 4 none. Lower is better.
     */
    private static int getRequired(CPPType argumentType, CPPType type) {
        if (type.isExactly(argumentType)) {
            return 0;
        } else if (type.is(argumentType) && type.canAssignBindFrom(argumentType)) {
            return 1;
        } else if (argumentType instanceof BuiltinType &&
                type.isExactly(((BuiltinType) argumentType).performIntegralPromotion())) {
            return 2;
        } else if (ConversionUtil.findImplicitConversion(argumentType, type) != null) {
            return 3;
        }
        return 4;
    }

    /**
     * Checks run cheapest first: invocant, then argument count, then each argument.
     */
    private static boolean isViable(FunctionType fnType, List<CPPType> argumentTypes, @Nullable CPPType invocantType) {
        // 1. 检查调用者是否与函数匹配
        if (!isViableInvocant(fnType, invocantType)) {
            return false;
        }

        // 2. 确保参数个数匹配
        List<CPPType> parameterTypes = fnType.getParameterTypes();
        int paramc = parameterTypes.size();
        int argc = argumentTypes.size();

        // A variadic function only rejects too few arguments. Two parameters plus varargs accept
        // two or more arguments, while a fixed function needs exactly as many arguments as
        // parameters.
        if (fnType.hasVarargs() ? argc < paramc : argc != paramc) {
            return false;
        }

        // 3.确保参数可转换
        for (int i = 0; i < paramc; ++i) {
            CPPType parameterType = parameterTypes.get(i);
            CPPType argumentType = argumentTypes.get(i);
            if (argumentType == null) {
                // Unknown argument type is assumed to fit
                continue;
            } else if (parameterType == null) {
                // Unresolved on either side is assumed to be intended
                continue;
            } else if (parameterType.isExactly(argumentType)) {
                // Very quick route
                continue;
            } else if (!parameterType.canAssignBindFrom(argumentType)) {
                // Very easy route to deny
                return false;
            } else if (parameterType.is(argumentType)) {
                continue;
            } else if (CPPType.match(argumentType, parameterType, new HashMap<>())) {
                // As is for function templates
                continue;
            }

            // Reached only when binding is allowed but none of the cheaper tests matched. An
            // implicit conversion must still exist.
            Conversion conversion = ConversionUtil.findImplicitConversion(argumentType, parameterType);
            if (conversion == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether fnType can be called on invocantType. A null invocantType means a free call.
     */
    private static boolean isViableInvocant(FunctionType fnType, @Nullable CPPType invocantType) {
        if (fnType instanceof MethodType) {
            CPPType methodInvocant = ((MethodType) fnType).getInvocantType();
            if (!(methodInvocant instanceof StructType && invocantType instanceof StructType)) {
                // Nothing to check when not having structs as operand
                return true;
            } else if (invocantType.isConst() && !methodInvocant.isConst()) {
                // A non-const method cannot be called on a const invocant
                return false;
            } else if (methodInvocant.is(invocantType)) {
                // Same struct type
                return true;
            }
            // Otherwise the method must belong to a superclass of the invocant
            StructSpecifierLike declaration = ((StructType) invocantType).getDeclaration();
            // A struct whose specifier cannot be found has no known superclasses, so the method is
            // rejected.
            CPPStructSpecifier structSpecifier = declaration.getUnderlyingStructSpecifier();
            if (structSpecifier == null) {
                return false;
            }
            // Only an exact match with a superclass type counts. The const check above has already
            // run.
            for (CPPStructSpecifier superclass : CPPHierarchyUtils.getSuperclasses(structSpecifier)) {
                if (methodInvocant.isExactly(superclass.asType())) {
                    return true;
                }
            }
            return false;
        }
        // A non-method is only viable without an invocant
        return invocantType == null;
    }

    @NotNull
    private static ResolveResult[] buildResolveMap(Map<Boolean, List<Overload>> map, boolean isIncompleteCode) {
        // Complete code with at least one best overload returns only those. Otherwise every list
        // is returned, with true entries valid and false entries invalid.
        if (!isIncompleteCode && map.get(true).size() > 0) {
            ResolveResult[] results = buildResolveList(map.get(true), true);
            if (results == null) {
                reportNullReturn(0);
            }
            return results;
        }
        ArrayList<ResolveResult> results = new ArrayList<>();
        for (Map.Entry<Boolean, List<Overload>> entry : map.entrySet()) {
            ContainerUtil.addAll(results, buildResolveList(entry.getValue(), entry.getKey()));
        }
        ResolveResult[] resultArray = results.toArray(new ResolveResult[0]);
        if (resultArray == null) {
            reportNullReturn(1);
        }
        return resultArray;
    }

    /**
     * Every overload in the collection gets the same isValid flag.
     */
    private static ResolveResult[] buildResolveList(Collection<Overload> overloads, boolean isValid) {
        return overloads
                .stream()
                .map(overload -> new TypedResolveResult(overload.psi, overload.type, isValid))
                .toArray(ResolveResult[]::new);
    }

    // 返回唯一有效结果的元素；没有或有多个有效结果时返回null
    @Nullable
    public static PsiElement onlyValidResult(ResolveResult[] resolveResults) {
        ResolveResult valid = null;
        for (ResolveResult result : resolveResults) {
            if (result.isValidResult()) {
                // A second valid result makes the answer ambiguous.
                if (valid != null) {
                    return null;
                }
                valid = result;
            }
        }
        return valid != null ? valid.getElement() : null;
    }

    /**
     * Builds a function type, with no invocant, from the declared types of the template parameters
     * that are Declarators. Other parameters are left out, so the list can be shorter than the
     * template's. Returns null unless the element is templated with a CPPTemplateDeclarationMixin.
     */
    @Nullable
    public static Overload buildTemplateOverload(ResolveResult resolveResult) {
        PsiElement psi = resolveResult.getElement();
        if (psi instanceof CPPPsiElement &&
                ((CPPPsiElement) psi).isTemplated()) {
            CPPTemplateDeclaration templateDeclaration = ((CPPPsiElement) psi).getTemplateDeclaration();
            if (templateDeclaration instanceof CPPTemplateDeclarationMixin) {
                List<Symbol> templateParameters = ((CPPTemplateDeclarationMixin) templateDeclaration).getTemplateParameters();
                // Spell out function signature by types of template parameters
                List<CPPType> cppTypes = templateParameters.stream()
                        .map(Symbol::getPsi)
                        .map(p -> p instanceof Declarator
                                ? ((Declarator) p).getTypeOfDeclarator()
                                : null)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // Template declaration doesn't specify invocant
                FunctionType functionType = FunctionType.fromTypes(null, cppTypes);
                return new Overload(psi, functionType);
            }
        }
        return null;
    }

    /**
     * Returns null when no function type can be found. Callers drop such candidates.
     */
    @Nullable
    public static Overload buildOverload(ResolveResult resolveResult) {
        // Use the function type carried by the resolve result, if any
        if (resolveResult instanceof TypedResolveResult &&
                ((TypedResolveResult) resolveResult).getType() instanceof FunctionType) {

            FunctionType type = (FunctionType) ((TypedResolveResult) resolveResult).getType();
            return new Overload(resolveResult.getElement(), type);
        }

        // Otherwise take the declared type of a Declarator element
        PsiElement psi = resolveResult.getElement();
        if (!(psi instanceof Declarator)) {
            return null;
        }

        CPPType type = ((Declarator) psi).getTypeOfDeclarator();
        if (!(type instanceof FunctionType)) {
            return null;
        }
        // Convert to a MethodType if the resolution is for a member function
        return new Overload(psi, MethodType.tryExtractInvocant((FunctionType) type, psi));
    }

    /**
     * Pairs a PSI element, which may be null, with its function type. Equality is by object
     * identity.
     */
    public static class Overload {
        @Nullable
        private PsiElement psi;
        private FunctionType type;

        public Overload(@Nullable PsiElement psi, FunctionType type) {
            this.psi = psi;
            this.type = type;
        }

        public PsiElement getPsi() {
            return psi;
        }

        public void setPsi(PsiElement psi) {
            this.psi = psi;
        }

        public FunctionType getType() {
            return type;
        }
    }

    /**
     * Float is checked before the general builtin case so that it becomes double. Other builtins
     * get integral promotion, and everything else is unchanged.
     */
    public static List<CPPType> defaultArgumentPromotions(List<CPPType> argumentTypes) {
        return ContainerUtil.map(argumentTypes, s -> {
            if (BuiltinType.FLOAT.isExactly(s)) {
                return BuiltinType.DOUBLE;
            }
            if (s instanceof BuiltinType) {
                return ((BuiltinType) s).performIntegralPromotion();
            }
            return s;
        });
    }

    /**
     * Always throws IllegalStateException naming buildResolveMap as the method that returned null.
     */
    private static void reportNullReturn(int index) {
        String message = String.format("@NotNull method %s.%s must not return null", "com/huawei/ideacpp/psi/type/OverloadUtil", "buildResolveMap");
        throw new IllegalStateException(message);
    }
}
