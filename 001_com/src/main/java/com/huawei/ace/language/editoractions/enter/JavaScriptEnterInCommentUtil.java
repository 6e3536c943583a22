package com.huawei.ace.language.editoractions.enter;

import com.huawei.ace.language.JavaScriptCommenter;
import com.intellij.lang.Commenter;
import com.intellij.lang.LanguageCommenters;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the comment rules of a file for the Enter handlers.
 */
final class JavaScriptEnterInCommentUtil {
    private JavaScriptEnterInCommentUtil() {
    }

    /**
     * The commenter registered for the file's language, or null when it is not this plug-in's.
     */
    @Nullable
    static JavaScriptCommenter getJavaScriptCommenter(PsiFile file) {
        Commenter commenter = LanguageCommenters.INSTANCE.forLanguage(file.getLanguage());
        return commenter instanceof JavaScriptCommenter ? (JavaScriptCommenter) commenter : null;
    }
}
