// Stand-in for the Android plug-in's notice about a Gradle build file that could not be read fully (Gradle DSL model
// API). The reader here gives none.
package com.android.tools.idea.gradle.dsl.api;

public interface BuildModelNotification {
}
