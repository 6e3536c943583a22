/*
 * Decides whether the editor should offer find-usages for a PSI element, and maps a hovered
 * element to the leaf at the start of its name. An element qualifies when its parent's node type
 * is in a fixed set of identifier, declaration, import/export and doc-tag types, or when its
 * resolved definition sits inside an enum member. Small helpers read an element's node type, walk
 * up two or three parents, and check whether a file's type is one of the supported script, markup
 * or style types.
 */
package com.huawei.ace.usage;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取elementType，判断是否为查找用法类型
 *
 */
public class PsiElementTypeUtil {
    /**
     * Callers test the parent's node type against this set, not the element's own type.
     */
    private static final Set<IElementType> FIND_USAGES_TYPES = new HashSet<>(Arrays.asList(
            JavaScriptTypes.IDENTIFIER_NAME,
            JavaScriptTypes.ETS_CLASS_DECLARATION,
            JavaScriptTypes.EXPORT_SPECIFIER,
            JavaScriptTypes.IMPORTED_BINDING,
            JavaScriptTypes.STRUCT_DECLARATION,
            JavaScriptTypes.COMPONENT_STATEMENT,
            JavaScriptDocTokenTypes.DOC_TAG));

    private static final Set<FileType> ARK_UI_FILE_TYPE = new HashSet<>(Arrays.asList(
            JavaScriptFileType.INSTANCE,
            ExtendTypeScriptFileType.INSTANCE,
            TypeScriptFileType.INSTANCE,
            HmlFileType.INSTANCE,
            CssFileType.INSTANCE));

    /**
     * 返回全局鼠标移动停留的element
     *
     * @param element      全局鼠标移动到的一个Element
     * @param containingFile 全局鼠标移动到的Element的containingFile
     * @return 实际鼠标停留到的element
     */
    public static PsiElement getElement(@NotNull PsiElement element, PsiFile containingFile) {
        // If findElementAt finds no leaf, the map yields an empty Optional and the method returns
        // null.
        return Optional.of(element).map(lspPsiElement -> getElementAfterSpace(containingFile, element)).orElse(null);
    }

    private static PsiElement getElementAfterSpace(@NotNull PsiFile containingFile, @NotNull PsiElement element) {
        // Named elements are measured by their declared name, and any other element by its full
        // text.
        String name = element instanceof JavaScriptNamedElement ? ((JavaScriptNamedElement) element).getName()
            : element.getText();
        int spaceLength = 0;
        if (name != null) {
            // 名称前导空白的长度
            spaceLength = ("@" + name).trim().length() - name.trim().length() - 1;
        }
        // Shifting the offset past the leading whitespace makes findElementAt return the name's
        // first token rather than a whitespace leaf.
        return containingFile.findElementAt(element.getTextOffset() + spaceLength);
    }

    @Nullable
    public static IElementType getElementType(PsiElement element) {
        // Returns null for a null element or for one without an AST node.
        return Optional.ofNullable(element).map(PsiElement::getNode).map(ASTNode::getElementType).orElse(null);
    }

    /**
     * 判断elementType是否是查找用法类型，用以控制查找用法入口显示
     *
     * @param element 拦截的一个Element信息
     * @return 是否能够查找用法
     */
    public static boolean canFindUsages(@NotNull PsiElement element) {
        // The parent-type check runs first; the enum check runs only if it fails, because that
        // check has to resolve the definition.
        return isSupportedTypes(element) || isEnumMember(element);
    }

    private static boolean isSupportedTypes(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent()).map(PsiElement::getNode).map(ASTNode::getElementType)
                .filter(FIND_USAGES_TYPES::contains).isPresent();
    }

    private static boolean isEnumMember(@NotNull PsiElement element) {
        PsiElement definitionElement = LSPRefactorUtil.getDefinitionElement(element);
        // Passing false for strict lets the definition element itself count when it is an enum
        // member.
        return PsiTreeUtil.getParentOfType(definitionElement, JavaScriptEnumMember.class, false) != null;
    }

    @Nullable
    public static PsiElement getThreeLayerParent(@NotNull PsiElement element) {
        // Returns null as soon as any of the three ancestors is missing.
        return Optional.ofNullable(element.getParent()).map(PsiElement::getParent).map(PsiElement::getParent)
                .orElse(null);
    }

    @Nullable
    public static PsiElement getTwoLayerParent(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent()).map(PsiElement::getParent).orElse(null);
    }

    public static boolean isArkUiFiles(@NotNull PsiFile psiFile) {
        // A file qualifies only when its file type is one of the five instances in the set.
        return ARK_UI_FILE_TYPE.contains(psiFile.getFileType());
    }
}
