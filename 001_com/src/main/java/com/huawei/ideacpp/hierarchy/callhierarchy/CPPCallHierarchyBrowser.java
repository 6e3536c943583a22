/*
 * Supplies the C++ call hierarchy window, with one caller tree and one callee tree. Both trees
 * share the call hierarchy popup menu, and each binds the "CallHierarchy" shortcut to re-rooting
 * on the selected method. When a tree type is requested, it builds a caller or callee structure
 * for function definitions, struct declarators, init declarators and expression statements. Only
 * the caller structure receives the caret leaf element. Nodes are sorted alphabetically, and a
 * selected node maps back to a function definition through the callee node descriptor.
 */
package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ui.PopupHandler;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCallHierarchyBrowser extends CallHierarchyBrowserBase {
    /**
     * Caret leaf recorded by the provider when the hierarchy was started from a call inside a
     * function body; it may be null and is forwarded only to the caller structure.
     */
    private PsiElement leafElement;

    public CPPCallHierarchyBrowser(@NotNull Project project, @NotNull PsiElement method, PsiElement leafElement) {
        super(project, method);
        this.leafElement = leafElement;
    }

    @Nullable
    protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
        // Only callee node descriptors can be resolved, to the function definition enclosing their
        // element; any other descriptor type yields null.
        if (descriptor instanceof CPPCalleeHierarchyNodeDescriptor) {
            final CPPCalleeHierarchyNodeDescriptor nodeDescriptor = (CPPCalleeHierarchyNodeDescriptor) descriptor;
            return nodeDescriptor.getEnclosingElement();
        }
        return null;
    }

    protected void createTrees(@NotNull Map<? super String, ? super JTree> trees) {
        ActionManager manager = ActionManager.getInstance();

        final AnAction groupCallAction = manager.getAction("CallHierarchyPopupMenu");
        // If the popup menu action is missing or is not an action group, the method returns before
        // any tree is created, so the map stays empty.
        if (!(groupCallAction instanceof ActionGroup)) {
            return;
        }

        final JTree calleeTree = createTree(false);
        PopupHandler.installPopupMenu(calleeTree, (ActionGroup) groupCallAction, "CallHierarchyViewPopup");
        // A single re-root action is shared by both trees and takes the same shortcut set as the
        // "CallHierarchy" action, so pressing those keys inside a tree re-roots the hierarchy.
        BaseOnThisMethodAction baseOnThisMethodAction = new BaseOnThisMethodAction();
        AnAction callAction = manager.getAction("CallHierarchy");
        baseOnThisMethodAction.registerCustomShortcutSet(callAction.getShortcutSet(), calleeTree);
        // The type string stored as the key here is the same value later passed as the type to
        // createHierarchyTreeStructure.
        trees.put(getCalleeType(), calleeTree);

        final JTree callerTree = createTree(false);
        PopupHandler.installPopupMenu(callerTree, (ActionGroup) groupCallAction, "CallHierarchyViewPopup");
        baseOnThisMethodAction.registerCustomShortcutSet(callAction.getShortcutSet(), callerTree);
        trees.put(getCallerType(), callerTree);
    }

    /**
     * Keep this set of element types in step with the check in createHierarchyTreeStructure, which
     * accepts the same four types.
     */
    protected boolean isApplicableElement(@NotNull PsiElement element) {
        return element instanceof CPPFunctionDefinition || element instanceof CPPInitDeclarator ||
            element instanceof CPPStructDeclarator || element instanceof CPPExpressionStatement;
    }

    @Nullable
    protected Comparator<NodeDescriptor<?>> getComparator() {
        return AlphaComparator.INSTANCE;
    }

    @Nullable
    protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement) {
        // Stays null when the element type is not accepted or the type is neither caller nor
        // callee.
        HierarchyTreeStructure structure = null;
        if (psiElement instanceof CPPFunctionDefinition || psiElement instanceof CPPStructDeclarator ||
            psiElement instanceof CPPInitDeclarator || psiElement instanceof CPPExpressionStatement) {
            if (getCallerType().equals(type)) {
                // The caller structure also receives the caret leaf, so it can take into account
                // the exact call the hierarchy was started from.
                structure = new CPPCallerHierarchyTreeStructure(myProject, psiElement, leafElement);
            } else if (getCalleeType().equals(type)) {
                structure = new CPPCalleeHierarchyTreeStructure(myProject, psiElement);
            }
        }
        return structure;
    }
}
