/*
 * PSI view of one command call: a required name and arguments that are null when absent.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CMakeCmd extends PsiElement {
    @Nullable
    CMakeArguments getArguments();

    @NotNull
    CMakeCommandName getCommandName();
}
