/*
 * Registers a refactoring action, usable only from an editor, that passes each invocation to a new
 * CPPExtractDefineHandler.
 */
package com.huawei.ideacpp.refactoring.actions;

import com.huawei.ideacpp.refactoring.extract.CPPExtractDefineHandler;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.actions.BasePlatformRefactoringAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtractDefineAction extends BasePlatformRefactoringAction {
    /**
     * A fresh handler is built on each call, and the provider argument is never consulted.
     */
    @Override
    protected @Nullable RefactoringActionHandler getRefactoringHandler(@NotNull RefactoringSupportProvider provider) {
        return new CPPExtractDefineHandler();
    }

    @Override
    protected boolean isAvailableInEditorOnly() {
        return true;
    }
}
