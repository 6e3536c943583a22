/*
 * Stand-in for the host's popup of the expressions a refactoring may act on. No popup opens here: its first
 * (selected) item, the innermost expression, is taken; the items are printed as the popup would render them.
 */
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.List;

public final class IntroduceTargetChooser {
    private IntroduceTargetChooser() {
    }

    public static <T extends PsiElement> void showChooser(Editor editor, List<T> expressions, Pass<T> callback,
        Function<? super T, String> renderer) {
        if (expressions.isEmpty()) {
            return;
        }
        for (T expression : expressions) {
            System.out.println("expression chooser: " + renderer.fun(expression));
        }
        callback.pass(expressions.get(0));
    }
}
