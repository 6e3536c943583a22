// Stand-in for the Android plug-in's Gradle-aware make step before a run: only its key, by which run configuration
// factories switch the step off for their types. No Gradle build runs here.
package com.android.tools.idea.gradle.run;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.util.Key;

public class MakeBeforeRunTaskProvider {
    public static final Key<BeforeRunTask<?>> ID = Key.create("Android.Gradle.BeforeRunTask");
}
