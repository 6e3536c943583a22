/*
 * Builds JavaScript PSI elements by parsing text into a throwaway file for the project and taking
 * that file's first child. Both creation methods go through createDummyFile and then check the
 * result differently. One expects an expression statement and unwraps its expression; the other
 * checks the child against a requested class.
 */
package com.huawei.ace.language.postfix;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptElementGeneratorImpl extends JavaScriptElementGenerator {
    private final Project myProject;

    public JavaScriptElementGeneratorImpl(Project project) {
        myProject = project;
    }

    @Override
    public JavaScriptExpression createExpressionFromText(@NotNull String text) throws IncorrectOperationException {
        // Only the first top-level child of the parsed text is examined, and anything after it is
        // ignored.
        final PsiFile file = createDummyFile(text);
        final PsiElement firstChild = file.getFirstChild();
        if (firstChild instanceof JavaScriptExpressionStatement) {
            return ((JavaScriptExpressionStatement) firstChild).getExpression();
        }
        throw new IncorrectOperationException("could not parse text as expression:" + text);
    }

    public <T> T createFromText(Class<T> clazz, String text) {
        PsiElement file = createDummyFile(text);
        if (file != null) {
            file = file.getFirstChild();
            // The first child itself must be an instance of clazz; a matching element nested
            // deeper is not searched for, so such text ends in IllegalArgumentException.
            if (clazz.isInstance(file)) {
                return clazz.cast(file);
            }
            throw new IllegalArgumentException(
                    "Can't create an element of type " + clazz + " from text '" + text + "', got " + file.getClass() + " instead");
        }
        throw new IllegalArgumentException("Can't create an element of type " + clazz + " from text '" + text + "'");
    }

    @SuppressWarnings("WeakerAccess")
    public PsiFile createDummyFile(String contents) {
        return PsiFileFactory.getInstance(myProject).createFileFromText(JavaScriptLanguage.INSTANCE, contents);
    }
}
