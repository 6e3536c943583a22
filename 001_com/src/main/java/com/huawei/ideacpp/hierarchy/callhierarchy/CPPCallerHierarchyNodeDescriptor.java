package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.eclipse.lsp4j.CallHierarchyItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * the descriptor of CallerNode
 */
public class CPPCallerHierarchyNodeDescriptor extends HierarchyNodeDescriptor implements Navigatable {
    /**
     * Only the first constructor sets this; nodes from the second constructor are never base
     * nodes.
     */
    private boolean isMyBase = false;

    private final String nameText;

    private final CallHierarchyItem fromItem;

    /**
     * Defaults to one so nodes built without a count show no usage suffix.
     */
    private int callTimes = 1;

    /**
     * CPPCallerHierarchyNodeDescriptor constructor
     *
     * @param project          the resource in project
     * @param parentDescriptor the parent descriptor
     * @param element          psiElement
     * @param isBase           boolean
     * @param itemText         string of item
     * @param item             callHierarchyItem of item
     */
    public CPPCallerHierarchyNodeDescriptor(@NotNull final Project project,
                                            @Nullable final HierarchyNodeDescriptor parentDescriptor,
                                            @NotNull final PsiElement element, final boolean isBase,
                                            final String itemText, final CallHierarchyItem item) {
        super(project, parentDescriptor, element, isBase);
        this.nameText = itemText;
        this.fromItem = item;
        this.isMyBase = isBase;
    }

    /**
     * CPPCallerHierarchyNodeDescriptor constructor
     *
     * @param project          the resource in project
     * @param parentDescriptor the parent descriptor
     * @param element          psiElement
     * @param itemText         string of item
     * @param item             callHierarchyItem of item
     * @param callTimes        call time of this item was referenced
     */
    public CPPCallerHierarchyNodeDescriptor(@NotNull final Project project,
                                            @Nullable final HierarchyNodeDescriptor parentDescriptor,
                                            @NotNull final PsiElement element,
                                            final String itemText, final CallHierarchyItem item, final int callTimes) {
        // To not be a baseDescriptor
        super(project, parentDescriptor, element, false);
        this.nameText = itemText;
        this.fromItem = item;
        // The count is the number of call ranges the language server reported for this caller.
        this.callTimes = callTimes;
    }

    /**
     * get Enclosing Element
     *
     * @return PsiElement
     */
    @Nullable
    public final PsiElement getEnclosingElement() {
        // Non-strict lookup, so a function definition returns itself.
        final PsiElement element = getPsiElement();
        return (element == null
                ? null
                : PsiTreeUtil.getNonStrictParentOfType(element, CPPFunctionDefinition.class));
    }

    /**
     * get Target Element
     *
     * @return PsiElement
     */
    public final PsiElement getTargetElement() {
        return getPsiElement();
    }

    /**
     * get String of item's name
     *
     * @return String
     */
    public String getNameText() {
        return nameText;
    }

    /**
     * whether this item is the base node
     *
     * @return Boolean
     */
    public Boolean isBase() {
        return isMyBase;
    }

    /**
     * get callHierarchyItem
     *
     * @return callHierarchyItem
     */
    public CallHierarchyItem getFromItem() {
        return fromItem;
    }

    /**
     * update the node's presentation
     *
     * @return the update result if is valid
     */
    @Override
    public final boolean update() {
        // Update psiElement and highlightedText
        final PsiElement enclosingElement = getTargetElement();
        if (enclosingElement == null) {
            return invalidElement();
        }
        myHighlightedText = new CompositeAppearance();
        // Function definitions and struct declarators get a qualified name; other elements use the
        // call text, the declarator name, or the item name passed in, which the tree's root node
        // passes as null.
        if (!(enclosingElement instanceof CPPFunctionDefinition)
                && !(enclosingElement instanceof CPPStructDeclarator)) {
            if (enclosingElement instanceof CPPCallExpression) {
                myName = enclosingElement.getText();
                myHighlightedText.getEnding().addText(myName);
            } else if (enclosingElement instanceof CPPInitDeclarator) {
                myName = ((CPPInitDeclarator) enclosingElement).getName();
                myHighlightedText.getEnding().addText(myName);
            } else {
                myName = nameText;
                myHighlightedText.getEnding().addText(myName);
            }
        } else {
            final CPPName cppName;
            if (enclosingElement instanceof CPPFunctionDefinition) {
                cppName = ((CPPFunctionDefinition) enclosingElement).getCPPName();
            } else {
                cppName = ((CPPStructDeclarator) enclosingElement).getCPPName();
            }
            // A definition or declarator without a name aborts the update with an exception.
            if (cppName == null) {
                throw new IllegalStateException("Failed to get CPPName.");
            }
            myName = cppName.getFullName();
            // get the class containing this function
            final CPPStructSpecifier classElement = PsiTreeUtil.getParentOfType(
                    enclosingElement, CPPStructSpecifier.class);
            if (classElement != null) {
                final String className = classElement.getName();
                // append class name to method
                myName = className + "::" + myName;
            }
            myHighlightedText.getEnding().addText(myName);
        }
        // append call time
        if (callTimes > 1) {
            myHighlightedText.getEnding().addText(IdeBundle.message(
                    "node.call.hierarchy.N.usages", callTimes), getUsageCountPrefixAttributes());
        }
        return super.update();
    }

    /**
     * Navigates to the element of this node.
     *
     * @param isRequestFocus whether to request focus
     */
    @Override
    public void navigate(boolean isRequestFocus) {
        final PsiElement element = getPsiElement();
        // Navigation does nothing when the element is not navigable.
        if ((element instanceof Navigatable) && ((Navigatable) element).canNavigate()) {
            ((Navigatable) element).navigate(isRequestFocus);
        }
    }

    /**
     * Is there a source to navigate to?
     */
    @Override
    public boolean canNavigate() {
        final PsiElement element = getPsiElement();
        return ((element instanceof Navigatable) && ((Navigatable) element).canNavigate());
    }

    /**
     * Is it source to navigate to?
     */
    @Override
    public boolean canNavigateToSource() {
        return canNavigate();
    }
}
