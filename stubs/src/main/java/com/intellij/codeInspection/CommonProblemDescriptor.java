/*
 * Stand-in for the host's problem description (absent from intellij-core): what every problem an inspection reports
 * has, its message.
 */
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public interface CommonProblemDescriptor {
    @NotNull String getDescriptionTemplate();
}
