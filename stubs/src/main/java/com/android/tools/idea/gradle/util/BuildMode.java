// Stand-in for the Android plug-in's kinds of Gradle build a build step asks for.
package com.android.tools.idea.gradle.util;

public enum BuildMode {
  CLEAN, ASSEMBLE, REBUILD, COMPILE_JAVA, SOURCE_GEN, BUNDLE, APK_FROM_BUNDLE
}
