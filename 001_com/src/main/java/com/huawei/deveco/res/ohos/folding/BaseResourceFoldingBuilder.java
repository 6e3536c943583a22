/*
 * Shared folding logic that collapses $type:name resource references into their resolved values in
 * the editor. Subclasses walk their own file kind in createFoldRegions and map an element to a
 * PresentResource. buildFoldRegions gates them on the folding setting and the project kind.
 * findDollarResourceReferenceValue classifies a reference by its prefix, and
 * createdPresentResource builds the region tied to the module's app resources. getPlaceholderText
 * later asks the subclass again for the text shown in the fold, with PresentResource.NONE as the
 * shared marker for no foldable reference.
 */
package com.huawei.deveco.res.ohos.folding;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.folding.ResourceFoldingSettings;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;

import java.util.HashSet;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * folds $type:name resource references into their resolved values
 */
public abstract class BaseResourceFoldingBuilder extends FoldingBuilderEx {
    /**
     * These are the reference prefixes recognised for folding; none is a prefix of another, so the
     * order of the checks below does not change the result.
     */
    private static final String BOOLEAN_PREFIX = "$boolean";
    private static final String FLOAT_PREFIX = "$float";
    private static final String INTEGER_PREFIX = "$integer";
    private static final String STRING_PREFIX = "$string";
    private static final String COLOR_PREFIX = "$color";
    /**
     * project in unit test mode follow this flag.
     */
    private static final boolean IS_UNIT_TEST_MODE = ApplicationManager.getApplication().isUnitTestMode();

    /**
     * Subclasses return PresentResource.NONE for elements they cannot fold, and getPlaceholderText
     * relies on that marker.
     */
    public abstract PresentResource getPresentResourceString(PsiElement element);

    @Override
    public FoldingDescriptor @NotNull [] buildFoldRegions(@NotNull PsiElement psiElement,
                                                          @NotNull Document document, boolean quick) {
        // Outside unit-test mode the quick pass returns no regions, so references are resolved
        // only in the full pass; with the setting off, no regions are built at all.
        if ((quick && !IS_UNIT_TEST_MODE) || !isFoldingEnabled()) {
            return FoldingDescriptor.EMPTY;
        }
        if (!ProjectUtils.isOhosProject(psiElement.getProject())) {
            return FoldingDescriptor.EMPTY;
        }
        return createFoldRegions(psiElement);
    }

    /**
     * This is called only after the checks in buildFoldRegions pass, and it receives the root
     * element being folded.
     */
    public abstract FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement);

    @Override
    @Nullable
    public String getPlaceholderText(@NotNull ASTNode astNode) {
        // If the node has no PSI counterpart, the fold shows the node's own text unchanged.
        PsiElement elementRef = SourceTreeToPsiMap.treeElementToPsi(astNode);
        if (elementRef == null) {
            return astNode.getText();
        }
        PresentResource presentResource = getPresentResourceString(elementRef);
        // When no resolved string is available, the element's original text is shown, so the
        // placeholder falls back to what the file contains.
        if (presentResource != PresentResource.NONE) {
            String foldTag = presentResource.getResolvedString();
            if (foldTag != null) {
                return foldTag;
            }
        }
        return elementRef.getText();
    }

    protected static PresentResource findDollarResourceReferenceValue(PsiElement psiElement) {
        // Quotes are stripped so that the prefix checks see the reference itself.
        String result = StringUtil.unquoteString(psiElement.getText());
        if (result.startsWith(BOOLEAN_PREFIX)) {
            String keyName = "Boolean_" + StringUtils.substring(result, BOOLEAN_PREFIX.length());
            return createdPresentResource(ResourceType.BOOLEAN, keyName, psiElement);
        }
        if (result.startsWith(FLOAT_PREFIX)) {
            String keyName = "Float_" + StringUtils.substring(result, FLOAT_PREFIX.length());
            return createdPresentResource(ResourceType.FLOAT, keyName, psiElement);
        }
        if (result.startsWith(INTEGER_PREFIX)) {
            String keyName = "Integer_" + StringUtils.substring(result, INTEGER_PREFIX.length());
            return createdPresentResource(ResourceType.INTEGER, keyName, psiElement);
        }
        if (result.startsWith(STRING_PREFIX)) {
            // Example: $string:app_name leaves :app_name after the prefix, giving
            // String_:app_name; createdPresentResource later removes the colon to make
            // String_app_name.
            String keyName = "String_" + StringUtils.substring(result, STRING_PREFIX.length());
            return createdPresentResource(ResourceType.STRING, keyName, psiElement);
        }
        if (result.startsWith(COLOR_PREFIX)) {
            String keyName = "Color_" + StringUtils.substring(result, COLOR_PREFIX.length());
            return createdPresentResource(ResourceType.COLOR, keyName, psiElement);
        }
        return PresentResource.NONE;
    }

    /**
     * created present resource
     */
    protected static PresentResource createdPresentResource(@NotNull ResourceType type,
                                                            @NotNull String name, @NotNull PsiElement foldElement) {
        // A module without app resources, or with none of this type, yields NONE, so no region is
        // made.
        LocalResourceRepository appResources = getAppResource(foldElement);
        if (appResources == null || !appResources.hasResources(type)) {
            return PresentResource.NONE;
        }
        // The descriptor needs the AST node, so an element without one cannot be folded.
        ASTNode node = foldElement.getNode();
        if (node == null) {
            return PresentResource.NONE;
        }
        TextRange textRange = foldElement.getTextRange();
        HashSet<Object> dependencies = new HashSet<>();
        dependencies.add(foldElement);
        // The region spans the whole element text, quotes included, and gives no placeholder, so
        // the text comes from getPlaceholderText.
        FoldingDescriptor fr = new FoldingDescriptor(node, textRange, null, dependencies);
        // Every colon is removed from the name, not only the first one.
        PresentResource result = new PresentResource(type, name.replace(":", ""), appResources,
                fr, foldElement);
        // The result goes into the same dependency set the descriptor was given; this happens
        // after construction because the descriptor must exist before the PresentResource that
        // holds it.
        dependencies.add(result);
        return result;
    }

    private static LocalResourceRepository getAppResource(PsiElement foldElement) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(foldElement);
        // Returns null when the element belongs to no module that can be found.
        return moduleModel != null ? ResourceRepositoryManager.getAppResources(moduleModel) : null;
    }

    private static boolean isFoldingEnabled() {
        return ResourceFoldingSettings.getInstance().isCollapseHarmonyReferences();
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
        // Regions are collapsed by default only in JSON files outside the test directory, and only
        // while the setting is enabled.
        if (!isFoldingEnabled()) {
            return false;
        }
        PsiElement psiElement = astNode.getPsi();
        PsiFile psiFile = psiElement.getContainingFile();
        if (!(psiFile instanceof JsonFile)) {
            return false;
        } else {
            return !HosResourceUtil.isInOhosTestDirectory(psiFile.getVirtualFile());
        }
    }
}
