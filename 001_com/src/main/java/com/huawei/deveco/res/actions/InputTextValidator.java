/*
 * Input validator for a create-resource prompt that accepts any text and does the creation when
 * the dialog tries to close. It delegates to the resource action's create method with the fixed
 * target directory and keeps the elements made for the caller.
 */
package com.huawei.deveco.res.actions;

import com.intellij.CommonBundle;
import com.intellij.ide.actions.ElementCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * InputTextValidator
 */
public class InputTextValidator extends ElementCreator implements ElementCreatingValidator {
    private final PsiDirectory myDirectory;
    /**
     * Starts as the empty array, so getCreatedElements returns an empty array rather than null
     * before canClose runs.
     */
    private PsiElement[] createdElements = PsiElement.EMPTY_ARRAY;
    private final CreateHosResourceActionBase myResourceAction;

    /**
     * InputTextValidator constructor
     *
     * @param resourceAction resourceAction
     * @param project project
     * @param directory directory
     */
    public InputTextValidator(CreateHosResourceActionBase resourceAction, Project project, PsiDirectory directory) {
        super(project, CommonBundle.getErrorTitle());
        myDirectory = directory;
        myResourceAction = resourceAction;
    }

    /**
     * CheckInput
     *
     * @param inputString input String
     */
    @Override
    public boolean checkInput(String inputString) {
        // Every string passes here; the real check happens in canClose through the creation
        // attempt.
        return true;
    }

    @Override
    public PsiElement[] create(@NotNull String newName) throws Exception {
        return myResourceAction.create(newName, myDirectory);
    }

    @Override
    public boolean canClose(String inputString) {
        // ElementCreator.tryCreate runs create below; the dialog may close only when at least one
        // element results, and that result is what getCreatedElements later returns.
        createdElements = tryCreate(inputString);
        return createdElements.length > 0;
    }

    @Override
    public String getActionName(String newName) {
        // The entered name itself serves as the action name.
        return newName;
    }

    @NotNull
    @Override
    public final PsiElement[] getCreatedElements() {
        return createdElements;
    }
}
