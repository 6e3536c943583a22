package com.huawei.ace.template;

import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for help creating template of arkts forms
 */
public class ArkTSFormUtil {
    /**
     * Key used for tell whether a file is arkts form for unit test
     */
    public static final Key<Boolean> IS_IN_ARK_TS_FORM_FOR_UNIT_TEST = Key.create("is.in.arkts.form.for.unit.test");

    /**
     * Names a form file rejects as components. Matching is by prefix of the element text; see
     * isNameInFilterList.
     */
    private static final List<String> COMPONENTS_CAN_NOT_BE_IN_FORM = Arrays.asList(
            "datepicker",
            "navigator",
            "swiper"
    );

    private static final List<String> METHODS_CAN_NOT_BE_IN_FORM = List.of(
            "pageTransition"
    );

    /**
     * Return whether the given file is a arkts form file.
     * In unit test mode the file's user data marker is also checked.
     *
     * @param file Input file
     * @return Whether a form file
     */
    public static boolean isArkTSFormFile(@NotNull PsiFile file) {
        return FormUtil.isArkTSFormFile(file) || isArkTSFormInUnitTest(file);
    }

    /**
     * Return whether the given file is a arkts form file for unit test.
     *
     * @param file Input file
     * @return Whether a form file
     */
    public static boolean isArkTSFormInUnitTest(@NotNull PsiFile file) {
        if (!ApplicationManager.getApplication().isUnitTestMode()) {
            return false;
        }

        // The marker counts only in unit test mode, and an absent marker means not a form.
        Boolean isInArkTSForm = file.getUserData(IS_IN_ARK_TS_FORM_FOR_UNIT_TEST);
        if (isInArkTSForm != null) {
            return isInArkTSForm;
        }
        return false;
    }

    /**
     * Return boolean for whether the component is not supported in form.
     *
     * @param file Input file
     * @param element Target component to check
     * @return true if the component is not supported in form, otherwise false
     */
    public static boolean isInvalidComponentInArkTSForm(
            @NotNull PsiFile file,
            @Nullable PsiElement element) {
        // Both a form file and a rejected name are required, and a null element always gives
        // false.
        return isArkTSFormFile(file) && isComponentCanBeNotInForm(element);
    }

    /**
     * Return boolean for whether the method is not supported in form.
     *
     * @param file Input file
     * @param element Target method to check
     * @return true if the method is not supported in form, otherwise false
     */
    public static boolean isInvalidStructMethodInArkTSForm(
            @NotNull PsiFile file,
            @Nullable PsiElement element) {
        return isArkTSFormFile(file) && isStructMethodCanBeNotInForm(element);
    }

    private static boolean isStructMethodCanBeNotInForm(@Nullable PsiElement targetMethod) {
        return isNameInFilterList(targetMethod, METHODS_CAN_NOT_BE_IN_FORM);
    }

    private static boolean isComponentCanBeNotInForm(@Nullable PsiElement targetComponent) {
        return isNameInFilterList(targetComponent, COMPONENTS_CAN_NOT_BE_IN_FORM);
    }

    /**
     * Matches when any entry starts with the unquoted element text, so partial names count. For
     * example, "nav" and "'swiper'" match, but "Swiper" does not because the comparison is
     * case-sensitive. Empty text matches every entry, and a null element never matches.
     */
    private static boolean isNameInFilterList(@Nullable PsiElement target, @NotNull List<String> filterList) {
        return Optional.ofNullable(target)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(name -> filterList.stream().anyMatch(comp -> comp.startsWith(name)))
                .isPresent();
    }
}
