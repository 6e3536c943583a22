/*
 * Supplies go-to-declaration targets for app resource strings such as "app.string.foo" in ets
 * files of OHOS projects. A leaf element passes only when its file is an ets file and its parent
 * is a JavaScriptStringLiteral that AcePsiFileUtil accepts as a resource element. Its unquoted
 * text must then split into exactly three dot-separated parts starting with app. That text is
 * rewritten to the $type:name form and handed to ResourceJsonToPsiResolver. A failure at any step
 * yields an empty array.
 */
package com.huawei.ace.ohos.reference;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.deveco.res.ohos.json.gotodeclaration.ResourceJsonToPsiResolver;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * js跳转声明
 */
public class JsResourceGoToDeclarationHandler implements GotoDeclarationHandler {
    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement element, int offset, Editor editor) {
        // A null element skips this project check and still ends up as an empty array through the
        // empty Optional below.
        if (element != null && !ProjectUtils.isOhosProject(element.getProject())) {
            return PsiElement.EMPTY_ARRAY;
        }
        return Optional.ofNullable(element).filter(this::checkElement).map(this::handleResourceValue)
            .orElse(PsiElement.EMPTY_ARRAY);
    }

    private boolean checkElement(@NotNull PsiElement element) {
        PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return false;
        }
        return AcePsiFileUtil.isEtsFile(psiFile) && isResourceElement(element);
    }

    @NotNull
    private PsiElement[] handleResourceValue(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement).map(element -> StringUtil.unquoteString(element.getText()))
            .filter(this::isValidAppReference).map(this::toHosName)
            .map(name -> ResourceJsonToPsiResolver.INSTANCE.getReferenceGotoDeclarationTargets(name, sourceElement))
            .orElse(PsiElement.EMPTY_ARRAY);
    }

    /**
     * Drops the app. prefix and turns the first remaining dot into a colon: app.string.foo becomes
     * string.foo and then $string:foo.
     */
    private String toHosName(@NotNull String name) {
        String mainName = StringUtils.substring(name, "app.".length());
        int firstIndexOfDot = mainName.indexOf(".");
        // Guards text with no dot left after the prefix by returning an empty name.
        if (firstIndexOfDot < 0) {
            return "";
        }
        return "$" + mainName.substring(0, firstIndexOfDot) + ":" + mainName.substring(firstIndexOfDot + 1);
    }

    private boolean isValidAppReference(@NotNull String name) {
        // split drops trailing empty strings, so app.string. gives two parts and is rejected,
        // while app.string.foo gives three parts and passes.
        return Optional.of(name).map(currName -> currName.split("\\."))
            .filter(names -> names.length == 3 && "app".equals(names[0])).isPresent();
    }

    private boolean isResourceElement(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
            .map(PsiElement::getParent)
            .map(parent -> ObjectUtils.tryCast(parent, JavaScriptStringLiteral.class))
            .filter(AcePsiFileUtil::isResourceElement)
            .isPresent();
    }
}
