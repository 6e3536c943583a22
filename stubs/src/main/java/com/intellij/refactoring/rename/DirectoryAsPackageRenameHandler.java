// Stand-in for the host's rename handler of a folder as a Java package: not registered here (no Java packages are
// renamed); the plug-ins name it to remove it from the rename handlers.
package com.intellij.refactoring.rename;

public abstract class DirectoryAsPackageRenameHandler implements RenameHandler {
}
