// Stand-in for the host's rename handler of a module with its folder: the host here renames no modules, so it is not
// registered; the plug-ins name it to remove it from the rename handlers.
package com.intellij.refactoring.rename;

public abstract class RenameModuleAndDirectoryHandler implements RenameHandler {
}
