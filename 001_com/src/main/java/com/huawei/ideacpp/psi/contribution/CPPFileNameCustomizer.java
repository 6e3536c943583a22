/*
 * Plugs `CPPGotoFileItemProvider` into the go-to-file popup, building a new provider for each call
 * with the project, the optional context and the model passed straight through.
 */
package com.huawei.ideacpp.psi.contribution;

import com.intellij.ide.actions.GotoFileItemProvider;
import com.intellij.ide.util.gotoByName.GotoFileCustomizer;
import com.intellij.ide.util.gotoByName.GotoFileModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFileNameCustomizer implements GotoFileCustomizer {
    @Nullable
    @Override
    public GotoFileItemProvider createItemProvider(@NotNull Project project, @Nullable PsiElement context, GotoFileModel model) {
        return new CPPGotoFileItemProvider(project, context, model);
    }
}
