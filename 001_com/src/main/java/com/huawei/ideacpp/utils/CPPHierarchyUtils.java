/*
 * Answers class-hierarchy and override questions for C++ structs and member functions in the
 * IntelliJ PSI. Superclasses come from resolving each base-clause reference. Subclasses come from
 * a project-scoped CPPStructTypeBaseIndex lookup. Both are widened to transitive sets by a
 * breadth-first worklist that appends newly found classes while it iterates. Override searches
 * take the containing struct, gather its transitive super- or subclasses, build one qualified name
 * per class and query the function definition or declaration index with it. Public getters create
 * an ArrayList, fill it through a private collect helper, then prune it in place by duplicate,
 * signature or type checks.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclaratorMixin;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPCallReference;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDeclarationIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.stub.index.CPPStructTypeBaseIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPHierarchyUtils {
    /**
     * Only written to when an in-place removal fails in removeDuplicate or checkSignature.
     */
    private static final Logger LOG = Logger.getInstance(CPPHierarchyUtils.class);

    /**
     * Removes, in place, each element that equals a later one, so only the last occurrence
     * survives. For example [A, B, A] becomes [B, A], since the first A has indexOf 0 and
     * lastIndexOf 2. The list's iterator must support remove.
     */
    private static void removeDuplicate(List<?extends FunctionishDefinition> list) {
        Iterator<? extends FunctionishDefinition> iterator = list.iterator();

        while (iterator.hasNext()) {
            FunctionishDefinition item = iterator.next();
            // Both lookups use equals and scan the list as it shrinks, so each check sees the
            // removals already made.
            if (list.indexOf(item) != list.lastIndexOf(item)) {
                try {
                    iterator.remove();
                } catch (UnsupportedOperationException | IllegalStateException e) {
                    LOG.info("UnsupportedOperationException or IllegalStateException in removeRedundant");
                    return;
                }
            }
        }
    }

    /**
     * Types match by isExactly, as CPPType has no equals of its own; two missing types match too.
     */
    private static boolean isSameType(@Nullable CPPType ours, @Nullable CPPType theirs) {
        return ours == null ? theirs == null : ours.isExactly(theirs);
    }

    /**
     * Keeps only the items whose parameter count, every parameter type and deduced return type
     * match the given definition under isSameType. Everything else is removed in place through the
     * iterator, with the same log-and-stop handling as removeDuplicate.
     */
    private static void checkSignature(List<?extends FunctionishDefinition> list, CPPFunctionDefinition definition) {
        Iterator<? extends FunctionishDefinition> iterator = list.iterator();

        while (iterator.hasNext()) {
            FunctionishDefinition item = iterator.next();
            List<CPPType> ourTypes = definition.getParameterTypes();
            List<CPPType> theirTypes = item.getParameterTypes();
            // The size check comes first so the index-based comparison never reads past the
            // shorter list; for example (int) against (int, char) fails here and is removed.
            if (ourTypes.size() == theirTypes.size()
                    && IntStream.range(0, ourTypes.size()).allMatch(i -> isSameType(ourTypes.get(i), theirTypes.get(i)))
                    && isSameType(definition.deduceReturnType(), item.deduceReturnType())) {
                continue;
            }

            try {
                iterator.remove();
            } catch (UnsupportedOperationException | IllegalStateException e) {
                LOG.info("UnsupportedOperationException or IllegalStateException in checkSignature");
                return;
            }
        }
    }

    /**
     * Adds the direct bases of the struct in base-clause order; a struct with no base clause adds
     * nothing.
     */
    protected static void collectSuperclasses(@NotNull StructSpecifierLike structSpecifier, Collection<? super CPPStructSpecifier> out) {
        CPPBaseClause baseClause = structSpecifier.getBaseClause();
        if (baseClause == null) {
            return;
        }

        for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
            // Base specifiers without a reference are skipped, as are references that resolve to
            // null or to anything other than a struct specifier, so unresolved bases are left out
            // of the hierarchy.
            PsiReference specifierReference = baseSpecifier.getReference();
            if (specifierReference == null) {
                continue;
            }

            PsiElement resolved = specifierReference.resolve();
            if (resolved instanceof CPPStructSpecifier) {
                out.add((CPPStructSpecifier) resolved);
            }
        }
    }

    /**
     * Direct bases only, one level up.
     */
    public static List<? extends CPPStructSpecifier> getSuperclasses(@NotNull StructSpecifierLike structSpecifier) {
        List<CPPStructSpecifier> out = new ArrayList<>();
        collectSuperclasses(structSpecifier, out);
        return out;
    }

    /**
     * Returns every class reachable through base clauses, nearest first: direct bases, then their
     * bases, in breadth-first order with no duplicates.
     */
    public static List<? extends CPPStructSpecifier> getTransitiveSuperclasses(@NotNull CPPStructSpecifier structSpecifier) {
        List<CPPStructSpecifier> parents = new ArrayList<>();
        List<CPPStructSpecifier> collector = new ArrayList<>();
        collectSuperclasses(structSpecifier, parents);
        // The loop bound is re-read each pass because new parents are appended to the list being
        // walked. With C : B and B : A, parents starts as [B], visiting B appends A, and visiting
        // A adds nothing, ending at [B, A].
        for (int i = 0; i < parents.size(); i++) {
            CPPStructSpecifier parent = parents.get(i);
            collector.clear();
            collectSuperclasses(parent, collector);

            for (CPPStructSpecifier collected : collector) {
                // The contains check keeps each class once and makes cyclic base clauses
                // terminate; in such a cycle the starting struct can itself end up in the result.
                if (!parents.contains(collected)) {
                    parents.add(collected);
                }
            }
        }
        return parents;
    }


    /**
     * Appends the transitive superclasses to out without clearing it, so existing entries stay and
     * may be repeated.
     */
    public static void collectTransitiveSuperclasses(@NotNull CPPStructSpecifier structSpecifier, @NotNull List<?super CPPStructSpecifier> out) {
        out.addAll(getTransitiveSuperclasses(structSpecifier));
    }

    /**
     * Returns true when any class on the chain of single bases has two or more resolvable direct
     * bases, and false once the chain reaches a class with none. For C : B and B : A1, A2 the walk
     * moves from C to B and finds two bases.
     */
    public static boolean hasMultipleInheritanceSuperclasses(@NotNull CPPStructSpecifier cppStructSpecifier) {
        CPPStructSpecifier structSpecifier = cppStructSpecifier;

        List<CPPStructSpecifier> parents = new ArrayList<>();
        Set<CPPStructSpecifier> seen = new HashSet<>();
        seen.add(structSpecifier);

        // Each pass follows the one base found so far; the loop ends because every step either
        // returns or adds a new class to seen.
        while (true) {
            parents.clear();
            collectSuperclasses(structSpecifier, parents);
            switch (parents.size()) {
                case 0:
                    return false;
                case 1:
                    structSpecifier = parents.get(0);
                    // Revisiting a class means the base clauses form a cycle, which is reported as
                    // true rather than looping forever.
                    if (!seen.add(structSpecifier)) {
                        return true;
                    }
                    break;
                default:
                    return true;
            }
        }
    }

    /**
     * Treats every struct returned by the base index for this struct's simple root name as a
     * direct subclass; the search is limited to project files.
     */
    private static void collectSubclasses(@NotNull CPPStructSpecifier structSpecifier, @NotNull List<?super CPPStructSpecifier> out) {
        Project project = structSpecifier.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);


        CPPRootName rootName = structSpecifier.getCPPRootName();
        if (rootName == null) {
            // A struct without a root name cannot be looked up, so this fails loudly and the
            // exception reaches callers of getSubclasses and getTransitiveSubclasses.
            throw new IllegalStateException("Failed as the rootName is null.");
        }
        String fqn = rootName.getSimpleName();
        Collection<CPPStructSpecifier> subclasses = CPPStructTypeBaseIndex.
                getInstance().get(fqn, project, scope);
        out.addAll(subclasses);
    }

    /**
     * Direct subclasses from a single index lookup.
     */
    public static List<? extends CPPStructSpecifier> getSubclasses(@NotNull CPPStructSpecifier structSpecifier) {
        List<CPPStructSpecifier> out = new ArrayList<>();
        collectSubclasses(structSpecifier, out);
        return out;
    }

    /**
     * Mirrors getTransitiveSuperclasses with index lookups instead of base-clause resolution,
     * giving direct subclasses first and then deeper ones, each at most once. A subclass without a
     * root name makes the whole call throw.
     */
    public static List<? extends CPPStructSpecifier> getTransitiveSubclasses(@NotNull CPPStructSpecifier structSpecifier) {
        List<CPPStructSpecifier> subclasses = new ArrayList<>();
        List<CPPStructSpecifier> collector = new ArrayList<>();
        collectSubclasses(structSpecifier, subclasses);

        for (int i = 0; i < subclasses.size(); i++) {
            CPPStructSpecifier subclass = subclasses.get(i);
            collector.clear();
            collectSubclasses(subclass, collector);

            for (CPPStructSpecifier collected : collector) {
                if (!subclasses.contains(collected)) {
                    subclasses.add(collected);
                }
            }
        }
        return subclasses;
    }


    public static void collectTransitiveSubclasses(@NotNull CPPStructSpecifier structSpecifier, @NotNull List<?super CPPStructSpecifier> out) {
        out.addAll(getTransitiveSubclasses(structSpecifier));
    }

    /**
     * Finds definitions of this method in all transitive subclasses of its containing struct, then
     * removes repeats and any whose parameter or return types differ. A function with no
     * containing struct yields an empty list.
     */
    public static List<? extends FunctionishDefinition> getOverridingMethodDefinitions(@NotNull CPPFunctionDefinition functionDefinition) {
        List<FunctionishDefinition> out = new ArrayList<>();
        collectMethodDefinitions(functionDefinition, out, false);
        // Deduplication runs before the signature check, both in place on out, which is why out is
        // a mutable ArrayList.
        removeDuplicate(out);
        checkSignature(out, functionDefinition);
        return out;
    }

    /**
     * Builds a map with at most one entry, pairing the transitive superclasses (when isOverridden)
     * or subclasses of the containing struct with the function's name as it is to be looked up
     * inside those classes. An empty map tells callers there is nothing to search: no containing
     * struct, a struct without a name, or no usable function name.
     */
    private static HashMap<List<? extends CPPStructSpecifier>, CPPName> getInfoMap(@NotNull CPPNamedElement functionDefinition, StructSpecifierLike containingStruct, boolean isOverridden) {
        HashMap<List<? extends CPPStructSpecifier>, CPPName> map = new HashMap<>();
        if (containingStruct == null || containingStruct.getCPPName() == null) {
            return map;
        }

        CPPName functionName = functionDefinition.getCPPName();
        // A name of one part is used as it is; a longer, qualified name goes through removeStart
        // with the struct's name so it can be appended to another class's name.
        functionName = functionName != null && functionName.size() > 1 ?
                functionName.removeStart(containingStruct.getCPPName()) : functionName;
        if (functionName == null) {
            return map;
        }

        List<? extends CPPStructSpecifier> structSpecifiers;
        if (isOverridden) {
            structSpecifiers = CPPHierarchyUtils.getTransitiveSuperclasses(containingStruct.getUnderlyingStructSpecifier());
        } else {
            structSpecifiers = CPPHierarchyUtils.getTransitiveSubclasses(containingStruct.getUnderlyingStructSpecifier());
        }
        // Callers only iterate the entries, so the list serves as a plain key and is never looked
        // up by value.
        map.put(structSpecifiers, functionName);
        return map;
    }

    /**
     * For each related class, builds namespace plus class name plus stripped method name, and adds
     * every definition the definition index returns for that name's simple form. No signature
     * filtering happens here.
     */
    private static void collectMethodDefinitions(@NotNull CPPFunctionDefinition functionDefinition, @NotNull List<?super FunctionishDefinition> out, boolean findOverridden) {
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();
        HashMap<List<? extends CPPStructSpecifier>, CPPName> map = getInfoMap(functionDefinition, containingStruct, findOverridden);
        if (map.isEmpty()) {
            return;
        }

        Project project = functionDefinition.getProject();
        for (Map.Entry<List<? extends CPPStructSpecifier>, CPPName> entry : map.entrySet()) {
            List<? extends CPPStructSpecifier> structSpecifiers = entry.getKey();
            CPPName functionName = entry.getValue();
            for (CPPStructSpecifier struct : structSpecifiers) {
                CPPName methodName = struct.getNamespace().concat(struct.getCPPName())
                        .concat(functionName);

                // A fresh project scope is created per class. Results from all classes are
                // appended in hierarchy order, which is why callers deduplicate afterwards.
                out.addAll(CPPFunctionDefinitionIndex.
                        getInstance().get(methodName.getSimpleName(), project, GlobalSearchScope.projectScope(project)));
            }
        }
    }

    /**
     * Same pipeline as getOverridingMethodDefinitions but searching the transitive superclasses,
     * so it returns base-class definitions whose parameter and return types match this definition.
     */
    public static List<? extends FunctionishDefinition> getOverriddenMethodDefinitions(@NotNull CPPFunctionDefinition functionDefinition) {
        List<FunctionishDefinition> out = new ArrayList<>();
        collectMethodDefinitions(functionDefinition, out, true);
        removeDuplicate(out);
        checkSignature(out, functionDefinition);
        return out;
    }

    /**
     * Collects same-named in-class declarations from every transitive superclass of the struct
     * enclosing the declarator, without any type check.
     */
    private static void collectOverriddenMethodDeclarations(@NotNull CPPStructDeclarator declarator, @NotNull List<?super CPPStructDeclarator> out) {
        // Only the nearest enclosing struct specifier counts, so a declarator outside any struct
        // body contributes nothing.
        CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(declarator, CPPStructSpecifier.class);
        if (structSpecifier == null) {
            return;
        }

        CPPName methodName = declarator.getCPPName();
        if (methodName == null) {
            return;
        }

        Project project = declarator.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        List<? extends CPPStructSpecifier> superClasses =
                CPPHierarchyUtils.getTransitiveSuperclasses(structSpecifier);

        for (CPPStructSpecifier superclass : superClasses) {
            CPPRootName rootName = superclass.getCPPRootName();
            if (rootName == null) {
                throw new IllegalStateException("Failed as the rootName is null.");
            }
            // Unlike collectDeclaration, this key is the superclass's root name joined with the
            // declarator's own name, queried by full name.
            CPPName queryName = rootName.concat(methodName);
            for (Functionish baseClassFunction : CPPFunctionDeclarationIndex
                    .getInstance().get(queryName.getFullName(), project, scope)) {
                // Results of other kinds are dropped, so the list holds only struct declarators.
                if (baseClassFunction instanceof CPPStructDeclarator) {
                    out.add((CPPStructDeclarator) baseClassFunction);
                }
            }
        }
    }

    /**
     * Returns every same-named member declaration in the superclasses, whatever its parameter
     * types.
     */
    public static List<? extends CPPStructDeclarator> getOverriddenMethodDeclarations(@NotNull CPPStructDeclarator structDeclarator) {
        return getOverriddenMethodDeclarations(structDeclarator, null);
    }

    /**
     * With a method type, keeps only base declarations whose parameter types and varargs flag
     * match it; with null, keeps all.
     */
    protected static List<? extends CPPStructDeclarator> getOverriddenMethodDeclarations(
            @NotNull CPPStructDeclarator structDeclarator, @Nullable FunctionType methodType) {
        List<CPPStructDeclarator> out = new ArrayList<>();
        collectOverriddenMethodDeclarations(structDeclarator, out);

        if (methodType != null) {
            filterValidOverrides(methodType, out);
        }
        return out;
    }

    /**
     * A member counts as virtual when it is declared so itself or when a matching declaration in
     * any transitive superclass is declared virtual.
     */
    public static boolean isVirtualMethod(CPPStructDeclarator structDeclarator) {
        if (structDeclarator.isDeclaredVirtual()) {
            return true;
        }

        CPPType methodType = structDeclarator.getTypeOfDeclarator();
        // Only function-typed declarators can override, so data members and a null type give
        // false.
        if (!(methodType instanceof FunctionType)) {
            return false;
        }

        // Because the superclass search is transitive, a virtual declaration anywhere up the
        // hierarchy counts, not just in a direct base.
        List<? extends CPPStructDeclarator> baseDeclarators =
                CPPHierarchyUtils.getOverriddenMethodDeclarations(structDeclarator, (FunctionType) methodType);
        for (CPPStructDeclarator declarator : baseDeclarators) {
            if (declarator.isDeclaredVirtual()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes, in place, every declarator whose type is not a valid override of methodType; the
     * collection's iterator must support remove.
     */
    public static void filterValidOverrides(@NotNull FunctionType methodType,
                                            @NotNull Collection<? extends Declarator> declarators) {
        Iterator<? extends Declarator> itr = declarators.iterator();
        while (itr.hasNext()) {
            Declarator declarator = itr.next();
            CPPType declaratorType = declarator.getTypeOfDeclarator();
            if (!isVirtualOverrideValidType(methodType, declaratorType)) {
                itr.remove();
            }
        }
    }

    /**
     * Non-destructive form of filterValidOverrides: it filters a copy, so the caller's list is
     * left as it was.
     */
    public static List<? extends CPPStructDeclarator> getValidOverrides(
            @NotNull FunctionType methodType, @NotNull List<? extends CPPStructDeclarator> declarators) {
        List<CPPStructDeclarator> copy = new ArrayList<>(declarators);
        filterValidOverrides(methodType, copy);
        return copy;
    }

    /**
     * Two function types are compatible when parameter counts match, each parameter pair is
     * exactly the same type, and both or neither take varargs; return types are not compared. A
     * null or non-function base type is never a valid override.
     */
    public static boolean isVirtualOverrideValidType(FunctionType functionType, @Nullable CPPType baseType) {
        if (!(baseType instanceof FunctionType)) {
            return false;
        }
        List<CPPType> ourParameterTypes = functionType.getParameterTypes();
        int ourParameterCount = ourParameterTypes.size();

        FunctionType baseFunctionType = (FunctionType)baseType;
        List<CPPType> theirParameterTypes = baseFunctionType.getParameterTypes();
        int theirParameterCount = theirParameterTypes.size();

        // Checking counts first keeps the indexed loop inside both lists; (int) against (int, int)
        // stops here.
        if (ourParameterCount != theirParameterCount) {
            return false;
        }

        for (int i = 0; i < ourParameterCount; i++) {
            if (!ourParameterTypes.get(i).isExactly(theirParameterTypes.get(i))) {
                return false;
            }
        }
        // check both, or neither take varargs
        return functionType.hasVarargs() == baseFunctionType.hasVarargs();
    }

    /**
     * Finds declarations with the same signature in the transitive subclasses of the declarator's
     * containing struct.
     */
    public static List<? extends Functionish> getOverridingDeclaration(@NotNull CPPStructDeclarator functionDeclarator) {
        List<Functionish> result = new ArrayList<>();
        collectDeclaration(functionDeclarator, result, false);
        return result;
    }

    /**
     * In each related class, looks up declarations by namespace, class name and stripped method
     * name, keeping only those that pass sameSignature.
     */
    private static void collectDeclaration(@NotNull CPPStructDeclarator functionDeclarator, @NotNull List<?super Functionish> result, boolean findOverridden) {
        // Only the mixin exposes getContainingStruct, so any other declarator implementation finds
        // nothing.
        if (!(functionDeclarator instanceof CPPStructDeclaratorMixin)) {
            return;
        }
        StructSpecifierLike containingStruct = ((CPPStructDeclaratorMixin) functionDeclarator).getContainingStruct();
        HashMap<List<? extends CPPStructSpecifier>,CPPName> map =
                getInfoMap(functionDeclarator, containingStruct, findOverridden);

        if (map.isEmpty()) {
            return;
        }

        for (Map.Entry<List<? extends CPPStructSpecifier>, CPPName> entry : map.entrySet()) {
            List<? extends CPPStructSpecifier> structSpecifiers = entry.getKey();
            CPPName functionName = entry.getValue();
            Project project = functionDeclarator.getProject();
            for (CPPStructSpecifier struct : structSpecifiers) {
                // The key is built as in collectMethodDefinitions and queried by simple name, but
                // against the declaration index.
                CPPName methodName = struct.getNamespace().concat(struct.getCPPName()).concat(functionName);
                Collection<Functionish> collection = CPPFunctionDeclarationIndex
                        .getInstance().get(methodName.getSimpleName(), project, GlobalSearchScope.projectScope(project));
                // Filtering happens per class before appending, and no deduplication follows.
                List<Functionish> list = collection.stream()
                        .filter(other -> sameSignature(functionDeclarator, other))
                        .collect(Collectors.toList());
                result.addAll(list);
            }
        }
    }

    /**
     * Searches the transitive superclasses instead, returning base declarations whose signature
     * matches this one.
     */
    public static List<? extends Functionish> getOverriddenDeclaration(@NotNull CPPStructDeclarator functionDeclarator) {
        List<Functionish> result = new ArrayList<>();
        collectDeclaration(functionDeclarator, result, true);
        return result;
    }

    /**
     * Stricter than isVirtualOverrideValidType. Return types must match exactly, and parameter
     * lists must be present, equal in length and equal in type. Const on pointer parameters must
     * agree, and both sides must agree on the function's own const qualifier.
     */
    private static boolean sameSignature(
            @NotNull Functionish self,
            @NotNull Functionish other
    ) {
        CPPType selfReturnType = self.getReturnType();
        // A missing return type on self fails outright, unlike isSameType where two missing types
        // match.
        if (selfReturnType == null) {
            return false;
        }
        boolean isSameReturnType = selfReturnType.isExactly(other.getReturnType());
        if (!isSameReturnType) {
            return false;
        }
        List<CPPParameterDeclaration> selfParameterList = self.getParameterList();
        List<CPPParameterDeclaration> otherParameterList = other.getParameterList();

        if ((selfParameterList == null) || (otherParameterList == null)) {
            return false;
        }

        if (selfParameterList.size() != otherParameterList.size()) {
            return false;
        }
        int size = selfParameterList.size();
        for (int i = 0; i < size; i++) {
            CPPType selfType = selfParameterList.get(i).getTypeOfDeclarator();
            CPPType otherType = otherParameterList.get(i).getTypeOfDeclarator();
            // A parameter whose type cannot be determined makes the signatures differ.
            if ((selfType == null) || (otherType == null)) {
                return false;
            }
            if (!selfType.isExactly(otherType))  {
                return false;
            }
            // For pointer parameters the const in the declaration specifiers is compared
            // separately, so a const-qualified and an unqualified pointer parameter differ even if
            // isExactly accepts them.
            if ((selfType instanceof PointerType) && (otherType instanceof PointerType)) {
               if(hasConstQualifier(selfParameterList.get(i)) != hasConstQualifier(otherParameterList.get(i))) {
                   return false;
               }
            }
        }
        // Declarators of other kinds report no const, so a const member function only matches
        // another struct declarator that is also const.
        return hasConstQualifier(self) == hasConstQualifier(other);
    }

    /**
     * Reads a member function's const from the type qualifiers of the first
     * parameters-and-qualifiers group of its direct declarator. Anything that is not a struct
     * declarator, or lacks those parts, counts as not const.
     */
    private static boolean hasConstQualifier(Functionish functionish) {
        if(!(functionish instanceof CPPStructDeclarator)) {
            return false;
        }

        final CPPStructDeclarator declarator = (CPPStructDeclarator)functionish;
        final CPPDirectDeclarator directDeclarator = declarator.getDirectDeclarator();
        if(directDeclarator == null) {
            return false;
        }

        final List<CPPParametersAndQualifiers> parametersAndQualifiersList = directDeclarator.getParametersAndQualifiersList();
        if(parametersAndQualifiersList.isEmpty()) {
            return false;
        }

        // Only the first group is inspected; any later groups are ignored.
        final CPPParametersAndQualifiers cppParametersAndQualifiers = parametersAndQualifiersList.get(0);
        return cppParametersAndQualifiers.getTypeQualifierList()
                .stream()
                .anyMatch(
                        cppTypeQualifier ->
                                cppTypeQualifier.getNode().findChildByType(CPPElementTypes.CONST) != null
                );
    }

    /**
     * True when the parameter's declaration specifiers hold a type qualifier containing a CONST
     * token; a missing specifier list counts as not const.
     */
    private static boolean hasConstQualifier(CPPParameterDeclaration parameterDeclaration) {
        final CPPDeclarationSpecifiers declarationSpecifiers = parameterDeclaration.getDeclarationSpecifiers();
        if(declarationSpecifiers == null) {
            return false;
        }

        return declarationSpecifiers.getTypeQualifierList()
                .stream()
                .anyMatch(
                        typeQualifier ->
                                typeQualifier.getNode().findChildByType(CPPElementTypes.CONST) != null
                );
    }

    /**
     * Resolves the call expression that is a direct child of element to the first function
     * definition among its resolve results. Returns null when there is no identifier, the
     * reference is not a call reference, or only non-definitions resolve.
     */
    @Nullable
    public static CPPFunctionDefinition getFunctionDefinitionElement(PsiElement element) {
        // getChildOfType looks only at direct children, while findChildOfType below searches all
        // descendants and returns null for a null call expression, so both misses end in the null
        // check.
        CPPCallExpression cppCallExpression =
                PsiTreeUtil.getChildOfType(element, CPPCallExpression.class);
        CPPIdExpression idElement =
                PsiTreeUtil.findChildOfType(cppCallExpression, CPPIdExpression.class);
        if (idElement == null) {
            return null;
        }
        PsiReference psiReference = idElement.getReference();
        if (psiReference instanceof CPPCallReference) {
            // multiResolve is called with incompleteCode set to false. The loop returns the first
            // definition in result order, so a call resolving to several definitions yields just
            // one.
            ResolveResult[] resultes = ((CPPCallReference) psiReference).multiResolve(false);
            for (ResolveResult item : resultes) {
                if (item.getElement() instanceof CPPFunctionDefinition) {
                    return (CPPFunctionDefinition)item.getElement();
                }
            }
        }
        return null;
    }
}
