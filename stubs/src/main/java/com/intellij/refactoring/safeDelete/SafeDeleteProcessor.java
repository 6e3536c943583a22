/*
 * Stand-in for the host's safe delete: for each element the registered delegate that handles it (else the generic
 * search) finds its usages; usages inside what is deleted anyway do not count. Where any other usage is left, the
 * conflicts are printed (the host's conflicts dialog) and nothing is deleted; otherwise the safe usages and the
 * elements are deleted in a write command.
 */
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.safeDelete.usageInfo.SafeDeleteReferenceSimpleDeleteUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SafeDeleteProcessor extends BaseRefactoringProcessor {
    private final PsiElement[] myElements;
    private PsiElement[] myToDelete;

    public SafeDeleteProcessor(@NotNull Project project, Runnable prepareSuccessfulCallback,
        PsiElement @NotNull [] elementsToDelete) {
        super(project, prepareSuccessfulCallback);
        myElements = elementsToDelete;
    }

    /** The element looked for is inside one of the elements deleted. */
    public static Condition<PsiElement> getDefaultInsideDeletedCondition(PsiElement[] elements) {
        return usage -> Arrays.stream(elements).anyMatch(element -> PsiTreeUtil.isAncestor(element, usage, false));
    }

    /** Each reference to the element that is not inside what is deleted, as a usage that keeps it. */
    public static void findGenericElementUsages(@NotNull PsiElement element, List<UsageInfo> usages,
        PsiElement[] allElementsToDelete) {
        Condition<PsiElement> insideDeleted = getDefaultInsideDeletedCondition(allElementsToDelete);
        for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
            PsiElement usage = reference.getElement();
            if (!insideDeleted.value(usage)) {
                usages.add(new SafeDeleteReferenceSimpleDeleteUsageInfo(usage, element, false));
            }
        }
    }

    static SafeDeleteProcessorDelegate delegateFor(PsiElement element) {
        for (SafeDeleteProcessorDelegate delegate : SafeDeleteProcessorDelegate.EP_NAME.getExtensionList()) {
            if (delegate.handlesElement(element)) {
                return delegate;
            }
        }
        return null;
    }

    /** What is deleted: the elements, or what their delegates say stands for them. */
    public PsiElement[] getElements() {
        if (myToDelete != null) {
            return myToDelete;
        }
        Set<PsiElement> elements = new LinkedHashSet<>();
        for (PsiElement element : myElements) {
            SafeDeleteProcessorDelegate delegate = delegateFor(element);
            Collection<? extends PsiElement> searched = delegate instanceof SafeDeleteProcessorDelegateBase
                ? ((SafeDeleteProcessorDelegateBase) delegate).getElementsToSearch(element,
                    ModuleUtilCore.findModuleForPsiElement(element), Arrays.asList(myElements))
                : null;
            elements.addAll(searched == null ? List.of(element) : searched);
        }
        myToDelete = elements.toArray(PsiElement.EMPTY_ARRAY);
        return myToDelete;
    }

    @Override
    protected @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
        PsiElement[] elements = getElements();
        return new UsageViewDescriptor() {
            @Override
            public PsiElement[] getElements() {
                return elements;
            }

            @Override
            public String getProcessedElementsHeader() {
                return "Items to be deleted";
            }

            @Override
            public String getCodeReferencesText(int usagesCount, int filesCount) {
                return "References in code " + usagesCount;
            }
        };
    }

    @Override
    protected UsageInfo @NotNull [] findUsages() {
        PsiElement[] elements = getElements();
        List<UsageInfo> usages = new ArrayList<>();
        for (PsiElement element : elements) {
            SafeDeleteProcessorDelegate delegate = delegateFor(element);
            if (delegate != null) {
                // The search info the delegate returns is dropped here, so comments and text
                // occurrences are never searched; the host keeps it and also finds such non-code
                // usages.
                delegate.findUsages(element, elements, usages);
            } else {
                findGenericElementUsages(element, usages, elements);
            }
        }
        return usages.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
        // the conflicts (a usage that keeps an element) are told first; the delegates then sort out the usages
        List<String> conflicts = new ArrayList<>();
        for (PsiElement element : getElements()) {
            SafeDeleteProcessorDelegate delegate = delegateFor(element);
            Collection<String> found = delegate == null ? null : delegate.findConflicts(element, getElements());
            if (found != null) {
                conflicts.addAll(found);
            }
        }
        for (UsageInfo usage : refUsages.get()) {
            if (usage instanceof SafeDeleteReferenceSimpleDeleteUsageInfo
                && !((SafeDeleteReferenceSimpleDeleteUsageInfo) usage).isSafeDelete()) {
                PsiElement referenced = ((SafeDeleteReferenceSimpleDeleteUsageInfo) usage).getReferencedElement();
                String name = referenced instanceof PsiNamedElement ? ((PsiNamedElement) referenced).getName()
                    : referenced.getText();
                conflicts.add("'" + name + "' is used at line " + (lineOf(usage) + 1) + " of "
                    + usage.getFile().getName());
            }
        }
        // Any conflict ends the run with nothing deleted and no choice offered, whereas the host
        // shows the conflicts and lets the user delete anyway.
        if (!conflicts.isEmpty()) {
            System.out.println("safe delete conflicts (nothing deleted):");
            conflicts.forEach(conflict -> System.out.println("  " + conflict));
            return false;
        }
        for (PsiElement element : getElements()) {
            SafeDeleteProcessorDelegate delegate = delegateFor(element);
            if (delegate != null) {
                UsageInfo[] processed = delegate.preprocessUsages(myProject, refUsages.get());
                if (processed == null) {
                    return false;
                }
                refUsages.set(processed);
            }
        }
        return true;
    }

    private static int lineOf(UsageInfo usage) {
        PsiElement element = usage.getElement();
        String text = element.getContainingFile().getText();
        int offset = element.getTextRange().getStartOffset();
        return (int) text.substring(0, offset).chars().filter(c -> c == '\n').count();
    }

    @Override
    protected void performRefactoring(UsageInfo @NotNull [] usages) {
        for (UsageInfo usage : usages) {
            if (usage instanceof SafeDeleteReferenceSimpleDeleteUsageInfo
                && ((SafeDeleteReferenceSimpleDeleteUsageInfo) usage).isSafeDelete()) {
                ((SafeDeleteReferenceSimpleDeleteUsageInfo) usage).deleteElement();
            }
        }
        for (PsiElement element : getElements()) {
            if (!element.isValid()) {
                continue;
            }
            SafeDeleteProcessorDelegate delegate = delegateFor(element);
            if (delegate != null) {
                delegate.prepareForDeletion(element);
            }
            element.delete();
        }
    }

    @Override
    protected @NotNull String getCommandName() {
        return "Safe Delete";
    }
}
