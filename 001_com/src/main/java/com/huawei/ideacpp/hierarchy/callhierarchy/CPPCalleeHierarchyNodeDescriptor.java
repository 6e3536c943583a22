/*
 * A tree node for the call hierarchy that holds a PSI element for navigation and a separate target
 * element for its label. update builds the label from the target element. An init declarator or
 * expression statement is first lifted to its enclosing function definition when there is one.
 * Functions and struct declarators show their full name, prefixed by any enclosing struct's name.
 * Call expressions, remaining init declarators and id expressions show their own text or name, and
 * other kinds make update return false; a usage count above one adds a usages suffix.
 */
package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCalleeHierarchyNodeDescriptor extends HierarchyNodeDescriptor implements Navigatable {
    /**
     * Starts at 1 for the first usage; it is raised through incrementUsageCount and shown only
     * once it is above 1.
     */
    private int myUsageCount = 1;
    /**
     * Used only to build the label, so the text shown can differ from the element that navigation
     * jumps to.
     */
    private final PsiElement targetElement;

    public CPPCalleeHierarchyNodeDescriptor(@NotNull Project project,
        @Nullable HierarchyNodeDescriptor parentDescriptor, @NotNull PsiElement navigateElement, boolean isBase,
        PsiElement element) {
        super(project, parentDescriptor, navigateElement, isBase);
        this.targetElement = element;
    }

    @Nullable
    public final PsiElement getEnclosingElement() {
        PsiElement element = getPsiElement();
        // Non-strict search: if the wrapped element is itself a function definition, it is
        // returned unchanged.
        return element == null ? null
            : PsiTreeUtil.getNonStrictParentOfType(element, CPPFunctionDefinition.class);
    }

    public final void incrementUsageCount() {
        myUsageCount++;
    }

    public final PsiElement getTargetElement() {
        return targetElement;
    }

    public final boolean isValid() {
        // A node counts as valid only while its wrapped element is, or is inside, a function
        // definition.
        return getEnclosingElement() != null;
    }

    @Override
    public final boolean update() {
        PsiElement enclosingElement = getTargetElement();
        // If no enclosing function is found the target is kept, so an init declarator falls
        // through to its own name branch and an expression statement ends in the false branch.
        if (enclosingElement instanceof CPPInitDeclarator || enclosingElement instanceof CPPExpressionStatement) {
            CPPFunctionDefinition cppFunctionDefinition = CPPHierarchyUtils.getFunctionDefinitionElement(
                enclosingElement);
            if (cppFunctionDefinition != null) {
                enclosingElement = cppFunctionDefinition;
            }
        }
        // A new appearance is built on every update, so repeated updates do not append the name
        // twice.
        myHighlightedText = new CompositeAppearance();
        if (enclosingElement instanceof CPPFunctionDefinition || enclosingElement instanceof CPPStructDeclarator) {
            updateFunc(enclosingElement);
        } else if (enclosingElement instanceof CPPCallExpression) {

            myName = enclosingElement.getText();
            myHighlightedText.getEnding().addText(myName);
        } else if (enclosingElement instanceof CPPInitDeclarator) {

            myName = ((CPPInitDeclarator) enclosingElement).getName();
            myHighlightedText.getEnding().addText(myName);
        } else if (enclosingElement instanceof CPPIdExpression) {
            myName = enclosingElement.getText();
            myHighlightedText.getEnding().addText(myName);
        } else {
            // Returning here skips super.update, so unsupported target kinds do not get this
            // label.
            return false;
        }

        // For example, a count of 3 appends the bundle's N-usages message for 3 after the name, in
        // the usage-count style.
        if (myUsageCount > 1) {
            myHighlightedText.getEnding().addText(
                IdeBundle.message("node.call.hierarchy.N.usages", myUsageCount),
                getUsageCountPrefixAttributes()
            );
        }
        return super.update();
    }

    private void updateFunc(PsiElement enclosingElement) {
        if (enclosingElement instanceof CPPFunctionDefinition) {
            CPPName cppName = ((CPPFunctionDefinition) enclosingElement).getCPPName();
            // A function without a resolvable name fails loudly here instead of showing an empty
            // label.
            if (cppName == null) {
                throw new IllegalStateException("Failed to get CPPName.");
            }
            myName = cppName.getFullName();
        } else if (enclosingElement instanceof CPPStructDeclarator) {
            CPPName cppName = ((CPPStructDeclarator) enclosingElement).getCPPName();
            if (cppName == null) {
                throw new IllegalStateException("Failed to get CPPName.");
            }
            myName = cppName.getFullName();
        } else {
            return;
        }
        // Strict parent search for an enclosing struct: a function whose full name is "run",
        // inside a struct named "Task", is shown as "Task::run".
        CPPStructSpecifier classElement = PsiTreeUtil.getParentOfType(
            enclosingElement, CPPStructSpecifier.class);
        if (classElement != null) {
            String className = classElement.getName();
            this.myName = className + "::" + myName;
        }
        myHighlightedText.getEnding().addText(myName);
    }

    @Override
    public void navigate(boolean isRequestFocus) {
        PsiElement element = getPsiElement();
        // Navigation goes to the wrapped PSI element, not the target element, and does nothing
        // unless that element is Navigatable and reports that it can navigate.
        if ((element instanceof Navigatable) && ((Navigatable) element).canNavigate()) {
            ((Navigatable) element).navigate(isRequestFocus);
        }
    }

    @Override
    public boolean canNavigate() {
        final PsiElement element = getPsiElement();
        return (element instanceof Navigatable) && ((Navigatable) element).canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        // Source navigation follows the same rule as canNavigate, so both always give the same
        // answer.
        return canNavigate();
    }
}
