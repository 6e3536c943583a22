// Stand-in for the host's "Build" step before a run (the Java compiler's): only its key, by which run configuration
// factories switch the step off for their types. No compiler runs here.
package com.intellij.compiler.options;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.util.Key;

public class CompileStepBeforeRun {
    public static final Key<BeforeRunTask<?>> ID = Key.create("Make");
}
