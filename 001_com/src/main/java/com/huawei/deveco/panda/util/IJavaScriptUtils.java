/*
 * Abstract application service that reports whether an element is exported under a function name.
 * getInstance returns whichever implementation the application registered for this class.
 */
package com.huawei.deveco.panda.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class IJavaScriptUtils {
    public static IJavaScriptUtils getInstance() {
        return ApplicationManager.getApplication().getService(IJavaScriptUtils.class);
    }

    public abstract boolean findExportElement(PsiFile enclosingFile, PsiElement element, String functionName);
}
