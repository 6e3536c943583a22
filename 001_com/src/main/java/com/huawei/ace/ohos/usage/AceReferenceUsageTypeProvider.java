/*
 * Labels find-usages results with a usage type. When the first target is an ArkTS resource
 * reference or a card reference, only string literals of the matching kind get a fixed label, and
 * everything else gets none. Otherwise, HML assignments are labeled from their parent. Elements in
 * ArkUI files are mapped to an element whose own type, or a near ancestor's type, is looked up in
 * a static table. Elements in other files get null.
 */
package com.huawei.ace.ohos.usage;

import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.ohos.reference.AceReferenceUtil;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.usage.PsiElementTypeUtil;
import com.huawei.deveco.res.usage.ResourceSupplier;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 查找使用场景，ets资源引用和卡片引用
 *
 */
public class AceReferenceUsageTypeProvider implements UsageTypeProviderEx {
    /**
     * Maps element types to labels. It is filled once in the static initializer and only read
     * afterward. A type without an entry produces no label.
     */
    private static final Map<IElementType, UsageType> USAGE_IN_TYPE = new HashMap<>();

    /**
     * ets 资源引用描述
     *
     */
    private static final UsageType ETS_RESOURCE_REFERENCE_USAGE_TYPE = new UsageType(
        new ResourceSupplier("Resource reference in ArkTS file"));

    /**
     * Returned only for JSON string literals when the target is a card reference.
     */
    private static final UsageType JSON_CARD_REFERENCE_USAGE_TYPE = new UsageType(
        new ResourceSupplier("Card reference in json file"));

