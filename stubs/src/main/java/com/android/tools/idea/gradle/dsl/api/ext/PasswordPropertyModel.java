// Stand-in for the Android plug-in's model of a password property of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.ext;

public interface PasswordPropertyModel extends ResolvedPropertyModel {
}
