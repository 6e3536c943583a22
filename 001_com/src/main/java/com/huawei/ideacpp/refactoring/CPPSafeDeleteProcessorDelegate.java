/*
 * Connects C/C++ PSI to the platform's safe delete. For each element it chooses the declaration
 * nodes whose usages must be searched, mapping a name identifier up to its struct, enumerator,
 * enum with its enumerators, function definition or enclosing declaration. Usage search is then
 * handed to the platform's generic search. It contributes no conflicts, extra deletions or
 * preparatory edits, and passes usages through unchanged. Comment and text-occurrence search are
 * reported as off, and their setters store nothing.
 */
package com.huawei.ideacpp.refactoring;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.safeDelete.NonCodeUsageSearchInfo;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessorDelegateBase;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSafeDeleteProcessorDelegate extends SafeDeleteProcessorDelegateBase {
    @Nullable
    @Override
    public Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement element,
                                                                @Nullable Module module,
                                                                @NotNull Collection<PsiElement> allElementsToDelete) {
        // 处理根级声明, 直接返回根级声明即可, 后续会发起查找.
        if (element instanceof CPPStructDeclarator || element instanceof CPPInitDeclarator
            || element instanceof CPPFunctionDefinition) {
            return Collections.singletonList(element);
        }
        // Identifiers are names, so the search targets are taken from their parent node instead.
        if (element instanceof CPPIdentifier) {
            PsiElement parent = element.getParent();
            if (parent instanceof CPPStructSpecifier || parent instanceof CPPEnumerator) {
                return Collections.singletonList(parent);
            } else if (parent instanceof CPPEnumSpecifier) {
                // Deleting an enum also searches each of its enumerators, so uses of its values
                // are found as well as uses of the type.
                List<PsiElement> specifierAndEnumerators = new ArrayList<>();
                specifierAndEnumerators.add(parent);
                specifierAndEnumerators.addAll(((CPPEnumSpecifier) parent).getEnumeratorList());
                return specifierAndEnumerators;
            } else if (parent instanceof CPPIdExpression) {
                // The node wrapping the name decides the target: a function declarator maps to the
                // whole enclosing definition, and a plain declarator maps to the nearest listed
                // declaration kind.
                PsiElement idDeclarator = parent.getParent();
                if (idDeclarator instanceof CPPDirectFunctionDeclarator) {
                    CPPFunctionDefinition function =
                        PsiTreeUtil.getParentOfType(idDeclarator, CPPFunctionDefinition.class);
                    if (function != null) {
                        return Collections.singletonList(function);
                    }
                } else if (idDeclarator instanceof CPPDirectDeclarator) {
                    // With several classes, getParentOfType returns the closest ancestor of any of
                    // them, so a parameter name maps to its parameter declaration and a range-for
                    // variable to its range declaration.
                    CPPPsiElement declarator = PsiTreeUtil.getParentOfType(idDeclarator,
                        CPPInitDeclarator.class, CPPParameterDeclaration.class, CPPStructDeclarator.class,
                        CPPForRangeDeclaration.class, CPPExceptionDeclaration.class);
                    if (declarator != null) {
                        return Collections.singletonList(declarator);
                    }
                }
            }
        }
        // Reached for any other element, or when no enclosing definition or declaration is found.
        return null;
    }

    @Override
    public boolean handlesElement(PsiElement element) {
        // Claims every CPPPsiElement, including kinds for which getElementsToSearch returns null.
        return element instanceof CPPPsiElement;
    }

    @Nullable
    @Override
    public NonCodeUsageSearchInfo findUsages(@NotNull PsiElement element,
                                             @NotNull PsiElement[] allElementsToDelete,
                                             @NotNull List<UsageInfo> result) {
        // Collects references to element into result through the platform's generic search, given
        // the full set of elements being deleted.
        SafeDeleteProcessor.findGenericElementUsages(element, result, allElementsToDelete);
        // Non-code occurrences are judged with the default condition, which treats places inside
        // the elements being deleted as not blocking.
        return new NonCodeUsageSearchInfo(
            SafeDeleteProcessor.getDefaultInsideDeletedCondition(allElementsToDelete), element);
    }

    @Override
    public void prepareForDeletion(PsiElement element) throws IncorrectOperationException {
    }

    @Nullable
    @Override
    public Collection<PsiElement> getAdditionalElementsToDelete(@NotNull PsiElement element,
                                                                @NotNull Collection<PsiElement> allElementsToDelete,
                                                                boolean hasAskUser) {
        // Null means no further elements join the deletion for this element.
        return null;
    }

    @Nullable
    @Override
    public Collection<String> findConflicts(@NotNull PsiElement element,
                                            @NotNull PsiElement[] allElementsToDelete) {
        // No conflicts are reported, so only the usages found decide what the user sees.
        return null;
    }

    @Nullable
    @Override
    public UsageInfo[] preprocessUsages(Project project, UsageInfo[] usages) {
        // Usages pass through without filtering or reordering.
        return usages;
    }

    @Override
    public boolean isToSearchInComments(PsiElement element) {
        // Always false, and the setter below keeps nothing, so the answer cannot change.
        return false;
    }

    @Override
    public void setToSearchInComments(PsiElement element, boolean enabled) {
    }

    @Override
    public boolean isToSearchForTextOccurrences(PsiElement element) {
        // Always false for the same reason: the matching setter below stores nothing.
        return false;
    }

    @Override
    public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {
    }
}
