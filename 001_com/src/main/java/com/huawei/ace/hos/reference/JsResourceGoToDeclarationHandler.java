/*
 * Resolves go-to-declaration on resource strings such as "app.string.name" in ets files of HOS
 * projects. A candidate element passes two checks, in order: checkElement needs an ets file and a
 * string-literal parent that AcePsiFileUtil accepts, and isValidAppReference needs an unquoted
 * "app.<type>.<name>" text. toHosName then rewrites that text to "$<type>:<name>", and
 * ResourceJsonToPsiResolver turns it into targets. Every failed step ends in
 * PsiElement.EMPTY_ARRAY instead of null.
 */
package com.huawei.ace.hos.reference;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.deveco.res.json.gotodeclaration.ResourceJsonToPsiResolver;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资源引用跳转到描述声明跳转处理类
 *
 */
public class JsResourceGoToDeclarationHandler implements GotoDeclarationHandler {
    /**
     * 获取跳转目标元素
     * 如果元素不符合要求则无目标元素可跳转，返回空
     *
     * @param element        介入点元素
     * @param offset         当前光标点偏移
     * @param editor         编辑器上下文
     * @return 跳转目标元素
     */
    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement element, int offset, Editor editor) {
        // A null element skips this project check and then empties the Optional below, so it also
        // ends in EMPTY_ARRAY.
        if (element != null && !HosProjectUtil.isHosProject(element.getProject())) {
            return PsiElement.EMPTY_ARRAY;
        }
        return Optional.ofNullable(element)
            .filter(this::checkElement)
            .map(this::handleResourceValue)
            .orElse(PsiElement.EMPTY_ARRAY);
    }

    private boolean checkElement(@NotNull PsiElement element) {
        // The element may have no containing file.
        PsiFile psiFile = element.getContainingFile();

        // 如果元素对应的文件不存在，直接返回false
        if (psiFile == null) {
            return false;
        }

        // The element is usually a leaf token, so the resource test looks at its parent string
        // literal rather than at the element itself.
        return AcePsiFileUtil.isEtsFile(psiFile) && isResourceElement(element);
    }

    @NotNull
    private PsiElement[] handleResourceValue(@NotNull PsiElement element) {
        // The text of the element itself is unquoted, not its parent literal's text, so the token
        // text is assumed to carry the quotes.
        return Optional.of(element)
            // 获取引号里的字符串
            .map(currentElement -> StringUtil.unquoteString(currentElement.getText()))
            .filter(this::isValidAppReference)
            .map(this::toHosName)
            // 跳转到对应定位
            .map(name -> ResourceJsonToPsiResolver.INSTANCE.getReferenceGotoDeclarationTargets(name, element))
            .orElse(PsiElement.EMPTY_ARRAY);
    }

    /**
     * For example, "app.string.hello" drops the four-character "app." prefix to give
     * "string.hello". It splits at the first remaining dot and returns "$string:hello".
     */
    private String toHosName(@NotNull String name) {
        String mainName = "";
        final String part = "app.";
        // A text no longer than "app." gives an empty result. isValidAppReference has already
        // required three parts, so a dot follows the type.
        if (part.length() < name.length()) {
            mainName = name.substring(part.length());
            int firstIndexOfDot = mainName.indexOf(".");
            return "$" + mainName.substring(0, firstIndexOfDot)
                + ":" + mainName.substring(firstIndexOfDot + 1);
        }
        return mainName;
    }

    private boolean isValidAppReference(@NotNull String name) {
        // split drops trailing empty parts, so "app.string." yields two parts and is rejected.
        // "app.a.b.c" yields four and is rejected as well.
        return Optional.of(name)
                .map(currName -> currName.split("\\."))
                .filter(names -> names.length == 3 && "app".equals(names[0]))
                .isPresent();
    }

    /**
     * 是否是js中的资源类型标识元素，亦或类似"app.xxxx.xxxx"这种结构
     *
     * @param sourceElement 入参元素
     * @return 入参元素是否满足条件
     */
    private boolean isResourceElement(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
            .map(PsiElement::getParent)
            .map(parent -> ObjectUtils.tryCast(parent, JavaScriptStringLiteral.class))
            .filter(AcePsiFileUtil::isResourceElement)
            .isPresent();
    }
}
