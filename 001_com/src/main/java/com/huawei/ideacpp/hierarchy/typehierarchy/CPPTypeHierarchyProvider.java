/*
 * Finds the C++ struct for the hierarchy action and opens a type hierarchy browser on it.
 * getTarget takes the element under the caret when an editor and file are available, and otherwise
 * takes the context's PSI element. It then resolves template names, instantiated elements and leaf
 * tokens to declarations. An elaborated specifier is followed to its definition, and anything else
 * climbs to the enclosing CPPStructSpecifier. createHierarchyBrowser accepts only struct targets,
 * and browserActivated switches an activated browser to the subtypes view.
 */
package com.huawei.ideacpp.hierarchy.typehierarchy;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration;

public class CPPTypeHierarchyProvider implements HierarchyProvider {
    @Nullable
    @Override
    public PsiElement getTarget(@NotNull DataContext dataContext) {
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        Editor editorDataContext = CommonDataKeys.EDITOR.getData(dataContext);
        PsiFile psiFileDataContext = CommonDataKeys.PSI_FILE.getData(dataContext);
        PsiElement mbElement = null;

        // The caret position takes precedence over PSI_ELEMENT, but only when both an editor and a
        // file are present.
        if (editorDataContext != null && psiFileDataContext != null) {
            mbElement = psiFileDataContext.findElementAt(editorDataContext.getCaretModel().getOffset());
        } else {
            mbElement = element;
        }

        // A struct specifier needs no resolution and is returned as is.
        if (mbElement instanceof CPPStructSpecifier) {
            return mbElement;
        }

        if (mbElement == null) {
            return null;
        }

        // Resolve template names, instantiations and leaf tokens to their declarations
        if (mbElement.getParent() instanceof CPPTemplateName) {
            // The steps below run in order on the updated element. For example, a template name
            // that resolves to an instantiated element is then unwrapped to its underlying struct
            // specifier.
            mbElement = new GotoDeclaration().getDeclarationTarget(mbElement.getParent());
        }
        if (mbElement instanceof InstantiatedPsiElement) {
            mbElement = ((InstantiatedPsiElement) mbElement).getUnderlyingStructSpecifier();
        }
        if (mbElement instanceof LeafPsiElement) {
            mbElement = new GotoDeclaration().getDeclarationTarget(mbElement);
        }

        // To support elaborated struct specifier: if struct is incomplete ,just stop here.
        if (mbElement instanceof CPPElaboratedTypeSpecifier) {
            // If the definition lookup still yields an elaborated specifier, no full definition
            // was found and there is no target. Otherwise the definition is returned without
            // further checks.
            PsiElement actualMbElement = new GotoDeclaration().getGotoDefinitionTarget(mbElement, editorDataContext);
            if (actualMbElement instanceof CPPElaboratedTypeSpecifier) {
                return null;
            }
            return actualMbElement;
        }

        // Fall back to the enclosing CPPStructSpecifier
        if (!(mbElement instanceof CPPStructSpecifier)) {
            // getParentOfType returns null when no enclosing struct exists, so the action then has
            // no target.
            mbElement = PsiTreeUtil.getParentOfType(mbElement, CPPStructSpecifier.class);
        }

        return mbElement;
    }

    @NotNull
    @Override
    public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
        // Any target other than a struct specifier throws IllegalArgumentException.
        if (target instanceof CPPStructSpecifier) {
            return new CPPTypeHierarchyBrowser((CPPStructSpecifier)target);
        }
        throw new IllegalArgumentException("createHierarchyBrowser error");
    }

    @Override
    public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
        // Only this plugin's browser is switched to the subtypes view. The string must match the
        // subtypes case in CPPTypeHierarchyBrowser.createHierarchyTreeStructure.
        if (hierarchyBrowser instanceof CPPTypeHierarchyBrowser) {
            ((CPPTypeHierarchyBrowser)hierarchyBrowser).changeView("Subtypes of {0}");
        }
    }
}
