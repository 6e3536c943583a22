package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Util class for PSI file
 *
 */
public class AcePsiFileUtil {
    /**
     * Compared case-sensitively against the identifier text of the callee in isResourceElement, so
     * a callee like r or $R does not count.
     */
    public static final String RESOURCES_REFERENCE_EXPRESSION = "$r";

    /**
     * Check if the given psi element is a JS or TS or ETS file
     *
     * @param element psi element
     * @return true if the given psi element is a JS or TS or ETS file
     */
    public static boolean isJsTsEtsFile(@Nullable PsiElement element) {
        // Tests the PSI class, not the registered file type, so JS, TS and ETS files all pass. A
        // null element yields false.
        return element instanceof JavaScriptFile;
    }

    /**
     * Check if the given psi element is within a JS or TS or ETS file
     *
     * @param element psi element
     * @return true if the given psi element is within a JS or TS or ETS file
     */
    public static boolean isInJsTsEtsFile(@Nullable PsiElement element) {
        // A null element, or one with no containing file, yields false.
        return Optional.ofNullable(element).map(PsiElement::getContainingFile)
                .filter(AcePsiFileUtil::isJsTsEtsFile).isPresent();
    }

    /**
     * Check if the given file is a JS file
     *
     * @param containingFile psi file
     * @return true if the given file is a JS file
     */
    public static boolean isJsFile(@Nullable PsiFile containingFile) {
        return checkFileType(containingFile, JavaScriptFileType.INSTANCE);
    }

    /**
     * Check if the given file is a TS file
     *
     * @param containingFile psi file
     * @return true if the given file is a TS file
     */
    public static boolean isTsFile(@Nullable PsiFile containingFile) {
        return checkFileType(containingFile, TypeScriptFileType.INSTANCE);
    }

    /**
     * Check if the given psi element is within a TS file
     *
     * @param element psi element
     * @return true if the given psi element is within a TS file
     */
    public static boolean isInTsFile(@Nullable PsiElement element) {
        return Optional.ofNullable(element).map(PsiElement::getContainingFile)
                .filter(AcePsiFileUtil::isTsFile).isPresent();
    }

    /**
     * Check if the given file is an ETS file
     *
     * @param containingFile psi file
     * @return true if the given file is an ETS file
     */
    public static boolean isEtsFile(@Nullable PsiFile containingFile) {
        return checkFileType(containingFile, ExtendTypeScriptFileType.INSTANCE);
    }

    /**
     * Check if the given psi element is within an ETS file
     *
     * @param element psi element
     * @return true if the given psi element is within an ETS file
     */
    public static boolean isInEtsFile(@Nullable PsiElement element) {
        return Optional.ofNullable(element).map(PsiElement::getContainingFile)
                .filter(AcePsiFileUtil::isEtsFile).isPresent();
    }

    /**
     * Check if the given psi element is within an ETS or TS file
     *
     * @param element psi element
     * @return true if the given psi element is within an ETS or TS file
     */
    public static boolean isInTsOrEtsFile(@Nullable PsiElement element) {
        // Plain JS files are excluded. Only the TypeScript and ExtendTypeScript file types are
        // accepted.
        return Optional.ofNullable(element).map(PsiElement::getContainingFile)
                .filter(file -> checkFileType(file,
                        Arrays.asList(TypeScriptFileType.INSTANCE, ExtendTypeScriptFileType.INSTANCE))).isPresent();
    }

    /**
     * A match needs equals() on the exact file type instance. A null file always yields false.
     */
    private static boolean checkFileType(@Nullable PsiFile containingFile, @NotNull FileType fileType) {
        return Optional.ofNullable(containingFile).map(PsiFile::getFileType).filter(fileType::equals).isPresent();
    }

    /**
     * Same as the single-type overload, but the file type may be any member of the list. An empty
     * list always yields false.
     */
    private static boolean checkFileType(@Nullable PsiFile containingFile, @NotNull List<FileType> fileTypes) {
        return Optional.ofNullable(containingFile).map(PsiFile::getFileType).filter(fileTypes::contains).isPresent();
    }

    /**
     * Check if the given string literal is a resource element
     * e.g. $r('app.string.entry')
     *
     * @param stringLiteral given string literal
     * @return true if the given string literal is a resource element
     * e.g. $r('app.string.entry')
     */
    public static boolean isResourceElement(@NotNull JavaScriptStringLiteral stringLiteral) {
        // Both checks must pass. The literal must sit in an ETS file, and its nearest enclosing
        // call (the element itself excluded) must have a primary-expression child whose identifier
        // text is exactly "$r". The literal must also be the first string literal found
        // depth-first under the first child of that same call's argument list. For $r(foo('x')),
        // the nearest call to 'x' is foo, so the result is false.
        return Optional.of(stringLiteral).filter(AcePsiFileUtil::isInEtsFile)
                .map(element -> PsiTreeUtil.getParentOfType(element, JavaScriptCallExpression.class))
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptPrimaryExpression.class))
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptIdentifierName.class))
                .map(PsiElement::getText)
                .filter(RESOURCES_REFERENCE_EXPRESSION::equals)
                .isPresent()
                && Optional.of(stringLiteral).map(element -> PsiTreeUtil.getParentOfType(element,
                JavaScriptCallExpression.class))
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptArgumentList.class))
                .map(PsiElement::getFirstChild)
                .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptStringLiteral.class))
                .filter(stringLiteral::equals)
                .isPresent();
    }
}
