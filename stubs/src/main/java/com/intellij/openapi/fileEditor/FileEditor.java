/*
 * Stand-in for the IDE's FileEditor: an editor tab for one file.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;

public interface FileEditor extends UserDataHolder {
}
