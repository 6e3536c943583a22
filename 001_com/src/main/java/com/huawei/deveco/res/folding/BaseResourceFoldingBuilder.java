/*
 * Folds dollar resource references in resource files into their resolved values while collapsing
 * of Harmony references is switched on. Subclasses supply createFoldRegions and
 * getPresentResourceString. buildFoldRegions checks the setting, the project type and quick mode
 * before it hands off to createFoldRegions. getPlaceholderText later asks the subclass again, for
 * each folded node, which resolved text to show. findDollarResourceReferenceValue maps a text
 * prefix to a resource type and a name, and createdPresentResource builds a PresentResource with
 * its FoldingDescriptor only when the module's app repository holds resources of that type.
 */
package com.huawei.deveco.res.folding;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * base resource folding builder
 */
public abstract class BaseResourceFoldingBuilder extends FoldingBuilderEx {
    // String prefix
    private static final String BOOLEAN_PREFIX = "$boolean";
    /**
     * Prefixes are tested in declaration order with startsWith, so the first one that matches
     * decides the resource type.
     */
    private static final String FLOAT_PREFIX = "$float";
    private static final String INTEGER_PREFIX = "$integer";
    private static final String STRING_PREFIX = "$string";
    private static final String COLOR_PREFIX = "$color";

    // Unit test mode flag
    private static final boolean IS_UNIT_TEST_MODE = ApplicationManager.getApplication().isUnitTestMode();

    // get present resource string
    public abstract PresentResource getPresentResourceString(PsiElement psiElement);

    // create fold regions
    public abstract FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement);

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement psiElement, @NotNull Document document, boolean quick) {
        // Quick passes are skipped except in unit test mode; any other pass also needs the
        // collapse setting on and a HOS project, or no regions are built.
        if ((!quick || IS_UNIT_TEST_MODE) && isFoldingEnabled() && ProjectUtil.isHosProject(psiElement.getProject())) {
            return createFoldRegions(psiElement);
        }
        return FoldingDescriptor.EMPTY;
    }

    @Nullable
    @Override
    public String getPlaceholderText(@NotNull ASTNode astNode) {
        // A node with no PSI element shows its raw text unchanged.
        PsiElement psiElement = SourceTreeToPsiMap.treeElementToPsi(astNode);
        if (psiElement == null) {
            return astNode.getText();
        }
        PresentResource presentResource = getPresentResourceString(psiElement);
        // Falls back to the element's own text when the subclass finds no reference or the
        // resolved string is null.
        if (presentResource != PresentResource.NONE) {
            String tagName = presentResource.getResolvedString();
            if (tagName != null) {
                return tagName;
            }
        }
        return psiElement.getText();
    }

    // find dollar resource reference value
    protected static PresentResource findDollarResourceReferenceValue(PsiElement psiElement) {
        String text = psiElement.getText();
        // Quotes are stripped first, so the text of a JSON literal such as "$color:red" is matched
        // against its prefix without the quote marks.
        text = StringUtil.unquoteString(text);
        if (text.startsWith(BOOLEAN_PREFIX)) {
            // For "$string:app_name" the name becomes "String_:app_name"; the colon is removed
            // later, in createdPresentResource.
            String name = "Boolean_" + text.substring(BOOLEAN_PREFIX.length());
            return createdPresentResource(ResourceType.BOOLEAN, name, psiElement);
        } else if (text.startsWith(FLOAT_PREFIX)) {
            String name = "Float_" + text.substring(FLOAT_PREFIX.length());
            return createdPresentResource(ResourceType.FLOAT, name, psiElement);
        } else if (text.startsWith(INTEGER_PREFIX)) {
            String name = "Integer_" + text.substring(INTEGER_PREFIX.length());
            return createdPresentResource(ResourceType.INTEGER, name, psiElement);
        } else if (text.startsWith(STRING_PREFIX)) {
            String name = "String_" + text.substring(STRING_PREFIX.length());
            return createdPresentResource(ResourceType.STRING, name, psiElement);
        } else if (text.startsWith(COLOR_PREFIX)) {
            String name = "Color_" + text.substring(COLOR_PREFIX.length());
            return createdPresentResource(ResourceType.COLOR, name, psiElement);
        }
        // Text with none of the five prefixes yields NONE, so no region is created for it.
        return PresentResource.NONE;
    }

    // create present resource
    protected static PresentResource createdPresentResource(@NotNull ResourceType resourceType, @NotNull String nameStr, @NotNull PsiElement psiElement) {
        LocalResourceRepository appResources = getAppResource(psiElement);
        // A missing module, a missing app repository, or a repository with no resources of this
        // type all end the lookup with NONE before any descriptor is built.
        if (appResources == null || !appResources.hasResources(resourceType)) {
            return PresentResource.NONE;
        }
        ASTNode node = psiElement.getNode();
        if (node == null) {
            return PresentResource.NONE;
        }
        TextRange textRange = psiElement.getTextRange();
        HashSet<Object> dependencies = new HashSet<>();
        dependencies.add(psiElement);
        // The descriptor spans the element's whole text range, and its dependency set starts with
        // the element itself.
        FoldingDescriptor foldingDescriptor = new FoldingDescriptor(node, textRange, null, dependencies);
        // Colons are removed from the name, so "String_:app_name" becomes "String_app_name".
        PresentResource presentResource = new PresentResource(resourceType, nameStr.replace(":",""), appResources, foldingDescriptor, psiElement);
        // The resource is added to the dependency set only after it exists, because its
        // constructor takes the descriptor.
        dependencies.add(presentResource);
        return presentResource;
    }

    // get app resource
    private static LocalResourceRepository getAppResource(PsiElement psiElement) {
        // An element outside any module gives null, which createdPresentResource treats as having
        // no resources.
        Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (module == null) {
            return null;
        }
        return ResourceRepositoryManager.getAppResources(module);
    }

   // is folding enabled
    private static boolean isFoldingEnabled() {
        // Reads the shared folding settings on every call, so a change to the setting applies to
        // the next build.
        return ResourceFoldingSettings.getInstance().isCollapseHarmonyReferences();
    }

    /**
     * Regions start collapsed exactly when the same setting that allows them to be built is on.
     */
    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
        return isFoldingEnabled();
    }
}
