/*
 * Supplies inline parameter-name hints for C++ argument lists. getParameterHints sends call
 * expressions, init declarator lists and new clauses to a helper. Each helper finds the called
 * function or constructor and reads its parameter names through getNamesFromParameters. It then
 * passes the arguments and names to buildInlayInfo, which pairs them by position into InlayInfo
 * entries. The constructor option gates hints for declarations and new expressions, and for calls
 * that resolve to constructors. Every request builds a fresh result list, so no state is kept
 * between calls.
 */
package com.huawei.ideacpp.editor;

import com.huawei.histudio.cpp.utils.LSPBundle;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.impl.CPPStructDeclaratorImpl;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.codeInsight.hints.Option;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterHintsProvider implements InlayParameterHintsProvider {
    /**
     * Each Option pairs a settings id with a label supplier that looks up the localized text, and
     * starts enabled.
     */
    private final Option enumConstants = new Option("cpp.enums",
        () -> LSPBundle.message("Show-hints-for-enum-constants"), true);
    private final Option constructor = new Option("cpp.constructor",
        () -> LSPBundle.message("Show-hints-for-constructor-expressions"), true);
    private final Option macros = new Option("cpp.macros", () -> LSPBundle.message("Show-hints-for-macros"), true);
    private final Option nonConst = new Option("cpp.nonConst", () -> LSPBundle.message("Show-'&'-for-non-const-references"), true);

    @Override
    public List<InlayInfo> getParameterHints(PsiElement psiElement) {
        List<InlayInfo> result = new ArrayList<>();
        if (psiElement instanceof CPPCallExpression) {
            getCallParameters((CPPCallExpression)psiElement, result);
        }
        // Declaration and new-expression hints are always constructor hints, so both are skipped
        // entirely when the constructor option is off.
        if (psiElement instanceof CPPInitDeclaratorList && constructor.isEnabled()) {
            getInitDeclaratorParameters((CPPInitDeclaratorList)psiElement, result);
        }
        if (psiElement instanceof CPPNewClause && constructor.isEnabled()) {
            getNewClauseParameters((CPPNewClause)psiElement, result);
        }
        return result;
    }

    /**
     * Labels direct-initializer arguments of a declaration. The first child of the list must begin
     * with a CPPDirectDeclarator, and each later child of it is taken as an argument, so children
     * [declarator, a, b] give arguments [a, b]. A lone declarator yields no hints.
     */
    private void getInitDeclaratorParameters(CPPInitDeclaratorList element, Collection<InlayInfo> result) {
        // Only plain declarations qualify, because getFromStruct reads the type from the parent's
        // declaration specifiers.
        if (!(element.getParent() instanceof CPPSimpleDeclaration)) {
            return;
        }
        PsiElement[] children = element.getFirstChild().getChildren();
        if (children.length > 1 && children[0] instanceof CPPDirectDeclarator) {
            PsiElement[] arguments = Arrays.copyOfRange(children, 1, children.length);
            List<PsiElement> parameters = new ArrayList<>(Arrays.asList(arguments));
            // Names come only from the constructor chosen by overload matching; with no match,
            // names stays empty and buildInlayInfo adds nothing.
            PsiElement def = getFromStruct(element, arguments);
            List<String> names = new ArrayList<>();
            if (def instanceof CPPStructDeclarator) {
                names = getNamesFromParameters(((CPPStructDeclarator)def).getParameterList());
            }
            buildInlayInfo(parameters, names, result);
        }
    }

    /**
     * Resolves the first named type in the declaration specifiers, matches the arguments against
     * that struct's constructors with OverloadUtil, and returns the first candidate's element.
     * Returns null when the parent, type, reference or match is missing.
     */
    @Nullable
    private PsiElement getFromStruct(PsiElement element, PsiElement[] arguments) {
        if (!(element.getParent() instanceof CPPSimpleDeclaration)) {
            return null;
        }
        CPPDeclarationSpecifiers declaration = ((CPPSimpleDeclaration)element.getParent()).getDeclarationSpecifiers();
        CPPNamedType named = PsiTreeUtil.findChildOfType(declaration, CPPNamedType.class);
        if (named == null) {
            return null;
        }
        PsiReference ref = named.getReference();
        if (!(ref instanceof PsiPolyVariantReference)) {
            return null;
        }
        PsiPolyVariantReference polyRef = (PsiPolyVariantReference)ref;
        ResolveResult[] resolveResults = polyRef.multiResolve(true);
        // Only the first resolve result is tried, and only when it is struct-like; any other
        // target yields null.
        if (resolveResults.length >= 1 && resolveResults[0].getElement() instanceof StructSpecifierLike) {
            StructSpecifierLike structSpecifierLike = (StructSpecifierLike)resolveResults[0].getElement();
            if (structSpecifierLike == null) {
                throw new IllegalStateException("Failed to get StructSpecifierLike.");
            }
            List<OverloadUtil.Overload> constructors = structSpecifierLike.getConstructors();
            ResolveResult[] candidates = OverloadUtil.matchOverloads(arguments, constructors,
                structSpecifierLike.getUnderlyingStructSpecifier().asType(), false);
            if (candidates.length == 0) {
                return null;
            }
            return candidates[0].getElement();
        }
        return null;
    }

    /**
     * Pairs arguments and names by index and stops at the shorter list's end or at the first "..."
     * marker, so variadic arguments get no hints. Empty names are skipped but still use their
     * position, so names [x, "", z] with three arguments put x on the first argument and z on the
     * third. Each hint sits at its argument's text offset.
     */
    private void buildInlayInfo(List<PsiElement> parameters, List<String> names, Collection<InlayInfo> result) {
        for (int i = 0; i < parameters.size() && i < names.size() && !"...".equals(names.get(i)); i++) {
            if (!names.get(i).isEmpty()) {
                InlayInfo inlayInfo = new InlayInfo(names.get(i), parameters.get(i).getTextOffset());
                result.add(inlayInfo);
            }
        }
    }

    /**
     * Labels new-expression arguments; without a new-initializer, argument list or named type
     * there is nothing to label.
     */
    private void getNewClauseParameters(CPPNewClause psiElement, Collection<InlayInfo> result) {
        CPPNewClauseTypeInit typeInit = psiElement.getNewClauseTypeInit();
        CPPNewInitializer cppNewInitializer;
        if (typeInit == null || (cppNewInitializer = typeInit.getNewInitializer()) == null) {
            return;
        }
        CPPArgumentList ls = cppNewInitializer.getArgumentList();
        CPPNamedType named = PsiTreeUtil.findChildOfType(psiElement, CPPNamedType.class);
        if (ls == null || named == null) {
            return;
        }
        PsiReference ref = named.getReference();
        if (ref == null) {
            return;
        }
        // Unlike declarations, this resolves the type reference directly with no overload
        // matching, so names appear only when it resolves to a CPPStructDeclarator.
        PsiElement def = ref.resolve();
        List<String> names = new ArrayList<>();
        if (def instanceof CPPStructDeclarator) {
            names = getNamesFromParameters(((CPPStructDeclarator)def).getParameterList());
        }
        buildInlayInfo(Arrays.asList(ls.getChildren()), names, result);
    }

    /**
     * Labels call arguments with the parameter names of whatever the callee expression's reference
     * resolves to; a callee without a reference gets no hints.
     */
    private void getCallParameters(CPPCallExpression psiElement, Collection<InlayInfo> result) {
        CPPArgumentList ls = psiElement.getArgumentList();
        PsiReference ref = psiElement.getExpression().getReference();
        if (ref != null) {
            // Functions, struct declarators (constructors only while their option is on) and init
            // declarators provide names. Any other target leaves the list empty, so no hints are
            // shown.
            PsiElement def = ref.resolve();
            List<String> names = new ArrayList<>();
            if (def instanceof CPPFunctionDefinition) {
                names = getNamesFromParameters(((CPPFunctionDefinition)def).getParameterList());
            }
            if (def instanceof CPPStructDeclaratorImpl
                && (constructor.isEnabled() || !((CPPStructDeclaratorImpl)def).isConstructor())) {
                names = getNamesFromParameters(((CPPStructDeclaratorImpl)def).getParameterList());
            }
            if (def instanceof CPPInitDeclarator) {
                names = getNamesFromParameters(((CPPInitDeclarator)def).getParameterList());
            }
            buildInlayInfo(Arrays.asList(ls.getChildren()), names, result);
        }
    }

    /**
     * Returns one name per parameter in declaration order, or an empty list for a null parameter
     * list.
     */
    private List<String> getNamesFromParameters(Iterable<CPPParameterDeclaration> parameterList) {
        List<String> names = new ArrayList<>();
        if (parameterList != null) {
            for (CPPParameterDeclaration parameterDeclaration : parameterList) {
                String name = parameterDeclaration.getName();
                // An unnamed parameter whose text ends in " ..." becomes the "..." marker that
                // stops buildInlayInfo; other unnamed parameters keep an empty name so later
                // positions stay aligned.
                if ("".equals(name) && parameterDeclaration.getText().endsWith(" ...")) {
                    names.add("...");
                } else {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * No hint info is produced for any element.
     */
    @Nullable
    @Override
    public HintInfo getHintInfo(PsiElement psiElement) {
        return null;
    }

    /**
     * Default exclusion patterns for the platform's hint settings; a new mutable set is built on
     * every call.
     */
    @NotNull
    @Override
    public Set<String> getDefaultBlackList() {
        return new HashSet<>(
            Arrays.asList("assert(*)", "std::forward(*)", "std::min(*, *)", "std::max(*, *)", "*strcmp(*, *)",
                "*strncmp(*, *, *)", "*wcscmp(*, *)", "std::vector::push_back(*)", "std::array::array(*)"));
    }

    /**
     * Returns a new list of all four options in a fixed order each time.
     */
    @Override
    public List<Option> getSupportedOptions() {
        List<Option> ls = new ArrayList<>();
        //add option in list
        ls.add(enumConstants);
        ls.add(constructor);
        ls.add(macros);
        ls.add(nonConst);
        return ls;
    }
}
