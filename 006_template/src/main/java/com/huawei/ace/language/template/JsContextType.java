/*
 * Decides whether a live template context applies at a caret offset in a JavaScript file.
 * isInContext(file, offset) rejects the offset if the file is not a .js file of the JavaScript
 * file type, if the language at that offset is not a kind of JavaScriptLanguage, or if the element
 * there is whitespace or absent. Otherwise it passes that leaf element to the subclass's
 * isInContext(element) for the final decision. Subclasses pass their id, display name and parent
 * context type through the protected constructor.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class JsContextType extends TemplateContextType {
    protected JsContextType(@NotNull @NonNls String id, @NotNull String presentableName, @Nullable Class<? extends TemplateContextType> baseContextType) {
        super(id, presentableName, baseContextType);
    }

    public boolean isInContext(@NotNull PsiFile file, int offset) {
        boolean isJavaScriptFile = isJsFile(file);
        if (!isJavaScriptFile) {
            return false;
        }

        // The language is checked at the offset itself, not only for the whole file, so a file
        // that passes isJsFile can still be rejected here.
        final Language language = PsiUtilCore.getLanguageAtOffset(file, offset);
        if (null == language) {
            return false;
        }
        if (language.isKindOf(JavaScriptLanguage.INSTANCE)) {
            PsiElement element = file.findElementAt(offset);
            // On whitespace every subclass is refused, including JsGeneric, which otherwise
            // accepts everything.
            if (element instanceof PsiWhiteSpace) {
                return false;
            }
            return element != null && isInContext(element);
        } else {
            return false;
        }
    }

    /**
     * 是否是js文件
     *
     * @param file PsiFile
     * @return 返回是否
     */
    public static boolean isJsFile(@Nullable PsiFile file) {
        // Both the JavaScript file type and the "js" extension must match, so a JavaScript-typed
        // file with any other extension, or a null file, yields false.
        if (file != null && file.getFileType() == JavaScriptFileType.INSTANCE && FileUtilRt.extensionEquals(file.getName(), "js")) {
            return true;
        }
        return false;
    }

    /**
     * Receives only a non-null, non-whitespace element inside a JavaScript region.
     */
    abstract protected boolean isInContext(@NotNull PsiElement element);
}
