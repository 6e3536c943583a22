// Stand-in for the Android plug-in's property model with its value resolved (Gradle DSL model API). No variables are
// resolved here: a value that is no literal reads as its expression text.
package com.android.tools.idea.gradle.dsl.api.ext;

public interface ResolvedPropertyModel extends GradlePropertyModel {
}
