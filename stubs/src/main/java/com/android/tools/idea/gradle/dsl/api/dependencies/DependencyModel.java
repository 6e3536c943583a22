// Stand-in for the Android plug-in's model of one dependency of a Gradle build file: the configuration it is declared
// in. No build file is parsed here, so the legacy project models keep an empty list of them.
package com.android.tools.idea.gradle.dsl.api.dependencies;

public interface DependencyModel {
    String configurationName();
}
