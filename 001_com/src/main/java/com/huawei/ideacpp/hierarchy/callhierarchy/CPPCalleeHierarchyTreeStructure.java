/*
 * Builds the callee tree: the root node wraps the chosen element, and each expansion maps the
 * node's target to a function definition, scans every call expression inside it, resolves each
 * callee and emits one child per distinct resolved target. Resolution first tries member and arrow
 * expressions in the callee part of a call and only falls back to the first identifier when none
 * exist. Repeated calls to the same target merge into one child whose usage count is raised.
 * Ambiguous block items in the body are refreshed before the scan.
 */
package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousBlockItemMixin;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A tree structure that displays function calls.
 */
public class CPPCalleeHierarchyTreeStructure extends HierarchyTreeStructure {
    /**
     * CPPCalleeHierarchyTreeStructure constructor
     *
     * @param project the resource in project
     * @param method  the method in function
     */
    public CPPCalleeHierarchyTreeStructure(@NotNull final Project project,
                                           @NotNull final PsiElement method) {
        // The root descriptor has no parent, is marked as base, and uses the method both as its
        // PSI element and as its target.
        super(project, new CPPCalleeHierarchyNodeDescriptor(project, null, method, true, method));
    }

    /**
     * generate the children of a given node
     *
     * @param descriptor The descriptor to generate
     * @return Array of all the children of a given node.
     */
    @Override
    protected Object[] buildChildren(@NotNull final HierarchyNodeDescriptor descriptor) {
        // get enclosing element for the node member
        if (!(descriptor instanceof CPPCalleeHierarchyNodeDescriptor)) {
            // Nodes built by other descriptor types get no children.
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        PsiElement enclosingElement = ((CPPCalleeHierarchyNodeDescriptor) descriptor).getTargetElement();
        // Declarations and expression statements are replaced by their function definition.
        // Anything else, or a lookup that finds nothing, passes through unchanged, and the check
        // below turns such targets into leaves.
        enclosingElement = getDefinitionElement(enclosingElement);
        if (!(enclosingElement instanceof CPPFunctionDefinition)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        // Runs before any calls are collected, so the scan below walks block items whose
        // references have already been requested.
        updateAmbiguousBlockItem(enclosingElement);
        // to collect child nodes
        Map<PsiElement, CPPCalleeHierarchyNodeDescriptor> methodToDescriptorMap = new HashMap<>();
        // The map lives for one expansion only, so merging happens among siblings of this node. A
        // function called three times in the body gives one child whose count is incremented
        // twice.
        List<CPPCalleeHierarchyNodeDescriptor> result = new ArrayList<>();
        generateChildren(methodToDescriptorMap, descriptor, result, enclosingElement);
        return ArrayUtil.toObjectArray(result);
    }

    /**
     * Fills result in the order in which calls appear in the body. The member or arrow path and
     * the identifier path exclude each other: once the callee part holds any member or arrow
     * expression, the identifier fallback is skipped even when nothing resolved.
     */
    private void generateChildren(Map<PsiElement, CPPCalleeHierarchyNodeDescriptor> methodToDescriptorMap,
                                  HierarchyNodeDescriptor descriptor,
                                  List<CPPCalleeHierarchyNodeDescriptor> result,
                                  PsiElement enclosingElement) {
        // Iterate over all call expressions inside the method body
        for (final CPPCallExpression element : PsiTreeUtil.collectElementsOfType(enclosingElement,
                CPPCallExpression.class)) {
            // If it has subexpr .xxx, the descriptor is x resolved
            boolean hasCPPMemberExpression = false;
            // This searches only the callee part, so member and arrow expressions inside arguments
            // produce no nodes for this call.
            final Collection<PsiElement> psiElements = PsiTreeUtil.findChildrenOfAnyType(
                    element.getFirstChild(), false, CPPMemberExpression.class, CPPArrowExpression.class);
            // A chained callee such as a.b.c() can hold several member expressions, and each one
            // that resolves adds or merges its own node.
            for (final PsiElement mMemberElement : psiElements) {
                final PsiReference reference = mMemberElement.getReference();
                if (reference == null) {
                    // A member or arrow expression without a reference stops building this node's
                    // children with an exception instead of being skipped.
                    throw new IllegalStateException("Failed as the reference is null.");
                }
                PsiElement referenceElement = reference.resolve();
                // Unresolved names and names that resolve to a preprocessor directive add no node,
                // but they still set the flag, so the identifier fallback does not run for this
                // call.
                if ((referenceElement == null) || (referenceElement instanceof CPPPpDirective)) {
                    hasCPPMemberExpression = true;
                    continue;
                }
                addDescriptorToResult(methodToDescriptorMap, referenceElement, descriptor, result, mMemberElement);
                hasCPPMemberExpression = true;
            }
            // Otherwise we just use the first subexpr name
            // The expr (...)() is CPPCallExpression, which can be resolved, also filter it
            if (!hasCPPMemberExpression) {
                // Searches the whole call, arguments included, and returns the first identifier in
                // tree order. For f(x) that is f, which precedes the argument x.
                final CPPIdExpression idElement =
                        PsiTreeUtil.findChildOfType(
                                element, CPPIdExpression.class);
                if (idElement == null || idElement.getReference() == null) {
                    continue;
                }
                PsiElement referenceElement = idElement.getReference().resolve();
                if (referenceElement instanceof CPPPpDirective) { // may be condition compile
                    continue;
                } else if (referenceElement == null) {
                    // Unresolved calls are keyed by the identifier element itself. Each call site
                    // is a distinct element, so unresolved calls never merge and each one gets its
                    // own child.
                    addDescriptorToResult(methodToDescriptorMap, idElement, descriptor, result, idElement);
                    continue;
                }
                // Calls that resolve to an operator() definition are dropped.
                if (referenceElement instanceof CPPFunctionDefinition &&
                        "operator()".equals(((CPPFunctionDefinition) referenceElement).getName())) {
                    // resolved to an operator() method, skip it
                    continue;
                }
                addDescriptorToResult(methodToDescriptorMap, referenceElement, descriptor, result, idElement);
            }
        }
    }

    /**
     * Children are keyed by the resolved element. The first occurrence creates a node whose PSI
     * element is the call-site element and whose target is the resolved element, and appends it to
     * result. Every later occurrence only increments that node's usage count.
     */
    private void addDescriptorToResult(Map<PsiElement, CPPCalleeHierarchyNodeDescriptor> methodToDescriptorMap,
                                       PsiElement referenceElement,
                                       HierarchyNodeDescriptor descriptor,
                                       Collection<CPPCalleeHierarchyNodeDescriptor> result,
                                       PsiElement psiElement) {
        CPPCalleeHierarchyNodeDescriptor des = methodToDescriptorMap.get(referenceElement);
        if (des == null) {
            des = new CPPCalleeHierarchyNodeDescriptor(myProject, descriptor,
                    psiElement, false, referenceElement);
            methodToDescriptorMap.put(referenceElement, des);
            result.add(des);
        } else {
            des.incrementUsageCount();
        }
    }

    /**
     * Delegates to CPPHierarchyUtils only for init declarators and expression statements. When
     * that lookup returns null, the input element is returned as is.
     */
    private PsiElement getDefinitionElement(PsiElement enclosingElement) {
        if (enclosingElement instanceof CPPInitDeclarator
                || enclosingElement instanceof CPPExpressionStatement) {
            final CPPFunctionDefinition cppFunctionDefinition =
                    CPPHierarchyUtils.getFunctionDefinitionElement(enclosingElement);
            if (cppFunctionDefinition != null) {
                return cppFunctionDefinition;
            }
        }
        return enclosingElement;
    }

    private void updateAmbiguousBlockItem(PsiElement enclosingElement) {
        final Collection<CPPAmbiguousBlockItemMixin> cppAmbiguousBlockItemMixin = PsiTreeUtil.collectElementsOfType(
                enclosingElement, CPPAmbiguousBlockItemMixin.class);
        // request each reference so that ambiguous block items get updated
        for (final CPPAmbiguousBlockItemMixin item : cppAmbiguousBlockItemMixin) {
            item.getReference();
        }
    }
}
