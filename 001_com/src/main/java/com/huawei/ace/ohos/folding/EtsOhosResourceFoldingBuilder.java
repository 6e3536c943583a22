/*
 * Folds $r(...) resource references in extended TypeScript files of OHOS projects into a
 * placeholder showing the resource. createFoldRegions checks the project and file type, then walks
 * the PSI tree with EtsVisitor. The visitor hands each direct argument of a $r call to
 * findEtsReference, which maps an app.<type>. prefix to a ResourceType and a key.
 * createdPresentResourceInternal resolves the module's app resources and builds the descriptor.
 * Every region starts collapsed.
 */
package com.huawei.ace.ohos.folding;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.folding.BaseResourceFoldingBuilder;
import com.huawei.deveco.res.ohos.folding.PresentResource;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * Resource fold editing features
 */
public class EtsOhosResourceFoldingBuilder extends BaseResourceFoldingBuilder {
    /**
     * Prefixes are tested in the order boolean, float, integer, string, color; only app-scoped
     * references fold.
     */
    private static final String BOOLEAN_PREFIX = "app.boolean.";
    private static final String FLOAT_PREFIX = "app.float.";
    private static final String INTEGER_PREFIX = "app.integer.";
    private static final String STRING_PREFIX = "app.string.";
    private static final String COLOR_PREFIX = "app.color.";

    /**
     * The callee text must equal this exactly, so a call whose callee text is x.$r does not match.
     */
    private static final String DOLLAR_R = "$r";


    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // javaScriptFile is bound only when both conditions hold; any other element or project
        // yields no regions.
        if (!(ProjectUtils.isOhosProject(psiElement.getProject())
            && psiElement instanceof JavaScriptFile javaScriptFile)) {
            return FoldingDescriptor.EMPTY;
        }

        FileType fileType = javaScriptFile.getFileType();
        // A JavaScriptFile of another file type passes the first check but stops here.
        if (!(fileType instanceof ExtendTypeScriptFileType)) {
            return FoldingDescriptor.EMPTY;
        }

        // The visitor appends to this list as it walks, so descriptors follow document order.
        List<FoldingDescriptor> foldingDescriptors = Lists.newArrayList();
        javaScriptFile.accept(new EtsVisitor(foldingDescriptors));
        return foldingDescriptors.toArray(FoldingDescriptor.EMPTY);
    }

    @Override
    public PresentResource getPresentResourceString(PsiElement psiElement) {
        // Only primary expressions are resolved; anything else gives NONE.
        if (!(psiElement instanceof JavaScriptPrimaryExpressionImpl primaryExpression)) {
            return PresentResource.NONE;
        }

        return findEtsReference(primaryExpression);
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
        // With every region collapsed, the editor shows the placeholder instead of the literal
        // until the user expands it.
        return true;
    }

    /**
     * ets file visitor
     */
    class EtsVisitor extends JavaScriptVisitor {
        /**
         * The list belongs to one createFoldRegions call; the visitor only appends to it.
         */
        List<FoldingDescriptor> foldingDescriptors;

        public EtsVisitor(List<FoldingDescriptor> foldingDescriptors) {
            this.foldingDescriptors = foldingDescriptors;
        }

        @Override
        public void visitElement(@NotNull PsiElement element) {
            // Recursing from every element lets calls at any depth reach visitCallExpression.
            element.acceptChildren(this);
        }

        @Override
        public void visitCallExpression(@NotNull JavaScriptCallExpression callExpression) {
            JavaScriptExpression javaScriptExpression = callExpression.getExpression();
            String text = javaScriptExpression.getText();
            // For any other call, the children are walked so that $r calls nested inside it are
            // still found.
            if (!StringUtil.equals(text, DOLLAR_R)) {
                callExpression.acceptChildren(this);
                return;
            }

            JavaScriptArgumentList argumentList = callExpression.getArgumentList();
            if (argumentList == null) {
                callExpression.acceptChildren(this);
                return;
            }

            // Only the direct arguments are inspected here; the children of a $r call are not
            // visited further.
            List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
            expressionList.forEach(expression -> {
                PresentResource presentResource = findEtsReference(expression);
                if (presentResource == PresentResource.NONE) {
                    // This return leaves the lambda only, so the remaining arguments are still
                    // checked.
                    return ;
                }

                FoldingDescriptor descriptor = presentResource.getDescriptor();
                if (descriptor != null) {
                    descriptor.setPlaceholderText(getPlaceholderText(descriptor.getElement()));
                    this.foldingDescriptors.add(descriptor);
                }
            });
        }
    }

    private PresentResource findEtsReference(PsiElement foldElement) {
        String text = foldElement.getText();
        // Surrounding quotes are stripped first, so 'app.string.title' becomes app.string.title.
        String fileText = StringUtil.unquoteString(text);
        if (fileText.startsWith(BOOLEAN_PREFIX)) {
            // The prefix is swapped for a type tag: app.boolean.dark_mode gives Boolean_dark_mode;
            // the other branches do the same, e.g. app.string.title gives String_title.
            String keyText = "Boolean_" + fileText.substring(BOOLEAN_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.BOOLEAN, keyText, foldElement);
        } else if (fileText.startsWith(FLOAT_PREFIX)) {
            String keyText = "Float_" + fileText.substring(FLOAT_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.FLOAT, keyText, foldElement);
        } else if (fileText.startsWith(INTEGER_PREFIX)) {
            String keyText = "Integer_" + fileText.substring(INTEGER_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.INTEGER, keyText, foldElement);
        } else if (fileText.startsWith(STRING_PREFIX)) {
            String keyText = "String_" + fileText.substring(STRING_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.STRING, keyText, foldElement);
        } else if (fileText.startsWith(COLOR_PREFIX)) {
            String keyText = "Color_" + fileText.substring(COLOR_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.COLOR, keyText, foldElement);
        }

        return PresentResource.NONE;
    }

    PresentResource createdPresentResourceInternal(@NotNull ResourceType type, @NotNull String name,
                                                   @NotNull PsiElement foldElement) {
        LocalResourceRepository appResources = getAppResource(foldElement);
        // A null repository means no module was found. A repository without any resource of this
        // type cannot resolve the key, so nothing folds.
        if (appResources == null || !appResources.hasResources(type)) {
            return PresentResource.NONE;
        }

        ASTNode node = foldElement.getNode();
        // The FoldingDescriptor is built on the AST node, so an element without one cannot fold.
        if (node == null) {
            return PresentResource.NONE;
        }

        TextRange textRange = foldElement.getTextRange();
        // The element is added as a dependency so the fold tracks changes to it.
        HashSet<Object> dependencies = new HashSet<>();
        dependencies.add(foldElement);
        // Every colon is removed from the key, e.g. String_a:b becomes String_ab.
        PresentResource acePresentResource = new PresentResource(type, name.replace(":", ""),
            appResources,
            new FoldingDescriptor(node, textRange, null, dependencies),
            foldElement);
        // The PresentResource can only join the dependency set after it exists, because it takes
        // the descriptor as an argument.
        dependencies.add(acePresentResource);

        return acePresentResource;
    }

    private LocalResourceRepository getAppResource(@NotNull PsiElement foldElement) {
        // With no module model there are no app resources, and the caller returns NONE.
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(foldElement);
        if (module == null) {
            return null;
        }

        return ResourceRepositoryManager.getAppResources(module);
    }
}