    static {
        // 函数调用
        USAGE_IN_TYPE.put(JavaScriptTypes.CALL_EXPRESSION, new UsageType(
            new ResourceSupplier("Usage in function call")));

        // 函数定义
        USAGE_IN_TYPE.put(JavaScriptTypes.FUNCTION_DECLARATION, new UsageType(
            new ResourceSupplier("Local function declaration")));

        // 变量定义
        USAGE_IN_TYPE.put(JavaScriptTypes.VARIABLE_DECLARATION, new UsageType(
            new ResourceSupplier("Local variable declaration")));

        // 属性定义
        USAGE_IN_TYPE.put(JavaScriptTypes.FIELD_DEFINITION, new UsageType(
            new ResourceSupplier("Usage in Field definition")));

        // 导入
        USAGE_IN_TYPE.put(JavaScriptTypes.IMPORT_SPECIFIER, new UsageType(
            new ResourceSupplier("Usage in Import specifier")));

        // Imported bindings get a label separate from import specifiers, so both forms of an
        // import are covered.
        USAGE_IN_TYPE.put(JavaScriptTypes.IMPORTED_BINDING, new UsageType(
            new ResourceSupplier("Usage in Import Binding")));

        // 导出
        USAGE_IN_TYPE.put(JavaScriptTypes.EXPORT_SPECIFIER, new UsageType(
            new ResourceSupplier("Usage in Export specifier")));

        // 方法定义
        USAGE_IN_TYPE.put(JavaScriptTypes.METHOD_DEFINITION, new UsageType(
            new ResourceSupplier("Usage in Method definition")));

        // 接口方法定义
        USAGE_IN_TYPE.put(JavaScriptTypes.METHOD_SIGNATURE, new UsageType(
            new ResourceSupplier("Usage in Method definition")));

        // 组件方法定义
        USAGE_IN_TYPE.put(JavaScriptTypes.COMPONENT_FUNCTION, new UsageType(
            new ResourceSupplier("Usage in Component function")));

        USAGE_IN_TYPE.put(JavaScriptTypes.COMPONENT_METHOD, new UsageType(
            new ResourceSupplier("Usage in Component method")));

        USAGE_IN_TYPE.put(JavaScriptTypes.ETS_DECORATOR, new UsageType(
            new ResourceSupplier("Usage in ArkTS decorator")));

        USAGE_IN_TYPE.put(JavaScriptTypes.DECORATOR, new UsageType(
            new ResourceSupplier("Usage in Decorator")));

        USAGE_IN_TYPE.put(JavaScriptTypes.NEW_EXPRESSION, new UsageType(
            new ResourceSupplier("Usage in New instance creation")));

        USAGE_IN_TYPE.put(JavaScriptTypes.CLASS_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in Class declaration")));

        USAGE_IN_TYPE.put(JavaScriptTypes.ETS_CLASS_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in ArkTS class declaration")));

        USAGE_IN_TYPE.put(JavaScriptTypes.MEMBER_EXPRESSION, new UsageType(
            new ResourceSupplier("Usage in Member expression")));

        USAGE_IN_TYPE.put(JavaScriptTypes.PRIMARY_EXPRESSION, new UsageType(
            new ResourceSupplier("Usage in Primary expression")));

        // 参数定义
        USAGE_IN_TYPE.put(JavaScriptTypes.PARAMETER, new UsageType(
            new ResourceSupplier("Usage in Parameter")));

        USAGE_IN_TYPE.put(JavaScriptTypes.CALL_CHAIN, new UsageType(
            new ResourceSupplier("Usage in Call chain")));

        USAGE_IN_TYPE.put(JavaScriptTypes.REFERENCE_TYPE, new UsageType(
            new ResourceSupplier("Usage in Reference type")));

        USAGE_IN_TYPE.put(JavaScriptTypes.STRUCT_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in Struct declaration")));

        USAGE_IN_TYPE.put(JavaScriptTypes.KEY, new UsageType(
            new ResourceSupplier("Usage in Key")));

        USAGE_IN_TYPE.put(JavaScriptTypes.ENUM_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in Enum Expression")));

        USAGE_IN_TYPE.put(JavaScriptTypes.TYPE_ALIAS_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in Type Alias")));

        USAGE_IN_TYPE.put(JavaScriptTypes.INTERFACE_DECLARATION, new UsageType(
            new ResourceSupplier("Usage in Interface Declaration")));

        USAGE_IN_TYPE.put(JavaScriptTypes.EXPORT_DEFAULT_ASSIGNMENT, new UsageType(
            new ResourceSupplier("Usage in Export Default")));

        // hml文件记录
        USAGE_IN_TYPE.put(HmlTypes.ASSIGNMENT, new UsageType(new ResourceSupplier("Usage in hml tag")));

        // 注释文件，在注释中搜索引用
        USAGE_IN_TYPE.put(JavaScriptTypes.DOC_COMMENT,
            new UsageType(new ResourceSupplier("Usage in comments")));
        // Doc-comment tokens and plain comments all share the label "Usage in comments". Comment
        // elements found in ArkUI files are labeled by their own type, so these entries are what
        // give them a label.
        USAGE_IN_TYPE.put(JavaScriptDocTokenTypes.DOC_COMMENT_DATA,
            new UsageType(new ResourceSupplier("Usage in comments")));
        USAGE_IN_TYPE.put(JavaScriptDocTokenTypes.DOC_TAG_VALUE,
            new UsageType(new ResourceSupplier("Usage in comments")));
        USAGE_IN_TYPE.put(JavaScriptTypes.COMMENT,
            new UsageType(new ResourceSupplier("Usage in comments")));
    }

    @Override
    public @Nullable UsageType getUsageType(@NotNull PsiElement element) {
        // Passes an empty target array, which the two-argument overload answers with null, so this
        // form never yields a type.
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    @Override
    public @Nullable UsageType getUsageType(PsiElement element, @NotNull UsageTarget[] targets) {
        // Only the first target is examined, and only when it wraps a PSI element.
        if (targets.length == 0 || !(targets[0] instanceof PsiElement2UsageTargetAdapter)) {
            return null;
        }
        if (element == null) {
            return null;
        }
        PsiElement2UsageTargetAdapter targetAdapter = (PsiElement2UsageTargetAdapter)targets[0];
        PsiElement targetElement = targetAdapter.getElement();
        // For resource references the answer is final even when it is null, so these usages never
        // reach the generic table lookup.
        if (AceReferenceUtil.isEtsResourceReference(targetElement)) {
            return element instanceof JavaScriptStringLiteral ? ETS_RESOURCE_REFERENCE_USAGE_TYPE : null;
        }
        // The card check uses the usage's containing file together with the target.
        if (AceReferenceUtil.isCardReference(targetElement, element.getContainingFile())) {
            return element instanceof JsonStringLiteral ? JSON_CARD_REFERENCE_USAGE_TYPE : null;
        }
        return otherUsageType(element);
    }

    @Nullable
    private UsageType otherUsageType(PsiElement element) {
        // An HML assignment takes its parent's label. It falls back to its own type when the
        // parent is null or has no entry.
        if (element instanceof HmlAssignment) {
            return getParentDisplayName(element);
        }
        PsiFile containingFile = element.getContainingFile();
        // Only ArkUI files are classified here; usages in any other file get no type.
        if (containingFile != null && PsiElementTypeUtil.isArkUiFiles(containingFile)) {
            PsiElement psiElement = PsiElementTypeUtil.getElement(element, containingFile);
            if (psiElement == null) {
                return null;
            }
            // Comments and doc-comment tokens are labeled by their own type, without walking up to
            // ancestors.
            if (psiElement instanceof PsiComment
                || LSPRefactorUtil.isTargetType(psiElement, JavaScriptDocTokenTypes.DOC_TAG_VALUE)
                || LSPRefactorUtil.isTargetType(psiElement, JavaScriptDocTokenTypes.DOC_COMMENT_DATA)) {
                return getPsiElementDisplayName(psiElement);
            }
            // The fallback order is the three-layer ancestor, then the two-layer ancestor, then
            // the direct parent, then the element itself. An ancestor whose type has no entry also
            // falls through to the next step. orElse evaluates its argument eagerly, so the
            // fallback lookups run even when an earlier step succeeds.
            return Optional.ofNullable(PsiElementTypeUtil.getThreeLayerParent(psiElement))
                .map(this::getTypeDisplayName)
                .orElse(getTwoLayerParentDisplayName(psiElement));
        }
        return null;
    }

    @Nullable
    private UsageType getTwoLayerParentDisplayName(@NotNull PsiElement element) {
        return Optional.ofNullable(PsiElementTypeUtil.getTwoLayerParent(element))
            .map(this::getTypeDisplayName)
            .orElse(getParentDisplayName(element));
    }

    @Nullable
    private UsageType getParentDisplayName(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent())
            .map(this::getTypeDisplayName)
            .orElse(getPsiElementDisplayName(element));
    }

    @Nullable
    private UsageType getPsiElementDisplayName(@NotNull PsiElement element) {
        // Wrapping in Optional and unwrapping with orElse(null) returns exactly what
        // getTypeDisplayName gives.
        return Optional.ofNullable(getTypeDisplayName(element))
            .orElse(null);
    }

    @Nullable
    private UsageType getTypeDisplayName(@NotNull PsiElement element) {
        // A null element type and a type missing from the table both give null.
        return Optional.ofNullable(PsiElementTypeUtil.getElementType(element))
            .map(USAGE_IN_TYPE::get)
            .orElse(null);
    }
}
