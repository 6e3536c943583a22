/*
 * Stand-in for the host's move handler of files and folders.
 */
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.refactoring.move.MoveHandlerDelegate;

public class MoveFilesOrDirectoriesHandler extends MoveHandlerDelegate {
}
