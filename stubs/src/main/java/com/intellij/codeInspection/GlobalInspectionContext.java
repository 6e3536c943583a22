/*
 * Stand-in for the host's global inspection run (Code > Inspect Code; absent from intellij-core): the project the run
 * inspects. The start makes one when it runs the global inspections registered for a file's language.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface GlobalInspectionContext {
    Project getProject();
}
