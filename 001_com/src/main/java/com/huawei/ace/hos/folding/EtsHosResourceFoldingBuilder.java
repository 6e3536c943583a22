/*
 * Builds code folds in ets files for app resource references passed to $r calls, so that something
 * like $r('app.string.title') can be shown collapsed. createFoldRegions first checks that the
 * project is an HOS project and that the file has the ets file type. It then walks the file with
 * EtsVisitor, which sends each $r argument to findEtsReference. findEtsReference maps the text
 * prefix to a ResourceType and a name, and createdPresentResourceInternal turns that into a
 * PresentResource with a FoldingDescriptor. The same lookup also backs getPresentResourceString.
 */
package com.huawei.ace.hos.folding;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.folding.BaseResourceFoldingBuilder;
import com.huawei.deveco.res.folding.PresentResource;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * 扫描 ets 文件中 $r 调用引用的应用资源，并且生成 folding descriptors。
 *
 */
public class EtsHosResourceFoldingBuilder extends BaseResourceFoldingBuilder {

    /**
     * These prefixes are matched against the unquoted argument text. Only the part after the
     * prefix becomes the resource name.
     */
    private static final String BOOLEAN_PREFIX = "app.boolean.";
    private static final String FLOAT_PREFIX = "app.float.";
    private static final String INTEGER_PREFIX = "app.integer.";
    private static final String STRING_PREFIX = "app.string.";
    private static final String COLOR_PREFIX = "app.color.";
    private static final String DOLLAR_R = "$r";


    @Override
    public FoldingDescriptor[] createFoldRegions(@NotNull PsiElement psiElement) {
        // Any element outside an HOS project, or any file that is not a JavaScriptFile with
        // ExtendTypeScriptFileType, yields no regions.
        if (!HosProjectUtil.isHosProject(psiElement.getProject())) {
            return FoldingDescriptor.EMPTY;
        }
        if (!(psiElement instanceof JavaScriptFile)) {
            return FoldingDescriptor.EMPTY;
        }
        JavaScriptFile javaScriptFile = (JavaScriptFile)psiElement;
        FileType fileType = ((JavaScriptFile)psiElement).getFileType();
        if (!(fileType instanceof ExtendTypeScriptFileType)) {
            return FoldingDescriptor.EMPTY;
        }

        // The visitor appends to this shared list while it walks the tree. toArray(EMPTY) returns
        // an empty array when no $r argument resolved.
        List<FoldingDescriptor> foldingDescriptors = Lists.newArrayList();
        javaScriptFile.accept(new EtsVisitor(foldingDescriptors));
        return foldingDescriptors.toArray(FoldingDescriptor.EMPTY);
    }


    @Override
    public PresentResource getPresentResourceString(PsiElement psiElement) {
        // Only primary expressions are looked up here. Any other element reports
        // PresentResource.NONE.
        if (psiElement instanceof JavaScriptPrimaryExpressionImpl) {
            return findEtsReference(((JavaScriptPrimaryExpressionImpl)psiElement));
        }
        return PresentResource.NONE;
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
        // Every region this builder creates starts collapsed.
        return true;
    }


    /**
     * 遍历 $r 调用，为其参数中的资源引用收集折叠描述符。
     */
    class EtsVisitor extends JavaScriptVisitor {

        /**
         * This list is owned by the caller, createFoldRegions, which reads it after accept
         * returns.
         */
        List<FoldingDescriptor> foldingDescriptors;


        public EtsVisitor(List<FoldingDescriptor> foldingDescriptors) {
            this.foldingDescriptors = foldingDescriptors;
        }

        @Override
        public void visitElement(@NotNull PsiElement element) {
            // Recursing into children by default is what lets the visitor reach call expressions
            // at any depth.
            element.acceptChildren(this);
        }

