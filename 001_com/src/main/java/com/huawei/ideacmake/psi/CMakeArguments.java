/*
 * PSI view of the arguments of a CMake command or block line, exposing each kind of argument it
 * holds as a separate list.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CMakeArguments extends PsiElement {
    /**
     * Argument lists nest, so this returns inner argument lists; every getter here returns a list,
     * empty rather than null when none.
     */
    @NotNull
    List<CMakeArguments> getArgumentsList();

    @NotNull
    List<CMakeBracketArgumentContainer> getBracketArgumentContainerList();

    @NotNull
    List<CMakeStringContainer> getCmakeStringContainerList();

    @NotNull
    List<CMakeUnquotedArgumentContainer> getUnquotedArgumentContainerList();

    @NotNull
    List<CMakeUnquotedArgumentMaybeVariableContainer> getUnquotedArgumentMaybeVariableContainerList();
}
