/*
 * Stand-in for the host's popup that asks whether to replace only this occurrence or all of them. No popup opens
 * here: the popup's first (selected) choice is taken, this occurrence only, unless there is only one occurrence.
 */
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class OccurrencesChooser<T> {
    /** What is replaced. */
    public enum ReplaceChoice {
        NO, ALL
    }

    public static <T extends PsiElement> OccurrencesChooser<T> simpleChooser(Editor editor) {
        return new OccurrencesChooser<>() {
        };
    }

    public void showChooser(T selectedOccurrence, List<T> allOccurrences, Pass<ReplaceChoice> callback) {
        ReplaceChoice choice = allOccurrences.size() > 1 ? ReplaceChoice.NO : ReplaceChoice.ALL;
        System.out.println("occurrences chooser: " + allOccurrences.size() + " occurrence(s), chosen " + choice);
        callback.pass(choice);
    }
}
