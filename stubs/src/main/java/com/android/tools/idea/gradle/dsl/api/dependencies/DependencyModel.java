// Stand-in for the Android plug-in's model of one dependency of a Gradle build file: the configuration it is declared
// in, which can be changed, and the statement as written.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.intellij.psi.PsiElement;

public interface DependencyModel {
    String configurationName();

    void setConfigurationName(String configurationName);

    /** The statement of the build file that declares the dependency; its text is the statement as written. */
    PsiElement getPsiElement();
}
