/*
 * Validator for a name-input dialog that creates elements in a fixed directory through a
 * CreateHosResourceActionBase. checkInput accepts every string. canClose runs creation through
 * ElementCreator's tryCreate, which calls back into create, and lets the dialog close only if at
 * least one element was made. The elements from the last attempt are kept for getCreatedElements.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.res.wizards.ElementCreatingValidator;
import com.intellij.CommonBundle;
import com.intellij.ide.actions.ElementCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * 输入文本框校验类
 *
 */
public class InputTextValidator extends ElementCreator implements ElementCreatingValidator {

    private final PsiDirectory myDirectory;

    private final CreateHosResourceActionBase myResourceAction;

    /**
     * Starts empty, so getCreatedElements returns an empty array before any attempt; each canClose
     * call replaces the array.
     */
    private PsiElement[] createdElements = PsiElement.EMPTY_ARRAY;

    public InputTextValidator(CreateHosResourceActionBase resourceAction, Project project, PsiDirectory directory) {
        super(project, CommonBundle.getErrorTitle());
        myDirectory = directory;
        myResourceAction = resourceAction;
    }

    /**
     * 重写接口方法
     *
     * @param inputString 输入框的值
     */
    @Override
    public boolean checkInput(String inputString) {
        // Accepts every input; a bad name shows up only when creation in canClose yields no
        // element.
        return true;
    }

    @Override
    public PsiElement[] create(@NotNull String newName) throws Exception {
        return myResourceAction.create(newName, myDirectory);
    }

    /**
     * 重写接口方法
     *
     * @param inputString 输入框的值
     */
    @Override
    public boolean canClose(String inputString) {
        // An empty result from creation keeps the dialog open so the user can change the name.
        createdElements = tryCreate(inputString);
        return createdElements.length > 0;
    }

    public String getActionName(String newName) {
        return newName;
    }

    @NotNull
    @Override
    public final PsiElement[] getCreatedElements() {
        return this.createdElements;
    }
}
