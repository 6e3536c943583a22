// Stand-in for the dialect helper of the IDE's bundled JSON plug-in: the JSON language (JSON or
// JSON5) of the file an element is in, JSON where that file is in neither.
package com.intellij.json;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JsonDialectUtil {
    private JsonDialectUtil() {
    }

    public static JsonLanguage getLanguageOrDefaultJson(PsiElement element) {
        PsiFile file = element.getContainingFile();
        Language language = file == null ? null : file.getLanguage();
        return language instanceof JsonLanguage ? (JsonLanguage) language : JsonLanguage.INSTANCE;
    }
}