        @Override
        public void visitCallExpression(@NotNull JavaScriptCallExpression callExpression) {
            JavaScriptExpression javaScriptExpression = callExpression.getExpression();
            String text = javaScriptExpression.getText();
            // The callee must be exactly the text "$r". Any other call is searched for nested $r
            // calls instead.
            if(!StringUtil.equals(text, DOLLAR_R)) {
                callExpression.acceptChildren(this);
                return;
            }
            JavaScriptArgumentList argumentList = callExpression.getArgumentList();
            // A $r without an argument list is treated like an ordinary call, and its children are
            // still searched.
            if (argumentList == null) {
                callExpression.acceptChildren(this);
                return;
            }

            List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
            // Each argument is checked on its own, so one call can add several regions. The
            // arguments of a $r call are not visited any further, so nested calls inside them are
            // not searched.
            expressionList.forEach(expression -> {
                PresentResource presentResource = findEtsReference(expression);
                if (presentResource != PresentResource.NONE) {
                    FoldingDescriptor descriptor = presentResource.getDescriptor();
                    // The descriptor can be null on a resolved resource. That case is skipped
                    // rather than added.
                    if (descriptor != null) {
                        // The placeholder comes from the base class for the folded element, and it
                        // replaces the null placeholder given at construction.
                        descriptor.setPlaceholderText(getPlaceholderText(descriptor.getElement()));
                        foldingDescriptors.add(descriptor);
                    }
                }
            });
        }
    }


    private PresentResource findEtsReference(PsiElement element) {
        // Surrounding quotes are stripped first. For example, the text 'app.color.bg' becomes
        // app.color.bg, which matches COLOR_PREFIX and gives type COLOR and the name Color_bg.
        // Text without any of the five prefixes returns NONE.
        String value = StringUtil.unquoteString(element.getText());
        if (value.startsWith(BOOLEAN_PREFIX)) {
            String name = "Boolean_" + value.substring(BOOLEAN_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.BOOLEAN, name, element);
        } else if (value.startsWith(FLOAT_PREFIX)) {
            String name = "Float_" + value.substring(FLOAT_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.FLOAT, name, element);
        } else if (value.startsWith(INTEGER_PREFIX)) {
            String name = "Integer_" + value.substring(INTEGER_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.INTEGER, name, element);
        } else if (value.startsWith(STRING_PREFIX)) {
            String name = "String_" + value.substring(STRING_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.STRING, name, element);
        } else if (value.startsWith(COLOR_PREFIX)){
            String name = "Color_" + value.substring(COLOR_PREFIX.length());
            return createdPresentResourceInternal(ResourceType.COLOR, name, element);
        } else {
            return PresentResource.NONE;
        }
    }

    /**
     * 基于资源名称构建折叠显示的资源信息。
     * @param type 折叠的资源类型
     * @param name 折叠的资源名称
     * @param foldElement 需折叠的元素。
     * @return 资源折叠信息，无法折叠时返回 PresentResource.NONE
     */
    PresentResource createdPresentResourceInternal(@NotNull ResourceType type, @NotNull String name, @NotNull PsiElement foldElement) {
        // A fold is made only when the element's module has app resources that contain at least
        // one resource of this type.
        LocalResourceRepository appResources = getAppResource(foldElement);
        if (appResources == null || !appResources.hasResources(type)) {
            return PresentResource.NONE;
        }
        // The FoldingDescriptor needs an AST node, so elements without one cannot be folded.
        ASTNode node = foldElement.getNode();
        if (node == null) {
            return PresentResource.NONE;
        }
        TextRange textRange = foldElement.getTextRange();
        // The element itself is one dependency of the fold. The PresentResource is added below,
        // once it exists, because building it needs the descriptor first.
        HashSet<Object> dependencies = new HashSet<>();
        dependencies.add(foldElement);
        // Colons are removed from the name before it is stored. For example, String_a:b is stored
        // as String_a.
        PresentResource acePresentResource = new PresentResource(type, name.replace(":", ""), appResources, new FoldingDescriptor(
                node, textRange, null, dependencies), foldElement);
        dependencies.add(acePresentResource);
        return acePresentResource;
    }


    private LocalResourceRepository getAppResource(PsiElement foldElement) {
        // This returns null when no module is found for the element or when the manager gives no
        // app resources. Optional.of requires a non-null element.
        return Optional.of(foldElement)
                .map(ModuleUtilCore::findModuleForPsiElement)
                .map(ResourceRepositoryManager::getAppResources)
                .orElse(null);
    }
}
