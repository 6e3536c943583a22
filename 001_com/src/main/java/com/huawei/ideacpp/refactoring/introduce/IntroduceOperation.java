/*
 * Mutable holder for one Introduce Variable run, created with the project, editor and file and
 * filled in as the handler goes. The handler sets element and initializer to the same expression
 * and the occurrences from the function, then the replace-all choice and the name. The declaration
 * uses the initializer's text. The occurrences are replaced only when replace-all is on; otherwise
 * just the element is.
 */
package com.huawei.ideacpp.refactoring.introduce;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * What one introduction works on: the expression, its initializer, its occurrences and the variable's name.
 */
public class IntroduceOperation {
    private final Project project;
    private final Editor editor;
    private final PsiFile file;
    /**
     * The expression that is replaced when not replacing all.
     */
    private PsiElement element;
    private PsiElement initializer;
    /**
     * Starts empty rather than null, so replace-all on a run that never collected occurrences
     * replaces nothing instead of failing.
     */
    private PsiElement[] occurrences = PsiElement.EMPTY_ARRAY;
    private boolean isReplaceAll;
    private String name;

    public IntroduceOperation(Project project, Editor editor, PsiFile file) {
        this.project = project;
        this.editor = editor;
        this.file = file;
    }

    public Project getProject() {
        return project;
    }

    public Editor getEditor() {
        return editor;
    }

    public PsiFile getFile() {
        return file;
    }

    public PsiElement getElement() {
        return element;
    }

    public void setElement(PsiElement element) {
        this.element = element;
    }

    public PsiElement getInitializer() {
        return initializer;
    }

    public void setInitializer(PsiElement initializer) {
        this.initializer = initializer;
    }

    public PsiElement[] getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(PsiElement[] occurrences) {
        this.occurrences = occurrences;
    }

    public boolean isReplaceAll() {
        return isReplaceAll;
    }

    public void setReplaceAll(boolean isReplaceAll) {
        this.isReplaceAll = isReplaceAll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
