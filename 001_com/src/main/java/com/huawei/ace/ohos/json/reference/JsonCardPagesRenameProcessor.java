/*
 * Lets the platform rename machinery accept .hml, CSS and JavaScript file elements, where a
 * JavaScript file counts only when its file type is exactly the plain JavaScript type, so files of
 * other types with the same PSI class are not accepted.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.psi.CssFile;
import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Json文件Rename处理类
 */
public class JsonCardPagesRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement psiElement) {
        return psiElement instanceof JavaScriptFile && ((JavaScriptFile) psiElement).getFileType() == JavaScriptFileType.INSTANCE
            || psiElement instanceof HmlFile
            || psiElement instanceof CssFile;
    }
}
