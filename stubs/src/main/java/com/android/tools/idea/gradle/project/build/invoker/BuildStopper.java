// Stand-in for the Android plug-in's register of running Gradle builds that a user may stop; nothing stops a build
// here.
package com.android.tools.idea.gradle.project.build.invoker;

public class BuildStopper {
}
