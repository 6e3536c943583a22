// Stand-in for the Android plug-in's rename handler of Gradle modules: the host here renames no modules, so it is
// not registered; the plug-ins name it to remove it from the rename handlers.
package com.android.tools.idea.gradle.refactoring;

import com.intellij.refactoring.rename.RenameHandler;

public abstract class GradleRenameModuleHandler implements RenameHandler {
}
